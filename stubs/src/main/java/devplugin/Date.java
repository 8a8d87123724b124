/*
 * Stand-in for TV-Browser's day of a programme (the host is not rebuilt).
 */
package devplugin;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Date {

	private final int year;
	private final int month;
	private final int dayOfMonth;

	/**
	 * @param month 1 to 12
	 */
	public Date(int year, int month, int dayOfMonth) {
		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
	}

	/**
	 * A new calendar at midnight of this day on each call.
	 */
	public Calendar getCalendar() {
		return new GregorianCalendar(year, month - 1, dayOfMonth);
	}
}
