/*
 * Stand-in for TV-Browser's settings tab of a plug-in (the host is not rebuilt).
 */
package devplugin;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface SettingsTab {

	JPanel createSettingsPanel();

	void saveSettings();

	Icon getIcon();

	String getTitle();
}
