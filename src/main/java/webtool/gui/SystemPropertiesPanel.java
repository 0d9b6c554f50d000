/*
 * Preferences page that edits the list of JAR files and class folders, shown as a one-column table
 * backed by a working copy of the stored classpath. The add buttons append the absolute paths
 * chosen in a file chooser, the remove button deletes the selected rows, and after each change the
 * table is told to reread the whole model. Nothing reaches the stored settings until apply, which
 * hands the edited list back and then runs loadClasses and updateJython. Lock and unlock disable
 * the three buttons and the table.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.StickyFileChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import webtool.app.SOAPConstantsInterface;
import webtool.app.SystemProperties;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

public class SystemPropertiesPanel extends PreferencesPanel implements Lockable, SOAPConstantsInterface{

	 //String constants
	private String STR_ADD_JARS = WebtoolConstants.get("add.jars");
	private String STR_ADD_CLASS_FOLDER = WebtoolConstants.get("add.class.folder");
	private String STR_REMOVE = WebtoolConstants.get("remove");
	private String STR_PATH = WebtoolConstants.get("path3");  
	private String STR_TITLE = WebtoolConstants.get("jars.and.class.folders");  

	 //instance variables
	private JButton addJarsButton;
	private JButton addCFButton;
	private JButton removeButton;
	private JTable classpathTable;
	private TableModel pathModel;
	private WebtoolPreferences prefs;
	private Vector classpaths;
	 
	 // Constructor.
	 public SystemPropertiesPanel ()
	 {
	   this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
	 }
	 
	 
	 public SystemPropertiesPanel (WebtoolPreferences somePrefs)
	 {
	   super(new GridBagLayout());
	   setBorder(new TitledBorder(STR_TITLE));
	   	 
	   GridBagLayout bag = (GridBagLayout)getLayout();
	   GridBagConstraints constraints = new GridBagConstraints();
	   constraints.weightx = 1.0;
	   constraints.weighty = 1.0;
	   constraints.fill = GridBagConstraints.BOTH;
	   constraints.anchor = GridBagConstraints.NORTH;
	   constraints.insets = new Insets(2,2,2,2);
	   
	   prefs = somePrefs;
	   SystemProperties sysProps = prefs.getSystemProperties();
	   // Works on a clone so edits made here stay out of the stored settings until apply;
	   // Vector.clone copies the list but shares its elements.
	   classpaths = (Vector)sysProps.getClasspath().clone();
	   pathModel = getTableModel();
	   classpathTable = new JTable(pathModel){
		   	public Dimension getPreferredScrollableViewportSize()
		   	{
		   		Dimension dim = super.getPreferredScrollableViewportSize();
		   		// Caps the preferred viewport at 15 rows, for example 240 pixels for a 16-pixel
		   		// row height, so a long list scrolls instead of growing the panel.
		   		dim.height = Math.min(dim.height, 15 * getRowHeight());
		   		return dim;
		   	}
	   };
	
	   classpathTable.setBorder(BorderFactory.createLoweredBevelBorder());
	   // Only vertical scrolling is offered; paths wider than the table are not scrolled sideways.
	   JScrollPane scroll = new JScrollPane(classpathTable,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	   bag.setConstraints(scroll,constraints);
	   add(scroll);
	 
	//buttonPanel
	   JPanel buttonPanel = new JPanel(bag);
	   // The buttons stack in a single column, with gridy advanced after each one is added.
	   GridBagConstraints buttonConstraints = new GridBagConstraints();
	   buttonConstraints.weightx = 0.0;
	   buttonConstraints.weighty = 0.0;
	   buttonConstraints.fill = GridBagConstraints.BOTH;
	   buttonConstraints.anchor = GridBagConstraints.CENTER;
	   buttonConstraints.insets = new Insets(2,2,2,2);
	   buttonConstraints.gridy = 0;
	   
	   addJarsButton = new JButton(STR_ADD_JARS);
	   addJarsButton.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	        	  addFiles();
	    		}
	   });
	   bag.setConstraints(addJarsButton, buttonConstraints);
	   buttonPanel.add(addJarsButton);  
	   
	   buttonConstraints.gridy++;
	   
	   addCFButton = new JButton(STR_ADD_CLASS_FOLDER);
	   addCFButton.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	        	  addDir();
	    		}
	   });
	   bag.setConstraints(addCFButton, buttonConstraints);
	   buttonPanel.add(addCFButton);  
	   
	   buttonConstraints.gridy++;
	   
	   removeButton = new JButton(STR_REMOVE);
	   removeButton.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	        	  removePaths(classpathTable.getSelectedRows());
	    		}
	   });
	   bag.setConstraints(removeButton, buttonConstraints);
	   buttonPanel.add(removeButton);  
	   
	   // Zero weights keep the button column at its preferred width so the table takes the extra
	   // space; with the default gridx the column lands beside the table.
	   constraints.weightx = 0.0;
	   constraints.weighty = 0.0;
	   bag.setConstraints(buttonPanel,constraints);
	   add(buttonPanel);
	 }
	 
	 
	 private TableModel getTableModel()
	 {
	   return new AbstractTableModel() {
	     public int getColumnCount() {
	       return 1;
	     }
	     
	     public int getRowCount() {
	       return classpaths.size();
	     }
	     
	     public Object getValueAt (int row, int col) {
	       return classpaths.get(row);
	     }
	     
	     public String getColumnName (int columnIndex)
	     {
	       return STR_PATH;
	     }
	     
	     // Cells are read-only in the table, so setValueAt is reached only through code.
	     public boolean isCellEditable (int row, int col) {
	       return false;
	     }
	     
	     public void setValueAt (Object value, int row, int col) {
	       classpaths.setElementAt(value, row);
	       fireTableCellUpdated(row,col);
	     }
	   };
	 }
	 
	   private void addFiles ()
	   {
	     JFileChooser chooser = new StickyFileChooser();
	     // Several files can be picked at once; each is appended in order, without checking for
	     // paths already in the list.
	     chooser.setMultiSelectionEnabled(true);
	     if (chooser.showOpenDialog(App.getAppConsole()) == JFileChooser.APPROVE_OPTION) {
	       File[] files = chooser.getSelectedFiles();
	       for (int i = 0; i < files.length; i++) {
	         File file = files [i];
	         String path = file.getAbsolutePath();
	      	   classpaths.add(path);
	      	}	   	       
	     }
	     // Runs even when the chooser is cancelled, in which case it only redraws the unchanged
	     // table.
	     classpathTable.tableChanged(new TableModelEvent(pathModel));
	   }
	   
	   private void addDir()
	   {
	     JFileChooser chooser = new StickyFileChooser();
	     chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	     if (chooser.showOpenDialog(App.getAppConsole()) == JFileChooser.APPROVE_OPTION) {
	       File dir = chooser.getSelectedFile();
	       String path = dir.getAbsolutePath();
	       classpaths.add(path);
	     }
	     classpathTable.tableChanged(new TableModelEvent(pathModel));
	   }
	   
	 private void removePaths(int[] row)
	 {
	   // Walks the selected rows from last to first, so removing one row does not shift the rows
	   // still to be removed; for a selection of [1, 3], row 3 goes first, then row 1.
	   // JTable.getSelectedRows returns indices in ascending order.
	   for (int i = row.length-1; i > -1; i--) {
	 	// Indices outside the current list are skipped.
	 	if ((row[i] > -1) && (row[i] < classpaths.size())) {
	       classpaths.remove(row[i]);
	 	  classpathTable.tableChanged(new TableModelEvent(pathModel));
	 	}
	   }
	 }
	 
	   /**
	    * Applies these preferences to the application.  If there are any user
	    * preferences that will impact the behavior of the client API, those
	    * are set here.
	    */
	   public void apply()
	   {
	     // The new classpath is set before loadClasses and updateJython run.
	     SystemProperties sysProps = prefs.getSystemProperties();
	     // The panel's own vector is handed over rather than a copy.
	     sysProps.setClasspath(classpaths);
	     sysProps.loadClasses();
	     sysProps.updateJython();
	   }

	   /** set to Lockable interface
	    * Locks the entire panel so no changes can be made.
	    */
	  public void lock()
	  {
	    setEnabled(false);
	  }

	  public void unlock()
	  {
	    setEnabled(true);
	  }
	   
	  /**
	   * Lock and unlock route here, and the buttons and the table follow the flag.
	   */
	  public void setEnabled (boolean enabled)
	  {
		  addJarsButton.setEnabled(enabled);
		  addCFButton.setEnabled(enabled);
		  removeButton.setEnabled(enabled);
		  classpathTable.setEnabled(enabled);
	  
	}

}
