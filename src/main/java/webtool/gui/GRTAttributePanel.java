/*
 * Shows a Hashtable of String attributes as a two-column name/value table. The user can edit
 * values in place, add rows or remove rows, and the Hashtable itself is untouched until apply is
 * called. apply commits any open cell edit, then rebuilds the same Hashtable from the table rows,
 * dropping rows with empty values. The remove button's enabled state follows the table selection,
 * and setEnabled, which lock and unlock call, keeps the table and both buttons in step.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GradientPanel;
import com.ellelia.swing.ClipboardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import webtool.app.WebtoolConstants;

/**
 * Panel showing and allowing the user to change attributes
 */
public class GRTAttributePanel extends GradientPanel implements Applyable, Lockable {

  private static final String STR_NAME = WebtoolConstants.get ("name2"); //$NON-NLS-1$
  private static final String STR_VALUE = WebtoolConstants.get ("value"); //$NON-NLS-1$
  private static final String STR_ADD = WebtoolConstants.get ("add2"); //$NON-NLS-1$
  private static final String STR_PLEASE_ENTER_NEW = WebtoolConstants.get ("please.enter.a.new"); //$NON-NLS-1$
  private static final String STR_REMOVE = WebtoolConstants.get ("remove"); //$NON-NLS-1$
  private static final String STR_GRS_ATTRIBUTES = WebtoolConstants.get ("grs.attributes"); //$NON-NLS-1$

  JTable table;
  DefaultTableModel model;
  JButton add;
  JButton remove;
  /**
   * The caller's Hashtable; apply clears and refills this same object, and getAttrs returns it.
   */
  Hashtable attrs;
  
  public GRTAttributePanel (Hashtable attrs) {
    super (new BorderLayout ());
    setBorder (new TitledBorder (STR_GRS_ATTRIBUTES));
    this.attrs = attrs;
    addAttributeTable ();
  }

  protected void addAttributeTable () {
    JPanel attributePanel = new JPanel (new GridBagLayout ());
    model = new DefaultTableModel () {
      // Only the value column is editable, so a name cannot change once its row exists.
      public boolean isCellEditable (int row, int col) {
        if (col == 1) {
          return true;
        }
        return false;
      }    
    };

    model.addColumn (STR_NAME);
    model.addColumn (STR_VALUE);
    Iterator it = attrs.entrySet ().iterator ();
    while (it.hasNext ()) {
      Map.Entry entry = (Map.Entry)it.next ();
      Object[] row = new Object[2];
      // Keys and values are cast to String, so a non-String entry throws ClassCastException here.
      row[0] = (String)entry.getKey ();
      row[1] = (String)entry.getValue ();
      model.addRow (row);
    }
    table = new JTable (model) {
      // Every default editor starts on a single click, and a text editor also gets the clipboard
      // menu; the cast assumes the default editor is a DefaultCellEditor.
      public TableCellEditor getDefaultEditor (Class aClass) {
        DefaultCellEditor editor = (DefaultCellEditor)super.getDefaultEditor (aClass);
        editor.setClickCountToStart (1);
        Component c = editor.getComponent ();
        if (c instanceof JTextComponent) {
          ClipboardUtil.addMenu ((JTextComponent)c);
        }
        return editor;
      }
    };
    // Columns stay in model order, which the add action's editCellAt(row, 1) needs in order to
    // open the value column.
    table.getTableHeader ().setReorderingAllowed (false);
    JScrollPane scroll = new JScrollPane (table);
    GridBagLayout bag = (GridBagLayout)attributePanel.getLayout ();
    GridBagConstraints c = new GridBagConstraints ();
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    bag.setConstraints (scroll, c);
    attributePanel.add (scroll);
    table.getSelectionModel ().addListSelectionListener (new ListSelectionListener () {
      public void valueChanged (ListSelectionEvent event) {
        // Waits for the selection gesture to finish; remove is enabled only while at least one row
        // is selected.
        if (event.getValueIsAdjusting () == false) {
          int[] sel = table.getSelectedRows ();
          if (sel == null || sel.length == 0) {
            remove.setEnabled (false);
          } else {
            remove.setEnabled (true);
          }
        }
      }
    });
    c.weighty = 0.0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.weightx = 0.5;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    add = new JButton (STR_ADD);
    add.setMnemonic ('A');
    add.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        String name = JOptionPane.showInputDialog (GRTAttributePanel.this, STR_PLEASE_ENTER_NEW);
        if (name == null) {
          return;
        }
        name = name.trim ();
        if (name.length () == 0) {
          return;
        }
        // A name already present is not added twice: the existing row is selected and its value
        // opened for editing. Example: entering " color " trims to "color" and, if that row
        // exists, edits it.
        for (int i = 0; i < model.getRowCount (); i++) {
          if (name.equals ((String)model.getValueAt (i, 0))) {
            table.grabFocus ();
            table.addRowSelectionInterval (i, i);
            table.editCellAt (i, 1);
            return;
          }
        }
        Object[] row = new Object[2];
        row[0] = name;
        // The new row starts with an empty value, so apply drops it unless the user types
        // something.
        row[1] = ""; //$NON-NLS-1$
        model.addRow (row);
        table.grabFocus ();
        int r = model.getRowCount ()-1;
        table.addRowSelectionInterval (r, r);
        table.editCellAt (r, 1);
      }
    });

    remove = new JButton (STR_REMOVE);
    remove.setMnemonic ('R');
    remove.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        // Commits any open edit before rows are removed, so the editor is not left on a removed
        // row.
        TableCellEditor editor = table.getCellEditor ();
        if (editor != null) {
          editor.stopCellEditing ();
        }
        int[] sel = table.getSelectedRows ();
        if (sel == null || sel.length == 0) {
          return;
        }
        // Rows are removed from the highest index down so that earlier removals do not shift the
        // rows still to be removed; with rows 1 and 3 selected, removing row 1 first would move
        // row 3 to index 2.
        for (int i = sel.length-1; i >= 0; i--) {
          model.removeRow (sel[i]);
        }
        remove.setEnabled (false);
      }
    });
    remove.setEnabled (false);
    JPanel buttonPanel = new JPanel (new FlowLayout (FlowLayout.CENTER));
    buttonPanel.add (add);
    buttonPanel.add (remove);
    bag.setConstraints (buttonPanel, c);
    attributePanel.add (buttonPanel);

    setComponentSize ();
    add (attributePanel, BorderLayout.CENTER);
  }
  
  public void setComponentSize () {
    // Keeps the current widths but sets the minimum height to 100 and the preferred height to 150.
    setMinimumSize (new Dimension ((int)getMinimumSize ().getWidth (), 100));
    setPreferredSize (new Dimension ((int)getPreferredSize ().getWidth (), 150));
  }

  public void apply() {
    // Stops an open edit so that text still in the editor reaches the model before it is read.
    TableCellEditor editor = table.getCellEditor ();
    if (editor != null) {
      editor.stopCellEditing ();
    }
    attrs.clear ();
    for (int i = 0; i < model.getRowCount (); i++) {
      String name = (String)model.getValueAt (i, 0);
      String value = (String)model.getValueAt (i, 1);
      // Empty values are not stored, so clearing a value deletes that attribute.
      if (value.length () > 0) {
        attrs.put (name, value);
      }
    }
  }

  public void lock() {
    setEnabled (false);
  }
  
  public void unlock() {
    setEnabled (true);
  }
  
  public void setEnabled(boolean b) {
    super.setEnabled (b);
    table.setEnabled (b);
    add.setEnabled (b);
    if (b) {
      int[] sel = table.getSelectedRows ();
      // On enabling, remove comes back only if rows are already selected, matching the selection
      // listener.
      remove.setEnabled ((sel != null && sel.length > 0));
    } else {
      remove.setEnabled (false);
    }
  }  
  
  public Hashtable getAttrs() {
    return attrs;
  }

}
