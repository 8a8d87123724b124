/*
 * Plugs into the devplugin host and turns a program picked from its context menu into a recording
 * timer on a VDR. loadSettings keeps the host's Properties object, points the shared VDRInterface
 * at the configured host and port, and preloads its channel list. The settings tab receives that
 * same object and writes into it through setPropertie, and storeSettings hands it back to the
 * host. When the menu action fires, createVdrTimer builds a VDRTimer from the program's date,
 * times and configured margins, maps the channel through paired TVBchannel/VDRchannel keys, sends
 * it, and reports each outcome in a dialog.
 */
package fenlatix;

import devplugin.ActionMenu;
import devplugin.Plugin;
import devplugin.PluginInfo;
import devplugin.Program;
import devplugin.SettingsTab;
import devplugin.Version;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import util.ui.Localizer;
import util.ui.UiUtilities;

public class FenlaTix extends Plugin {

	private static Logger mLog = Logger.getLogger(FenlaTix.class
			.getName());

	private static final Localizer mLocalizer = Localizer
			.getLocalizerFor(FenlaTix.class);

	static Version version = new Version(0, 12, false);

	Util util = new Util();

	/**
	 * Shared with the settings tab, which reads it as plugin.vdrInterface to fetch the channel
	 * list.
	 */
	VDRInterface vdrInterface = new VDRInterface();
	PluginInfo info;

	/**
	 * Null until loadSettings runs, and every other method here reads it, so loadSettings has to
	 * come first.
	 */
	Properties vdrSettings;

	public FenlaTix() {
	}

	public PluginInfo getInfo() {
		// Built on the first call and cached, so later calls return the same PluginInfo.
		if (info == null) {
			String name = mLocalizer.msg("pluginName", "VDR Aufnahme");
			String desc = mLocalizer.msg("description", "Shedule a VDR timer");

			info = new PluginInfo(FenlaTix.class, name, desc,
					"Alex Sample");
		}
		return info;
	}

	public static Version getVersion() {
		return version;
	}

	public ActionMenu getContextMenuActions(final Program program) {

		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				// The dialogs from createVdrTimer open over the topmost modal window of the host
				// frame, so they are not hidden behind an open dialog.
				Window parent = UiUtilities
						.getLastModalChildOf(getParentFrame());
				createVdrTimer(parent, program);
			}
		};

		action.putValue(Action.NAME, "Aufnahmetimer im VDR erzeugen");

	    // If the icon cannot be read, both exceptions are swallowed and the action is shown
	    // without an icon.
	    try {
	      action.putValue(Action.SMALL_ICON, util.createImageIconFromJar("stock_record-macro.png"));
	    } catch (MalformedURLException e) {
	    } catch (IOException e) {
		}

	    return new ActionMenu(action);
	  }

	protected void createVdrTimer (Window parent, final Program program) {


		Calendar calStart = program.getDate().getCalendar();
		Calendar calEnd = program.getDate().getCalendar();

		// Times are read as "HH:MM" text, taking characters 0–1 as the hour and 3–4 as the minute;
		// for example, "20:15" gives 20 and 15, set on the program's date.
		int iStartHour = Integer.parseInt(program.getTimeString().substring(0,
				2));
		int iStartMinute = Integer.parseInt(program.getTimeString().substring(
				3, 5));
		int iEndHour = Integer.parseInt(program.getEndTimeString().substring(0,
				2));
		int iEndMinute = Integer.parseInt(program.getEndTimeString().substring(
				3, 5));

		calStart.set(Calendar.HOUR_OF_DAY, iStartHour);
		calStart.set(Calendar.MINUTE, iStartMinute);
		calEnd.set(Calendar.HOUR_OF_DAY, iEndHour);
		calEnd.set(Calendar.MINUTE, iEndMinute);

		int tmMarginStart = 0;
		int tmMarginEnd = 0;
		// A missing or non-numeric margin makes parseInt throw NumberFormatException, so that
		// margin stays 0. With a start of 20:15 and a margin of 5, calStart becomes 20:10; with an
		// end of 21:45 and a margin of 10, calEnd becomes 21:55.
		try {
			tmMarginStart = Integer.parseInt(vdrSettings.getProperty("vdrTmMarginStart"));
			calStart.add(Calendar.MINUTE, -tmMarginStart);
		} catch (NumberFormatException e) {}
		try {
			tmMarginEnd = Integer.parseInt(vdrSettings.getProperty("vdrTmMarginEnd"));
			calEnd.add(Calendar.MINUTE, tmMarginEnd);
		} catch (NumberFormatException e) {}

        VDRTimer vdrtimer = new VDRTimer();
        vdrtimer.setSaved(false);
        // The date also takes the margin-adjusted start, so a margin that reaches back past
        // midnight moves the timer's date to the previous day.
        vdrtimer.setDatum(calStart.getTime());
        vdrtimer.setStart(calStart.getTime());
        vdrtimer.setEnd(calEnd.getTime());
        vdrtimer.setTitle(program.getTitle());
        vdrtimer.setDescription(program.getShortInfo());
        vdrtimer.setSenderId(getSenderId(program.getChannel().getName()));

        // getSenderId returns null when no channel pairing exists, and then nothing is sent to the
        // VDR.
        if (vdrtimer.getSenderId() == null) {
        	JOptionPane.showMessageDialog(parent,
        		     mLocalizer.msg("TVBtoVDRchannelAssignFailure", "Missing assignment between TVB and VDR channel"));
        } else {
        	try {
				vdrInterface.setTimer(vdrtimer);
				mLog.info("Shedule: "+program.getChannel().getName()+" -> senderId="+vdrtimer.getSenderId()
						+" "+Util.formatDateTime.format(calStart.getTime())+" "+Util.formatDateTime.format(calEnd.getTime())+" "+iStartHour+":"+iStartMinute
						+" - "+iEndHour+":"+iEndMinute+" "+program.getTitle());
				JOptionPane.showMessageDialog(parent,
	        		     mLocalizer.msg("TimerCreateSuccess", "Timer sucessfully created."));
			} catch (UnknownHostException e) {
				mLog.info("Failed to set VDRtimer "+e);
				JOptionPane.showMessageDialog(parent, "Failed to set VDRtimer "+e);
			} catch (IOException e) {
				mLog.info("Failed to set VDRtimer "+e);
				JOptionPane.showMessageDialog(parent, "Failed to set VDRtimer "+e);
			} catch (PluginException e) {
				mLog.info("Failed to set VDRtimer "+e);
				String msg = e.getMessage();
				// A refusal whose text contains "Timer already defined" is shown as a localized
				// message; any other PluginException text is shown as it came.
				if(e.getMessage().indexOf("Timer already defined") > -1) {
					msg = mLocalizer.msg("TimerAlreadyDefined", "Timer already defined.");
				}
	        	JOptionPane.showMessageDialog(parent, msg);
			}
        }

	}

	/**
	 * Scans for keys matching TVBchannel<n>, case-insensitively so the tab's TVBChannel keys
	 * match, whose value equals the program's channel name. It then looks for VDRchannel<n> with
	 * the same n and returns the id that Channel parses from its value. For example,
	 * TVBChannel4="ARD" pairs with VDRchannel4. The break ends only the inner search, so a later
	 * matching TVB key can replace the result. It returns null when nothing pairs.
	 */
	public String getSenderId(String program_channel) {

		Pattern patternTVBChannel = Pattern.compile("TVBchannel(\\d*)", Pattern.CASE_INSENSITIVE);
		Pattern patternVDRChannel = Pattern.compile("VDRchannel(\\d*)", Pattern.CASE_INSENSITIVE);
		Matcher matcherTVBChannel;
		Matcher matcherVDRChannel;
		String prop;
		Iterator<Object> itr = vdrSettings.keySet().iterator();
		int PosTvbChannel;
		String senderId = null;
		Channel channel;

		while(itr.hasNext()){
			prop = (String) itr.next();

			matcherTVBChannel = patternTVBChannel.matcher(prop);
			if (matcherTVBChannel.find()) {
				PosTvbChannel = Integer.parseInt(matcherTVBChannel.group(1));
				if(vdrSettings.getProperty(prop).equals(program_channel)) {
					mLog.info("found TVBchannel "+program_channel+" at property-positon "+PosTvbChannel);

					Iterator<Object> itr2 = vdrSettings.keySet().iterator();
					while(itr2.hasNext()){
						prop = (String) itr2.next();
						matcherVDRChannel = patternVDRChannel.matcher(prop);
						if (matcherVDRChannel.find()) {
							int PosVDRChannel = Integer.parseInt(matcherVDRChannel.group(1));
							if (PosTvbChannel == PosVDRChannel) {
								String value = vdrSettings.getProperty(prop);
								channel = new Channel(value);
								senderId = channel.getId();
								mLog.info("found matching VDRchannel "+channel.getName()+" at property-positon "+PosVDRChannel);
								break;
							}
						}
					}
				}
			}
		}
		return senderId;
	}

	public SettingsTab getSettingsTab() {
		// Each call makes a new tab over the live Properties object, so edits land in the object
		// that storeSettings returns.
		return new VDRAufnahmeSettingsTab(this, vdrSettings);
	}

	public void loadSettings(Properties settings) {
		vdrSettings = settings;

		if(vdrSettings.containsKey("vdrhost")) vdrInterface.setHost((String)vdrSettings.get("vdrhost"));
		if(vdrSettings.containsKey("vdrport")) {
			// 2001 never reaches setPort: only a parsed value is passed, so on unparsable text the
			// interface keeps whatever port it had.
			int iPort = 2001;
			String sPort = (String)vdrSettings.get("vdrport");
			try {
				iPort = Integer.parseInt(sPort);
				vdrInterface.setPort(iPort);
			}catch (NumberFormatException nfe) {
			}
		}

      // The channel list is preloaded only after a successful connection test. Failures are only
      // logged, and the logs show whether the host and port keys exist, not their values.
      try {
        if(vdrInterface.testConnection()) {
          vdrInterface.initChannelsList();
        } else {
        	 mLog.info("Failed to load channels-list VDR" + " host "+vdrSettings.containsKey("vdrhost")+":"+vdrSettings.containsKey("vdrport")+" ");
        }
      } catch (UnknownHostException e) {
        mLog.info("Wrong VDR-host/port configuration "+vdrSettings.containsKey("vdrhost")+":"+vdrSettings.containsKey("vdrport"));
      } catch (IOException e) {
      	mLog.info("Connection problem on VDR host "+vdrSettings.containsKey("vdrhost")+":"+vdrSettings.containsKey("vdrport")+" "+e);
      } catch (PluginException e) {
      	mLog.info("Failed to load channels-list VDR" + " host "+vdrSettings.containsKey("vdrhost")+":"+vdrSettings.containsKey("vdrport")+" "+e);
      }

	}

	public Properties storeSettings() {
		return vdrSettings;
	}

	public void setPropertie(String propertie, String value) {
		// Writes straight into the shared Properties object, so the change is visible to
		// getSenderId and createVdrTimer at once.
		vdrSettings.put(propertie, value);
	}

}
