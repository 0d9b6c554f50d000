/*
 * Extends the base rule viewer with a right-click menu for closing, saving, Save As, rule
 * properties, help, the dictionary tab, the auto-create window, display customization and image
 * export. Saving runs through saveRuleAs, which checks the rule with RuleChecker, may reopen the
 * property dialog and retry once it closes, then picks a target file (the rule's own file or one
 * chosen in a file chooser), adds the ".rule" extension, checks the overwrite rules and writes the
 * rule. isReadyToClose asks whether to save a changed rule, and both the Close item and setRule
 * call it before the current rule is let go. At most one property dialog is held in
 * propertyDialog; its attributes are copied into a static PropertyDialogAttributes, shared by
 * every viewer, before it is disposed, and are applied again to the next dialog.
 */
package webtool.rulewizard;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.ModalDialog18;
import com.ellelia.help.OnlineHelp;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;

import wizard.node.DictionaryManager;
import wizard.node.NodeDictionary;
import wizard.rule.Rule;
import wizard.rule.RuleChecker;
import wizard.rule.RuleFragment;
import wizard.rule.RuleStatusChecker;
import wizard.rule.RuleUtil;
import wizard.rule.WizardLicense;
import wizard.rule.gui.RuleDialog;
import wizard.rule.gui.RuleViewer;
import wizard.rule.gui.RuleViewerUI;

/**
 * The viewer keeps the rule fragment it shows, the manager that owns its tab, and the engine
 * manager that is told about saved rules.
 */
public class SiteRulerViewer extends RuleViewer{

  /**
   * Text looked up once, when the class loads, through WebtoolConstants; used as menu labels and
   * dialog messages.
   */
  private static final String STR_INVALID_RULE_ID = WebtoolConstants.get("invalid.rule.id");
  private static final String STR_INVALID_RULE_HEADER = WebtoolConstants.get("invalid.rule.header");
  private static final String STR_INVALID_RULE_HEADER_AND_ID = WebtoolConstants.get("invalid.rule.header.and.id");
  protected static final String STR_SHOW_AUTOCREATE_WINDOW = WebtoolConstants.get("show.autocreate.window");
  private static final String STR_VIEW_HELP_FILE = WebtoolConstants.get("view.help.file");
  private static final String STR_CLOSE = WebtoolConstants.get("close");
  private static final String STR_SAVE = WebtoolConstants.get("save");
  private static final String STR_SAVE_AS = WebtoolConstants.get("save.as2");
  private static final String STR_PROPERTIES = WebtoolConstants.get("properties2");
  private static final String STR_CUSTOMIZE_DISPLAY = WebtoolConstants.get("customize.display");
  private static final String STR_MODIFICATIONS_MAY_BE_LOST = WebtoolConstants.get("modifications.to.this.rule");
  private static final String STR_DO_YOU_WANT = WebtoolConstants.get("do.you.want.to3");
  private static final String STR_SAVE_ANYWAY = WebtoolConstants.get("save.anyway");
  private static final String STR_FILE_OPEN = WebtoolConstants.get("this.file.is.open");
  private static final String STR_WINDOW = WebtoolConstants.get("window");
  private static final String STR_PLEASE_MAKE_ANOTHER = WebtoolConstants.get("please.make.another");
  private static final String STR_SELECTION = WebtoolConstants.get("selection");
  private static final String STR_SELECTION_ERROR = WebtoolConstants.get("selection.error");
  private static final String STR_FILE_ALREADY_EXISTS = WebtoolConstants.get("the.file.already.exists");
  private static final String STR_SAVE_ANYWAY2 = WebtoolConstants.get("save.anyway2");
  private static final String STR_FILE_EXISTS = WebtoolConstants.get("file.exists");
  private static final String STR_CODEWIZARD_RULES = WebtoolConstants.get("codewizard.rules");
  private static final String STR_UNABLE_SAVE_RULE = WebtoolConstants.get("unable.to.save.rule");
  private static final String STR_LICENSE_REQUIRED_TO_OVERWRITE = WebtoolConstants.get("license.required.to.overwrite");
  private static final String STR_RULE_IS_READ_ONLY =  WebtoolConstants.get("rule.is.read.only");
  private static final String STR_COULD_NOT_OPEN_RULE = WebtoolConstants.get("rule.could.not.open.in.viewer");
  /**
   * Message to show the dictionary tab.
   */
  private static final String STR_SHOW_DICTIONARY_TAB = WebtoolConstants.get("show.dictionary.tab");

  //The following should not need to be translated.

  private static final String NL_RULE = "rule";
  /**
   * Extensions are compared against lower-cased paths, so a name ending in ".RULE" or ".Jpg"
   * counts as already having its extension.
   */
  private static final String NL_DOT_RULE = ".rule";
  /**
   * Each of these serves as both the file filter description and the format name passed to
   * writeIOImage; approveSelection and the filter restore step tell the two filters apart by
   * description prefix.
   */
  private static final String NL_JPEG = "JPEG";
  private static final String NL_DOT_JPEG = ".jpeg";
  private static final String NL_JPE = "JPE";
  private static final String NL_DOT_JPE = ".jpe";
  private static final String NL_JPG = "JPG";
  private static final String NL_DOT_JPG = ".jpg";
  private static final String NL_JFIF = "JFIF";
  private static final String NL_DOT_JFIF = ".jfif";
  private static final String NL_PNG = "PNG";
  private static final String NL_DOT_PNG = ".png";
  /**
   * System property that supplies the image export directory when none was remembered or the
   * remembered one no longer exists.
   */
  private static final String NL_INSTALL_ROOT = "install.root";

  protected RuleWizardManager rwManager;
  protected RuleDialog propertyDialog;
  /**
   * Static, so the last property dialog's attributes carry over to the next dialog opened from any
   * viewer.
   */
  protected static PropertyDialogAttributes dialogAttributes = new PropertyDialogAttributes();
  private static final String STR_EXPORT_IMAGE = WebtoolConstants.get("export.image");
  private static final String NL_JAVAX_DOT_IMAGEIO_DOT_IMAGEIO = "javax.imageio.ImageIO";

  /**
   * Stays null until initializeStatusIndicator runs with a non-null manager.
   */
  protected WizardIndicator statusIndicator;

  /**
   * The EngineManager whose enforcers are refreshed after a rule is saved.
   */
  protected EngineManager engineManager;
  /**
   * Set through setRuleViewWindow; while it is null the popup offers no auto-create window item.
   */
  protected RuleViewWindow ruleWindow;

  /**
   * The constructor.  Just store the engine and fragment.
   *
   * @param manager the dictionary manager for this session
   * @param lookAndFeel an instance of RuleViewerUI
   * @param man an instance of RuleWizardManager
   * @param eMan an instance of EngineManager
   * @param f an instance of RuleFragment
   */
  public SiteRulerViewer (DictionaryManager manager, RuleViewerUI lookAndFeel, RuleWizardManager man,
                          EngineManager eMan, RuleFragment f)
  {
    // The fragment field belongs to the base class and is assigned only after the base constructor
    // returns, so addKeyMappings runs with the fragment already in place.
    super(manager, lookAndFeel, man);
    engineManager = eMan;
    rwManager = man;
    fragment = f;
    addKeyMappings();
  }

  @Override
  protected void doPopup(MouseEvent e, JPopupMenu menu){
    // When the UI handles the popup itself and returns true, none of these items are added and the
    // base popup is not run.
    if (!lookAndFeel.popup(e, getGraphics())){
      JMenuItem item = new JMenuItem(STR_CLOSE);
      item.addActionListener(new ActionListener() {
          @Override
            public void actionPerformed(ActionEvent e) {
            // Closing goes ahead only when the user saved or declined to save; on Cancel, or if
            // the save fails, the viewer stays open.
            if (isReadyToClose()) {
              close();
              if (window != null) {
                window.close();
              }
            }
          }
        });
      menu.add(item);

      //The save action is only offered if the rule can be written.
      item = new JMenuItem(STR_SAVE);
      item.addActionListener(new ActionListener() {
          @Override
            public void actionPerformed(ActionEvent e){
            saveRuleAs(false);
            rwManager.updateTitle();
          }
        });
      // Save needs a writable license, a rule not marked read-only, and a fragment with a head.
      if (!WizardLicense.isReadOnly() && !fragment.getRule().isReadOnly() && allowSave()){
        menu.add(item);
      }
      item = new JMenuItem(STR_SAVE_AS);
      item.addActionListener(new ActionListener() {
          @Override
            public void actionPerformed(ActionEvent e){
            saveRuleAs(true);
            rwManager.updateTitle();
          }
        });
      // Save As is listed whenever the fragment has a head, but is greyed out for a read-only
      // rule, so the user still sees it.
      if (allowSave() ) {
        menu.add(item);
      }
      if (fragment.getRule().isReadOnly()) {
        item.setEnabled(false);
      }
      item = new JMenuItem(STR_PROPERTIES);
      // The manager doubles as the status checker handed to the property dialog.
      RuleStatusChecker checker = rwManager;
      if (fragment != null){
        final Rule rule = (Rule)fragment.getRule();
        item.addActionListener(new ActionListener() {
            @Override
              public void actionPerformed(ActionEvent e){
              ModalDialog18.override = true;

              // Any dialog from an earlier click gives up its attributes and is disposed, so the
              // check below always builds a fresh dialog.
              if (propertyDialog != null){
                dialogAttributes.getAttributesFromDialog(propertyDialog);
                propertyDialog.dispose();
                propertyDialog = null;
              }

              if (propertyDialog==null){
                propertyDialog = new RuleDialog(App.getApp().getConsole(), rule, checker, SiteRulerViewer.this);
                // Attributes are copied on both closing and deactivation, so the latest state is
                // kept even if the dialog is later disposed without being closed.
                propertyDialog.addWindowListener(new WindowAdapter() {
                    @Override
                      public void windowClosing(WindowEvent e) {
                      dialogAttributes.getAttributesFromDialog(propertyDialog);
                      propertyDialog.setVisible(false);
                    }
                    @Override
                      public void windowDeactivated(WindowEvent e) {
                      dialogAttributes.getAttributesFromDialog(propertyDialog);
                    }
                  });
              }
              // Restores the attributes stored from the last dialog before showing the new one.
              dialogAttributes.setAttributesOfDialog(propertyDialog);
              propertyDialog.setVisible(true);
            }
          }
          );
        menu.add(item);
        final String helpFile = ((Rule)fragment.getRule()).getMetaData().getHelpFile();
        // The help item is built only when the rule names a non-empty help file and the
        // application provides a help service.
        if (helpFile != null && helpFile.length() > 0){
          final OnlineHelp help = WebtoolApp.getWebtoolApp().getHelp();
          if (help != null){
            item = new JMenuItem(STR_VIEW_HELP_FILE);
            item.addActionListener(new ActionListener(){
              @Override
                public void actionPerformed(ActionEvent e){
                help.show(helpFile);
              }
            });
          }
          menu.add(item);
        }
      }
      
      NodeDictionary dictionary = getDictionary();
  
      // Offered only while the rule's dictionary is not the selected tab.
      if(dictionary != null && !rwManager.isTabSelected(dictionary)) {
        item = new JMenuItem(STR_SHOW_DICTIONARY_TAB);
        item.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            rwManager.showDictionaryTab(dictionary, false);
          }
        });
        menu.add(item);
      }

      // Added to add a menu item for dictionaries that supports auto creation and the windows is
      // not already open.
      if (ruleWindow != null) {
        // Offered only for a dictionary that supports auto creation when the window has no
        // auto-create window open.
        if (!ruleWindow.isAutoCreateWindowPresent() && dictionary != null && dictionary.supportsAutoCreation()) {
          item = new JMenuItem(STR_SHOW_AUTOCREATE_WINDOW);
          item.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                      // The field is checked again on click, since it can change between building
                      // the menu and the click.
                      if (ruleWindow != null) {
                        ruleWindow.showAutoCreateWindow();
                        ruleWindow.refresh();
                      }
                    }
                });
                menu.add(item);
        }
      }

      menu.addSeparator();
      item = new JMenuItem(STR_CUSTOMIZE_DISPLAY);
      item.addActionListener(new ActionListener(){
          @Override
            public void actionPerformed(ActionEvent e){
          // Opens the display settings dialog for this viewer's UI, owned by the application
          // console.
          JDialog dlg = new UIDialog(App.getAppConsole(), getUI());
          dlg.setVisible(true);
        }
      });
      menu.add(item);
      menu.addSeparator();

      // Allow image export if the javax.imageio.ImageIO class is available.
      try {
        // Probes for the ImageIO class; if it can't be loaded, a LinkageError or
        // ClassNotFoundException simply leaves the export item off the menu.
        Class.forName(NL_JAVAX_DOT_IMAGEIO_DOT_IMAGEIO);
        JMenuItem exportImageItem = new JMenuItem(STR_EXPORT_IMAGE);
        exportImageItem.addActionListener(new ActionListener(){
          @Override
            public void actionPerformed(ActionEvent e){
            saveImage();
          }
        });
        menu.add(exportImageItem);
      }
      catch (LinkageError | ClassNotFoundException unavailable) {
        // do not add export image item to the menu
      }
      // Lets the base class add its own items and handle the menu after the items above.
      super.doPopup(e, menu);
    }
  }

  /**
   * The export happens inside the chooser's approveSelection: returning early keeps the chooser
   * open for another try, and super.approveSelection runs only after the image is written.
   */
  boolean saveImage() {
    JFileChooser fileChooser = new JFileChooser() {
      @Override
      public void approveSelection() {
        File selection = getSelectedFile();
        String shortName = new String(selection.getName());
        String fileName = new String(selection.getAbsolutePath());
        String lowerFileName = fileName.toLowerCase();
        String imgFormat = new String();
        boolean hasQuotes = false;
        FileFilter filter = getFileFilter();
        if (shortName.length() > 0 && shortName.charAt(0) == '"' &&
            shortName.charAt(shortName.length() - 1) == '"') {
          // A quoted name of length 2 has nothing between its quotes, so the selection is refused.
          if (shortName.length() <= 2) { // "" is invalid
            return;
          }
          hasQuotes = true;
          int lnLength = fileName.length();
          int snLength = shortName.length();
          //(lnLength - snLength) is the directory address length from leading '"' to trailing '"'.
          //shortName.substring(1, snLength - 1) trims the quotes (") from shortName.
          fileName = fileName.substring(0, lnLength - snLength) +
            shortName.substring(1, snLength - 1);
          //Reset lowerFileName; it will be needed later.
          lowerFileName = fileName.toLowerCase();
        }

        // Example: with the JPEG filter, "photo.JPG" is kept because its lower-cased form ends in
        // .jpg, while "photo" becomes "photo.jpeg".
        if (filter.getDescription().startsWith(NL_JPEG)) {
          if (!hasQuotes && !lowerFileName.endsWith(NL_DOT_JPE) &&
              !lowerFileName.endsWith(NL_DOT_JPEG) &&
              !lowerFileName.endsWith(NL_DOT_JPG) &&
              !lowerFileName.endsWith(NL_DOT_JFIF)) {
            fileName += NL_DOT_JPEG;
          }
          imgFormat = NL_JPEG;
        } else if (filter.getDescription().startsWith(NL_PNG)) {
          if (!hasQuotes && !lowerFileName.endsWith(NL_DOT_PNG)) {
            fileName += NL_DOT_PNG;
          }
          imgFormat = NL_PNG;
        } else {
          // Only the JPEG and PNG filters are added and the all-files filter is disabled, so this
          // branch only catches some other description.
          return;
        }

        selection = new File(fileName);
        if (selection.exists()) {
          String message;
          StringBuffer smessage = new StringBuffer();
          smessage.append(selection.toString());
          smessage.append("\n");
          smessage.append(STR_FILE_ALREADY_EXISTS);
          smessage.append("\n" + STR_SAVE_ANYWAY2);
          message = smessage.toString();
          String title = STR_FILE_EXISTS;
          int answer = JOptionPane.showConfirmDialog(App.getAppConsole(),
                                                     message, title, JOptionPane.YES_NO_OPTION);
          if (answer != JOptionPane.YES_OPTION) {
            return;
          }
        }

        // If the UI fails to write the image, the chooser stays open and nothing is remembered.
        if (!lookAndFeel.writeIOImage(selection, imgFormat)) {
          // in the future we should notify that writing was not possible
          return;
        }

        // if we cruise long enough to reach here, remember what filter
        // was selected and what directory the file was saved in
        setSelectedFile(selection);
        // The directory and filter are stored only after a successful write; both branches store
        // the filter's description, which the next export matches by prefix.
        RuleWizardPlugIn rw = RuleWizardPlugIn.getPlugIn();
        if (rw != null) {
          rw.setSaveImageDirectory(selection.getParent());
          if (getFileFilter() instanceof ExtensionFileFilter) {
            ExtensionFileFilter ext = (ExtensionFileFilter)getFileFilter();
            rw.setSaveFileChooserFilter(ext.getDescription());
          } else
            rw.setSaveFileChooserFilter(getFileFilter().getDescription());
        }
        super.approveSelection();
      }
    };

    Rule rule = null;
    if (fragment != null ) {
      rule = (Rule)fragment.getRule();
    }
    // With no rule there is nothing to export, so the method returns false and no chooser is
    // shown.
    if (rule == null) {
      return false; //if null, this will just return
    }

    RuleWizardPlugIn plugIn = RuleWizardPlugIn.getPlugIn();
    // React to the user's current directory
    String defaultDirString = System.getProperty(NL_INSTALL_ROOT);
    File defaultDirectory = new File(defaultDirString);
    if (plugIn != null) {
      String imageDirectory = plugIn.getSaveImageDirectory();
      if (imageDirectory != null) {
        File saveDirectory = new File(imageDirectory);
        // A remembered directory is used only if it still exists as a directory; otherwise the
        // install root is used.
        if (saveDirectory.isDirectory()) {           // exists and is a directory
          fileChooser.setCurrentDirectory(saveDirectory);
        } else {
          fileChooser.setCurrentDirectory(defaultDirectory);
        }
      } else {
        fileChooser.setCurrentDirectory(defaultDirectory);
      }
    } else {
      fileChooser.setCurrentDirectory(defaultDirectory);
    }

    fileChooser.setDialogTitle(STR_EXPORT_IMAGE);
    // JPEG = {JPE, JPEG, JPG, JFIF)
    // PNG = {PNG)
    // Format of JPEG and PNG descriptions is important
    // Description starts off with same names
    // and may harbour file name with same format.
    String[] jpegExtensions = {NL_JPE, NL_JPEG, NL_JPG, NL_JFIF};
    String pngExtensions = new String(NL_PNG);

    // The descriptions begin with JPEG and PNG, which is what the prefix tests in approveSelection
    // and below rely on.
    FileFilter jpegFilter = new ExtensionFileFilter(jpegExtensions, NL_JPEG);
    fileChooser.addChoosableFileFilter(jpegFilter);
    FileFilter pngFilter = new ExtensionFileFilter(pngExtensions, NL_PNG);
    fileChooser.addChoosableFileFilter(pngFilter);
    // Leaves only the two image filters, so every approved file has a known format.
    fileChooser.setAcceptAllFileFilterUsed(false);

    if (plugIn != null) {
      // React to the user's last selected filter:
      String fullDescription = plugIn.getSaveFileChooserFilter();
      if (fullDescription != null) {
        // Restores the filter used last; a stored description starting with neither prefix leaves
        // the chooser's current filter in place.
        if (fullDescription.startsWith(NL_JPEG)) {
          fileChooser.setFileFilter(jpegFilter);
        }
        if (fullDescription.startsWith(NL_PNG)) {
          fileChooser.setFileFilter(pngFilter);
        }
      } else {
        fileChooser.setFileFilter(jpegFilter);
      }
    } else {
      fileChooser.setFileFilter(jpegFilter);
    }

    int result = fileChooser.showSaveDialog(App.getAppConsole());
    if (result == JFileChooser.APPROVE_OPTION) {
      return true; //represents success of the file chooser, not of the I/O.
    }
    return false;
  }

  /**
   * @return boolean. Indicates if the geometry has been set (which
   *   will be if the right-click is inside the rule)..
   */
  @Override
    public boolean contains(int x, int y){
    // The base call runs for its side effect, and the answer is always true, wherever the point
    // falls.
    super.contains(x,y);
    return true;
  }

  /**
   * Closes this viewer.
   */
  public boolean close(){
    // The property dialog's attributes are kept for later dialogs before it is disposed.
    if (propertyDialog != null){
      dialogAttributes.getAttributesFromDialog(propertyDialog);
      propertyDialog.dispose();
      propertyDialog = null;
    }

    //let this viewer go:
    fragment.setRuleViewerUI(null);
    return true;
  }

  /**
   * True only when a fragment exists and has a head; both the Save and Save As menu items depend
   * on it.
   */
  public boolean allowSave(){
    if (fragment == null)
      return false;
    if (fragment.getHead() == null){
      return false;
    }
    return true;
  }

  public boolean isReadyToClose() {

    String ruleTitle = null;
    Rule rule = null;
    if (fragment != null ) {
      rule = (Rule)fragment.getRule();
    }

    if (rule != null) {
      // An untitled rule counts as unsaved even when it has no changes.
      boolean needsToBeSaved = (rule.isDirty() || rule.isUntitled());

      if (rule.isUntitled()) {
        // Untitled rules are shown under a placeholder name that the manager assigns to this
        // viewer.
        ruleTitle = rwManager.getUnnamedFileName(this);
      } else {
        ruleTitle = rule.getName();
      }

      // return true if rule is empty and needs to be saved
      // return true to allow the save after the editor grid is cleared
      if (needsToBeSaved && !rule.isEmpty()) {
        StringBuffer str = new StringBuffer();
        str.append(STR_MODIFICATIONS_MAY_BE_LOST);
        str.append("\n ");
        str.append(STR_DO_YOU_WANT);
        String message = str.toString();
        String title = WebtoolConstants.get("save.rule.compound", ruleTitle);
        int choice = JOptionPane.showConfirmDialog(App.getAppConsole(),
                                                   message, title, JOptionPane.YES_NO_CANCEL_OPTION);
        if(choice == JOptionPane.YES_OPTION) {
          // Saves in place when the rule already has a file, otherwise opens the chooser; a failed
          // or cancelled save keeps the viewer open.
          boolean ruleSaved = saveRuleAs(false);
          if(!ruleSaved)
            return false;
        }else if(choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) {
          return false; //do nothing, let window stay open
        }
      }
    }
    return true;
  }

  /**
   * @return a boolean value indicating whether the rule
   * was saved.
   */
  boolean saveRuleAs (boolean ask){
    Rule rule = null;
    if (fragment != null ) {
      rule = (Rule)fragment.getRule();
    }

    if (rule == null)
      return false; //if null, this will just return

    RuleChecker checker = RuleChecker.invoke(rule.getRuleFragment());
    if (checker.hasPropertyErrors()){
      String message = null;
      // Only a bad header or only a bad ID get their own message; every other combination,
      // including property errors where both are fine, gets the combined one.
      if (checker.isIDOk() && !checker.isHeaderOk()){
        message = STR_INVALID_RULE_HEADER;
      }
      else if (!checker.isIDOk() && checker.isHeaderOk()){
        message =  STR_INVALID_RULE_ID;
      }
      else{
        message = STR_INVALID_RULE_HEADER_AND_ID;
      }

      JOptionPane.showMessageDialog(App.getAppConsole(), message);
      // The user fixes the properties in the dialog; once it closes with any result other than
      // CLOSED_OPTION, saveRuleAs runs again with the same ask, so the check repeats until the
      // rule passes or the dialog is dismissed.
      final RuleDialog dialog = showModalPropertyDialog(rule, rwManager);
      dialog.addWindowListener(new WindowAdapter(){
          @Override
            public void windowClosing(WindowEvent e) {
            dialogAttributes.getAttributesFromDialog(dialog);
            dialog.setVisible(false);
          }
          @Override
            public void windowClosed(WindowEvent e){
            if( dialog.getResult()!=JOptionPane.CLOSED_OPTION ) {
              saveRuleAs(ask);
            }
          }
          @Override
            public void windowDeactivated(WindowEvent e) {
            dialogAttributes.getAttributesFromDialog(dialog);
          }
        });
      // The save is reported as failed here; any retry happens from the window listener.
      return false;
    }

    String lastMessage = checker.getLastNonPropertyErrorMessage();
    File oldFile = rule.getFile();
    File newFile = null;

    // Errors that are not property errors don't block saving; the user may confirm and save
    // anyway.
    if (!lastMessage.equals("")) {
      String title = WebtoolConstants.get("invalid.rule.compound", rule.getName());
      int question = JOptionPane.showConfirmDialog(App.getApp().getConsole(),
                                                   lastMessage + "\n" + STR_SAVE_ANYWAY,
                                                   title, JOptionPane.YES_NO_OPTION);
      if (question != JOptionPane.YES_OPTION) {
        return false;
      }
    }

    JFileChooser filechooser = new JFileChooser() {
      @Override
      public void approveSelection() {
        // Each early return below keeps the chooser open so the user can pick another file.
        File selection = getSelectedFile();
        String fileName = selection.getAbsolutePath();
        if (!fileName.toLowerCase().endsWith(NL_DOT_RULE)) {
          fileName += NL_DOT_RULE;
          selection = new File(fileName);
        }

        // Make sure that we do not overwrite an existing file that is opened in another tab
        WebtoolConsole console = (WebtoolConsole) App.getAppConsole();
        for (Iterator iter = console.getOpenFiles(); iter.hasNext();) {
          File next = (File) iter.next();
          // A file open in another tab is refused unless it is this rule's own file, so re-saving
          // over it stays allowed.
          if (next.equals(selection) && !next.equals(oldFile)) {
            StringBuffer smessage = new StringBuffer();
            smessage.append(next.toString()).append("\n");
            smessage.append(STR_FILE_OPEN);
            smessage.append(" " + STR_WINDOW + " " + "\n" + STR_PLEASE_MAKE_ANOTHER);
            smessage.append(" " + STR_SELECTION);
            String message = smessage.toString();
            String title = STR_SELECTION_ERROR;
            JOptionPane.showMessageDialog(App.getAppConsole(), message, title, JOptionPane.ERROR_MESSAGE);
            return;
          }
        }

        if (selection.exists()) {
          // Existing files can't be overwritten under a read-only license or from a read-only
          // rule.
          if (WizardLicense.isReadOnly()) {
            StringBuffer smessage = new StringBuffer();
            smessage.append(selection.toString());
            smessage.append("\n");
            smessage.append(STR_LICENSE_REQUIRED_TO_OVERWRITE);
            String message = smessage.toString();
            String title = STR_FILE_EXISTS;
            JOptionPane.showMessageDialog(App.getAppConsole(),
                                          message, title, JOptionPane.ERROR_MESSAGE);
            return;
          }
          //Protection for read-only rules:
          if (fragment.getRule().isReadOnly()) {
            StringBuffer smessage = new StringBuffer();
            smessage.append(selection.toString());
            smessage.append("\n");
            smessage.append(STR_RULE_IS_READ_ONLY);
            String message = smessage.toString();
            String title = STR_FILE_EXISTS;
            JOptionPane.showMessageDialog(App.getAppConsole(),
                                          message, title, JOptionPane.ERROR_MESSAGE);
            return;
          }

          String message;
          StringBuffer smessage = new StringBuffer();
          smessage.append(selection.toString());
          smessage.append("\n");
          smessage.append(STR_FILE_ALREADY_EXISTS);
          smessage.append("\n" + STR_SAVE_ANYWAY2);
          message = smessage.toString();
          String title = STR_FILE_EXISTS;
          int answer = JOptionPane.showConfirmDialog(App.getAppConsole(),
                                                     message, title, JOptionPane.YES_NO_OPTION);
          if (answer != JOptionPane.YES_OPTION)
            return;

          RuleWizardPlugIn rw = RuleWizardPlugIn.getPlugIn();
          if (rw != null) {
            RuleDirectoryStore store = rw.getRuleDirectoryStore();
            // The store is given the full path of the chosen file.
            store.setMostRecentDir(selection.toString());
          }
        }
        super.approveSelection();
      }
    };

    String ruleDirectory;

    // A rule that has a file and no request to ask is saved in place.
    if(oldFile != null && !ask) {
      newFile = oldFile;
    } else {
      ruleDirectory = rwManager.getRuleDirectoryStore().getCurrentDir();
      // The chooser starts in the store's current directory, or the dictionary's rule directory
      // when the store has none.
      if(ruleDirectory != null)
        filechooser.setCurrentDirectory(new File(ruleDirectory));
      else
        filechooser.setCurrentDirectory(new File(rule.getDictionary().getRuleDirectory()));

      // Prefills the chooser with the rule's name.
      filechooser.setSelectedFile(new File(rule.getName()));
      filechooser.setDialogTitle(WebtoolConstants.get("save.rule.as.compound", rule.getName()));
      FileFilter ruleFilter = new ExtensionFileFilter(NL_RULE, STR_CODEWIZARD_RULES);

      filechooser.addChoosableFileFilter(ruleFilter);
      filechooser.setFileFilter(ruleFilter);
      int result = filechooser.showSaveDialog(App.getApp().getConsole());
      if (result != JFileChooser.APPROVE_OPTION) {
        return false;
      }
      newFile = filechooser.getSelectedFile();
    }

    if(newFile == null) {
      AppLogger.showMessage(STR_UNABLE_SAVE_RULE, 0);
      return false;
    }

    String fileName = newFile.getAbsolutePath();

    // approveSelection adjusts only its own copy of the file, so the chooser's selection and an
    // in-place file may still lack the extension. Example: "myrule" becomes "myrule.rule", while
    // "A.RULE" is kept because the test ignores case.
    if (!fileName.toLowerCase().endsWith(NL_DOT_RULE)) {
      fileName += NL_DOT_RULE;
      newFile = new File(fileName);
    }

    // Repeats the overwrite rules here because an in-place save never passes through the chooser.
    if(newFile.exists()) {
      if(WizardLicense.isReadOnly() || rule.isReadOnly()) {
        AppLogger.showMessage(STR_LICENSE_REQUIRED_TO_OVERWRITE, 0);
        return false;
      } else if(!newFile.canWrite()) {
        AppLogger.showMessage(WebtoolConstants.get("unable.to.write.compound", newFile), 0);
        return false;
      }
    }

    if(RuleUtil.writeRule(newFile, rule)) {
      WebtoolApp.showSavedMessage(newFile);
      // The rule is tied to its new file only after a successful write, so a failed write leaves
      // its old file as it was.
      rule.setFile(newFile);
      rwManager.setTitle(rule.getName());
      rwManager.addRecentRule(new BaseFile(newFile));
      RuleDirectoryStore store = rwManager.getRuleDirectoryStore();
      // Unlike the chooser, which stores the full file path, this stores the file's parent
      // directory.
      store.setMostRecentDir(newFile.getParent());

      // A final copy of the rule for the anonymous classes below.
      final Rule savedRule = rule;

      // Refresh engines
      Thread refreshThread = new Thread(){
        @Override
          public void run() {
          try {
            sleep(100);
          } catch (final InterruptedException e) {}
          SwingUtilities.invokeLater(new Runnable(){
            @Override
              public void run(){
              if (engineManager != null) {
                engineManager.refreshEnforcers(savedRule);
              }
            }
          });
        }
      };
      refreshThread.start();

    } else {
      AppLogger.showMessage(STR_UNABLE_SAVE_RULE, 0);
      return false;
    }

    // Releases the placeholder name for untitled rules now that the rule has a file name, then
    // refreshes the window title.
    rwManager.releaseUnnamedFileName(this);
    if (window != null) {
      window.updateTitle();
    }
    return true;
  }

  @Override
    public void paint(Graphics g) {
    // Does nothing beyond the base paint.
    super.paint(g);
  }

  /**
   * Call this method when an existing SiteRulerViewer instance is to
   * switch over to viewing a different rule in the same tab.
   * The view must be set to a RuleViewerUI somewhere
   * outside of this method.
   *
   * @param rule the new Rule
   * @param show boolean indicating if the text should be saved
   * @return boolean value indicating whether rule has been set
   */
  public boolean setRule(Rule rule, boolean show){
    boolean ret = true;
    // The current rule is offered for saving only when show is true and a fragment exists; if the
    // user cancels or the save fails, the viewer keeps its current rule and returns false.
    if (show && (fragment != null)){
      //save text, but only if fragment has been initialized
      ret = isReadyToClose();
    }

    // A null rule leaves the fragment unchanged, even though the result may still be true.
    if (ret && rule != null){
      setRuleFragment(rule.getRuleFragment());
    }
    return ret;
  }

  public void initializeStatusIndicator(RuleViewWindow win) {
    // With no manager, no indicator is made and getStatusIndicator returns null.
    if( rwManager != null ) {
      statusIndicator = rwManager.createStatusIndicator(win, false);
    }
  }

  public WizardIndicator getStatusIndicator() {
    return statusIndicator;
  }

  /**
   * @return the current rule directory from the <code>RuleWizardManager</code>
   */
  public String getCurrentRuleDirectory() {
    // Fails if the viewer was built without a manager.
    return rwManager.getRuleDirectoryStore().getCurrentDir();
  }

  /**
   * Saves a reference to the <code>RuleViewWindow</code>
   * @param w the window to save
   */
  public void setRuleViewWindow(RuleViewWindow w) {
    ruleWindow = w;
  }

  /**
   * Any dialog held in propertyDialog is disposed first, but the new dialog is returned to the
   * caller and not stored in that field, so close and later popups don't dispose it.
   */
  public RuleDialog showModalPropertyDialog(Rule rule,
                                            RuleStatusChecker checker)
  {
    if (propertyDialog != null){
      dialogAttributes.getAttributesFromDialog(propertyDialog);
      propertyDialog.dispose();
      propertyDialog = null;
    }
    RuleDialog dialog =
      new RuleDialog(App.getApp().getConsole(), rule, checker, this);
    // The new dialog gets the stored attributes before it is shown.
    dialogAttributes.setAttributesOfDialog(dialog);
    dialog.setVisible(true);
    return dialog;
  }
  /**
   * @param message the message to display identifying the reason for failure
   */
  public void forceClose(String message){
    // When a window is present it is closed directly, without calling close() here; otherwise the
    // viewer closes itself. The error message is shown afterwards, in both cases.
    if(window != null)
      window.close();
    else
      close();
    JOptionPane.showMessageDialog(App.getAppConsole(), message,
                                  STR_COULD_NOT_OPEN_RULE,
                                  JOptionPane.ERROR_MESSAGE);
  }
}
