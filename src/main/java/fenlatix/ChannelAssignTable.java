/*
 * Extends JTable with per-cell editable flags and per-cell background colours, each kept as a
 * vector of arrays indexed by row. setKopfzeile installs a fresh DefaultTableModel with headers
 * and must run before rows are added or removed, because those methods cast the model to
 * DefaultTableModel. addNeueZeile appends a model row together with its flags, and the delete
 * methods keep both aligned. Colour arrays are created lazily the first time prepareRenderer meets
 * a row. setRowObjects picks a cell editor per column and stores prototypes that later rows are
 * filled from.
 */
package fenlatix;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ChannelAssignTable extends JTable {

	private boolean lesenBerechtigung, schreibenBerechtigung;
	private int komponentennr;
	private String name;
	/**
	 * One Boolean array per model row, filled by addNeueZeile; isCellEditable reads it, so every
	 * row must come from addNeueZeile.
	 */
	private Vector<Boolean[]> editable;
	/**
	 * One Color array per row, appended only in prepareRenderer and never removed, so an index
	 * keeps its colours after rows are deleted.
	 */
	private Vector<Color[]> backgroundcolor;
	private int col;
	/**
	 * Prototypes set by setRowObjects; while null, new rows are filled with empty strings.
	 */
	private Object[] ObjectRow;

	public ChannelAssignTable(int col) {
		super();
		this.col = col;
		editable = new Vector<Boolean[]>();
		editable.trimToSize();

		backgroundcolor = new Vector<Color[]>();
		backgroundcolor.trimToSize();

		ObjectRow = null;
	}

	public void renderRow(int row) {
		for (int col = 0; col < getColumnCount(); col++) {
			prepareRenderer(getCellRenderer(row, col), row, col);
		}
	}

	public void renderRow(int from, int to) {
		for (int row = from; row <= to; row++) {
			for (int col = 0; col < getColumnCount(); col++) {
				prepareRenderer(getCellRenderer(row, col), row, col);
			}
		}
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row,
			int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		int col = getModel().getColumnCount();

		if (row % 2 == 0) { // each second row need a mark
			if (!isCellSelected(row, column)) { // selected cell need no spezial
												// color
				if (row == backgroundcolor.size()) {
					// An array is appended only when row equals the list size, so rows must first
					// be rendered in order from 0; rendering row 5 while only 3 arrays exist
					// throws IndexOutOfBoundsException.
					Color[] tmp_array0 = new Color[col];
					for (int i = 0; i < col; i++) {
						tmp_array0[i] = new Color(198, 230, 236);
					}
					backgroundcolor.add(tmp_array0);
					backgroundcolor.trimToSize();
					component.setBackground(backgroundcolor.get(row)[column]);
				} else {
					component.setBackground(backgroundcolor.get(row)[column]);
				}
			} else { // selected cell spezial color of selected cells
				component.setBackground(new Color(224, 172, 129));
			}
		} else if (row % 2 == 1) { // each second row need a mark
			if (!isCellSelected(row, column)) { // selected cell need no spezial
												// color
				if (row == backgroundcolor.size()) {
					Color[] tmp_array1 = new Color[col];
					for (int i = 0; i < col; i++) {
						tmp_array1[i] = new Color(134, 209, 164);
					}
					backgroundcolor.add(tmp_array1);
					backgroundcolor.trimToSize();
					component.setBackground(backgroundcolor.get(row)[column]);
				} else {
					component.setBackground(backgroundcolor.get(row)[column]);
				}
			} else { // selected cell spezial color of selected cells
				component.setBackground(new Color(224, 172, 129));
			}
		} else {
			// Reached only for a negative row, where row % 2 is -1.
			component.setBackground(new Color(224, 172, 129));
		}

		return component;
	}

	// need for set cell editable true or false
	public boolean isCellEditable(int row, int col) {
		System.out.println("ROW = " + row);
		System.out.println("COL = " + col);
		// Throws if the row has no flags yet, for example a row added to the model other than
		// through addNeueZeile.
		return editable.get(row)[col];
	}

	public boolean getSchreibenBerechtigung() {
		return this.schreibenBerechtigung;
	}

	public boolean getLesenBerechtigung() {
		return this.lesenBerechtigung;
	}

	public int getKomponentenNummer() {
		return this.komponentennr;
	}

	public String getKomponentenName() {
		return this.name;
	}

	public void setSchreibenBerechtigung(boolean schreiben) {
		this.schreibenBerechtigung = schreiben;
	}

	public void setLesenBerechtigung(boolean lesen) {
		this.lesenBerechtigung = lesen;
	}

	public void setKomponentenNummer(int komponentennr) {
		this.komponentennr = komponentennr;
	}

	public void setKomponentenName(String name) {
		this.name = name;
	}

	public void setKopfzeile(String[] data, int col) {
		// Replaces the model, dropping its rows while the flag and colour lists keep their
		// entries; data needs at least col strings.
		this.setModel(new DefaultTableModel(0, col));
		for (int i = 0; i < col; i++) {
			this.getTableHeader().getColumnModel().getColumn(i)
					.setHeaderValue(data[i]);
		}
		this.repaint();
	}

	public void addNeueZeile() {
		int col = this.col;
		this.getModel().getRowCount();

		// Flag arrays take the constructor's col, while the prototype branch below uses the
		// table's current column count.
		Boolean[] tmp_array0 = new Boolean[col];
		for (int i = 0; i < col; i++) {
			tmp_array0[i] = new Boolean(true);
		}

		editable.add(tmp_array0);
		editable.trimToSize();

		DefaultTableModel tabelle = (DefaultTableModel) this.getModel();

		if (ObjectRow == null) {
			String[] neu = new String[col];
			for (int i = 0; i < col; i++) {
				neu[i] = "";
				tmp_array0[i] = new Boolean(true);
			}
			tabelle.addRow(neu);
		} else {
			System.out.println("Object Row nicht NULL");
			Object[] neu = new Object[this.getColumnCount()];

			for (int i = 0; i < this.getColumnCount(); i++) {
				try {
					// Each cell gets a fresh instance of its prototype's class, such as a new
					// JTextField; any failure, including a null prototype left by setRowObjects,
					// is caught and leaves the cell null.
					neu[i] = ObjectRow[i].getClass().newInstance();
				} catch (Exception e) {
					System.out
							.println("Fehler aufgetreten bei erstellen einer neuen Instanz");
				}

			}
			tabelle.addRow(neu);
		}

		this.repaint();
	}

	public void loescheZeile(int row) {
		((DefaultTableModel) this.getModel()).removeRow(row);
		// Keeps the flags aligned with the model rows; colour arrays stay in place.
		editable.remove(row);
		editable.trimToSize();
	}

	public void loescheAlleZeilen() {
		DefaultTableModel tabelle = (DefaultTableModel) this.getModel();

		// Removes from the last row down, so the indices still to be visited stay valid.
		for (int i = tabelle.getRowCount() - 1; i >= 0; i--) {
			tabelle.removeRow(i);
			editable.remove(i);
		}
		editable.trimToSize();
	}

	public void setCellEditable(int row, int col, boolean editable) {
		this.editable.get(row)[col] = new Boolean(editable);
	}

	public void setCellColor(int row, int col, Color color) {
		this.backgroundcolor.trimToSize();
		// Works only for a row already rendered once, since its colour array is created in
		// prepareRenderer.
		this.backgroundcolor.get(row)[col] = color;
	}

	public void setRowObjects(Object[] row) {
		ObjectRow = new Object[col];
		for (int i = 0; i < row.length; i++) {
			TableColumn tmp = this.getColumnModel().getColumn(i);

			// Matching is by class-name string: String or JTextField gets a text-field editor,
			// Boolean or JCheckBox a check box, JComboBox an empty combo box. Any other type
			// leaves the prototype null and the column editor unchanged. row may be no longer than
			// col or the column count.
			if (row[i].getClass().toString()
					.equals("class java.lang.String")
					|| row[i].getClass().toString()
							.equals("class javax.swing.JTextField")) {
				System.out.println("Objekt ist = java.lang.String");
				JTextField kompo = new JTextField();
				ObjectRow[i] = kompo;
				tmp.setCellEditor(new DefaultCellEditor(kompo));
			} else if (row[i].getClass().toString()
					.equals("class java.lang.Boolean")
					|| row[i].getClass().toString()
							.equals("class javax.swing.JCheckBox")) {
				System.out.println("Objekt ist = javax.swing.JCheckBox");
				JCheckBox kompo = new JCheckBox();
				ObjectRow[i] = kompo;
				kompo.setName("");
				tmp.setCellEditor(new DefaultCellEditor(kompo));
			} else if (row[i].getClass().toString()
					.equals("class javax.swing.JComboBox")) {
				System.out.println("Objekt ist = javax.swing.JComboBox");
				JComboBox kompo = new JComboBox();

				ObjectRow[i] = kompo;
				tmp.setCellEditor(new DefaultCellEditor(kompo));
			}
		}
	}
}
