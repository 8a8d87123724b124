/*
 * Drives the plug-in's settings tab against the live VDR. It fetches the channel list into the
 * assignment table and saves assignments and margins into the plug-in's stored properties. It also
 * shows a connection error and rebuilds rows from saved VDRchannelN keys. Components are found by
 * type in the panel's tree, so their order (first JTable, first two JSpinners, last JLabel) is
 * part of what the tests rely on.
 */
package fenlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

public class SettingsTabIT extends VdrTestSupport {

	@Test
	public void getChannelsFillsTheTableAndSaveSettingsWritesTheAssignments() throws Exception {
		// TVBChannel5 has no matching VDR row. After the refresh it must be gone from this same
		// Properties object.
		Properties settings = settings("TVBChannel5", "old");
		FenlaTix plugin = startPlugin(settings);
		devplugin.SettingsTab tab = plugin.getSettingsTab();
		JPanel panel = tab.createSettingsPanel();
		JTable table = find(panel, JTable.class).get(0);

		// Synchronized because the listener may be called from the fetch threads as well as the
		// event thread.
		final List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
		table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		});
		// Clicked twice, so that two refreshes run at once.
		for (int click = 0; click < 2; click++)
			for (JButton button : find(panel, JButton.class)) if (button.getText().equals("Get VDR-Channels")) button.doClick();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof VDRAufnahmeSettingsTab.GetChannelsThread) thread.join();
		// Runs the event queue up to this point, so that table updates handed to the event thread
		// have been applied.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(3, table.getRowCount());
		assertFalse(onEventThread.isEmpty());
		assertFalse("the rows changed off the event thread", onEventThread.contains(false));
		assertEquals("Das Erste", table.getValueAt(0, 0));
		assertEquals("ProSieben", table.getValueAt(2, 0));
		assertFalse(settings.containsKey("TVBChannel5"));

		// Column 1 holds the TV-Browser channel name; row 1 is left blank on purpose.
		table.setValueAt("ARD", 0, 1);
		table.setValueAt("Pro7", 2, 1);
		List<JSpinner> margins = find(panel, JSpinner.class);
		// The first spinner is the start margin and the second the end margin, as the saved keys
		// below show.
		margins.get(0).setValue(5);
		margins.get(1).setValue(10);
		tab.saveSettings();

		Properties saved = plugin.storeSettings();
		assertEquals(HOST, saved.getProperty("vdrhost"));
		assertEquals("" + PORT, saved.getProperty("vdrport"));
		assertEquals("5", saved.getProperty("vdrTmMarginStart"));
		assertEquals("10", saved.getProperty("vdrTmMarginEnd"));
		// Each row is saved with its full LSTC line, including the "250-" or "250 " prefix. The
		// blank row 1 writes no TVBChannel1 key.
		assertTrue(saved.getProperty("VDRchannel0").startsWith("250-1 Das Erste;ARD:11836:"));
		assertTrue(saved.getProperty("VDRchannel2").startsWith("250 3 ProSieben;"));
		assertEquals("ARD", saved.getProperty("TVBChannel0"));
		assertNull(saved.getProperty("TVBChannel1"));
		assertEquals("Pro7", saved.getProperty("TVBChannel2"));
	}

	@Test
	public void getChannelsFromAnUnreachableVdrShowsItsMessageAndKeepsTheRows() {
		FenlaTix plugin = startPlugin(settings("vdrport", "1", "VDRchannel0", ARD_LINE, "TVBChannel0", "ARD"));
		VDRAufnahmeSettingsTab tab = (VDRAufnahmeSettingsTab) plugin.getSettingsTab();
		JPanel panel = tab.createSettingsPanel();

		// Called directly and checked right after, so getChannels must have set the label before
		// it returns.
		tab.getChannels();

		List<JLabel> labels = find(panel, JLabel.class);
		// The last label carries the socket error text; the saved row must survive the failed
		// fetch.
		assertTrue(labels.get(labels.size() - 1).getText().contains("Connection refused"));
		JTable table = find(panel, JTable.class).get(0);
		assertEquals(1, table.getRowCount());
		assertEquals("Das Erste", table.getValueAt(0, 0));
	}

	@Test
	public void aNewSettingsTabRestoresTheRowsInNumberOrder() {
		// Sorted as text, key 10 would come before key 2, so the rows must follow numeric order.
		// VDRchannel2 has no TVBChannel2, so its column 1 reads "".
		FenlaTix plugin = startPlugin(settings("VDRchannel10", "250 3 ProSieben;ProSiebenSat.1:12544:HC56M2S0:S19.2E:22000",
				"TVBChannel10", "Pro7", "VDRchannel2", ARD_LINE));
		JTable table = find(plugin.getSettingsTab().createSettingsPanel(), JTable.class).get(0);

		assertEquals(2, table.getRowCount());
		assertEquals("Das Erste", table.getValueAt(0, 0));
		assertEquals("", table.getValueAt(0, 1));
		assertEquals("ProSieben", table.getValueAt(1, 0));
		assertEquals("Pro7", table.getValueAt(1, 1));
	}
}
