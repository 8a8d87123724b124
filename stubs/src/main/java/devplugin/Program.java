/*
 * Stand-in for a TV-Browser programme (the host is not rebuilt).
 */
package devplugin;

public class Program {

	private final Channel channel;
	private final Date date;
	private final int startMinutes;
	private final int endMinutes;
	private final String title;
	private final String shortInfo;

	/**
	 * @param startMinutes start as minutes after midnight of date
	 * @param endMinutes end as minutes after midnight
	 */
	public Program(Channel channel, Date date, int startMinutes, int endMinutes, String title,
			String shortInfo) {
		this.channel = channel;
		this.date = date;
		this.startMinutes = startMinutes;
		this.endMinutes = endMinutes;
		this.title = title;
		this.shortInfo = shortInfo;
	}

	public Channel getChannel() {
		return channel;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * The start as zero-padded "HH:MM".
	 */
	public String getTimeString() {
		return String.format("%02d:%02d", startMinutes / 60, startMinutes % 60);
	}

	public String getEndTimeString() {
		return String.format("%02d:%02d", endMinutes / 60, endMinutes % 60);
	}

	public String getTitle() {
		return title;
	}

	public String getShortInfo() {
		return shortInfo;
	}
}
