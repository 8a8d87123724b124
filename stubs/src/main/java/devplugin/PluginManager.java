/*
 * Stand-in for TV-Browser's plug-in manager (the host is not rebuilt): it knows the channels that
 * the user subscribed to.
 */
package devplugin;

public class PluginManager {

	private final Channel[] subscribedChannels;

	public PluginManager(Channel[] subscribedChannels) {
		this.subscribedChannels = subscribedChannels;
	}

	public Channel[] getSubscribedChannels() {
		return subscribedChannels;
	}
}
