package fenlatix;

import static org.junit.Assert.fail;

import devplugin.Plugin;
import devplugin.PluginManager;
import devplugin.Program;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.Timeout;

/**
 * Runs each test against the VDR that vdr/start-vdr.sh started on this machine, with the host's
 * part of the TV-Browser stand-in done, and leaves the VDR's timer list as it found it.
 */
public abstract class VdrTestSupport {

	static final String HOST = "localhost";
	static final int PORT = 2001;
	/** The LSTC line of "Das Erste" as the settings tab stores it. */
	static final String ARD_LINE = "250-1 Das Erste;ARD:11836:HC34M2S0:S19.2E:27500";

	/** No call may wait for the SVDRP timeout (300 s). */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	VDRInterface vdr;
	private Set<String> timersBefore = new HashSet<String>();

	@Before
	public void setUpHost() throws Exception {
		Plugin.setPluginManager(new PluginManager(new devplugin.Channel[] {
				new devplugin.Channel("ARD"), new devplugin.Channel("ZDF"), new devplugin.Channel("Pro7") }));
		vdr = new VDRInterface(HOST, PORT, 1, false);
		for (VDRTimer timer : vdr.getTimer()) timersBefore.add(timer.getRawTimer());
	}

	@After
	public void restoreTimers() throws Exception {
		for (VDRTimer timer : vdr.getTimer()) {
			if (!timersBefore.contains(timer.getRawTimer())) vdr.deleteTimer(timer.getRawTimer());
		}
	}

	/** Settings as the host reads them, pointing at this machine's VDR, then the given pairs. */
	static Properties settings(String... pairs) {
		Properties settings = new Properties();
		settings.setProperty("vdrhost", HOST);
		settings.setProperty("vdrport", "" + PORT);
		for (int i = 0; i < pairs.length; i += 2) settings.setProperty(pairs[i], pairs[i + 1]);
		return settings;
	}

	static FenlaTix startPlugin(Properties settings) {
		FenlaTix plugin = new FenlaTix();
		plugin.loadSettings(settings);
		return plugin;
	}

	/** Today plus the given number of days. */
	static devplugin.Date day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offset);
		return new devplugin.Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	static String vdrDate(devplugin.Date date) {
		return Util.formatReverse.format(date.getCalendar().getTime());
	}

	/** The VDR's timers with this title. */
	List<VDRTimer> timers(String title) throws Exception {
		List<VDRTimer> found = new ArrayList<VDRTimer>();
		for (VDRTimer timer : vdr.getTimer()) if (timer.getTitle().equals(title)) found.add(timer);
		return found;
	}

	/**
	 * Runs the plug-in's context-menu action on the event thread, as the host's popup does, and
	 * returns the text of the message dialog that it shows, after closing that dialog.
	 */
	static String runAction(FenlaTix plugin, Program program) throws Exception {
		final Action action = plugin.getContextMenuActions(program).getAction();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		for (int i = 0; i < 400; i++) {
			for (final Window window : Window.getWindows()) {
				List<JOptionPane> panes = find(window, JOptionPane.class);
				if (window instanceof JDialog && window.isShowing() && !panes.isEmpty()) {
					String message = String.valueOf(panes.get(0).getMessage());
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							window.dispose();
						}
					});
					return message;
				}
			}
			Thread.sleep(50);
		}
		fail("the action showed no message");
		return null;
	}

	/** Sends one command in UTF-8, as another SVDRP client would, and returns the answer lines. */
	static List<String> svdrp(String command) throws IOException {
		Socket socket = new Socket(HOST, PORT);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			in.readLine();
			out.write(command + "\nquit\n");
			out.flush();
			List<String> answer = new ArrayList<String>();
			String line;
			while ((line = in.readLine()) != null) if (!line.startsWith("221")) answer.add(line);
			return answer;
		} finally {
			socket.close();
		}
	}

	/** The components of that type in the tree below the container, in their order. */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}
}
