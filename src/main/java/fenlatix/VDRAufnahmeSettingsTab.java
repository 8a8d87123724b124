/*
 * Builds the plugin's settings page: host and port fields, two margin spinners, and a two-column
 * table pairing each VDR channel with a tv-browser channel name. The constructor fills the table
 * model from VDRchannel<n>/TVBChannel<n> keys in the Properties object it shares with FenlaTix.
 * The refresh button fetches a fresh channel list on a background thread, drops all stored
 * pairings, and swaps the rows on the event dispatch thread. saveSettings writes fields and rows
 * back through FenlaTix.setPropertie using the row index as key suffix, the numbering getSenderId
 * pairs on. createSettingsPanel must run before saveSettings, which reads its widgets.
 */
package fenlatix;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import devplugin.Plugin;
import devplugin.SettingsTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import util.ui.Localizer;

public class VDRAufnahmeSettingsTab implements SettingsTab {

	private static Logger mLog = Logger.getLogger(VDRAufnahmeSettingsTab.class.getName());

	private static final Localizer mLocalizer = Localizer
			.getLocalizerFor(VDRAufnahmeSettingsTab.class);

	private FenlaTix plugin;

	private Properties vdrSettings;

	private JPanel tmPanel;
	private JLabel vdrHostLabel;
	private JTextField vdrHostText;
	private JLabel vdrPortLabel;
	private JTextField vdrPortText;
	private JLabel vdrTmMarginLabel;
	private JSpinner vdrTmMarginStart;
	private JSpinner vdrTmMarginEnd;
	private ItemTableModel mModel;
	private JTable mListTable;
	private JLabel msgLabel;
	private JButton buttonChannelRefresh;

	private Util util;

	String columnHeader[] = { mLocalizer.msg("channelsvdr", "Channels VDR"),
	           				  mLocalizer.msg("channelstvbrowser", "Channels tv-browser")};

	public VDRAufnahmeSettingsTab(FenlaTix plugin, Properties vdrSettings) {
		this.plugin = plugin;
		this.vdrSettings = vdrSettings;
		util = new Util();

		mModel = new ItemTableModel();

		// Rows are filled before any panel exists, so the table shows the stored pairings as soon
		// as createSettingsPanel wraps the model.
		loadChannelsFromProperties(mModel);
	}

	public JPanel createSettingsPanel() {
	    JPanel panel = new JPanel();
	    panel.setLayout(new FormLayout(
	    		"5dlu, pref, 3dlu, pref:grow, fill:75dlu, 3dlu, pref, 5dlu",
	    		"5dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, fill:default:grow, 3dlu"));

	    CellConstraints cc = new CellConstraints();

	    vdrHostLabel = new JLabel(mLocalizer.msg("VDRHost", "VDRHost")+":");
	    panel.add(vdrHostLabel,    cc.xy(2,2));
		vdrHostText = new JTextField(vdrSettings.getProperty("vdrhost"));
		panel.add( vdrHostText,    cc.xyw(4, 2, 2));

		vdrPortLabel = new JLabel(mLocalizer.msg("VDRPort", "VDRPort")+":");
		panel.add(vdrPortLabel,    cc.xy(2,4));
		vdrPortText = new JTextField(vdrSettings.getProperty("vdrport"));
		panel.add( vdrPortText,    cc.xyw(4, 4,2));

		vdrTmMarginLabel = new JLabel(mLocalizer.msg("TimeMargin", "TimeMargin")+":");
		panel.add(vdrTmMarginLabel,    cc.xy(2, 6));

		tmPanel = new JPanel();
		tmPanel.setPreferredSize(new Dimension(90, 20));
		FormLayout tmPanelLayout = new FormLayout("pref, 3dlu, pref", "pref");
		tmPanel.setLayout(tmPanelLayout);

		SpinnerNumberModel spinnerModel;
		// Margins are whole minutes from 0 to 100 in steps of 1; the left spinner is the lead
		// before the start, the right one the extension after the end.
		spinnerModel = new SpinnerNumberModel(new Integer(0), new Integer(0), new Integer(100), new Integer(1));
		vdrTmMarginStart = new JSpinner(spinnerModel);
		vdrTmMarginStart.setPreferredSize(new Dimension(40, 20));
        tmPanel.add(vdrTmMarginStart, cc.xy(1, 1));
		spinnerModel = new SpinnerNumberModel(new Integer(0), new Integer(0), new Integer(100), new Integer(1));
		vdrTmMarginEnd = new JSpinner(spinnerModel);
		vdrTmMarginEnd.setPreferredSize(new Dimension(40, 20));
        tmPanel.add(vdrTmMarginEnd, cc.xy(3, 1));
        panel.add(tmPanel,    cc.xyw(4, 6, 1));

        // A stored margin that is missing or not a number is ignored, leaving the spinner at 0.
        try {
        	String vdrTmStartVal = vdrSettings.getProperty("vdrTmMarginStart");
        	vdrTmMarginStart.setValue( new Integer(Integer.parseInt(vdrTmStartVal)));
		} catch (Exception e) {
		}
		try {
			String vdrTmEndVal = vdrSettings.getProperty("vdrTmMarginEnd");
			vdrTmMarginEnd.setValue ( new Integer(Integer.parseInt(vdrTmEndVal)));
		} catch (Exception e) {
		}

		mListTable = new JTable(mModel);
		mListTable
				.setPreferredScrollableViewportSize(new Dimension(500, 70));
		initColumnSizes(mListTable);
		// Column 1 is the tv-browser side of each pairing; column 0 holds VDR Channel objects.
		setUpTvbChannelColumn(mListTable, mListTable.getColumnModel().getColumn(1));

		JScrollPane mListScroll = new JScrollPane(mListTable);
		mListScroll.setPreferredSize(new Dimension(480, 200));

		panel.add(mListScroll,  cc.xyw(4, 8, 2));

		msgLabel = new JLabel();
		panel.add(msgLabel,  cc.xyw(4, 10, 1));

		buttonChannelRefresh = new JButton(mLocalizer.msg("buttonChannelRefresh", "Get VDR-Channels"));
		buttonChannelRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The fetch runs on its own thread so the network call does not block the settings
				// dialog.
				GetChannelsThread getChannelsThread = new GetChannelsThread();
				getChannelsThread.start();
			}
		});
		panel.add(buttonChannelRefresh,  cc.xyw(5, 12, 1));

	    JPanel wrapperPanel = new JPanel(new BorderLayout());
	    wrapperPanel.add(panel, BorderLayout.NORTH);

	    return wrapperPanel;

	}

	/**
	 * Sets each of the two columns' preferred width to the larger of its header width and the
	 * width the default renderer needs for the model's longest sample value.
	 */
	private void initColumnSizes(JTable table) {
		ItemTableModel model = (ItemTableModel) table.getModel();
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		Object[] longValues = model.longValues;
		TableCellRenderer headerRenderer = table.getTableHeader()
				.getDefaultRenderer();

		for (int i = 0; i < 2; i++) {
			column = table.getColumnModel().getColumn(i);

			comp = headerRenderer.getTableCellRendererComponent(null, column
					.getHeaderValue(), false, false, 0, 0);
			headerWidth = comp.getPreferredSize().width;

			comp = table.getDefaultRenderer(model.getColumnClass(i))
					.getTableCellRendererComponent(table, longValues[i], false,
							false, 0, i);
			cellWidth = comp.getPreferredSize().width;

			mLog.info("Initializing width of column " + i + ". "
					+ "headerWidth = " + headerWidth + "; cellWidth = "
					+ cellWidth);

			column.setPreferredWidth(Math.max(headerWidth, cellWidth));
		}
	}

	public void setUpTvbChannelColumn(JTable table,TableColumn tvbChannelColumn) {

		devplugin.Channel[] subscribedChannels = Plugin.getPluginManager().getSubscribedChannels();

		JComboBox comboBox = new JComboBox();
		comboBox.addItem(" ");

		for (int i = 0; i < subscribedChannels.length; i++) {
			comboBox.addItem(subscribedChannels[i]);
		}
		comboBox = new JComboBox();
		for (int i = 0; i < subscribedChannels.length; i++) {
			comboBox.addItem(subscribedChannels[i].getName());
		}
		// The editor offers subscribed channel names, so an edited cell holds a String.
		// saveSettings casts it, and getSenderId compares it with the program's channel name.
		tvbChannelColumn.setCellEditor(new DefaultCellEditor(comboBox));

		//Set up tool tips for the channel cells.
		DefaultTableCellRenderer renderer
		= new DefaultTableCellRenderer();
		renderer.setToolTipText("Click for combo box");
		tvbChannelColumn.setCellRenderer(renderer);
	}

	public Icon getIcon() {
		try {
		      // Returns null on either read failure, after logging a warning.
		      return util.createImageIconFromJar("stock_record-macro.png");
		    } catch (MalformedURLException e) {
		    	mLog.warning("Error getIcon() " + e);
		    	return null;
		    } catch (IOException e) {
		    	mLog.warning("Error getIcon() " + e);
		    	return null;
			}
	}

	public String getTitle() {
		return mLocalizer.msg("name", "VDR Aufnahme");
	}

	public void saveSettings() {

		plugin.setPropertie("vdrhost", vdrHostText.getText());
		plugin.setPropertie("vdrport", vdrPortText.getText());

		plugin.setPropertie("vdrTmMarginStart", "" + vdrTmMarginStart.getValue());
		plugin.setPropertie("vdrTmMarginEnd", "" + vdrTmMarginEnd.getValue());

		// The row index becomes the key suffix, so row 3 is written as VDRchannel3 and
		// TVBChannel3, and the two are paired by that shared number.
		for(int iRow=0;iRow<mModel.getRowCount() ;iRow++) {
			Channel channel = mModel.getChannelAt(iRow);
			String vdrChannel = channel.getRawChannel();

			plugin.setPropertie("VDRchannel"+iRow, vdrChannel);
			mLog.info("VDRchannel"+iRow+" "+vdrChannel);

			String tvbChannel = (String)mModel.getValueAt(iRow, 1);
			// An empty cell writes no TVBChannel key. An older key with that index is left in
			// place unless a refresh removed it.
			if(tvbChannel != null && tvbChannel.length() > 0) {
				plugin.setPropertie("TVBChannel"+iRow, tvbChannel);
				mLog.info("TVBChannel"+iRow+" "+tvbChannel);
			}
		}
		// Keys past the last row, left from a longer channel list, would come back as rows.
		for(int iRow=mModel.getRowCount();vdrSettings.remove("VDRchannel"+iRow) != null;iRow++);

	}

	/**
	 * Runs on GetChannelsThread. It clears every stored tv-browser pairing, fetches the VDR
	 * channel list, and then replaces the table rows with those channels, each unpaired.
	 */
	public void getChannels() {
		Pattern patternTVBChannel = Pattern.compile("TVBchannel(\\d*)", Pattern.CASE_INSENSITIVE);
		Matcher matcherTVBChannel;
		String prop;
		Iterator<Object> itr = vdrSettings.keySet().iterator();
		ArrayList<String> removeChannel = new ArrayList<String>();

		// Matching keys are collected first and removed afterwards, because removing from the
		// Hashtable while iterating its key set would fail the iterator with
		// ConcurrentModificationException.
		while(itr.hasNext()){
			prop = (String) itr.next();

			matcherTVBChannel = patternTVBChannel.matcher(prop);
			if (matcherTVBChannel.find()) {
				removeChannel.add(prop);
			}
		}

		Iterator rItr = removeChannel.iterator();
		while(rItr.hasNext()){
			prop = (String) rItr.next();
			// The pairings leave the shared Properties at once, before any save, so getSenderId
			// stops finding them right away.
			vdrSettings.remove(prop);
		}

		VDRInterface vdrInterface = plugin.vdrInterface;

		Vector<Channel> channelList;
		try {
			// The network fetch runs on the calling thread, which is the background thread when
			// started from the refresh button.
			channelList = vdrInterface.getChannelsList();

			final Iterator<Channel> itr2 = channelList.iterator();
			// The rows change on the event dispatch thread, which runs one refresh at a time.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Channel channel;
					mModel.removeAll();

					// Add the new elements:
					while (itr2.hasNext()) {
						channel = itr2.next();
						ArrayList list = new ArrayList();

						list.add(channel);
						// Each new row starts with an empty tv-browser cell, matching the pairings
						// just removed.
						list.add("");

						mModel.addRow(list);
					}
					mListTable.invalidate();
					mListTable.revalidate();
					mListTable.doLayout();
					mListTable.revalidate();
					mListTable.repaint();
				}
			});
		} catch (Exception e) {
			// On failure the table keeps its old rows and the error text is shown under the table.
			msgLabel.setText(e.getMessage());
		}
	}

	public class GetChannelsThread extends Thread implements Runnable{
		public void run() {
			getChannels();
		}
	}

	/**
	 * Rebuilds rows from VDRchannel<n> keys, matched case-insensitively, in ascending n. Each
	 * row's second cell is TVBChannel<n>, or empty text when that key is absent.
	 */
	public void loadChannelsFromProperties(ItemTableModel mModel) {

		Pattern patternVDRChannel = Pattern.compile("VDRchannel(\\d*)", Pattern.CASE_INSENSITIVE);
		Matcher matcherVDRChannel;
		String prop;
		Iterator itr2 = vdrSettings.keySet().iterator();
		int iPosVdrChannel = -1;
		ArrayList<String> propList = new ArrayList<String>();
		while(itr2.hasNext()){
			prop = (String) itr2.next();
			matcherVDRChannel = patternVDRChannel.matcher(prop);
			if (matcherVDRChannel.find()) {
				iPosVdrChannel = Integer.parseInt(matcherVDRChannel.group(1));
				// For example, VDRchannel7 with value "X" becomes "007#X"; unpadded, "10" would
				// sort before "2".
				propList.add(String.format("%03d",iPosVdrChannel) + '#' + vdrSettings.get(prop));
			}
		}
		// entries are prefixed with the zero-padded position so sorting restores the channel order
		Collections.sort(propList);

		itr2 = propList.iterator();
		while(itr2.hasNext()){
			String propEntry = (String) itr2.next();
			String[] splitStr = propEntry.split("#");
			// Parsing "007" back gives 7, so the lookup below uses TVBChannel7, the key
			// saveSettings writes for that row.
			iPosVdrChannel = Integer.parseInt(splitStr[0]);

			ArrayList list = new ArrayList();
			list.add(new Channel(splitStr[1]));
			// The exact-case key is checked here, the same spelling saveSettings writes.
			if(vdrSettings.containsKey("TVBChannel" + iPosVdrChannel))
				list.add((String)vdrSettings.get("TVBChannel" + iPosVdrChannel));
			else
				list.add("");
			mModel.addRow(list);
		}
	}
}
