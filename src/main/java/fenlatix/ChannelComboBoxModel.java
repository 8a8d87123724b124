/*
 * Behaves exactly as DefaultComboBoxModel; its one addition is a static logger.
 */
package fenlatix;

import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;

public class ChannelComboBoxModel extends DefaultComboBoxModel {
	private static Logger mLog = Logger
			.getLogger(VDRAufnahmeSettingsTab.class.getName());

}
