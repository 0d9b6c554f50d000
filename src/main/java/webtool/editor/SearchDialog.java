/*
 * Builds a non-modal find-and-replace dialog over an EditorComponent, with search and replace
 * history combos, an up/down direction choice, a case-sensitivity option, and buttons for find
 * next, cancel, replace and replace all. The combo listeners copy the typed text into the
 * searchText and replaceText fields, and the button handlers later read those fields. Each search
 * or replace action first re-targets the dialog at the editor in the topmost result window, then
 * calls search, selection or replace methods on that component. The foundAtleastOne flag is shared
 * across calls and decides which "not found" message is shown.
 */
package webtool.editor;

import com.ellelia.app.App;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import webtool.app.WebtoolConstants;

/**
 * Implements the search and replace feature
 *
 */
public class SearchDialog extends JDialog {

  private static final String NL_ATTEMPTED_SET_NULL = 
    "attempted to set a null EditorComponent to ";
  private static final String NL_SEARCH_DIALOG = "SearchDialog";

  private final static String STR_REPLACE = WebtoolConstants.get("replace");
  private final static String STR_REPLACE_ALL = WebtoolConstants.get("replace.all");
  private final static String STR_FIND_NEXT = WebtoolConstants.get("find.next");
  private final static String STR_SEARCH = WebtoolConstants.get("search.for");
  private final static String STR_REPLACE_WITH = WebtoolConstants.get("replace.with");
  private final static String STR_DIRECTION = WebtoolConstants.get("direction");
  private final static String STR_UP = WebtoolConstants.get("up");
  private final static String STR_DOWN = WebtoolConstants.get("down");
  private final static String STR_CASE_SENSITIVE = WebtoolConstants.get("case.sensitive");
  private final static String STR_CANCEL = WebtoolConstants.get("cancel");
  private final static String STR_NO_MORE_OCCURRENCES = WebtoolConstants.get("no.more.occurrences.were");
  private final static String STR_NO_OCCURRENCES_WERE = WebtoolConstants.get("no.occurrences.were.found");

  /**
   * The "Search For" combobox
   */
  JComboBox<String> sComboBox;

  /**
   * The "Replace With" combobox
   */
  JComboBox<String> rComboBox;

  /**
   * A reference to the current EditorComponent
   */
  protected EditorComponent component;

  /**
   * Boolean indicating if we are searching in a downward direction
   */
  private boolean searchDown = true;
  
  /**
   * Boolean to delineate if at least one search result was found
   */
  private boolean foundAtleastOne = false;

  /**
   * The search string
   */
  private String searchText = "";

  /**
   * The replace string
   */
  private String replaceText = "";
  
  /**
   * The maximum number of entries that are to persist in each of the dropdowns
   */
  private final int maxEntries = 10;
  
  /**
   * The JButton will be referenced by a member variable to be able to 
   * toggle the enabled attribute contingent on whether search text is entered
   */
  JButton replaceButton;
  
  /**
   * The JButton will be referenced by a member variable to be able to 
   * toggle the enabled attribute contingent on whether search text is entered
   */
  JButton replaceAllButton;

  /**
   * The JButton will be referenced by a member variable to be able to 
   * toggle the enabled attribute contingent on whether search text is entered
   */
  JButton searchButton;
  /**
   * Creates a new SearchDialog. Sets up the GUI stuff.
   * 
   * @param search Unused
   * @param title Title of the dialog
   * @param editorComponent The current EditorComponent 
   * @param replace Whether it is a replace or search dialog
   */
  public SearchDialog(String search, String title, EditorComponent editorComponent,
      boolean replace) {
    // The dialog is owned by the editor's console and is non-modal, so the user can keep editing
    // while it stays open.
    super(editorComponent.console, title, false);
    
    // All three action buttons start disabled and are enabled only by the search field's document
    // listener once it holds text.
    this.replaceButton = new JButton(STR_REPLACE);
    this.replaceButton.setEnabled(false);
    
    this.replaceAllButton = new JButton(STR_REPLACE_ALL);
    this.replaceAllButton.setEnabled(false);
    
    this.searchButton = new JButton(STR_FIND_NEXT);
    this.searchButton.setEnabled(false);

    component = editorComponent;
    Color borderColor = SystemColor.textText;
    Container container = getContentPane();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    container.setLayout(gbl);
    JPanel comboPanel = new JPanel(gbl);
    
    JLabel sLabel = new JLabel(STR_SEARCH);
    sComboBox = new JComboBox<String>();
    sComboBox.setEditable(true);
    // An editable combo edits its text through a separate editor component, so listeners and the
    // clipboard menu go on that component, not on the combo.
    Component editorField = sComboBox.getEditor().getEditorComponent();
    if (editorField instanceof JTextComponent) {
      ClipboardUtil.addMenu((JTextComponent)editorField);
      final JTextComponent text = (JTextComponent)editorField;
      // Every insert, remove or attribute change re-checks the length, so the buttons turn off
      // again as soon as the field is cleared.
      text.getDocument().addDocumentListener(new DocumentListener() {
        
        public void changedUpdate(DocumentEvent event) {
          SearchDialog.this.updateButtons(text.getText().length() > 0);
        }
        
        public void insertUpdate(DocumentEvent event) {
          SearchDialog.this.updateButtons(text.getText().length() > 0);
        }
        
        public void removeUpdate(DocumentEvent event) {
          SearchDialog.this.updateButtons(text.getText().length() > 0);
        }
      });
      
    } else {
      AppLogger.firewall(editorField.getClass().getName());
    }
    // listener for search field
    sComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JComboBox cb = (JComboBox)e.getSource();
        searchText = (cb.getEditor().getItem()).toString();
        int i = 0;
        boolean found = false;
        // Looks for an exact, case-sensitive match of the text already in the history; if one is
        // found, i is left at its index.
        for (; i < sComboBox.getItemCount(); i++) {
          String str = sComboBox.getItemAt(i);
          if (str.equals(searchText)) {
            found = true;
            break;
          }
        }

        // New texts are appended at the end, and a repeated text is only re-selected, so the
        // history never holds duplicates.
        if (!found) {
          if (searchText != null) {
            sComboBox.addItem(searchText);
          }
        } else {
          sComboBox.setSelectedIndex(i);
        }
        
        // Because new entries go at the end, index 0 is the oldest; with maxEntries 10, adding an
        // 11th text makes the count 11 and drops the first entry, leaving 10.
        if (sComboBox.getItemCount() > maxEntries) {
          sComboBox.removeItemAt(0);
        }
      }
    });
    
    // The same constraints object is reused for every addition below, so each field set here
    // carries into later additions until it is changed again.
    gbc.insets = new Insets(4, 4, 4, 4);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 0.0;
    SwingUtil.addComponent(comboPanel, sLabel, gbl, gbc, 0, 0, 1, 1);
    gbc.weightx = 1.0;
    SwingUtil.addComponent(comboPanel, sComboBox, gbl, gbc, 0, 1, 1, 1);
    
    rComboBox = new JComboBox<String>();
    rComboBox.setEditable(true);
    editorField = rComboBox.getEditor().getEditorComponent();
    if (editorField instanceof JTextComponent) {
		ClipboardUtil.addMenu((JTextComponent)editorField);
	} else {
      AppLogger.firewall(editorField.getClass().getName());
	}

    // listener for replace field
    rComboBox.addActionListener(new ActionListener() {
      // Same history handling as the search combo, except that a new entry is always added.
      public void actionPerformed(ActionEvent e) {
        JComboBox cb = (JComboBox)e.getSource();
        replaceText = (cb.getEditor().getItem()).toString();
        int i = 0;
        boolean found = false;
        for (; i < rComboBox.getItemCount(); i++) {
          String str = rComboBox.getItemAt(i);
          if (str.equals(replaceText)) {
            found = true;
            break;
          }
        }

        if (!found) {
          rComboBox.addItem(replaceText);
        } else {
          rComboBox.setSelectedIndex(i);
        }
        
        if (rComboBox.getItemCount() > maxEntries) {
          rComboBox.removeItemAt(0);
        }
        
        // Confirming a replace text in this combo also performs one replacement straight away, as
        // if Replace had been pressed.
        replaceText();
      }
    });
    
    // If its a replace dialog, add the replace field
    if (replace) {
      JLabel rLabel = new JLabel(STR_REPLACE_WITH);
      // replace field
      gbc.weightx = 0.0;
      SwingUtil.addComponent(comboPanel, rLabel, gbl, gbc, 1, 0, 1, 1);
      gbc.weightx = 1.0;
      SwingUtil.addComponent(comboPanel, rComboBox, gbl, gbc, 1, 1, 1, 1);
      
      // The combo panel's grid size differs between the variants to fit the extra replace row, so
      // the panels below are placed in different grid slots.
      SwingUtil.addComponent(container, comboPanel, gbl, gbc, 0, 0, 2, 2);
    } else {
      SwingUtil.addComponent(container, comboPanel, gbl, gbc, 0, 0, 2, 1);
    }
    
    TitledBorder directionBorder = new TitledBorder(STR_DIRECTION);
    directionBorder.setTitleColor(borderColor);
    JPanel directionPanel = new JPanel(new FlowLayout());
    directionPanel.setBorder(directionBorder);
    // Down starts selected to match searchDown's initial true; the ButtonGroup keeps exactly one
    // direction selected.
    JRadioButton upButton = new JRadioButton(STR_UP, false);
    upButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchDown = false;
      }
    });
    JRadioButton downButton = new JRadioButton(STR_DOWN, true);
    downButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchDown = true;
      }
    });
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(upButton);
    buttonGroup.add(downButton);
    directionPanel.add(upButton);
    directionPanel.add(downButton);
    
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 1.0;

    if (replace) { // Replace dialog
      SwingUtil.addComponent(container, directionPanel, gbl, gbc, 2, 0, 1, 1);
    } else { // Search dialog
      SwingUtil.addComponent(container, directionPanel, gbl, gbc, 1, 0, 1, 1);
    }

    JPanel optionPanel = new JPanel(gbl);
    JCheckBox caseSensitiveBox = new JCheckBox(STR_CASE_SENSITIVE);
    // The case setting is stored on the EditorComponent that is current when the box is toggled,
    // not in this dialog; replaceText and replaceAllText read it back through isCaseSensitive.
    ItemListener listener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == caseSensitiveBox) {
          if (e.getStateChange() == ItemEvent.SELECTED) {
            component.setCaseSensitive(true);
          } else {
            component.setCaseSensitive(false);
          }
        }
      }
    };
    caseSensitiveBox.addItemListener(listener);

    SwingUtil.addComponent(optionPanel, caseSensitiveBox, gbl, gbc, 0, 0, 1, 1);

    if (replace) { // Replace dialog
      SwingUtil.addComponent(container, optionPanel, gbl, gbc, 2, 1, 1, 1);
    } else { // Search dialog
      SwingUtil.addComponent(container, optionPanel, gbl, gbc, 1, 1, 1, 1);
    }

    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;

    JPanel buttonPanel = new JPanel(gbl);
    JButton cancelButton = new JButton(STR_CANCEL);
    // Cancel only disposes the dialog; it does not undo any replacement already made.
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    

    searchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchText();
      }
    });
    SwingUtil.addComponent(buttonPanel, searchButton, gbl, gbc, 0, 0, 1, 1);
    SwingUtil.addComponent(buttonPanel, cancelButton, gbl, gbc, 1, 0, 1, 1);

    // If a replace dialog
    if (replace) {
      // The replace buttons get listeners only in the replace variant; in the search variant they
      // are never added to the layout.
      replaceButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          replaceText();
        }
      });
      replaceAllButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          replaceAllText();
        }
      });
      SwingUtil.addComponent(buttonPanel, replaceButton, gbl, gbc, 2, 0, 1, 1);
      SwingUtil.addComponent(buttonPanel, replaceAllButton, gbl, gbc, 3, 0, 1, 1);

      gbc.anchor = GridBagConstraints.EAST;
      gbc.weightx = 0.0;
      SwingUtil.addComponent(container, buttonPanel, gbl, gbc, 0, 3, 1, 4);
    } else {
      gbc.anchor = GridBagConstraints.EAST;
      gbc.weightx = 0.0;
      SwingUtil.addComponent(container, buttonPanel, gbl, gbc, 0, 3, 1, 2);
    }
    // Closing the window disposes it the same way Cancel does.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });
    // pack must run after every panel has been added, so that the dialog is sized to its final
    // contents.
    pack();
    
    // When the dialog itself gains focus, the focus is passed on to the search text field so the
    // user can type right away.
    addFocusListener(new FocusListener() {
      
      public void focusGained(FocusEvent event) {
        Component editor = sComboBox.getEditor().getEditorComponent();
        if (editor instanceof JTextField) {
          ((JTextField) editor).grabFocus();
        }
      }
      
      public void focusLost(FocusEvent event) {
      }
    });
  }

  /**
   * Searches the document text for the search text
   */
  private void searchText() {
    // Re-targets the dialog at the topmost editor before searching, so it follows the user when
    // they switch editor windows.
    updateCurrentEditorComponent();
    boolean found = false;
    if (searchText.length() > 0) {
      if (searchDown) {
        // The second argument is true only when searching upward; searchDown true passes false.
        found = component.search(searchText, false, true);
      } else {
        found = component.search(searchText, true, true);
      }
      // A miss shows a message and clears foundAtleastOne; a hit sets it, so the next miss can say
      // "no more" instead of "none".
      if (!found) {
        showNoMoreFoundDialog();
      } else {
        foundAtleastOne = true;
      }
      // After every search, hit or miss, the view is scrolled, cursor listeners are notified and
      // the editor is repainted.
      component.resetScrollBars(true);
      component.fireCursorEvents();
      component.repaint();
    }
  }

  /**
   * Replaces the selected text with the replace text
   */
  private void replaceText() {
    updateCurrentEditorComponent();
    if (searchText != null && searchText.length() > 0) {
      // If a selection exists, it is replaced only when it equals the search text under the
      // component's case rule; for example, a selection "Foo" with search "foo" matches only when
      // case-insensitive.
      String text = component.getSelectedText();
      boolean found = false;
      if (text != null && text.length() > 0) {
        if (component.isCaseSensitive()) {
          found = text.equals(searchText);
        } else {
          found = text.equalsIgnoreCase(searchText);
        }
      } else {
        found = component.search(searchText, !searchDown, true);
      }
      if (found) {
        component.replaceSelection(replaceText);
        component.fireCursorEvents();
        component.repaint();
        foundAtleastOne = true;
      } else {
        // A selection that does not match the search text counts as not found; no search is run,
        // and the message is shown.
        showNoMoreFoundDialog();
      }
    }
  }

  /**
   * Replaces all occurrences of the search text in the document
   */
  private void replaceAllText() {
    updateCurrentEditorComponent();
    if (searchText != null && searchText.length() > 0) {
      // A null replace text is treated as the empty string, so matches are deleted.
      component.getEditorTextContent().replaceAllOccurrences(searchText,
          replaceText == null ? "" : replaceText, component.isCaseSensitive());
      // The whole document is recolored while holding the colorizer's lock, so the highlighting
      // matches the rewritten text.
      Colorizer colorizer = component.getColorizer();
      synchronized (colorizer) {
        try {
          colorizer.colorize();
        } catch (InterruptedException e) {
        }
      }
      // Replace All closes the dialog before refreshing the editor's status and repainting it.
      dispose();
      component.updateStatus();
      component.repaint();
    }
  }

  /**
   * Sets the EditorComponent that we are working with
   * 
   * @param editorComponent
   *          The EditorComponent
   */
  public void setCurrentEditorComponent(EditorComponent editorComponent) {
    // A null argument is only reported, and the dialog keeps working with the previous component.
    if (editorComponent != null) {
      this.component = editorComponent;
    } else {
      AppLogger.firewall(NL_ATTEMPTED_SET_NULL + NL_SEARCH_DIALOG);
    }
  }

  /**
   * Updates the current EditorComponent from the topmost window if it is an editor viewer.
   */
  private void updateCurrentEditorComponent() {
    // If there is no window manager, or the top window is not an EditorViewer, the component set
    // earlier is kept.
    ResultWindowManager man = AppFeatureProvider
        .getAppFeature(ResultWindowManager.class);
    if (man != null) {
      ResultWindow top = man.top(null);
      if (top instanceof EditorViewer) {
        this.component = ((EditorViewer) top).getEditorComponent();
      }
    }
  }

  /**
   * Shows the dialog telling that no (more) occurrences were found
   */
  private void showNoMoreFoundDialog() {
    // The message depends on whether anything was found since the last message; the flag is then
    // cleared, so after hits followed by a miss, a second miss in a row reports that no
    // occurrences were found at all.
    if(foundAtleastOne) {
      JOptionPane.showMessageDialog(this, STR_NO_MORE_OCCURRENCES, App.getApp().getName(), JOptionPane.INFORMATION_MESSAGE);
    } else {
      JOptionPane.showMessageDialog(this, STR_NO_OCCURRENCES_WERE, App.getApp().getName(), JOptionPane.INFORMATION_MESSAGE);
    }
    foundAtleastOne = false;
  }
  
  /**
   * Allow the search and replace buttons to be enabled and disabled
   * @param enabled whether the buttons are enabled
   */
  public void updateButtons(boolean enabled) {
    // Called from the search field's document listener; in the search variant the replace buttons
    // change state but are not shown.
    this.searchButton.setEnabled(enabled);
    this.replaceButton.setEnabled(enabled);
    this.replaceAllButton.setEnabled(enabled);
  }

}
