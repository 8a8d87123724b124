/*
 * Stand-in for TV-Browser's description of a plug-in (the host is not rebuilt).
 */
package devplugin;

public class PluginInfo {

	private final String name;

	public PluginInfo(Class<?> pluginClass, String name, String description, String author) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
