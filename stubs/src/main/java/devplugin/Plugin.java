/*
 * Stand-in for TV-Browser's plug-in base class. TV-Browser is the host program and is not
 * rebuilt: the host start sets the plug-in manager and the main window, and calls the rest.
 */
package devplugin;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.JFrame;

public abstract class Plugin {

	private static PluginManager pluginManager;

	private static JFrame parentFrame;

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static void setPluginManager(PluginManager manager) {
		pluginManager = manager;
	}

	/**
	 * The host's main window, or null before it is shown.
	 */
	public static Frame getParentFrame() {
		return parentFrame;
	}

	public static void setParentFrame(JFrame frame) {
		parentFrame = frame;
	}

	public abstract PluginInfo getInfo();

	public ActionMenu getContextMenuActions(Program program) {
		return null;
	}

	public SettingsTab getSettingsTab() {
		return null;
	}

	public void loadSettings(Properties settings) {
	}

	public Properties storeSettings() {
		return null;
	}
}
