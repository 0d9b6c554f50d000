/*
 * A two-row form with a name field and a file field plus a Browse button, used inside a wizard
 * that tracks whether it is ready. Browse builds a StickyFileChooser from browseTitle, browseDir
 * and any added filters, and writes the chosen path into the file field. Document listeners on
 * each field ask the wizard to re-check readiness only when that field is required. isReady then
 * reports false while any required field is blank after trimming. lock and unlock disable or
 * enable all the controls together.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.ReadyIndicatingWizard;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.StickyFileChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import webtool.app.WebtoolConstants;

/**
 * Display a "name" field and a "file" field with a "browse" button
 * on line 2.
 */
public class NameFilePanel extends JPanel implements Lockable {
    private static final String STR_NAME = WebtoolConstants.get("name2");
    private static final String STR_FILE = WebtoolConstants.get("file");
    private static final String STR_BROWSE = WebtoolConstants.get("browse");
    
    protected ReadyIndicatingWizard wizard;
    protected GridBagLayout bag;
    /**
     * One constraints object is changed between components; GridBagLayout.setConstraints stores a
     * copy, so later changes do not affect components already added.
     */
    protected GridBagConstraints c;

    /*package*/ JTextField name;
    /*package*/ JTextField file;
    JButton browse;
    /*package*/ JLabel label;
    /*package*/ JLabel label2;
    /*package*/ boolean browseDir = false;
    /*package*/ String browseTitle = null;
    /**
     * Created on the first addChoosableFileFilter call; null means no filters have been added.
     */
    Vector filters;
    
    /*package*/ boolean requireName = false;     // default to they are optional
    /*package*/ boolean requireFile = false;

    public NameFilePanel(ReadyIndicatingWizard rdWizard, String title, boolean showFileEntry) {
        super(new GridBagLayout());
        
        wizard = rdWizard;
        browseTitle = title;
        bag = (GridBagLayout) getLayout();
        c = new GridBagConstraints();

        // Gives every cell a 2-pixel margin on each side.
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        
        label = new JLabel(STR_NAME);
        label.setDisplayedMnemonic('n');
        name = new JTextField(40);
        label.setLabelFor(name);
        ClipboardUtil.addMenu(name);
        c.gridx = 0;
        c.gridy = 0;
        // WEST anchoring carries over to every later component, since the same constraints object
        // is reused.
        c.anchor = GridBagConstraints.WEST;
        bag.setConstraints(label,c);
        add(label);
        
        c.gridx = 1;
        // Only the text field column stretches horizontally; the label column keeps weight 0.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        bag.setConstraints(name,c);
        add(name);
        
        label2 = new JLabel(STR_FILE);
        label2.setDisplayedMnemonic('f');
        file = new JTextField(40);
        ClipboardUtil.addMenu(file);
        label2.setLabelFor(file);
        browse = new JButton(STR_BROWSE);
        browse.setMnemonic('B');
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JFileChooser fileChooser = createFileChooser();
                
                if (fileChooser.showOpenDialog(NameFilePanel.this) == JFileChooser.APPROVE_OPTION) {
                    File aFile = fileChooser.getSelectedFile();
                    // The field receives the chosen file's full path string, which also fires the
                    // file field's listener.
                    setFile(aFile.toString());
                }
            }
        });
        c.gridx = 0;
        c.gridy = 1;
        // Weight and fill are reset so the file label does not inherit the name field's
        // stretching.
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        bag.setConstraints(label2, c);
        add(label2);
        
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        bag.setConstraints(file, c);
        add(file);
        
        c.gridx = 2;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        bag.setConstraints(browse, c);
        add(browse);
        
        // The file row is hidden rather than removed, so getFile still works and a required file
        // would still block isReady.
        if (!showFileEntry) {
            label2.setVisible(false);
            file.setVisible(false);
            browse.setVisible(false);
        }

        {
            name.getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                	// Edits trigger a readiness check only while the name is required.
                	if (requireName) wizard.checkReady();
                }
                
                public void insertUpdate(DocumentEvent e) {
                	if (requireName) wizard.checkReady();
                }
                
                public void removeUpdate(DocumentEvent e) {
                	if (requireName) wizard.checkReady();
                }
            });
        }
        {
            file.getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                	if (requireFile) wizard.checkReady();
                }
                
                public void insertUpdate(DocumentEvent e) {
                	if (requireFile) wizard.checkReady();
                }
                
                public void removeUpdate(DocumentEvent e) {
                	if (requireFile) wizard.checkReady();
                }
            });
        }
    }

    /**
    	* getName
    	*
    	* @return String
    	*/
    public String getName() {
        // Returns the trimmed text, or null only when the name field does not exist.
        if (name != null) return name.getText().trim();
        else return null;
    }

    /**
    	* getFile
    	*
    	* @return String
    	*/
    public String getFile() {
        // Trimmed, so a value of only spaces counts as empty in isReady.
        return file.getText().trim();
    }
    
    /**
        * Create the file chooser dialog
        */
    protected JFileChooser createFileChooser() {
        // A new chooser is built on each Browse click, so the title, directory mode and filters
        // are read fresh every time.
        JFileChooser fileChooser = new StickyFileChooser();
        fileChooser.setDialogTitle(browseTitle);
        if (browseDir) {
        	fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }

        if (filters != null) {
            for (Iterator i = filters.iterator(); i.hasNext();) {
                fileChooser.addChoosableFileFilter((FileFilter) i.next());
            }
        }
        
        return fileChooser;
    }

    public void addChoosableFileFilter(FileFilter filter) {
        // The list is created lazily on the first filter added.
        if (filters == null) {
            filters = new Vector();
        }
        filters.add(filter);
    }
    
    /**
    	* isReady
    	*
    	* @return boolean
    	*/
    public boolean isReady() {
        // Example: with requireName true and a name of "  ", the trimmed length is 0, so the panel
        // is not ready.
        if (requireName && getName().length() == 0) return false;
        if (requireFile && getFile().length() == 0) return false;
        return true;
    }

    /**
    	* getWizard
    	*
    	* @return ReadyIndicatingWizard
    	*/
    public ReadyIndicatingWizard getWizard() {
        return wizard;
    }

    /**
    	* setName
    	*
    	* @param text String
    	*/
    public void setName(String text) {
        name.setText(text);
    }

    /**
    	* setFile
    	*
    	* @param text String
    	*/
    public void setFile(String text) {
        file.setText(text);
    }

    /**
    	* Disable everything about this panel.
    	*/
    public void lock() {
        // Each control is null-checked before it is disabled.
        if (name != null) name.setEnabled(false);
        if (file != null) file.setEnabled(false);
        if (browse != null) browse.setEnabled(false);
        if (label != null) label.setEnabled(false);
        if (label2 != null) label2.setEnabled(false);
    }

    /**
    	* Enable everything about this panel.
    	*/
    public void unlock() {
        if (name != null) name.setEnabled(true);
        if (file != null) file.setEnabled(true);
        if (browse != null) browse.setEnabled(true);
        if (label != null) label.setEnabled(true);
        if (label2 != null) label2.setEnabled(true);
    }
}
