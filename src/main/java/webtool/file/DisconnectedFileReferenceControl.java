/*
 * A Swing panel that edits a DisconnectedFileReference through a path text field, a Browse button
 * and a checkbox that selects relative storage. Edits stay in the widgets until apply() copies
 * them into the reference. In the other direction, the panel listens to the reference and reloads
 * both widgets when the reference changes. For every path conversion it passes itself as the
 * Branch, and getParentBranch returns the branch given at construction.
 */
package webtool.file;

import com.ellelia.gui.Applyable;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.StickyFileChooser;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * Implements Branch so it can stand in the branch chain that the reference uses to look up its
 * base file.
 */
public class DisconnectedFileReferenceControl extends JPanel implements Applyable, Branch, ChangeListener
{
    private final static String STR_BROWSE = WebtoolConstants.get("browse");
    private final static String STR_FILE = WebtoolConstants.get("file");
    private final static String STR_PERSIST_AS_RELATIVE = WebtoolConstants.get("persist.as.relative.path");
    
    /**
     * The edited model; it is not written to until apply().
     */
    private DisconnectedFileReference reference;
    private JCheckBox persistAsRelativePathBox;
    private JTextField inputField;
    private JButton browseButton;
    private DisableableTitledBorder border;
    private Branch parentBranch;
    
    public DisconnectedFileReferenceControl(final DisconnectedFileReference ref, Branch parentBranch)
    {
        this.reference = ref;
        this.parentBranch = parentBranch;
        // Registering here makes stateChanged refresh the widgets whenever the reference rewrites
        // its path, for example while it is being written.
        ref.addChangeListener(this);
        
        GridBagLayout bag = new GridBagLayout();
        setLayout(bag);
        GridBagConstraints constraints = new GridBagConstraints();
        // The text field takes all extra width (weightx 1.0). The button ends the first row with
        // REMAINDER, and the checkbox, also REMAINDER, fills the second row.
        constraints.insets = new Insets(2, 2, 2, 2);
        
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        
        border = new DisableableTitledBorder(STR_FILE);
        setBorder(border);
        
        inputField = new JTextField(40);
        // Shows the stored form as it is, relative or absolute, which matches the checkbox's
        // initial state.
        inputField.setText(ref.getFilePath());
        ClipboardUtil.addMenu(inputField);

        constraints.weightx = 1.0;
        constraints.gridwidth = 1;
        bag.setConstraints(inputField, constraints);
        add(inputField);
        
        browseButton = new JButton(STR_BROWSE);
        // Listeners are attached only after their widgets exist; each helper logs a firewall
        // message and returns if its widget is null.
        addActionListenerToBrowseButton();
        constraints.weightx = 0.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(browseButton, constraints);
        add(browseButton);
        
        persistAsRelativePathBox = new JCheckBox(STR_PERSIST_AS_RELATIVE, ref.getPersistAsRelativePath());
        addItemListenerToPersistAsRelativeBox();
        constraints.weightx = 0.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(persistAsRelativePathBox, constraints);
        add(persistAsRelativePathBox);
    }
    
    private void addActionListenerToBrowseButton()
    {
        if (browseButton == null)
        {
            AppLogger.firewall("Browse button not created yet");
            return;
        }
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Opens the chooser in the folder of the currently referenced file if that file
                // resolves; otherwise in the chooser's default folder.
                File inputFile = reference.getFile(DisconnectedFileReferenceControl.this);
                StickyFileChooser fileChooser;
                if (inputFile != null)
                {
                    fileChooser = new StickyFileChooser(inputFile.getParent());
                }
                else
                {
                    fileChooser = new StickyFileChooser();
                }
                fileChooser.setDialogTitle(WebtoolConstants.get("select.file"));
                if (fileChooser.showOpenDialog(WebtoolApp.getWebtoolApp().getWebtoolConsole()) == JFileChooser.APPROVE_OPTION)
                {
                    File file = fileChooser.getSelectedFile();
                    // The chosen file is written into the field in the form the checkbox currently
                    // selects, so field and checkbox stay consistent; the reference itself is not
                    // changed until apply().
                    boolean relPath = persistAsRelativePathBox.isSelected();
                    String resolvedPath = reference.getResolvedPath(file, relPath, DisconnectedFileReferenceControl.this);
                    inputField.setText(resolvedPath);
                }
            }
        });
    }
    
    private void addItemListenerToPersistAsRelativeBox()
    {
        if (persistAsRelativePathBox == null)
        {
            AppLogger.firewall("Persist box not yet created!");
            return;
        }
        persistAsRelativePathBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Toggling rewrites the field text in the new form: checking converts absolute
                // text to relative, and unchecking converts relative text back to absolute. Either
                // conversion can give null when no base file is found.
                if (e.getSource() == persistAsRelativePathBox)
                {
                    String original = inputField.getText();
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        inputField.setText(reference.getRelativePathFromAbsolutePath(original,
                            DisconnectedFileReferenceControl.this));
                    }
                    else
                    {
                        inputField.setText(reference.getAbsolutePathFromRelativePath(original,
                            DisconnectedFileReferenceControl.this));
                    }
                }
            }
        });
    }
    
    /**
     * Copies the field text and the checkbox state into the reference; the text is stored as
     * typed, with no check that its form matches the checkbox.
     */
    public void apply()
    {
        reference.setFilePath(inputField.getText());
        reference.setPersistAsRelativePath(persistAsRelativePathBox.isSelected());
    }
    
    /**
     * Passes the enabled state to each child widget and to the titled border, so the whole group
     * is enabled or disabled together.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        
        inputField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        persistAsRelativePathBox.setEnabled(enabled);
        
        border.setEnabled(this, enabled);
    }
    
    /**
     * Reloads both widgets from the reference, discarding any edits not yet applied.
     */
    public void stateChanged(ChangeEvent e)
    {
        persistAsRelativePathBox.setSelected(reference.getPersistAsRelativePath());
        inputField.setText(reference.getFilePath());
    }
    
    public Branch getParentBranch()
    {
        return parentBranch;
    }
}
