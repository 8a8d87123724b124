/*
 * Holds one VDR timer: it parses an LSTT reply line into fields, and toString builds the
 * colon-separated timer text sent with NEWT or MODT. Because ':' separates fields, titles and
 * descriptions store ':' as '|' and '/' as '#', and parsing turns them back. The flag's last digit
 * carries the active bit. Start and end are HHMM strings turned into epoch milliseconds on the
 * timer's date for the overlap check.
 */
package fenlatix;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data structure for a VDR timeritem.
 * convenience methods to access fields are included, too.
 */
public class VDRTimer {
	/**
	 * getTimer assigns these values; the state stays 0 until then.
	 */
	public static int STATE_ACTIVE = 1;
	public static int STATE_INACTIVE = 2;
	public static int STATE_OVERLAP = 3;
	public static int STATE_CONFLICT = 4;
	private Pattern patTimer = Pattern.compile("^(\\S{1,3}) (.*)",Pattern.CASE_INSENSITIVE); // list index and raw timer text
	private boolean saved = false;
	private int state = 0;
	private String rawTimer = "";
	private String listIndex = "";
	private String flag = "1";
	private Date datum = new Date();
	private String start = "";
	private String end = "";
	private String senderId= "";
	private String priority = "99";
	private String lifetime = "99";
	private String title = "";
	private String description = "";
	
	public VDRTimer() {}
			
	/**
	 * Expects a reply line such as "250-3 1:...". The first four characters, the code and its
	 * separator, are dropped, and the text after the index is kept as raw text, which identifies
	 * the timer in getTimer and setTimer.
	 */
	public VDRTimer(String timerliste) {
		String help = timerliste.substring(4);
		Matcher matcher = patTimer.matcher(help);
	    matcher.find();
	    rawTimer = matcher.group(2);
    
	    // Splitting the whole line on ':' puts the code, index and flag in the first token,
	    // followed by channel, day, start, end, priority, lifetime, title and an optional
	    // description.
	    String[] tokenList = timerliste.split(":");
	    String[] tok = tokenList[0].substring(4).split(" ");
	    listIndex = tok[0];
	    flag = tok[1];
	    senderId = tokenList[1];
	    Calendar cal = Calendar.getInstance();
	    // A day in YYYY-MM-DD form sets the date from fixed positions, while a seven-character day
	    // leaves the calendar on today. The current time of day stays, and getStartMillis
	    // overwrites only its hours and minutes.
	    if(tokenList[2].length()!=7) {
	    	cal.set(Calendar.DATE, Integer.parseInt(tokenList[2].substring(8,10)));
	    	cal.set(Calendar.MONTH, Integer.parseInt(tokenList[2].substring(5,7))-1);
	    	cal.set(Calendar.YEAR, Integer.parseInt(tokenList[2].substring(0,4)));
	    }
	    datum = cal.getTime();
	    start = tokenList[3];
	    end = tokenList[4];
	    priority = tokenList[5];
	    lifetime = tokenList[6];
	    title = tokenList[7].replace('|',':').replace('#','/');
	    if(tokenList.length>8) description = tokenList[8].replace('|',':').replace('#','/');
	    for(int i=0;i<tokenList.length;i++) {
	    }
	}
	
	public Date getDatum() {
		return datum;
	}
	public String getDayOfWeek() {
	  return Util.formatDayOfWeek.format(datum);
	}
	public String getDayOfMonth() {
	  return Util.formatDayOfMonth.format(datum);
	}
	public String getMonth() {
	  return Util.formatMonth.format(datum);
	}

	public String getDescription() {
		return description;
	}

	public String getStart() {
		return start;
	}
	
	/**
	 * A start of "2015" gives "20:15"; fewer than four characters give "00:00".
	 */
	public String getFormatStart() {
	  String result = "00:00";
	  try {
	    result = start.substring(0,2)+":"+start.substring(2,4);
	  } catch (StringIndexOutOfBoundsException e) { }
	  return result;
	}

	public String getEnd() {
		return end;
	}

	public String getFormatEnd() {
	  String result = "00:00";
	  try {
	    result = end.substring(0,2)+":"+end.substring(2,4);
	  } catch (StringIndexOutOfBoundsException e) { }
	  return result;
	}
	
	public long getStartMillis() {
	  Calendar calendar = Calendar.getInstance();
	  calendar.setTime(getDatum());
	  calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(getStart().substring(0,2)));
	  calendar.set(Calendar.MINUTE, Integer.parseInt(getStart().substring(2,4)));
	  return calendar.getTimeInMillis();
	}
	
	public long getEndMillis() {
	  Calendar calendar = Calendar.getInstance();
	  calendar.setTime(getDatum());
	  calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(getEnd().substring(0,2)));
	  calendar.set(Calendar.MINUTE, Integer.parseInt(getEnd().substring(2,4)));
	  // An end before the start means the timer runs past midnight, so a start of 2300 and an end
	  // of 0030 put the end on the next day.
	  if(getStartMillis()>calendar.getTimeInMillis()) {
	    calendar.add(Calendar.DAY_OF_MONTH, 1);
	  }
	  return calendar.getTimeInMillis();
	}
	
	public String getFlag() {
		return flag;
	}
	
	public String getLifetime() {
		return lifetime;
	}

	public String getPriority() {
		return priority;
	}

	public String getTitle() {
		return title;
	}

	public String getSenderId() {
		return senderId;
	}
	
	public void setDatum(Date datum) {
		this.datum = datum;
	}

	public void setDescription(String description) {
		try {
			this.description = description.replace(':','|').replace('/','#');
		} catch(NullPointerException e) {
			this.description = "";
		}
	}

	public void setEnd(String end) {
		this.end = end;
	}
	
	public void setEnd(Date end) {
	  setEnd(Util.formatDateHhMm.format(end));
	}
	
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}
	
	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	
	public void setStart(String start) {
		this.start = start;
	}
	
	public void setStart(Date start) {
	  setStart(Util.formatDateHhMm.format(start));
	}

	/**
	 * Stores the encoded form, so getTitle returns '|' for ':' after this call but ':' after
	 * parsing.
	 */
	public void setTitle(String title) {
		this.title = title.replace(':','|').replace('/','#');
	}
	
	@Override
	public String toString() {
		// The day is formatted with Util.formatReverse; encoding title and description again
		// leaves text that is already encoded unchanged.
		return flag+":"+senderId+":"+Util.formatReverse.format(datum)+":"+start+":"+end+":"+priority+":"+lifetime+":"+title.replace(':','|').replace('/','#')+ ":" + description.replace(':','|').replace('/','#');
	}
	
	/**
	 * A flag longer than five characters loses its first three. After that, the last digit's
	 * parity is the active bit: setActive(true) turns "8" into "9", setActive(false) turns "9"
	 * into "8", and a flag already in the wanted state stays the same.
	 */
	public void setActive(boolean active) {
		if(flag.length()>5) flag=flag.substring(3);
		int flagInt = Integer.parseInt(flag);
		int flagLastCharInt = Integer.parseInt(flag.substring(flag.length()-1));
		if(active) {
			if(flagLastCharInt%2 == 0) flagInt++;
		} else if(flagLastCharInt%2 != 0) flagInt--; 
		flag = ""+flagInt;
	}
	
	public boolean isActive() {
		// A timer is active when the flag's last digit is odd, as in "1" or "11".
		return (Integer.parseInt(flag.substring(flag.length()-1))%2==0?false:true);
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public String getRawTimer() {
		return rawTimer;
	}
	
	public String getListIndex() {
		return listIndex;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
