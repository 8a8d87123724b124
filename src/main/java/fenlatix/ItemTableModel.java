package fenlatix;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import util.ui.Localizer;

/**
 * Table model assigning VDR channels to TV-Browser channels.
 */
class ItemTableModel extends AbstractTableModel 
{
    private static Logger mLog = Logger.getLogger(ItemTableModel.class.getName());

    private static final Localizer mLocalizer = Localizer.getLocalizerFor(VDRAufnahmeSettingsTab.class);

    /**
     * Each row is an ArrayList holding a Channel at index 0 and a String at index 1.
     */
    private ArrayList data = new ArrayList();

    private String columnNames[] = { 
    		mLocalizer.msg("channelsvdr", "Channels VDR"),
    		mLocalizer.msg("channelstvbrowser","Channels tv-browser") };

    /**
     * Sample cell texts, one per column, used to size column widths.
     */
    public final Object longValues[] = { "Some sample text", "Some sample text"};

    /**
     * Creates a new instance of ItemTableModel.
     *
     */
    public ItemTableModel() 
    {
    }

    /**
     * Gets the number of columns.
     *
     * @return Number of columns in the table
     */
    public int getColumnCount() 
    {
        return columnNames.length;
    }

    /**
     * Gets the number of rows.
     *
     * @return The number of rows
     */
    public int getRowCount() 
    {
        return data.size();
    }

    /**
     * Gets a columns name
     *
     * @param column Column number
     * @return the column name as string
     */
    public String getColumnName(int column) 
    {
        return(columnNames[column]);
    }

    /**
     * Gets the value at a specified column and row.
     * @param row Row number
     * @param column Column number
     * @return Addequate table element
     */
    public Object getValueAt(int row, int column) 
    {
        // Missing rows or cells yield an empty string instead of an exception. Column 1 must hold
        // a String or the cast throws.
        try 
        {
            if (column == 0) 
            {
            	return ((Channel)((ArrayList) data.get(row)).get(column)).getName();
            } 
            else 
            {
                return (String) ((ArrayList) data.get(row)).get(column);
            }
        }
        catch (IndexOutOfBoundsException except) 
        {
            return "";
        }
    }
    
    public Channel getChannelAt(int row)
    {    	
    	 // Unlike getValueAt, a missing row throws here.
    	 return (Channel) ((ArrayList) data.get(row)).get(0);
    }

    /**
     * Returns class of a column.
     *
     * @param column Column number
     * @return The columns value class
     */
    public Class getColumnClass(int column) 
    {
        // Taken from row 0; an empty model yields "", so the class is String.
        return getValueAt(0, column).getClass();
    }

    /**
     * Returns if a cell is editable.
     *
     * @param row Row number
     * @param column Column number
     * @return True if the cell is editable, false otherwise
     */
    public boolean isCellEditable(int row, int column) 
    {
    		// The VDR channel column is read-only; only the assignment can be edited.
    		if (column == 0)
    				return false;
    		else
    				return true;
    }

    /**
     * Sets the value of a cell
     *
     * @param value The value the cell should contain
     * @param row Row number
     * @param column Column number
     */
    public void setValueAt(Object value, int row, int column) 
    {
        // value must not be null, and the row list must already have this column, since set() does
        // not append.
        mLog.info("Setting value at " + row + "," + column + " to " + value + " (an instance of " + value.getClass() + ")");
        ((ArrayList) data.get(row)).set(column, value);
        fireTableCellUpdated(row, column);
    }

    /**
     * Remove all elements of the table
     */
    public void removeAll() 
    {
        data = new ArrayList();
        fireTableDataChanged();
    }

    /**
     * Add a row to the model
     * @param vec The columns of the row as ArrayList
     */
    public void addRow(ArrayList vec) 
    {
        // The list itself is stored, so later changes to it reach the table without an event.
        data.add(vec);
        fireTableDataChanged();
    }

    /**
     *  Print the rows of the model to standard output
     */
    private void printDebugData() 
    {
        int numRows = getRowCount();
        int numCols = getColumnCount();

        for (int i = 0; i < numRows; i++) 
        {
            System.out.print("    row " + i + ":");
            for (int j = 0; j < numCols; j++) {
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }
}
