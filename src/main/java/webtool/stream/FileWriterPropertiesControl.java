/*
 * Builds a grid-bag form bound to one FileWriterProperties. The constructor copies each setting
 * into a field or check box, and apply writes them all back, trimming text and storing an empty
 * directory as null. update keeps the directory row and the relative-path box enabled only while
 * override is checked and the panel is enabled; the override box and setEnabled both call it. The
 * four write options are added to the form only when showOptions is true, but apply writes them
 * either way.
 */
package webtool.stream;

import com.ellelia.gui.Applyable;
import com.ellelia.util.StringUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;
import webtool.tool.WildCardFileWriter;

/**
 * Panel that edits the FileWriterProperties of a file writer: target name pattern, target directory and write options.
 */
public class FileWriterPropertiesControl extends JPanel implements Applyable
{
  private static final String STR_TARGET_NAME      = WebtoolConstants.get("target.name");
  private static final String STR_TARGET_DIRECTORY = WebtoolConstants.get("target.directory");
  private static final String STR_BROWSE           = WebtoolConstants.get("browse3");
  private static final String STR_OVERRIDE_INPUT   = WebtoolConstants.get("override.input.directory");
  private static final String STR_RELATIVE         = WebtoolConstants.get("persist.as.relative.path");
  private static final String STR_CREATE_DIRS      = WebtoolConstants.get("create.directories");
  private static final String STR_BACKUP           = WebtoolConstants.get("backup.existing.files");
  private static final String STR_APPEND           = WebtoolConstants.get("append");
  private static final String STR_UTF8             = WebtoolConstants.get("encode.utf8");
  private static final String STR_AUTO_BEAUTIFY    = WebtoolConstants.get("auto.beautify");

  /**
   * The edited object; nothing is written to it until apply.
   */
  private FileWriterProperties props;
  private JLabel patternLabel;
  private JTextField patternField;
  private JLabel directoryLabel;
  private JTextField directoryField;
  private JButton browseButton;
  private JCheckBox overrideBox;
  private JCheckBox relativeBox;
  private JCheckBox createDirsBox;
  private JCheckBox backupBox;
  private JCheckBox appendBox;
  private JCheckBox utf8Box;
  private JCheckBox beautifyBox;

  /**
   * @param bag, c     the layout of the holding panel, whose constraints the rows here start from.
   * @param showOptions whether the write options are shown as well as the target.
   */
  public FileWriterPropertiesControl(WildCardFileWriter tool, FileWriterProperties props, GridBagLayout bag,
                                     GridBagConstraints c, boolean showOptions)
  {
    this.props = props;
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);
    // Cloned so that addRow's changes to width and weight do not alter the caller's constraints.
    // RELATIVE x and y place each component after the previous one, and a REMAINDER width ends the
    // row.
    GridBagConstraints gc = (GridBagConstraints)c.clone();
    gc.gridx = GridBagConstraints.RELATIVE;
    gc.gridy = GridBagConstraints.RELATIVE;

    patternLabel = new JLabel(STR_TARGET_NAME);
    patternField = new JTextField(props.getTargetPattern());
    // The label keeps its width and the pattern field takes the rest of the row and any extra
    // space.
    addRow(layout, gc, patternLabel, patternField, null);

    overrideBox = new JCheckBox(STR_OVERRIDE_INPUT, props.getOverrideInputDir());
    // Toggling override runs update at once, so the directory row follows the box.
    overrideBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        update();
      }
    });
    addRow(layout, gc, overrideBox, null, null);

    directoryLabel = new JLabel(STR_TARGET_DIRECTORY);
    directoryField = new JTextField(props.getTargetDirectory());
    browseButton = new JButton(STR_BROWSE);
    browseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browse();
      }
    });
    // A three-cell row: the label, the stretching field, and the Browse button, which ends the
    // row.
    addRow(layout, gc, directoryLabel, directoryField, browseButton);

    relativeBox = new JCheckBox(STR_RELATIVE, props.getRelativePath());
    createDirsBox = new JCheckBox(STR_CREATE_DIRS, props.getCreateDirectories());
    backupBox = new JCheckBox(STR_BACKUP, props.getBackup());
    appendBox = new JCheckBox(STR_APPEND, props.getAppend());
    utf8Box = new JCheckBox(STR_UTF8, props.getEncodeUTF8());
    beautifyBox = new JCheckBox(STR_AUTO_BEAUTIFY, props.getAutoBeautify());
    // The relative-path and create-directories boxes are shown in both layouts.
    addRow(layout, gc, relativeBox, null, null);
    addRow(layout, gc, createDirsBox, null, null);
    // Without showOptions these four boxes are built but not added. apply still writes their
    // values, which are the ones loaded from props, so hidden options keep their stored state.
    if (showOptions) {
      addRow(layout, gc, backupBox, null, null);
      addRow(layout, gc, appendBox, null, null);
      addRow(layout, gc, utf8Box, null, null);
      addRow(layout, gc, beautifyBox, null, null);
    }
    // Sets the first enabled state of the directory row from the loaded override flag.
    update();
  }

  private void addRow(GridBagLayout layout, GridBagConstraints gc, java.awt.Component first,
                      java.awt.Component second, java.awt.Component third)
  {
    // A lone first component spans the row. With a second component, the first keeps its width and
    // the second stretches (weightx 1), ending the row unless a third follows, which ends it
    // without stretching. For example, (label, field, null) gives widths 1 and REMAINDER.
    gc.weightx = 0;
    gc.gridwidth = second == null ? GridBagConstraints.REMAINDER : 1;
    layout.setConstraints(first, gc);
    add(first);
    if (second != null) {
      gc.weightx = 1;
      gc.gridwidth = third == null ? GridBagConstraints.REMAINDER : 1;
      layout.setConstraints(second, gc);
      add(second);
    }
    if (third != null) {
      gc.weightx = 0;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      layout.setConstraints(third, gc);
      add(third);
    }
  }

  private void browse()
  {
    // Opens at the typed path and lets only directories be chosen; cancelling leaves the field as
    // it was.
    JFileChooser chooser = new JFileChooser(directoryField.getText());
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      File dir = chooser.getSelectedFile();
      // The chosen directory is entered as an absolute path, and apply saves it as entered.
      directoryField.setText(dir.getAbsolutePath());
    }
  }

  public void addDocListener(DocumentListener listener)
  {
    // Only the two text fields report to the listener; changes to the check boxes do not reach it.
    patternField.getDocument().addDocumentListener(listener);
    directoryField.getDocument().addDocumentListener(listener);
  }

  /**
   * The target directory is edited only while it overrides the input's directory.
   */
  public void update()
  {
    // isEnabled is part of the test, so on a disabled panel these stay off even when override is
    // checked.
    boolean override = overrideBox.isSelected() && isEnabled();
    directoryLabel.setEnabled(override);
    directoryField.setEnabled(override);
    browseButton.setEnabled(override);
    relativeBox.setEnabled(override);
  }

  /**
   * True while the target name pattern is not empty.
   */
  public boolean isValidLength()
  {
    // Trimmed, so a pattern of spaces only counts as empty; apply stores the same trimmed text.
    return patternField.getText().trim().length() > 0;
  }

  public void apply()
  {
    props.setTargetPattern(patternField.getText().trim());
    props.setOverrideInputDir(overrideBox.isSelected());
    // Saved even while its box is disabled, so the last chosen value is kept.
    props.setRelativePath(relativeBox.isSelected());
    String dir = directoryField.getText().trim();
    // A blank entry is stored as null, which FileWriterProperties reads as files going beside
    // their input; the directory is saved whether override is on or not.
    props.setTargetDirectory(StringUtil.hasContent(dir) ? dir : null);
    props.setCreateDirectories(createDirsBox.isSelected());
    props.setBackup(backupBox.isSelected());
    props.setAppend(appendBox.isSelected());
    props.setEncodeUTF8(utf8Box.isSelected());
    props.setAutoBeautify(beautifyBox.isSelected());
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    patternLabel.setEnabled(enabled);
    patternField.setEnabled(enabled);
    overrideBox.setEnabled(enabled);
    createDirsBox.setEnabled(enabled);
    backupBox.setEnabled(enabled);
    appendBox.setEnabled(enabled);
    utf8Box.setEnabled(enabled);
    beautifyBox.setEnabled(enabled);
    // The directory row and the relative box are not set above; update settles them from both the
    // override box and isEnabled.
    update();
  }
}
