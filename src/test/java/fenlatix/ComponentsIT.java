/*
 * Checks four Swing pieces of the plug-in without a VDR: the channel assignment table, the channel
 * column model, the programme combo-box model and the window that fenlatix.Test.main opens. Each
 * test builds its component directly and checks only public results. The last test finds the shown
 * frame by its title and disposes it at the end.
 */
package fenlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import devplugin.Program;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class ComponentsIT {

	@Test
	public void channelAssignTableAddsLocksAndDeletesRows() {
		ChannelAssignTable table = new ChannelAssignTable(2);
		table.setKopfzeile(new String[] { "VDR", "TVB" }, 2);
		table.addNeueZeile();
		table.addNeueZeile();
		assertEquals(2, table.getRowCount());

		// Locks one cell only; row 1 in the same column must stay editable.
		table.setCellEditable(0, 1, false);
		assertFalse(table.isCellEditable(0, 1));
		assertTrue(table.isCellEditable(1, 1));

		// The former row 1 moves to index 0 and must still be editable, so the lock has to leave
		// with the deleted row instead of staying bound to index 0.
		table.loescheZeile(0);
		assertEquals(1, table.getRowCount());
		assertTrue(table.isCellEditable(0, 1));
	}

	@Test
	public void channelColumnModelShowsModelColumnOneInColumnOne() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "Das Erste", "ARD" } },
				new Object[] { "VDR", "TVB" });
		// When a column model is passed in, JTable creates no columns from the table model. The
		// view columns and their model indices therefore come from ChannelColumnModel alone.
		JTable table = new JTable(model, new ChannelColumnModel());

		assertEquals("Das Erste", table.getValueAt(0, 0));
		assertEquals("ARD", table.getValueAt(0, 1));
	}

	@Test
	public void programComboBoxModelAddsFindsAndRemoves() {
		Program first = new Program(new devplugin.Channel("ARD"), new devplugin.Date(2026, 12, 24), 0, 60, "a", "");
		Program second = new Program(new devplugin.Channel("ZDF"), new devplugin.Date(2026, 12, 24), 0, 60, "b", "");
		ProgramComboBoxModel model = new ProgramComboBoxModel(new Program[] { first });
		final List<String> events = new ArrayList<String>();
		// Records only the first index of each add and remove event, in the order they arrive.
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				events.add("added " + e.getIndex0());
			}

			public void intervalRemoved(ListDataEvent e) {
				events.add("removed " + e.getIndex0());
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});

		model.addElement(second);
		assertEquals(2, model.getSize());
		assertEquals(1, model.getIndexOf(second));

		model.removeElement(first);
		assertEquals(1, model.getSize());
		assertEquals(second, model.getElementAt(0));
		assertEquals(-1, model.getIndexOf(first));
		// Appending second fires an add at index 1. Removing first fires a remove at index 0, the
		// index it had before it went.
		assertEquals("[added 1, removed 0]", events.toString());
	}

	@Test
	public void testMainShowsTheDemoFrame() throws Exception {
		fenlatix.Test.main(new String[0]);
		// An empty task run with invokeAndWait returns only after the events queued before it, so
		// a window that main queued for the event thread exists by now.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});

		Frame demo = null;
		for (Frame frame : Frame.getFrames()) {
			// Frame.getFrames also returns frames that are no longer shown, so isShowing keeps
			// only the live window.
			if (frame.isShowing() && frame.getTitle().equals("TableRenderDemo")) demo = frame;
		}
		assertNotNull(demo);
		// Takes the first JTable in the frame's component tree.
		JTable table = VdrTestSupport.find(demo, JTable.class).get(0);
		assertEquals(2, table.getColumnCount());
		assertEquals("Channels VDR", table.getColumnName(0));
		assertEquals("Channels tv-browser", table.getColumnName(1));
		demo.dispose();
	}
}
