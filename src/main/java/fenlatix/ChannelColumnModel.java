/*
 * Fixed two-column table column model: getColumn and getColumnCount answer from its own array
 * instead of the inherited column list. Column 1 is edited through an editable combo box and
 * rendered through a combo box that shows each cell's value.
 */
package fenlatix;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import util.ui.Localizer;

/**
 * Column model with a VDR channel column and a TV-Browser channel column
 */
public class ChannelColumnModel extends DefaultTableColumnModel {

	private static final Localizer mLocalizer = Localizer
			.getLocalizerFor(VDRAufnahmeSettingsTab.class);

	TableColumn column[] = new TableColumn[2];

	/**
	 * Placeholder items shared by the column-1 editor and renderer.
	 */
	String values[] = { "item1", "item2", "item3" };
	String columnHeader[] = {
			mLocalizer.msg("channelsvdr", "Channels VDR"),
			mLocalizer.msg("channelstvbrowser","Channels tv-browser") };

	/**
	 * Creates a new instance of ChannelColumnModel.
	 */
	public ChannelColumnModel() {
		// Create VDR channel column
		column[0] = new TableColumn();
		column[0].setHeaderValue(columnHeader[0]);

		// Create TV-Browser channel column
		column[1] = new TableColumn(1);
		column[1].setHeaderValue(columnHeader[1]);

		JComboBox comboBox = new JComboBox(values);

		// Editable, so a value not in the list can be typed in.
		comboBox.setEditable(true);

		MyComboBoxEditor comboBoxEditor = new MyComboBoxEditor(comboBox);
		comboBoxEditor.setClickCountToStart(1);

		column[1].setCellEditor(new DefaultCellEditor(comboBox));

		// renderer
		MyComboBoxRenderer myComboBoxRenderer = new MyComboBoxRenderer(values);
		// Only the initial choice; each render call selects the cell's own value.
		myComboBoxRenderer.setSelectedIndex(1);
		column[1].setCellRenderer(myComboBoxRenderer);
	}

	/**
	 * Valid indexes are 0 and 1; anything else throws ArrayIndexOutOfBoundsException.
	 */
	public TableColumn getColumn(int columnIndex) {
		return column[columnIndex];
	}

	public int getColumnCount() {
		return column.length;
	}

	public class MyComboBoxRenderer extends JComboBox implements TableCellRenderer {
		public MyComboBoxRenderer(String[] items) {
			super(items);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Takes the table's selection or normal colours, so the combo box matches the row it
			// paints.
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			// Select the current value
			setSelectedItem(value);
			return this;
		}
	}

	public class MyComboBoxEditor extends DefaultCellEditor {
		public MyComboBoxEditor(JComboBox comboBox) {
			super(comboBox);
		}
	}

}
