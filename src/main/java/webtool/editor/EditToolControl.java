/*
 * Builds the Edit tool's preferences panel with three rows: tab handling (keep tabs or insert
 * spaces, with a tab size field), end-of-line style (UNIX or MS-DOS) and the beautifier start
 * column. The constructor copies the line ending, tab size and keep-tabs flag from the Edit. The
 * listeners change only these copies, and apply writes them back together with the parsed
 * beautifier column before calling updatePreferences. Typing in the tab size field runs update,
 * which parses the text and marks the tool valid only for a positive integer.
 */
package webtool.editor;

import com.ellelia.gui.HelpfulToolControl;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;

/** 
 * Package:     webtool.editor
 * Filename:    EditToolControl.java
 *
 * The control panel for the Edit tool.
 */
public final class EditToolControl extends HelpfulToolControl {
  private static final String TAB_SIZE = WebtoolConstants.get("tab.size");
  private static final String INSERT_SPACES = WebtoolConstants.get("insert.spaces");
  private static final String KEEP_TABS = WebtoolConstants.get("keep.tabs");
  private static final String TAB_SETTING = WebtoolConstants.get("tab.setting");
  private static final String END_LINE_MARKER = WebtoolConstants.get("end.of.line.marker");
  private static final String MAX_COLUMNS_BEFORE = WebtoolConstants.get("max.columns.before.re");
  private static final String NL_UNIX = "UNIX";
  private static final String NL_MS_DOS = "MS-DOS";
  private static final String NL_NEG_1 = "-1";

  private Edit edit;
  /**
   * Line ending held until apply; it starts as the Edit's value and becomes a newline or a
   * carriage return plus newline when the matching radio button is clicked.
   */
  private String returnString;
  private JLabel spaceLabel;
  private JTextField spaceField;
  private boolean useTabs;
  /**
   * Last accepted tab size; update changes it only for a positive number, so an invalid entry
   * leaves the previous value in place for apply.
   */
  private int tabSpaces;

  private JRadioButton insertSpace;
  private JRadioButton keepTabs;
  private JRadioButton unixButton;
  private JRadioButton dosButton;
  private JTextField beautifierField;
  private JLabel tabLabel;
  private JLabel eolLabel;
  private JLabel colLabel;

  public EditToolControl(final Edit edit) {
    super(edit, true, "editor.htm");
    this.edit = edit;
    returnString = edit.getReturnString();
    tabSpaces = edit.getTabSpaces();
    useTabs = edit.keepTabs();

    addEditorPreferencesPanel();
  }

  public void addEditorPreferencesPanel() {
    c.insets.top = 0;
    c.insets.bottom = 0;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0;
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.fill = GridBagConstraints.HORIZONTAL;

    JPanel tabPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    spaceLabel = new JLabel(TAB_SIZE + " ");
    spaceField = new JTextField(String.valueOf(edit.getTabSpaces()), 4);
    // Both buttons start from the Edit's keep-tabs flag, so exactly one of them begins selected.
    insertSpace = new JRadioButton(INSERT_SPACES, !edit.keepTabs());
    keepTabs = new JRadioButton(KEEP_TABS, edit.keepTabs());
    // Keeping tabs disables the tab size label and field, since a size matters only when spaces
    // are inserted.
    keepTabs.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          spaceLabel.setEnabled(false);
          spaceField.setEnabled(false);
          useTabs = true;
        }
      });
    
    insertSpace.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          spaceLabel.setEnabled(true);
          spaceField.setEnabled(true);
          useTabs = false;
        }
      });
    ButtonGroup tabGroup = new ButtonGroup();
    tabGroup.add(keepTabs);
    tabGroup.add(insertSpace);
    tabLabel = new JLabel(TAB_SETTING + "    ");
    tabPanel.add(tabLabel);
    tabPanel.add(keepTabs);
    tabPanel.add(insertSpace);
    tabPanel.add(spaceLabel);
    tabPanel.add(spaceField);
    // REMAINDER is not reset afterwards, so the end-of-line and beautifier panels below also end
    // their rows and the three panels stack vertically.
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(tabPanel, c);
    add(tabPanel);

    JPanel eolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    unixButton = new JRadioButton(NL_UNIX, edit.isUNIX_EOL());
    dosButton = new JRadioButton(NL_MS_DOS, edit.isDOS_EOL());
    unixButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          returnString = "\n";
        }
      }); 

    dosButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          returnString = "\r\n";
        }
      }); 
    eolLabel = new JLabel(END_LINE_MARKER + "    ");
    eolPanel.add(eolLabel);
    eolPanel.add(unixButton);
    eolPanel.add(dosButton);
    bag.setConstraints(eolPanel, c);
    add(eolPanel);
    
    ButtonGroup eolGroup = new ButtonGroup();
    eolGroup.add(unixButton);
    eolGroup.add(dosButton);

    JPanel beautifierPanel = new JPanel(
        new FlowLayout(FlowLayout.LEFT));
    colLabel = new JLabel(MAX_COLUMNS_BEFORE);
    beautifierPanel.add(colLabel);
    // A negative start column is shown as an empty field, and apply turns an empty field back into
    // -1, so the value survives a round trip.
    beautifierField = new JTextField((edit.getStartBeautifyColumn() < 0) ? "" :
        String.valueOf(edit.getStartBeautifyColumn()), 4);
    beautifierPanel.add(beautifierField);
    bag.setConstraints(beautifierPanel, c);
    add(beautifierPanel);

    DocumentListener docListener = new DocumentListener() {
        public void changedUpdate(DocumentEvent event)
        {
          update();
        }

        public void insertUpdate(DocumentEvent event)
        {
          update();
        }

        public void removeUpdate(DocumentEvent event)
        {
          update();
        }
      };
      

    // Only the tab size field is watched; any insert, remove or attribute change reruns update.
    spaceField.getDocument().addDocumentListener(docListener);
    }

  /**
   * Values reach the Edit only here. For the beautifier field, blank or all-space text gives -1,
   * "12" gives 12, and text that is not an integer, such as "abc", gives 0.
   */
  public void apply() {
    super.apply();
    edit.setReturnString(returnString);
    edit.setTabSpaces(tabSpaces);
    edit.setKeepTabs(useTabs);
    try {
      String text = beautifierField.getText();
      if (text.trim().length() == 0) {
        text = NL_NEG_1;
      }
      edit.setStartBeautifyColumn(Integer.parseInt(text));
    } catch (NumberFormatException e) {
      edit.setStartBeautifyColumn(0);
    }
    // Called last, after every setter above has stored its value.
    edit.updatePreferences();
  }

  /**
   * Protect our GUI fields accordingly.
   */
  public void setEnabled(boolean enabled) {
    // Each label, field and radio button built in addEditorPreferencesPanel follows the given
    // state.
    super.setEnabled(enabled);

    spaceLabel.setEnabled(enabled);
    spaceField.setEnabled(enabled);
    insertSpace.setEnabled(enabled);
    keepTabs.setEnabled(enabled);
    unixButton.setEnabled(enabled);
    dosButton.setEnabled(enabled);
    beautifierField.setEnabled(enabled);
    tabLabel.setEnabled(enabled);
    eolLabel.setEnabled(enabled);
    colLabel.setEnabled(enabled);
  }

    // Changes if any of the text or fields in the dialog are updated.
    protected void update() {
        // Starts false, so blank text, a parse failure or a number of zero or less all leave the
        // tool invalid. For example, " 4 " is trimmed and gives valid with tabSpaces 4, while "0"
        // or "-2" gives invalid and keeps the old tabSpaces.
        boolean valid = false;

        // Tab text
        String numString = spaceField.getText().trim();
        if (numString.length() > 0) {
	        try {
	            int num = Integer.parseInt(numString);
	            if (num > 0) {
                valid = true;
                tabSpaces = num;
	            }
	        } catch (NumberFormatException e) {
	            valid = false;
	        }
        }

        setToolValid(valid);
    }
}
