/*
 * Asks the user, in a modal dialog, what to do about a rule file missing from a compound rule:
 * remove the rule, ignore the file, ignore all further missing files, or pick a replacement. The
 * static run method builds and shows the dialog through a Runnable passed to
 * SwingUtil.invokeAndWait and then returns the chosen file or null. Results travel back through
 * static fields: selectedFile carries the replacement, and ignoreAll, once set, makes every later
 * run return null without showing anything.
 */
package webtool.wizard.gui;

import com.ellelia.gui.Console;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.ModalDialog;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.ParaSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import webtool.app.WebtoolConstants;
import webtool.wizard.GenericEnforcer;

import wizard.rule.RuleFile;

public class EnforcerFileMissingDialog extends com.ellelia.gui.ModalDialog {

  private static final String STR_MISSING_RULE_FILE = WebtoolConstants.get("missing.rule.file.from"); //$NON-NLS-1$
  private static final String STR_OK = WebtoolConstants.get("ok"); //$NON-NLS-1$
  private static final String STR_WHAT_WOULD_YOU = WebtoolConstants.get("what.would.you.like"); //$NON-NLS-1$
  private static final String STR_REMOVE_RULE_FROM = WebtoolConstants.get("remove.rule.from.enforcer"); //$NON-NLS-1$
  private static final String STR_IGNORE_MISSING_FILE = WebtoolConstants.get("ignore.missing.file.for"); //$NON-NLS-1$
  private static final String STR_IGNORE_ALL_MISSING = WebtoolConstants.get("ignore.all.missing.files"); //$NON-NLS-1$
  private static final String STR_SELECT_REPLACEMENT_MISSING = WebtoolConstants.get("select.a.replacement.for"); //$NON-NLS-1$
  private static final String STR_SELECT_RULE = WebtoolConstants.get("select.rule"); //$NON-NLS-1$
  private static final String STR_CODE_WIZARD_RULES = WebtoolConstants.get("codewizard.rules"); //$NON-NLS-1$
  private static final String NL_RULE = "rule";   // NON-NLS // For ExtensionFileFilter (do NOT I18n) //$NON-NLS-1$
  private static final String NL_INSTALL_ROOT = "install.root"; //$NON-NLS-1$
  private static final String NL_RULES = "/rules"; //$NON-NLS-1$
  
  /**
   * Set only by the IGNORE_ALL choice and never cleared here, so it holds for the rest of the
   * class's life.
   */
  protected static boolean ignoreAll = false;
  /**
   * Cleared by run before each dialog and set only by the REPLACE branch; a null result means no
   * replacement was chosen.
   */
  protected static File selectedFile;
  protected static EnforcerFileMissingDialog errorDialog;

  public EnforcerFileMissingDialog(Console owner, final GenericEnforcer enforcer, File mia, final RuleFile rule, String compoundRuleName, final String[] reserved) {
    super(owner, STR_MISSING_RULE_FILE);
    // Being modal makes setVisible in run block until dispose, so selectedFile is final by the
    // time run reads it.
    setModal(true);

    GridBagLayout gbag = new GridBagLayout();
    getContentPane().setLayout(gbag);
    GridBagConstraints gc = new GridBagConstraints();

    gc.anchor = GridBagConstraints.WEST;
    gc.insets.top = 10;
    gc.insets.right=10;
    gc.insets.left = 10;
    gc.gridx = 0;
    gc.gridy = 0;

    JButton ok = new JButton(STR_OK);
    JLabel label1 = new JLabel(WebtoolConstants.get("cannot.find.in.compound", mia.getName(), compoundRuleName)); //$NON-NLS-1$
    JLabel label2 = new JLabel(STR_WHAT_WOULD_YOU);
    // Indexed by the REMOVE, IGNORE, IGNORE_ALL and REPLACE constants, which run 0 to 3, so the
    // size of 4 must match them.
    final JRadioButton[] choice = new JRadioButton[4];
    choice[REMOVE] = new JRadioButton(STR_REMOVE_RULE_FROM);
    choice[IGNORE] = new JRadioButton(STR_IGNORE_MISSING_FILE);
    choice[IGNORE_ALL] = new JRadioButton(STR_IGNORE_ALL_MISSING);
    choice[REPLACE] = new JRadioButton(STR_SELECT_REPLACEMENT_MISSING);
    
    // The group makes the buttons exclusive, so exactly one branch of the OK handler matches.
    ButtonGroup group = new ButtonGroup();
    for (int i=0; i<choice.length; ++i) {
         group.add(choice[i]);
    }

    choice[REMOVE].setSelected(true);  // default
    
    ok.addActionListener(new ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (choice[REMOVE].isSelected()) {
            	if (enforcer != null) {
	            	// Removal is queued on the event thread to run after this handler returns, and
	            	// it is skipped when no enforcer was given.
	            	SwingUtilities.invokeLater(new Runnable() {
	            		public void run() {
	            			enforcer.removeRule(rule);
	            		}
	            	});
            	}
            }
            else if (choice[IGNORE].isSelected()) {
            	// do nothing
            }
            else if (choice[IGNORE_ALL].isSelected()) {
              ignoreAll = true;
            }
            else if (choice[REPLACE].isSelected()) {
              JFileChooser chooser = new JFileChooser();
              chooser.setDialogTitle(STR_SELECT_RULE);
              FileFilter filter = 
                new ExtensionFileFilter(NL_RULE,STR_CODE_WIZARD_RULES);
              chooser.addChoosableFileFilter(filter);
              chooser.setFileFilter(filter);
              // Starts in the missing file's folder; if its path has no parent, it falls back to
              // the install.root property plus "/rules".
              File directory = mia.getParentFile();
              if (directory != null) {
                chooser.setCurrentDirectory(directory);
              } else {
                chooser.setCurrentDirectory(new File(ParaSystem
                    .getProperty(NL_INSTALL_ROOT) + NL_RULES));
              }
              boolean acceptFile = false;
              // Reopens the chooser until the user picks a file not listed in reserved; a null
              // reserved accepts the first pick.
              while (!acceptFile) {
                if (chooser.showOpenDialog(EnforcerFileMissingDialog.this) == JFileChooser.APPROVE_OPTION) {
                  selectedFile = chooser.getSelectedFile();
                } else {
                  // Cancelling returns without dispose, so the dialog stays open for another
                  // choice while selectedFile is null.
                  selectedFile = null;
                  return;
                }
                boolean found = false;
                if (reserved == null) {
                  acceptFile = true;
                } else {
                  // Canonical paths let different spellings of one file match. A match shows a
                  // message and repeats the loop, and an IOException for one entry is logged and
                  // counts as no match.
                  for (int i = 0; i < reserved.length; i++) {
                    try {
                    	if (selectedFile != null && selectedFile.getCanonicalFile().equals(new File(reserved[i]).getCanonicalFile())) {
                        found = true;
                        AppLogger.showMessage(WebtoolConstants.get("rule.already.exists.compound", selectedFile.getName()), 2); //NON-NLS-1 //$NON-NLS-1$
                      }
                    } catch (IOException ioe) {
                    	AppLogger.logException(ioe);
                    }
                  }
                  if (!found) {
                    acceptFile = true;
                  }
                }
              }
            }
        	// Reached by every path except a cancelled chooser; closing the dialog lets the
        	// blocked setVisible in run return.
        	EnforcerFileMissingDialog.this.dispose();
        }
    });

    gbag.setConstraints(label1, gc);
    getContentPane().add(label1);

    gc.gridy++;
    gc.insets.top = 2;
    gc.insets.bottom = 2;
    gbag.setConstraints(label2, gc);
    getContentPane().add(label2);

    // The radio buttons sit indented one per row with no vertical gaps, while the OK button below
    // is centered with no side insets.
    gc.insets.left = 15;
    gc.insets.top = 0;
    gc.insets.bottom = 0;
    gc.gridy++;
    
    for (int i=0; i<choice.length; ++i) {
      gbag.setConstraints(choice[i], gc);
      getContentPane().add(choice[i]);
      gc.gridy++;
    }

    gc.insets.top = 5;
    gc.insets.bottom = 5;
    gc.insets.right = 0;
    gc.insets.left = 0;
    gc.anchor = GridBagConstraints.CENTER;
    gbag.setConstraints(ok, gc);
    getContentPane().add(ok);

    pack();
    // Without an owner the dialog keeps its default position.
    if (owner != null) {
      DialogUtil.centerDialog(owner, this);
    }
  }

  public static final int REMOVE = 0;
  public static final int IGNORE = 1;
  public static final int IGNORE_ALL = 2;
  public static final int REPLACE = 3;

  public static File run(final Console owner, final GenericEnforcer enforcer, final File mia, final RuleFile rule, final String compoundRuleName, final String[] reserved) {
    // Once ignoreAll is set, no dialog is shown and null is returned.
    if (ignoreAll) {
      return null;
    }
    // Cleared so that a replacement chosen in an earlier call is never returned again.
    selectedFile = null;
    
    Runnable runner = new Runnable() {
        public void run() {
            errorDialog = new EnforcerFileMissingDialog(owner, enforcer, mia, rule, compoundRuleName, reserved);
            errorDialog.setVisible(true);
		}
    };
    try {
		// Exceptions from the wait are logged, not thrown, and whatever selectedFile then holds is
		// returned.
		SwingUtil.invokeAndWait(runner);
	}
	catch (InterruptedException e) {
		AppLogger.logException(e);
	}
	catch (InvocationTargetException e) {
		AppLogger.logException(e);
	}
    return selectedFile;
  }
}
