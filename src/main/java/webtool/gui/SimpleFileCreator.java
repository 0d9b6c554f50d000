package webtool.gui;

import com.ellelia.app.App;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.editor.Edit;

/**
 * The SimpleFileCreator is a custom FileCreator used when the user creates
 * a new file. This simple creator defers to the Edit feature as soon as the
 * action is taken.
 */
public class SimpleFileCreator extends FileCreator
{
  private static final String STR_FILE         = WebtoolConstants.get("file");
  private static final String STR_NEW_FILE                 = WebtoolConstants.get("new.file2");
  
  private static final String NL_CONTROL_E = "control E";
  
  public SimpleFileCreator()
  {
    super(STR_FILE);
  }
  
  /**
   * Always returns true, even when no Edit feature is registered and no file is created.
   */
  public boolean create(JComponent comp)
  {
    // defer to Edit feature for actual file creation
    Edit edit = (Edit) App.getAppFeature(Edit.class);
    if (edit != null)
      edit.createFile();

    return true;
  }
  
  public void doWizard()
  {
    // create ignores the component, so null is enough.
    create(null);
  }
  
  public String getWizardTitle()
  {
    return STR_NEW_FILE;
  }
  
  /**
   * Modifies the menu item associated with this FileCreator: sets its
   * mnemonic, accelerator and icon.
   */
  public void modifyMenuItem(JMenuItem item, JMenu menu)
  {
    // The Ctrl+E accelerator pairs with the 'e' mnemonic.
    item.setMnemonic('e');
    item.setAccelerator(KeyStroke.getKeyStroke(NL_CONTROL_E));
    
    // use the icon of the new file action
    item.setIcon(WebtoolApp.getWebtoolApp().getIcon(WebtoolApp.getWebtoolApp().getNewFileAction()));
  }
}
