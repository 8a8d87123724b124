/*
 * Standalone Swing demo: main builds the window on the event dispatch thread, showing a JTable
 * over an empty ItemTableModel. initColumnSizes sets each column's preferred width, and
 * setUpSportColumn gives column 1 a combo-box editor that holds one parsed Channel followed by
 * fixed strings.
 */
package fenlatix;

import java.awt.Component;
import java.awt.Dimension;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import util.ui.Localizer;

public class Test extends JFrame
{

	private static final Localizer mLocalizer = Localizer
	.getLocalizerFor(Test.class);
	
	private ItemTableModel mModel;
	
	/**
	 * Captures the three characters that open a line and the word after "VideoDiskRecorder" up to
	 * the first semicolon.
	 */
	Pattern patServerResponse = Pattern
	.compile("^(\\S\\S\\S) vdr SVDRP VideoDiskRecorder (\\S*);",
			Pattern.CASE_INSENSITIVE);
	public Test()
	{
		// Prints "34", the characters at indexes 3 and 4 of "12:34".
		String tmp = "12:34";
		System.out.println(tmp.substring(3, 5));
	}
	
	private void createAndShowGUI()
	{
		
		JPanel panel = new JPanel();
		 
        // Create a JFrame
       
        
        JFrame frame = new JFrame("TableRenderDemo");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        // Construct the table
        JTable table = new JTable(new ItemTableModel());
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        table.setFillsViewportHeight(true);
        
        
        
        initColumnSizes(table);
        setUpSportColumn(table, table.getColumnModel().getColumn(1));
        
        // Create a JScrollPane
        JScrollPane scrollpane = new JScrollPane(table);
        scrollpane.setPreferredSize(new Dimension(480, 220));
        panel.add(scrollpane);
        frame.setContentPane(panel);
     // Display window
        frame.pack();
        frame.setVisible(true);
       
	}
	
	public static void main(String[] args)
	{
		// invokeLater builds the frame on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	new Test().createAndShowGUI();
            }
        });
	}
	
	private void initColumnSizes(JTable table) {
        ItemTableModel model = (ItemTableModel)table.getModel();
        Object[] longValues = model.longValues;
        TableCellRenderer headerRenderer =
           table.getTableHeader().getDefaultRenderer();
 
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
 
            Component comp = headerRenderer.
                getTableCellRendererComponent(null, column.getHeaderValue(),
                                              false, false, 0, 0);
            int headerWidth = comp.getPreferredSize().width;
            
            // getColumnClass calls getValueAt(0, i); on the empty model that catches
            // IndexOutOfBoundsException and returns "", so the String renderer measures
            // longValues[i].
            comp = table.getDefaultRenderer(model.getColumnClass(i)).
                getTableCellRendererComponent(table, longValues[i],
                                              false, false, 0, i);
            int cellWidth = comp.getPreferredSize().width;
 
            System.out.println("Initializing width of column "
                               + i + ". "
                               + "headerWidth = " + headerWidth
                               + "; cellWidth = " + cellWidth);

            // The larger of the header and sample widths, so neither is clipped at the start.
            column.setPreferredWidth(Math.max(headerWidth, cellWidth));
        }
    }
	
	  public void setUpSportColumn(JTable table, TableColumn TcolChannels) {
		    // Set up the editor for the sport cells.
		    JComboBox comboBox = new JComboBox();
		    // Parsed by Channel into id "16", name "ProSieben", frequency "698000" and symbol rate
		    // "27500"; the combo box shows the name through toString.
		    Channel test = new Channel("250-16 ProSieben;ProSiebenSat.1:698000:I0C23D12M16B8T8G4Y0:T:27500:305:306=deu;312=deu:311:0:16403:8468:3075:0");
		    comboBox.addItem(test);
		    comboBox.addItem("Snowboarding");
		    comboBox.addItem("Rowing");
		    comboBox.addItem("Knitting");
		    comboBox.addItem("Speed reading");
		    comboBox.addItem("Pool");
		    comboBox.addItem("None of the above");
		    // Column 1 is edited through this combo box, so the value written back can be the
		    // Channel or one of the strings.
		    TcolChannels.setCellEditor(new DefaultCellEditor(comboBox));
		    
		    
		    // Set up tool tips for the sport cells.
		    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		    // Only adds a tooltip; cells are still drawn as plain text.
		    renderer.setToolTipText("Click for combo box");
		    TcolChannels.setCellRenderer(renderer);
		  }
}
