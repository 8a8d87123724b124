/*
 * Stand-in for a TV-Browser channel (the host is not rebuilt).
 */
package devplugin;

public class Channel {

	private final String name;

	public Channel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
