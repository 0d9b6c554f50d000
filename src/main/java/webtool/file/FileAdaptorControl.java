/*
 * Builds a preferences row for editing a FileAdaptor's path: an optional label, a text field and a
 * browse button on the first grid row, and a persist-as-relative checkbox under them. Edits stay
 * in the field until apply or createFileAdaptor copies the resolved path and the checkbox state
 * out. Picking a file or toggling the checkbox rewrites the field text in relative or absolute
 * form against the base file taken from parentBranch.
 */
package webtool.file;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.StickyFileChooser;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * fileAdaptor is supposed to be contoled by this gui component 
 * in order to change paths as using relative path or 
 * using absolute path.
 *
 */
public class FileAdaptorControl extends PreferencesPanel
{
    private static final String NL_ELLIPSES = "...";
    /**
     * May be null; then the field starts empty, the checkbox starts at defaultRelative, and apply
     * does nothing.
     */
    private FileAdaptor fileAdaptor;
    private JTextField fileField;
    private JButton browseButton;
    private JCheckBox persistBox;
    /**
     * Base for resolving and relativizing the field text; taken from the adaptor when there is
     * one, so the constructor argument counts only when the adaptor is null.
     */
    private Branch parentBranch; 
    /**
     * Make a file adaptor control.
     *
     * @param theFileAdaptor the FileAdaptor 
     */
    public FileAdaptorControl(FileAdaptor theFileAdaptor)
    {
        this(theFileAdaptor, null, null);
    }

    /**
     * Make a file adaptor control.
     *
     * @param theFileAdaptor the FileAdaptor 
     */
    public FileAdaptorControl(FileAdaptor theFileAdaptor, String labelText, Branch parentBranch)
    {
        // Without an adaptor to read it from, the checkbox starts unticked.
        this(theFileAdaptor, labelText, parentBranch, false);
    }

    /**
     * Make a file adaptor control.
     *
     * @param theFileAdaptor the FileAdaptor 
     */
    public FileAdaptorControl(FileAdaptor theFileAdaptor, String labelText, Branch parentBranch, boolean defaultRelative)
    {
        super(new GridBagLayout());
        setBorder(new EmptyBorder(0, 0, 4, 0));

        GridBagLayout bag = (GridBagLayout)getLayout();
        GridBagConstraints c = new GridBagConstraints();
        // Every cell gets the same 2-pixel padding; gridx and gridy are then moved cell by cell as
        // each component is added.
        c.insets = new Insets(2, 2, 2, 2);

        c.gridy = 0;

        c.gridx = 0;
        if (labelText != null) {
            JLabel label = new JLabel(labelText);
            label.setBorder(new EmptyBorder(0, 0, 0, 5));
            bag.setConstraints(label, c);
            add(label);
            // Shifting gridx keeps the field in column 1 when the label takes column 0.
            c.gridx++;
        }

        fileAdaptor = theFileAdaptor;
        this.parentBranch = (fileAdaptor == null) ? parentBranch: fileAdaptor.getParentBranch();
        final String path = fileAdaptor == null ? "" : fileAdaptor.getPath();
        fileField = new JTextField(path);
        ClipboardUtil.addMenu(fileField);
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the field has horizontal weight, so it takes all extra width when the panel widens.
        c.weightx = 1;
        c.gridwidth = 1;
        bag.setConstraints(fileField, c);
        add(fileField);
        c.gridx++;

        browseButton = new JButton(GuiConstants.get("browse") + NL_ELLIPSES);
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser chooser = createFileChooser();

                if (chooser.showOpenDialog(App.getAppConsole()) ==
                        JFileChooser.APPROVE_OPTION) {
                    // The chooser returns an absolute path; updateFileField turns it into a
                    // relative one if the checkbox is ticked.
                    updateFileField(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });

        // REMAINDER closes the first row after the button, and the weight is reset so the button
        // keeps its natural width.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;
        bag.setConstraints(browseButton, c);
        add(browseButton);
        c.gridy++; 
        c.gridx = 0;
        
        persistBox = new JCheckBox(GuiConstants.get("persist.as.relative.path"));
        boolean selected = (fileAdaptor == null?defaultRelative:fileAdaptor.getPersistAsRelativePath());
        persistBox.setSelected(selected);
        persistBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Rewrites the current text in the newly chosen form, for example from relative to
                // absolute when the box is unticked.
                updateFileField();
            }
        });
        // With a label present, the checkbox sits under the text field rather than under the
        // label.
        if(labelText != null) c.gridx ++;
        bag.setConstraints(persistBox, c);
        add(persistBox);
    }

    public String getAbsolutePath()
    {
        // Blank or whitespace-only text yields an empty string instead of a path resolved from
        // empty text.
        if (fileField.getText().trim().equals("")) {
            return "";
        } else {
            File base = FileUtil.getBaseFile(parentBranch);
            // Passes false where updateFileField passes the checkbox state, so this result does
            // not depend on the checkbox.
            return FileUtil.resolveFileName(false, base, new File(fileField.getText()));
        }
    }

    private void updateFileField()
    {
        // The same blank guard leaves an empty field untouched.
        if (fileField.getText().trim().equals("")) {
            return;
        }
        File base = FileUtil.getBaseFile(parentBranch);
        fileField.setText(FileUtil.resolveFileName(persistBox.isSelected(), base, new File(fileField.getText())));
    }

    private void updateFileField(String absolutePath)
    {
        if (absolutePath.trim().equals("")) {
            return;
        }
        try {
            if (persistBox.isSelected()) {
                File parent = FileUtil.getBaseFile(parentBranch);
                // With no base file there is nothing to be relative to, so the chosen path is kept
                // as it is.
                fileField.setText(parent == null ? absolutePath : FileUtil.getRelativePath(parent, new File(absolutePath)));
            } else {
                fileField.setText(absolutePath);
            }
        } catch (IOException e) {
            // If relativizing fails, the error is logged and the absolute path is shown, so the
            // selection is still kept.
            AppLogger.logException(e);
            fileField.setText(absolutePath);
        }
    }

    protected JFileChooser createFileChooser() 
    {
        // Opens the chooser at the resolved current path, or with an empty string when the field
        // is blank.
        return new StickyFileChooser(getAbsolutePath());	
    }

    /**
     * @see com.ellelia.gui.PreferencesPanel
     */
    public void apply()
    {
        // Writes back only into an existing adaptor; without one, callers need createFileAdaptor
        // to get a result.
        if (fileAdaptor != null) {
            fileAdaptor.setFile(new File(getAbsolutePath()));
            fileAdaptor.setPersistAsRelativePath(persistBox.isSelected());
        }
    }
    
    /**
     * @see javax.swing.JComponent#setEnabled
     */
    public void setEnabled(boolean enable)
    {
        // The child components are switched too, since disabling the panel alone leaves them
        // editable.
        super.setEnabled(enable);
        fileField.setEnabled(enable);
        browseButton.setEnabled(enable);
        persistBox.setEnabled(enable);
    }

    /**
     * Create a new FileAdaptor with the correct settings.
     *
     * @return the new FileAdaptor
     */
    public FileAdaptor createFileAdaptor()
    {
        // Uses this control's parentBranch and resolved path, whether or not an adaptor was given
        // to the constructor.
        FileAdaptor adaptor = new FileAdaptor(getFile(), parentBranch);
        adaptor.setPersistAsRelativePath(persistBox.isSelected());
        return adaptor;
    }

    /**
     * Add an ActionListener that is notified when the file path changes.
     *
     * @param actionListener the callback
     */
    public void addActionListener(final ActionListener actionListener)
    {
        // value change			
        fileField.getDocument().addDocumentListener(new DocumentListener() {			
            public void changedUpdate(DocumentEvent event)  {
                // Fires on every edit with a null event, including each keystroke and possibly
                // twice for one setText, so listeners must not read the event.
                actionListener.actionPerformed(null);
            }

            public void insertUpdate(DocumentEvent event)  {
                actionListener.actionPerformed(null);
            }

            public void removeUpdate(DocumentEvent event)  {
                actionListener.actionPerformed(null);
            }
        });
    }

    public File getFile()
    {
        return new File(getAbsolutePath());
    }
}
