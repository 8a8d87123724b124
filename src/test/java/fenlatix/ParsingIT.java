/*
 * Checks the text formats without a VDR. It parses a Channel from an LSTC answer line and a
 * VDRTimer from an LSTT line, then writes the timer back. It also checks the active bit of the
 * timer flag and the length in milliseconds of a timer that runs past midnight.
 */
package fenlatix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParsingIT {

	@Test
	public void channelFromAnLstcLine() {
		// "250-" is the answer prefix and 2 is the id. The name and the transponder are split at
		// ';', and the remaining colon-separated fields are frequency, parameter, source and
		// symbol rate.
		Channel channel = new Channel("250-2 ZDF;ZDFvision:11954:HC34M2S0:S19.2E:27500:110=2:120=deu@3:130:0:28006:1:1079:0");

		assertEquals("2", channel.getId());
		assertEquals("ZDF", channel.getName());
		assertEquals("ZDFvision", channel.getTransponder());
		assertEquals("11954", channel.getFrequency());
		assertEquals("HC34M2S0", channel.getParameter());
		assertEquals("S19.2E", channel.getSource());
		assertEquals("27500", channel.getSymbolrate());
		// With "250 " and no ';' in the name field, the whole name is expected as the transponder.
		assertEquals("Arte", new Channel("250 12 Arte:10743:H:S19.2E:22000").getTransponder());
	}

	@Test
	public void timerFromAnLsttLineAndBack() {
		// The index 7 comes from the answer prefix and is not part of the raw timer. In titles and
		// descriptions, '|' reads as ':' and '#' as '/', as the expected getTitle shows.
		VDRTimer timer = new VDRTimer("250-7 1:3:2026-12-24:2015:2145:50:30:Tatort| Der Fall#Teil 2:Krimi| Folge 1");

		assertEquals("7", timer.getListIndex());
		assertEquals("1:3:2026-12-24:2015:2145:50:30:Tatort| Der Fall#Teil 2:Krimi| Folge 1", timer.getRawTimer());
		assertEquals("3", timer.getSenderId());
		assertEquals("2026-12-24", Util.formatReverse.format(timer.getDatum()));
		assertEquals("Tatort: Der Fall/Teil 2", timer.getTitle());
		assertEquals("Krimi: Folge 1", timer.getDescription());
		assertEquals(timer.getRawTimer(), timer.toString());

		timer.setTitle("A: B/C");
		timer.setDescription(null);
		// The mapping runs back for the title, and a null description becomes an empty last field.
		assertEquals("1:3:2026-12-24:2015:2145:50:30:A| B#C:", timer.toString());
	}

	@Test
	public void setActiveLeavesTheLastDigitOddForTrueAndEvenForFalse() {
		// Each case holds the flag before, the active value and the flag expected after. 9 with
		// false gives 8, so only the lowest bit changes.
		String[][] cases = { { "1", "true", "1" }, { "0", "true", "1" }, { "1", "false", "0" }, { "0", "false", "0" },
				{ "9", "false", "8" } };
		for (String[] c : cases) {
			VDRTimer timer = new VDRTimer();
			timer.setFlag(c[0]);
			timer.setActive(Boolean.parseBoolean(c[1]));
			assertEquals(c[0] + " " + c[1], c[2], timer.getFlag());
			assertEquals(Boolean.parseBoolean(c[1]), timer.isActive());
		}
	}

	@Test
	public void getEndMillisOverMidnight() {
		VDRTimer timer = new VDRTimer("250 1 1:1:2026-12-24:2330:0045:99:99:Late:");

		// 23:30 to 00:45 is 75 minutes, so the end must fall on the next day; on the same day the
		// difference would be negative.
		assertEquals(75 * 60 * 1000L, timer.getEndMillis() - timer.getStartMillis());
	}
}
