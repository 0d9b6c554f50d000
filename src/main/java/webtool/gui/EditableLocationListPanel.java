/*
 * Replaces the inherited Add button's plain text prompt with a dialog for entering a catalog
 * location. Pressing Add builds a fresh panel with a label, a text field and a Browse button, then
 * shows it in a LocationDialog. Browse fills the field with the canonical path of an XML file
 * picked in a file chooser. On OK the trimmed, non-empty text is appended to the inherited list
 * model, even when the list already holds it.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.swing.StickyFileChooser;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;

/**
 * Presents a GUI that allows you to add and delete locations for the XML catalog.
 */
public class EditableLocationListPanel extends EditableListPanel {
  private static final String NL_OASIS_XML_CATALOG = "OASIS XML Catalog Location"; //$NON-NLS-1$

  private static final FileFilter XML_FILTER = MIMEType.TEXT_XML.createChooserFileFilter();

  JTextField location;
  JButton browseButton;

  /**
   * Constructor.
   * 
   * @param comp
   *           the parent <code>Component</code>
   * @param listContents
   *           the default content for the list
   * @param panelTitle
   *           the title of this panel
   * @param dialogTitle
   *           the title of the location dialog.
   * @see javax.swing.JList
   */
  public EditableLocationListPanel(Component comp, Iterator listContents, String panelTitle,
                                   String dialogTitle)
  {
    super(comp, listContents, panelTitle, dialogTitle);
  }

  /**
   * The superclass constructor calls this before this class's constructor body runs, so the
   * listener touches the location field and builds the dialog panel only when clicked, not while
   * it is being registered.
   */
  protected void addAddActionListener() {
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Walks up the containers to the nearest enclosing Dialog so the location dialog can be
        // owned by it; with none found, the ownerless constructor is used.
        Component parent = getParent();
        Dialog dialog = null;
        for (; parent != null; parent = parent.getParent()) {
          if (parent instanceof Dialog) {
            dialog = ((Dialog) parent);
            break;
          }
        }
        LocationDialog ld = null;
        if (dialog != null) {
          ld = new LocationDialog(dialog, getLocationPanel(), dialogTitle);
        } else {
          ld = new LocationDialog(getLocationPanel(), dialogTitle);
        }
        ld.display();
      }
    });
  }

  /**
   * Each call replaces the location and browseButton fields, so onOk reads the text field of the
   * panel built most recently, which is the one in the open dialog.
   */
  private JPanel getLocationPanel() {
    GridBagLayout bag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0.0;
    JPanel ret = new JPanel(bag);

    JLabel label = new JLabel(NL_OASIS_XML_CATALOG);
    location = new JTextField();
    browseButton = new JButton(WebtoolConstants.get("browse")); //$NON-NLS-1$
    browseButton.setMnemonic('B');
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new StickyFileChooser();
        chooser.setFileFilter(XML_FILTER);
        if (chooser.showOpenDialog(App.getAppConsole()) == JFileChooser.APPROVE_OPTION) {
          File theFile = chooser.getSelectedFile();
          location.setText(FileUtil.attemptCanonicalPath(theFile));
        }
      }
    });
    c.weightx = 0.0;
    c.gridwidth = 1;
    bag.setConstraints(label, c);
    ret.add(label);
    // Only the text field takes extra width; REMAINDER on the button ends the row.
    c.weightx = 1.0;
    bag.setConstraints(location, c);
    ret.add(location);
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(browseButton, c);
    ret.add(browseButton);
    return ret;
  }

  private class LocationDialog extends OkCancelDialog {
    LocationDialog(Component component, String title) {
      super(component, title);
    }

    LocationDialog(Dialog dialog, Component component, String title) {
      super(dialog, component, title);
    }

    /**
     * The text is read after super.onOk(); blank or whitespace-only input adds nothing.
     */
    protected void onOk() {
      super.onOk();
      String s = location.getText();
      if (s != null) {
        String str = s.trim();
        if (str.length() > 0) {
          contents.addElement(str);
        }
      }
    }

    protected void adjustSize() {
      setSize(new Dimension(500, 120));
    }
  }

}
