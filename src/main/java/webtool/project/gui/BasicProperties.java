/*
 * Builds the Swing panel that edits a project's name, file path and report-archiving flag, plus,
 * when requested, its scanning options and form-refresh choice. The constructor reads current
 * values from the WebProject and lays the controls out in a GridBagLayout. Edits flow back to the
 * project through applyName, which runs on name-field focus loss or Enter, and through apply,
 * which also writes the checkbox, the scanning-options control and the radio selection. applyName
 * also retitles the console's result window and refreshes the site tree. lock, unlock and
 * setEnabled switch every child control together.
 */
package webtool.project.gui;

import com.ellelia.app.Lockable;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.NameChangeListener;
import com.ellelia.gui.NameChanger;
import com.ellelia.gui.ResultWindow;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.NotYetImplementedException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.SiteTree;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;
import webtool.site.gui.ScanningOptionsControl;

/**
 * The scan-option fields stay null when the panel is built without them, so every later use checks
 * them for null first.
 */
public class BasicProperties extends JPanel implements Applyable, Lockable, com.ellelia.gui.NameChanger
{

  private static final String STR_NAME = WebtoolConstants.get("name2");
  private static final String STR_FILE = WebtoolConstants.get("file");
  private static final String STR_PROJECT_FILENAME = WebtoolConstants.get("project.filename");
  private static final String STR_PROJECT_FILES = WebtoolConstants.get("project.files");
  private static final String STR_ARCHIVE_OPEN_REPORTS
    = WebtoolConstants.get("archive.open.reports.in");

  /**
   * File extension given to the browse dialog's filter so that it lists project files.
   */
  private static final String NL_WKJ = "wkj";

  // Strings used to indicate when forms should be refreshed
  private static final String STR_ALWAYS_ASK = WebtoolConstants.get("always.ask");
  private static final String STR_NEVER_ASK = WebtoolConstants.get("never.ask");
  private static final String STR_ASK_IF_NEED = WebtoolConstants.get("ask.for.form");
  private static final String STR_REFRESH = WebtoolConstants.get("refresh.option");

  private WebProject project;
  private JLabel nameLabel;
  private JTextField name;
  private JLabel fileLabel;
  private JTextField file;
  private JButton browse;
  private JCheckBox storeReports;
  private ScanningOptionsControl scanningOptionsPanel;
  private JRadioButton alwaysAsk;
  private JRadioButton askIfNeed;
  private JRadioButton neverAsk;

  /*
  * Constructor
  *
  * @param project the project.
  */
  BasicProperties(final WebProject project, boolean showScanOptions)
  {
    // Rows are name (0), file with browse button (1), archive checkbox (2), then scanning options
    // (3) and refresh choices (4). One GridBagConstraints object is reused, so each setting
    // carries over to later components until it is changed.
    super(new GridBagLayout());
    this.project = project;
    setBorder(new EmptyBorder(5, 5, 5, 5));

    GridBagLayout bag = (GridBagLayout)getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;
    c.anchor = GridBagConstraints.WEST;

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    nameLabel = new JLabel(STR_NAME);
    nameLabel.setDisplayedMnemonic('N');
    nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    bag.setConstraints(nameLabel,c);
    add(nameLabel);

    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    c.weightx = 1;
    name = new JTextField();
    ClipboardUtil.addMenu(name);
    nameLabel.setLabelFor(name);
    if (project.getName() != null) {
      name.setText(project.getName());
    }

    // We want to apply the name when we lose focus or on enter
    name.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {}

        public void focusLost(FocusEvent e) {
          // Both the name and the file text are written here, so a path typed into the file field
          // reaches the project only when the name field loses focus, Enter is pressed in it, or
          // apply runs.
          applyName();
        }
      });

    name.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          applyName();
        }
      });

    bag.setConstraints(name,c);
    add(name);

    // Fill is reset so the next label and the browse button keep their preferred size instead of
    // stretching across the cell.
    c.fill = GridBagConstraints.NONE;

    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0;
    fileLabel = new JLabel(STR_FILE);
    fileLabel.setDisplayedMnemonic('F');
    fileLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    bag.setConstraints(fileLabel,c);
    add (fileLabel);

    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    c.weightx = 1;
    file = new JTextField(20);
    ClipboardUtil.addMenu(file);
    fileLabel.setLabelFor(file);
    if (project.getFile() != null) {
      file.setText(project.getFile());
    }
    bag.setConstraints(file,c);
    add(file);

    c.fill = GridBagConstraints.NONE;

    c.weightx = 0;
    c.gridx = 2;
    // create browse button
    browse = WebtoolApp.getChooserButton();
    browse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        JFileChooser filechooser = new JFileChooser();
        filechooser.setDialogTitle(STR_PROJECT_FILENAME);

        FileFilter foo = new ExtensionFileFilter(NL_WKJ, STR_PROJECT_FILES);
        filechooser.addChoosableFileFilter(foo);
        filechooser.setFileFilter(foo);

        // The field's current text becomes the starting location; JFileChooser uses the parent
        // directory when the path names a file.
        filechooser.setCurrentDirectory(new File(file.getText()));
        int result = filechooser.showOpenDialog(BasicProperties.this);

        // On cancel the field is left as it was; on approval the chosen path replaces it, but it
        // is stored in the project only when applyName or apply runs.
        if (result == JFileChooser.APPROVE_OPTION) {
          File f = filechooser.getSelectedFile();
          file.setText(f.getPath());
        }
      }
    });
    bag.setConstraints(browse,c);
    add(browse);

    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 2;
    // A width of 3 spans the checkbox across the label, field and button columns, and it stays 3
    // for the optional rows below.
    c.gridwidth = 3;

    storeReports = new JCheckBox(STR_ARCHIVE_OPEN_REPORTS, project.getStoreReports());
    storeReports.setMnemonic('a');
    bag.setConstraints(storeReports, c);
    add(storeReports);

    // When showScanOptions is false, scanningOptionsPanel and the three radio buttons are never
    // created and stay null.
    if (showScanOptions) {
      c.gridy = 3;
      c.fill = GridBagConstraints.HORIZONTAL;
      scanningOptionsPanel =
        new ScanningOptionsControl(project.getScanningOptions(), null, false);
      bag.setConstraints(scanningOptionsPanel, c);
      add(scanningOptionsPanel);

      JPanel refreshOptions = new JPanel();
      BoxLayout layout = new BoxLayout(refreshOptions, BoxLayout.Y_AXIS);
      refreshOptions.setLayout(layout);
      refreshOptions.setBorder(new TitledBorder(new EtchedBorder(), STR_REFRESH));
      // 0 = always ask, 1 = ask if needed, 2 = never ask
      int opt = project.getScanningOptions().getRefreshFormOption();
      // Each button starts selected only if the stored option equals its number, so a stored value
      // outside 0 to 2 leaves none selected.
      alwaysAsk = new JRadioButton(STR_ALWAYS_ASK, (opt == 0));
      askIfNeed = new JRadioButton(STR_ASK_IF_NEED, (opt == 1));
      neverAsk = new JRadioButton(STR_NEVER_ASK, (opt == 2));

      refreshOptions.add(alwaysAsk);
      refreshOptions.add(askIfNeed);
      refreshOptions.add(neverAsk);
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(alwaysAsk);
      buttonGroup.add(askIfNeed);
      buttonGroup.add(neverAsk);
      c.gridy = 4;
      bag.setConstraints(refreshOptions, c);
      add(refreshOptions);

    }
  }

  /**
   * Maps the radio selection back to the stored number: always ask gives 0, never ask gives 2, and
   * anything else, including no selection or absent buttons, falls through to 1.
   */
  private int getRefreshFormOption() {
    if (alwaysAsk != null && alwaysAsk.isSelected()) {
      return 0;
    }

    if (neverAsk != null && neverAsk.isSelected()) {
      return 2;
    }

    return 1;
  }

  /*
  * Applies information to project
  */
  public void apply()
  {
    // Name and file are written first, then the checkbox, then the scanning-options control's own
    // apply, and last the refresh option, which is written only when the radio buttons exist.
    applyName();
    project.setStoreReports(storeReports.isSelected());
    if (scanningOptionsPanel != null) {
      scanningOptionsPanel.apply();
    }
    if (alwaysAsk != null) {
      project.getScanningOptions().setRefreshFormsOption(getRefreshFormOption());
    }
  }

  public void addNameChangeListener(NameChangeListener listener)
  {
    throw new NotYetImplementedException();
  }

  public void applyName() {
    // Applies the name and file to the project and updates the console
    project.setName(name.getText());
    project.setFile(file.getText());
    // The result window and site tree may be absent, so each is skipped when null; the tree is
    // refreshed starting from its model's root.
    WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
    ResultWindow resultWindow = console.getResultWindow();
    if (resultWindow != null) {
      resultWindow.setTitle(name.getText());
    }
    console.updateTitle();
    SiteTree siteTree = console.getSiteTree();
    if (siteTree != null) {
      console.refreshSiteTree(siteTree.getModel().getRoot());
    }
  }

  /*
  * Disable all controls
  */
  public void lock()
  {
    // lock and unlock both go through the overridden setEnabled so that all child controls change
    // together.
    setEnabled(false);
  }

  /*
  * Enable all controls
  */
  public void unlock()
  {
    setEnabled(true);
  }

  /*
  * Disable/enable the controls on this tab
  *
  * @param b true if enable otherwise disable
  */
  public void setEnabled(boolean b)
  {
    // Enabling a container does not cascade to its children in Swing, so each control is switched
    // here; the optional ones are skipped when null.
    super.setEnabled(b);
    nameLabel.setEnabled(b);
    name.setEnabled(b);
    fileLabel.setEnabled(b);
    file.setEnabled(b);
    browse.setEnabled(b);
    storeReports.setEnabled(b);
    if (scanningOptionsPanel != null) {
      scanningOptionsPanel.setEnabled(b);
    }
    if (alwaysAsk != null) {
      alwaysAsk.setEnabled(b);
    }
    if (neverAsk != null) {
      neverAsk.setEnabled(b);
    }
    if (askIfNeed != null) {
      askIfNeed.setEnabled(b);
    }
  }

  void setFile(BaseLocation f) {
    if (f instanceof BaseFile) {
      // Only BaseFile locations fill the field, with their file's absolute path; any other
      // BaseLocation, or null, leaves the text unchanged.
      file.setText(((BaseFile)f).getFile().getAbsolutePath());
    }
  }

  String getFile() {
    // Surrounding whitespace is trimmed here, while applyName passes the untrimmed text to the
    // project.
    return file.getText().trim();
  }
}
