/*
 * Shows one environment's name, active flag and variables in a text field, a checkbox and a
 * three-column table filled once at construction. The add and remove buttons change only table
 * rows, never the environment. apply copies everything back: a variable list built from the rows
 * replaces the old one, and switching the active flag on goes through the current configuration.
 * Each row change and apply first ends any cell edit in progress so that typed text reaches the
 * model.
 */
package webtool.environment.gui;

import com.ellelia.gui.Applyable;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import webtool.app.WebtoolConstants;
import webtool.environment.Environment;
import webtool.environment.EnvironmentConfiguration;
import webtool.environment.EnvironmentVariable;

/**
 * Edits the name, active flag and variables of one environment; edits take effect on apply.
 */
public class EnvironmentEditorPanel extends JPanel implements Applyable
{
   /**
    * The column indices follow the header order given at 538.
    */
   private static final int COL_NAME = 0;
   private static final int COL_VALUE = 1;
   private static final int COL_MASK = 2;

   private Environment environment;
   /**
    * Used only in apply, to look up the current configuration.
    */
   private Branch parent;
   private JTextField nameField;
   private JCheckBox activeBox;
   private DefaultTableModel model;
   private JTable table;

   public EnvironmentEditorPanel(Environment environment, Branch parent)
   {
      super(new BorderLayout());
      this.environment = environment;
      this.parent = parent;
      setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

      JPanel top = new JPanel(new BorderLayout(6, 0));
      top.add(new JLabel(WebtoolConstants.get("name")), BorderLayout.WEST);
      nameField = new JTextField(environment.getName());
      top.add(nameField, BorderLayout.CENTER);
      activeBox = new JCheckBox(WebtoolConstants.get("enabled"), environment.isActive());
      top.add(activeBox, BorderLayout.EAST);
      add(top, BorderLayout.NORTH);

      model = new DefaultTableModel(new Object[] {WebtoolConstants.get("name"),
            WebtoolConstants.get("value"), WebtoolConstants.get("mask")}, 0) {
         // Declaring Boolean makes JTable show the mask column as check boxes.
         public Class getColumnClass(int column)
         {
            return column == COL_MASK ? Boolean.class : String.class;
         }
      };
      for (EnvironmentVariable variable : environment.getVariables()) {
         model.addRow(new Object[] {variable.getName(), variable.getValue(),
               Boolean.valueOf(variable.getMaskValue())});
      }
      table = new JTable(model);
      add(new JScrollPane(table), BorderLayout.CENTER);

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JButton addButton = new JButton(WebtoolConstants.get("add"));
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            stopEditing();
            model.addRow(new Object[] {uniqueName(), "", Boolean.FALSE});
         }
      });
      buttons.add(addButton);
      JButton removeButton = new JButton(WebtoolConstants.get("remove"));
      removeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            stopEditing();
            int[] rows = table.getSelectedRows();
            // Rows are removed from the highest index down, because removing a lower row shifts
            // the later ones; e.g. for selected rows 1 and 3, row 3 goes first and row 1 keeps its
            // index.
            for (int i = rows.length - 1; i >= 0; i--) {
               model.removeRow(rows[i]);
            }
         }
      });
      buttons.add(removeButton);
      add(buttons, BorderLayout.SOUTH);
   }

   private void stopEditing()
   {
      if (table.getCellEditor() != null) {
         table.getCellEditor().stopCellEditing();
      }
   }

   private String uniqueName()
   {
      String base = WebtoolConstants.get("name");
      String name = base;
      // Tries base, base2, base3 and so on; if the first two are taken the result is base3. The
      // base is the localized "name" text.
      for (int i = 2; indexOf(name) >= 0; i++) {
         name = base + i;
      }
      return name;
   }

   private int indexOf(String name)
   {
      for (int i = 0; i < model.getRowCount(); i++) {
         // Cells that are null or hold something other than a String never match.
         if (name.equals(model.getValueAt(i, COL_NAME))) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Takes the name, the variables in table order and the active flag over into the environment.
    */
   public void apply()
   {
      // Commits a cell edit in progress so that the last typed text is included.
      stopEditing();
      environment.setName(nameField.getText());
      Vector<EnvironmentVariable> variables = new Vector<EnvironmentVariable>();
      for (int i = 0; i < model.getRowCount(); i++) {
         Object value = model.getValueAt(i, COL_VALUE);
         // An empty value cell becomes "", and the mask is true only when the cell holds
         // Boolean.TRUE.
         variables.add(new EnvironmentVariable((String)model.getValueAt(i, COL_NAME),
               value == null ? "" : value.toString(), Boolean.TRUE.equals(model.getValueAt(i, COL_MASK))));
      }
      environment.setVariables(variables);
      // Runs only when the check box differs from the current flag.
      if (activeBox.isSelected() != environment.isActive()) {
         EnvironmentConfiguration config = EnvironmentConfiguration.getCurrentConfiguration(parent);
         // Switching on a non-referenced environment that has a current configuration goes through
         // setActiveEnvironment; switching off, no configuration, or a referenced environment sets
         // the flag directly.
         if (activeBox.isSelected() && config != null && !environment.isReferenced()) {
            config.setActiveEnvironment(environment);
         } else {
            environment.setActive(activeBox.isSelected());
         }
      }
   }
}
