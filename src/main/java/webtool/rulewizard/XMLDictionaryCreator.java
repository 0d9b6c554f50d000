package webtool.rulewizard;

import com.ellelia.tool.FileUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import webtool.app.WebtoolConstants;
import webtool.gui.FileCreator;
import webtool.gui.NewFileWizard;

/**
  XMLDictionaryCreator is a FileCreator which will create an XML
  dictionary through the user interfaces.
*/
public class XMLDictionaryCreator extends FileCreator
{  private static final String STR_XML_DICTIONARY = WebtoolConstants.get("xml.dictionary");
/**
  * The title of the wizard.
  */
  private static final String STR_NEW_XML_DICTIONARY
    = WebtoolConstants.get("new.xml.dictionary");

  private static final String CONTROL_D_KEY
    = "control D";

    RuleWizardPlugIn plug;

    webtool.xml.XMLDictionaryCreator creator;
/**
  * Constructor.
  * @param plug PlugIn to get hold of identification properties.
  */
  public XMLDictionaryCreator(RuleWizardPlugIn plug)
  {
    super(STR_XML_DICTIONARY);
    this.plug = plug;
  }
  /**
  *   Instantiate a new XML dictionary based on information included in  the
  *   dialog.
  */
  public boolean create(JComponent panel)
  {  XMLDictionaryCreationPanel p = (XMLDictionaryCreationPanel)panel;
     // Invalid input returns before apply, so nothing is written into the tool.
     if (!p.checkInput()) return false;
     p.apply();
     // creator is only assigned in getComponent, so create depends on getComponent having run
     // first on this instance.
     ToolUsable usable = new FileUsable(p.getInputFile());
     if (creator.accepts(usable))
        {  try {
              // The hook is off only for this run; finally turns it back on even when apply is
              // interrupted or throws.
              creator.useHook(false);
              ToolUtil.apply(creator, usable);
           }
           catch (InterruptedException e) {
              // A stopped run counts as a failed creation.
              return false; /* If the action was stopped, say it was not a success */
           }
           finally {
              creator.useHook(true);
           }
        return true;
     }
        else { 
       // Input the creator rejects is reported to the user, and creation fails.
       AppLogger.showMessage(WebtoolConstants.get("unable.to.create.compound6", usable));
          return false;
       }
  }

  /**
  *   Determine if the required information has been supplied.
  */
  public boolean isReady(JComponent panel)
  {  XMLDictionaryCreationPanel p = (XMLDictionaryCreationPanel)panel;
     return p.isReady();
  }
/**
  *   Get the GUI component that will accept the required information.
  */
  public JComponent getComponent(NewFileWizard w)
  {  creator = webtool.xml.XMLDictionaryCreator.findXMLDictionaryCreator ();
     return new XMLDictionaryCreationPanel(w, creator);
  }
    public String getWizardTitle() {
        return STR_NEW_XML_DICTIONARY;
    }
    /** Add command 'D' to menu items. */
    public void modifyMenuItem(JMenuItem item, JMenu menu) {
        super.modifyMenuItem(item, menu);
        item.setMnemonic('d');
        item.setAccelerator(KeyStroke.getKeyStroke(CONTROL_D_KEY));
    } 
}
