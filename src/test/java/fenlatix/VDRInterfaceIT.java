/*
 * Exercises VDRInterface directly over SVDRP against the VDR on the test host. It covers listing
 * timers with their order and state, changing and deleting timers, printing the recordings answer
 * and channel lookups. Timers are created with setTimer from a blank VDRTimer, read back by title
 * through the base class and removed again after each test. svdrp sends raw commands as a second
 * client to check what the VDR itself holds.
 */
package fenlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VDRInterfaceIT extends VdrTestSupport {

	/**
	 * Builds a timer without a list index, so setTimer must create it. The date is midnight of the
	 * day offset from today, and start and end are HHMM strings.
	 */
	private void newTimer(String channelId, int dayOffset, String start, String end, String flag, String title)
			throws Exception {
		VDRTimer timer = new VDRTimer();
		timer.setFlag(flag);
		timer.setSenderId(channelId);
		timer.setDatum(day(dayOffset).getCalendar().getTime());
		timer.setStart(start);
		timer.setEnd(end);
		timer.setTitle(title);
		vdr.setTimer(timer);
	}

	private int stateOf(String title) throws Exception {
		return timers(title).get(0).getState();
	}

	@Test
	public void getTimerOrdersByDateAndStartAndClassifiesWithOneCard() throws Exception {
		// Inserted out of order, so the expected list below shows sorting by date first and start
		// second.
		newTimer("3", 5, "2020", "2120", "1", "fx conflict 3");
		newTimer("1", 3, "1400", "1500", "0", "fx inactive");
		newTimer("1", 5, "2000", "2100", "1", "fx conflict 1");
		newTimer("2", 4, "2030", "2130", "1", "fx overlap 2");
		newTimer("1", 3, "1000", "1100", "1", "fx lone");
		newTimer("1", 4, "2000", "2100", "1", "fx overlap 1");
		newTimer("2", 5, "2010", "2110", "1", "fx conflict 2");

		List<String> order = new ArrayList<String>();
		// Timers without the "fx " prefix were already on the VDR and are ignored.
		for (VDRTimer timer : vdr.getTimer()) if (timer.getTitle().startsWith("fx ")) order.add(timer.getTitle());
		assertEquals("[fx lone, fx inactive, fx overlap 1, fx overlap 2, fx conflict 1, fx conflict 2, fx conflict 3]",
				order.toString());

		// On day 4 two timers share 20:30 to 21:00 and are expected as overlap. On day 5 three
		// timers all run 20:20 to 21:00 and are expected as conflict. The inactive timer is alone
		// on its day.
		assertEquals(VDRTimer.STATE_ACTIVE, stateOf("fx lone"));
		assertEquals(VDRTimer.STATE_INACTIVE, stateOf("fx inactive"));
		assertEquals(VDRTimer.STATE_OVERLAP, stateOf("fx overlap 1"));
		assertEquals(VDRTimer.STATE_OVERLAP, stateOf("fx overlap 2"));
		assertEquals(VDRTimer.STATE_CONFLICT, stateOf("fx conflict 1"));
		assertEquals(VDRTimer.STATE_CONFLICT, stateOf("fx conflict 2"));
		assertEquals(VDRTimer.STATE_CONFLICT, stateOf("fx conflict 3"));
	}

	@Test
	public void setTimerSendsTheChangeOfASavedTimer() throws Exception {
		// svdrp reads UTF-8, so finding these letters in the raw LSTT answer shows that they
		// reached the VDR as UTF-8.
		String title = "fx \u00c4nderung f\u00fcr Gr\u00f6\u00dfe";
		newTimer("2", 1, "1800", "1830", "1", title);
		assertTrue(svdrp("LSTT").toString().contains(":" + title + ":"));
		VDRTimer timer = timers(title).get(0);

		// This timer was read from the VDR and has a list index, so setTimer must change it in
		// place: still one timer, now with flag 0.
		timer.setActive(false);
		vdr.setTimer(timer);

		List<VDRTimer> changed = timers(title);
		assertEquals(1, changed.size());
		assertEquals("0", changed.get(0).getFlag());
		assertEquals(VDRTimer.STATE_INACTIVE, changed.get(0).getState());
	}

	@Test
	public void deleteTimerRemovesTheTimerAndRefusesAnUnknownOne() throws Exception {
		int before = vdr.getTimer().size();
		newTimer("1", 2, "0600", "0700", "1", "fx delete");

		// deleteTimer takes the raw timer text, not the list index.
		vdr.deleteTimer(timers("fx delete").get(0).getRawTimer());
		assertTrue(timers("fx delete").isEmpty());
		assertEquals(before, vdr.getTimer().size());

		try {
			// A raw timer that matches no listed timer is rejected with exactly this message.
			vdr.deleteTimer("1:1:2000-01-01:0000:0100:99:99:none:");
			fail("deleted an unknown timer");
		} catch (Exception e) {
			assertEquals("Timer not found", e.getMessage());
		}

		// Another client deletes the timer after deleteTimer has listed it.
		newTimer("1", 2, "0800", "0900", "1", "fx gone");
		final VDRTimer gone = timers("fx gone").get(0);
		// Its getTimer deletes the timer through a second connection right after listing it.
		// deleteTimer still finds a match, but the VDR no longer has the timer, and the VDR's "not
		// defined" answer must reach the caller.
		VDRInterface overtaken = new VDRInterface(HOST, PORT, 1, false) {
			public ArrayList<VDRTimer> getTimer() throws IOException, PluginException {
				ArrayList<VDRTimer> listed = super.getTimer();
				svdrp("DELT " + gone.getListIndex());
				return listed;
			}
		};
		try {
			overtaken.deleteTimer(gone.getRawTimer());
			fail("reported a timer as deleted that the VDR no longer had");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not defined"));
		}
	}

	@Test
	public void getAufnahmenPrintsTheVdrAnswer() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Swaps System.out for an autoflushing buffer and restores it in finally, even if
		// getAufnahmen throws.
		System.setOut(new PrintStream(printed, true));
		try {
			vdr.getAufnahmen();
		} finally {
			System.setOut(out);
		}
		assertEquals("550 No recordings available", printed.toString().trim());
	}

	@Test
	public void channelQueries() throws Exception {
		// The TreeSet sorts the hash keys, so the check does not depend on hash order.
		assertEquals("[1, 2, 3]", new java.util.TreeSet<String>(vdr.getChannelsHash().keySet()).toString());
		assertEquals("ZDFvision", vdr.getChannelsHash().get("2").getTransponder());
		assertEquals("ZDF", vdr.getSenderName("2"));
		// An unknown id is expected to come back as the id itself.
		assertEquals("99", vdr.getSenderName("99"));
		assertEquals("ProSieben", vdr.getChannelByName("ProSieben").getName());
		assertTrue(vdr.testConnection());
		try {
			vdr.getChannelById("99");
			fail("found channel 99");
		} catch (PluginException e) {
			assertTrue(e.getMessage().contains("id=99"));
		}
		try {
			// An unknown name is expected to end in a NullPointerException rather than a
			// PluginException.
			vdr.getChannelByName("Nowhere");
			fail("found channel Nowhere");
		} catch (NullPointerException e) {
		}
	}
}
