/*
 * Modal-style dialog that asks how to handle a namespace. The user can give a schema location,
 * skip the namespace for this tool, or skip it everywhere. The three radio buttons share one
 * group, so only one choice is selected at a time, and the first is selected by default. Only OK
 * sets accepted, so after cancelling or closing, the two skip checks return false and getURI
 * returns null. The caller reads the answer through those three methods once the dialog has
 * closed.
 */
package webtool.xml.gui;

import com.ellelia.gui.Console;
import com.ellelia.gui.OkCancelDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;

/**
 * Asks where the schema of a namespace is, or whether the namespace is left out of validation for this tool or everywhere.
 */
public class SchemaURIDialog extends OkCancelDialog
{
  private static final String STR_TITLE = WebtoolConstants.get("schema.location");
  private static final String STR_NAMESPACE = WebtoolConstants.get("namespace");
  private static final String STR_USE_SCHEMA = WebtoolConstants.get("use.schema.at");
  private static final String STR_SKIP_TOOL = WebtoolConstants.get("skip.namespace.for.tool");
  private static final String STR_SKIP_ALL = WebtoolConstants.get("skip.namespace.always");
  private static final String STR_BROWSE = WebtoolConstants.get("browse3");

  private JRadioButton uriButton;
  private JRadioButton toolButton;
  private JRadioButton prefButton;
  private JTextField uriField;
  private boolean accepted = false;

  public SchemaURIDialog(Console console, String namespace)
  {
    super(console, STR_TITLE);
    GridBagLayout bag = new GridBagLayout();
    JPanel panel = new JPanel(bag);
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(4, 4, 4, 4);
    // With REMAINDER every component ends its row unless the width is changed, so the label and
    // each radio button take a full row.
    c.gridwidth = GridBagConstraints.REMAINDER;

    JLabel label = new JLabel(STR_NAMESPACE + " " + namespace);
    bag.setConstraints(label, c);
    panel.add(label);

    uriButton = new JRadioButton(STR_USE_SCHEMA, true);
    toolButton = new JRadioButton(STR_SKIP_TOOL);
    prefButton = new JRadioButton(STR_SKIP_ALL);
    ButtonGroup group = new ButtonGroup();
    group.add(uriButton);
    group.add(toolButton);
    group.add(prefButton);
    bag.setConstraints(uriButton, c);
    panel.add(uriButton);

    uriField = new JTextField(30);
    // The text field and the browse button share one row: the field gets width 1 and all the extra
    // space, and the button ends the row.
    c.gridwidth = 1;
    c.weightx = 1;
    bag.setConstraints(uriField, c);
    panel.add(uriField);
    JButton browse = new JButton(STR_BROWSE);
    browse.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(SchemaURIDialog.this) == JFileChooser.APPROVE_OPTION) {
          // Choosing a file also selects the schema option, so the path just chosen is what getURI
          // returns.
          uriField.setText(chooser.getSelectedFile().toURI().toString());
          uriButton.setSelected(true);
        }
      }
    });
    // The width is reset so the two skip buttons that follow each take a full row again.
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(browse, c);
    panel.add(browse);

    bag.setConstraints(toolButton, c);
    panel.add(toolButton);
    bag.setConstraints(prefButton, c);
    panel.add(prefButton);

    addContent(panel);
    pack();
  }

  protected void onOk()
  {
    accepted = true;
    close();
  }

  /**
   * True when the namespace is to be skipped everywhere.
   */
  public boolean addToPrefList()
  {
    // A cancelled dialog gives false whatever button is selected.
    return accepted && prefButton.isSelected();
  }

  /**
   * True when the namespace is to be skipped by this tool only.
   */
  public boolean addToToolList()
  {
    return accepted && toolButton.isSelected();
  }

  /**
   * The schema location entered, or null when the dialog was cancelled or none was entered.
   */
  public String getURI()
  {
    String uri = uriField.getText().trim();
    // A blank field gives null even after OK with the schema option selected.
    return accepted && uriButton.isSelected() && uri.length() > 0 ? uri : null;
  }
}
