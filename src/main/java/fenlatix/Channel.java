/*
 * Parses one colon-separated channel line into its fields and keeps the raw line; toString gives
 * the name, so a Channel can be shown directly in a combo box.
 */
package fenlatix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Channel {

	private String rawChannel;
	private String id;
	private String name;
	private String transponder;
	private String frequency;
	private String parameter;
	private String source;
	private String symbolrate;

	
	Pattern pat = Pattern.compile("^(\\d*) (.*)", Pattern.CASE_INSENSITIVE);
	
	public Channel(String rawData) {
		rawChannel = rawData;
		// rawData needs at least five colon-separated fields and a first field longer than four
		// characters, or the steps below throw.
		String[] tmp = rawData.split(":");

		
		// Drops four characters, then the regex splits at the first space: "250-16
		// ProSieben;ProSiebenSat.1" gives id "16" and remainder "ProSieben;ProSiebenSat.1".
		String tmp2 = tmp[0].substring(4);
		Matcher mat = pat.matcher(tmp2);
		mat.find();
		
		id = mat.group(1);
		tmp2 = mat.group(2);
		// Text before the first semicolon is the name, the next part the transponder; without one,
		// both get the whole remainder.
		if(tmp2.indexOf(";") > -1)
		{
			String[] tansponderArray = tmp2.split(";");
			name = tansponderArray[0];
			transponder = tansponderArray[1];
		}
		else
		{
			name = tmp2;
			transponder = tmp2;
		}

		frequency = tmp[1];
		parameter = tmp[2];
		source = tmp[3];
		symbolrate = tmp[4];
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getTransponder()
	{
		return transponder;
	}
	
	public String getSymbolrate()
	{
		return symbolrate;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getParameter() {
		return parameter;
	}

	public Pattern getPat() {
		return pat;
	}

	public String getSource() {
		return source;
	}

	@Override
	public String toString() {
		return getName();
	}
	
	public String getRawChannel()
	{
		return rawChannel;
	}

}
