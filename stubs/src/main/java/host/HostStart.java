/*
 * Stand-in for TV-Browser, the host program (not rebuilt): a short host start that does the
 * host's part for one plug-in. It loads the plug-in class from its jar, hands it its settings,
 * lists the programmes of programmes.txt (one a line: channel; day offset from today; start
 * HH:MM; end HH:MM; title; short info), offers the plug-in's action on a right-click and opens
 * its settings tab.
 *
 * Usage, from the folder that holds the settings file:
 *   java -jar stubs/target/tvbrowser-stub.jar PLUGIN.jar PLUGIN.CLASS
 */
package host;

import devplugin.ActionMenu;
import devplugin.Channel;
import devplugin.Plugin;
import devplugin.PluginManager;
import devplugin.Program;
import devplugin.SettingsTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class HostStart {

	private final Plugin plugin;
	private final File settingsFile;
	private final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
	private final List<Program> programs = new ArrayList<Program>();

	private HostStart(Plugin plugin, File settingsFile) {
		this.plugin = plugin;
		this.settingsFile = settingsFile;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java -jar tvbrowser-stub.jar PLUGIN.jar PLUGIN.CLASS");
			System.exit(2);
		}
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() },
				HostStart.class.getClassLoader());
		Class<?> pluginClass = loader.loadClass(args[1]);
		final HostStart host = new HostStart((Plugin) pluginClass.newInstance(),
				new File(pluginClass.getName() + ".prop"));
		host.readPrograms();
		// In this stub the subscribed channels are exactly the channels named in programmes.txt,
		// in order of first appearance.
		Plugin.setPluginManager(new PluginManager(host.channels.values().toArray(new Channel[0])));

		Properties settings = new Properties();
		if (host.settingsFile.exists()) {
			InputStream in = new FileInputStream(host.settingsFile);
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		}
		host.plugin.loadSettings(settings);

		final String title = host.plugin.getInfo().getName() + " "
				+ pluginClass.getMethod("getVersion").invoke(null);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				host.showMainWindow(title);
			}
		});
	}

	/**
	 * Programmes come from the bundled programmes.txt, with days counted from today. TV-Browser
	 * itself gets its programme data from its data services.
	 */
	private void readPrograms() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				HostStart.class.getResourceAsStream("/programmes.txt"), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] field = line.split(";", 6);
				if (field.length < 6) continue;
				String name = field[0].trim();
				if (!channels.containsKey(name)) channels.put(name, new Channel(name));
				Calendar day = Calendar.getInstance();
				day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(field[1].trim()));
				programs.add(new Program(channels.get(name),
						new devplugin.Date(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
								day.get(Calendar.DAY_OF_MONTH)),
						minutes(field[2]), minutes(field[3]), field[4].trim(), field[5].trim()));
			}
		} finally {
			reader.close();
		}
	}

	private static int minutes(String hhmm) {
		String[] part = hhmm.trim().split(":");
		return Integer.parseInt(part[0]) * 60 + Integer.parseInt(part[1]);
	}

	private void showMainWindow(String title) {
		final JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Plugin.setParentFrame(frame);

		final JList<Program> list = new JList<Program>(programs.toArray(new Program[0]));
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> l, Object value, int index,
					boolean selected, boolean focus) {
				Program p = (Program) value;
				String text = String.format("%1$ta %1$td.%1$tm.  %2$s-%3$s  %4$-6s %5$s",
						p.getDate().getCalendar(), p.getTimeString(), p.getEndTimeString(),
						p.getChannel().getName(), p.getTitle());
				return super.getListCellRendererComponent(l, text, index, selected, focus);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}

			private void showPopup(MouseEvent e) {
				int index = list.locationToIndex(e.getPoint());
				if (!e.isPopupTrigger() || index < 0) return;
				list.setSelectedIndex(index);
				ActionMenu menu = plugin.getContextMenuActions(programs.get(index));
				if (menu == null) return;
				JPopupMenu popup = new JPopupMenu();
				popup.add(menu.getAction());
				popup.show(list, e.getX(), e.getY());
			}
		});

		JButton settingsButton = new JButton("Settings");
		settingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSettings(frame);
			}
		});
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(settingsButton);

		frame.add(top, BorderLayout.NORTH);
		frame.add(new JScrollPane(list), BorderLayout.CENTER);
		frame.setSize(640, 360);
		frame.setVisible(true);
	}

	private void showSettings(JFrame frame) {
		final SettingsTab tab = plugin.getSettingsTab();
		final JDialog dialog = new JDialog(frame, tab.getTitle(), true);
		Icon icon = tab.getIcon();
		if (icon instanceof ImageIcon) dialog.setIconImage(((ImageIcon) icon).getImage());

		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tab.saveSettings();
				try {
					OutputStream out = new FileOutputStream(settingsFile);
					try {
						plugin.storeSettings().store(out, null);
					} finally {
						out.close();
					}
				} catch (IOException ex) {
					System.err.println("Cannot write " + settingsFile + ": " + ex);
				}
				dialog.dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		dialog.add(tab.createSettingsPanel(), BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}
}
