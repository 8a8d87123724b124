/*
 * Runs the plug-in against the VDR on the test host through VdrTestSupport. It covers loading
 * settings and the context-menu action that turns a programme into a VDR timer. The action's
 * outcome is read as the text of the message dialog that runAction closes. Created timers are read
 * back from the VDR by title, and the base class deletes them again after each test.
 */
package fenlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import devplugin.Channel;
import devplugin.Program;

import java.util.List;

import org.junit.Test;

public class FenlaTixIT extends VdrTestSupport {

	@Test
	public void loadSettingsLoadsTheVdrChannelList() {
		FenlaTix plugin = startPlugin(settings());

		// loadSettings must have fetched the channel list over the connection named by vdrhost and
		// vdrport; this VDR has three channels.
		assertEquals(3, plugin.vdrInterface.channelsList.size());
		assertEquals("Das Erste", plugin.vdrInterface.channelsList.get(0).getName());
	}

	@Test
	public void loadSettingsKeepsAPortThatDoesNotParseAndOnlyLogsAnUnreachableVdr() {
		FenlaTix plugin = new FenlaTix();
		plugin.vdrInterface.setPort(1);
		// "20o1" does not parse, so the port set just before must stay 1. Nothing answers on port
		// 1, so the list stays empty and no exception may escape.
		plugin.loadSettings(settings("vdrport", "20o1"));
		assertEquals(1, plugin.vdrInterface.getPort());
		assertTrue(plugin.vdrInterface.channelsList.isEmpty());

		// Names under .invalid never resolve, so the host lookup fails; loadSettings must still
		// return normally with an empty list.
		plugin = startPlugin(settings("vdrhost", "nohost.invalid"));
		assertTrue(plugin.vdrInterface.channelsList.isEmpty());
	}

	@Test
	public void actionCreatesTheTimerWithTheMarginsApplied() throws Exception {
		// The pair VDRchannel0/TVBChannel0 maps the programme channel ARD to VDR channel 1, the id
		// in ARD_LINE.
		FenlaTix plugin = startPlugin(settings("vdrTmMarginStart", "5", "vdrTmMarginEnd", "10",
				"VDRchannel0", ARD_LINE, "TVBChannel0", "ARD"));
		Channel ard = new Channel("ARD");

		assertEquals("Timer sucessfully created.",
				runAction(plugin, new Program(ard, day(1), 20 * 60, 20 * 60 + 15, "fx margins", "short info")));
		List<VDRTimer> created = timers("fx margins");
		assertEquals(1, created.size());
		assertEquals("1", created.get(0).getSenderId());
		assertEquals(vdrDate(day(1)), Util.formatReverse.format(created.get(0).getDatum()));
		assertEquals("1955", created.get(0).getStart());
		assertEquals("2025", created.get(0).getEnd());
		assertEquals("short info", created.get(0).getDescription());

		// 00:02 less 5 minutes is 23:57 on the day before.
		assertEquals("Timer sucessfully created.",
				runAction(plugin, new Program(ard, day(2), 2, 30, "fx after midnight", "")));
		created = timers("fx after midnight");
		// The date follows the start back to day 1, while the end 00:30 plus 10 minutes gives
		// 0040.
		assertEquals(vdrDate(day(1)), Util.formatReverse.format(created.get(0).getDatum()));
		assertEquals("2357", created.get(0).getStart());
		assertEquals("0040", created.get(0).getEnd());
	}

	@Test
	public void actionOnAnUnassignedChannelCreatesNothing() throws Exception {
		FenlaTix plugin = startPlugin(settings("VDRchannel0", ARD_LINE, "TVBChannel0", "ARD"));
		// Counts every timer on the VDR, so the check below catches any timer added, whatever its
		// title.
		int before = vdr.getTimer().size();

		assertEquals("Missing assignment between TVB and VDR channel", runAction(plugin,
				new Program(new Channel("3sat"), day(1), 21 * 60, 22 * 60, "fx unassigned", "")));
		assertEquals(before, vdr.getTimer().size());
	}

	@Test
	public void actionShowsTheTextOfAVdrErrorAnswer() throws Exception {
		// The index 4 stands alone, with no 0 to 3 before it. VDR id 99 is not among this VDR's
		// channels, so the VDR refuses the timer, the dialog shows the error text and no timer
		// with the title may remain.
		FenlaTix plugin = startPlugin(settings("VDRchannel4", "250-99 Nowhere;None:1:H:S19.2E:27500",
				"TVBChannel4", "Nowhere"));

		assertEquals("Error in timer settings", runAction(plugin,
				new Program(new Channel("Nowhere"), day(1), 21 * 60, 22 * 60, "fx refused", "")));
		assertTrue(timers("fx refused").isEmpty());
	}
}
