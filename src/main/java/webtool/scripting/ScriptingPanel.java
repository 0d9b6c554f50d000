/*
 * Builds a preferences panel with three titled sections (Java, JavaScript, Python) and writes the
 * user's edits back into the ScriptingPreferences taken from the given WebtoolPreferences. Each
 * setting pairs a SettingStatus label with the text field, browse button or template editor that
 * is registered as its dependent. The constructor must run the three section builders first,
 * because they assign the label, field and editor members that the colorizer start, apply and
 * setEnabled later use. apply calls apply on every label, then copies each enabled field into the
 * preferences, and compares the Python values with those captured when the Python section was
 * built. lock and unlock go through setEnabled, which toggles only the six labels.
 */
package webtool.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.javascript.JavaScriptLanguage;
import com.ellelia.scripting.jython.JythonLanguage;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.StickyFileChooser;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import webtool.app.ScriptingPreferences;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.editor.EditorComponent;
import webtool.gui.SettingStatus;
import webtool.mime.MIMEType;

/**
 * Panel to allow the user to edit scripting language options.
 */
public class ScriptingPanel extends PreferencesPanel implements Lockable {

    private static final String STR_PYTHON_HOME = WebtoolConstants.get("python.home");
    private static final String STR_BROWSE = WebtoolConstants.get("browse");
    private static final String STR_SELECT_PYTHON_HOME = WebtoolConstants.get("select.python.home.directory");
    private static final String STR_PYTHON_PATH = WebtoolConstants.get("python.path");
    private static final String STR_SELECT_PYTHON_PATH = WebtoolConstants.get("select.python.path.directory");
    private static final String STR_SCRIPT_TEMPLATE = WebtoolConstants.get("script.template");
    private static final String STR_EVALUATE = WebtoolConstants.get("evaluate");
    private static final String STR_ERROR = WebtoolConstants.get("error");
    private static final String STR_JAVA_HOME = WebtoolConstants.get("java.home");
    private static final String STR_SELECT_JAVA_HOME = WebtoolConstants.get("select.java.home.directory");
    private static final String STR_JAVAC_CLASSPATH = WebtoolConstants.get("javac.classpath");
    private static final String STR_SELECT_JAVAC_PATH = WebtoolConstants.get("select.javac.path.directory");
    private static final String NL_PYTHON = "Python";
    private static final String NL_JAVA_SCRIPT = "JavaScript";
    private static final String NL_JAVA = "Java";
    /**
     * Column count passed to every JTextField here, so the path fields share one preferred width
     * in columns.
     */
    private static final int SIZE = 15;
    private WebtoolPreferences prefs;
    private ScriptingPreferences scriptingPrefs;
    private SettingStatus javaHomeLabel;
    private SettingStatus jcLabel;
    private JTextField javaHomeField;
    private JTextField jcPathField;
    private SettingStatus jsTemplateLabel;
    private EditorComponent javaScriptTemplate;
    private SettingStatus pythonHomeLabel;
    private SettingStatus ppLabel;
    private SettingStatus jythonTemplateLabel;
    private JTextField pythonHomeField;
    private JTextField pythonPathField;
    private EditorComponent jythonTemplate;
    /**
     * Python home as read when getPythonPanel ran, with null stored as "" so apply can call equals
     * on it without a null check; apply never updates it.
     */
    private String oldHome;
    /**
     * Python path captured the same way and at the same time as oldHome, also never null once the
     * Python section exists.
     */
    private String oldPath;
    /**
     * Set the first time apply sees a changed Python home or path, so the message is shown at most
     * once for each panel instance, even across later applies that still differ from the captured
     * values.
     */
    private boolean hasShown = false;

    /**
     * Uses the running application's shared WebtoolPreferences, so the panel edits the live
     * settings rather than a copy built by the caller.
     */
    public ScriptingPanel() {
        this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
    }

    /**
     * Keeps both preference objects in fields before building any section, since every builder
     * reads its initial values and setting handles from scriptingPrefs.
     */
    public ScriptingPanel(final WebtoolPreferences prefs) {
        this.prefs = prefs;
        this.scriptingPrefs = prefs.getScriptingPreferences();
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        this.setLayout(bag);

        // Add all panels
        c.insets = new Insets(2, 2, 2, 2);
        // Horizontal fill with weightx 1 lets each section stretch to the panel's full width.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        int row = 0;
        // The current row is passed and then incremented, so the sections get rows 0, 1 and 2 in
        // the order Java, JavaScript, Python.
        SwingUtil.addComponent(this, getJavaPanel(), bag, c, row++, 0, 0, 1);
        SwingUtil.addComponent(this, getJavaScriptPanel(), bag, c, row++, 0, 0, 1);
        SwingUtil.addComponent(this, getPythonPanel(), bag, c, row++, 0, 0, 1);

        // Start color threads
        javaScriptTemplate.getEditorTextContent().runColorizerThread();
        // Both editors are created inside getJavaScriptPanel and getPythonPanel, so their
        // colorizer threads can only be started after those calls; reordering would dereference
        // null fields.
        jythonTemplate.getEditorTextContent().runColorizerThread();
    }

    /**
     * Creates the panel for Jython-related preferences.<br>
     */
    protected final JPanel getPythonPanel() {
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel ret = new JPanel(bag);
        int row = 0;
        ret.setBorder(new TitledBorder(null, NL_PYTHON, TitledBorder.LEFT, TitledBorder.TOP));
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        ret.setLayout(bag);
        // The values are captured before any field is created, giving apply a baseline that
        // reflects the stored settings rather than later typing.
        oldHome = scriptingPrefs.getPythonHome();
        oldPath = scriptingPrefs.getPythonPath();
        // Normalizing null to "" matches apply, which also maps a null read back to "", so an
        // unset value that stays unset counts as unchanged.
        if (oldHome == null) oldHome = "";
        if (oldPath == null) oldPath = "";

        // Python home selection widget
        c.weightx = 0;
        c.gridwidth = 1;
        pythonHomeLabel =
                new SettingStatus(prefs, scriptingPrefs.getPythonHomeSetting(), STR_PYTHON_HOME);
        SwingUtil.addComponent(ret, pythonHomeLabel, bag, c, row, 0, 1, 1);
        // The field takes its text straight from the preferences rather than from oldHome, so a
        // null setting simply yields an empty field.
        pythonHomeField = new JTextField(scriptingPrefs.getPythonHome(), SIZE);
        ClipboardUtil.addMenu(pythonHomeField);
        c.weightx = 1;
        SwingUtil.addComponent(ret, pythonHomeField, bag, c, row, 1, 1, 1);
        JButton browseButton = new JButton(STR_BROWSE);
        // Browse handler: it opens a directory-only chooser and copies the absolute path of the
        // approved choice into the home field.
        browseButton.addActionListener(new ActionListener() {
            /**
             * This method is called when an action occurs on this object. It
             * opens a file selection dialog and sets
             * pythonHomeField's text to the result.
             *
             * @param event the ActionEvent that happened
             */
            public void actionPerformed(ActionEvent event) {
                JFileChooser fileChooser = new StickyFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                File oldDir = new File(pythonHomeField.getText());
                // The dialog opens at the directory currently typed in the field only when that
                // path exists; otherwise the chooser keeps its own default start.
                if (oldDir.exists()) fileChooser.setCurrentDirectory(oldDir);
                fileChooser.setDialogTitle(STR_SELECT_PYTHON_HOME);
                // Only the approve result changes the field, so cancelling or closing the dialog
                // leaves the typed text unchanged.
                if (fileChooser.showOpenDialog(ScriptingPanel.this) ==
                        JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    pythonHomeField.setText(file.getAbsolutePath());
                }
            }
        });
        // REMAINDER makes the button end the row; because the same constraints object is reused,
        // this gridwidth also applies to every later component in this section.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;
        SwingUtil.addComponent(ret, browseButton, bag, c, row++, 2, 1, 1);
        // The field and the button are attached to the label so the SettingStatus can govern them
        // together with the setting it tracks.
        pythonHomeLabel.addDependentComponent(pythonHomeField);
        pythonHomeLabel.addDependentComponent(browseButton);

        // Python Path selection widget
        c.weightx = 0;
        ppLabel = new SettingStatus(prefs, scriptingPrefs.getPythonPathSetting(), STR_PYTHON_PATH);
        SwingUtil.addComponent(ret, ppLabel, bag, c, row, 0, 1, 1);
        pythonPathField = new JTextField(scriptingPrefs.getPythonPath(), SIZE);
        ClipboardUtil.addMenu(pythonPathField);
        c.weightx = 1;
        SwingUtil.addComponent(ret, pythonPathField, bag, c, row, 1, 1, 1);
        JButton browsePyPathButton = new JButton(STR_BROWSE);
        // Same directory chooser pattern as the home button, but it starts from and writes to the
        // path field and uses the path dialog title.
        browsePyPathButton.addActionListener(new ActionListener() {
            /**
             * This method is called when an action occurs on this object. It
             * opens a file selection dialog and sets
             * pythonPathField's text to the result.
             *
             * @param e the ActionEvent that happened
             */
            public void actionPerformed(ActionEvent e) {
                JFileChooser fileChooser = new StickyFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                File oldDir = new File(pythonPathField.getText());
                if (oldDir.exists()) fileChooser.setCurrentDirectory(oldDir);
                fileChooser.setDialogTitle(STR_SELECT_PYTHON_PATH);
                if (fileChooser.showOpenDialog(ScriptingPanel.this) ==
                        JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    pythonPathField.setText(file.getAbsolutePath());
                }
            }
        });
        c.weightx = 0;
        // Post-increment moves the template row below the path row.
        SwingUtil.addComponent(ret, browsePyPathButton, bag, c, row++, 2, 1, 1);
        ppLabel.addDependentComponent(pythonPathField);
        ppLabel.addDependentComponent(browsePyPathButton);

        // Add Jython Template
        jythonTemplateLabel = new SettingStatus(prefs, scriptingPrefs.getJythonTemplateSetting(),
                STR_SCRIPT_TEMPLATE);
        SwingUtil.addComponent(ret, jythonTemplateLabel, bag, c, row, 0, 1, 1);
        // Anonymous editor subclass that puts an Evaluate item, followed by a separator, in front
        // of the standard items of any menu that is not the top menu.
        jythonTemplate = new EditorComponent(scriptingPrefs.getJythonTemplate()) {
            public void addMenuItems(final Container parent, final boolean isTopMenu) {
                if (!isTopMenu) {
                    JMenuItem item = new JMenuItem(STR_EVALUATE);
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The Jython language is fetched from the application's
                            // ScriptingLanguageManager on each click, and a new interpreter
                            // evaluates the editor's current text.
                            ScriptingLanguageManager slm = AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class);
                            JythonLanguage jython = (JythonLanguage) slm.getLanguage(JythonLanguage.class);
                            try {
                                jython.createInterpreter().eval(jythonTemplate.getText());
                            } catch (UserMethodException e1) {
                                // Only UserMethodException is caught and shown as an error dialog;
                                // any other exception thrown by the lookup or the evaluation
                                // propagates out of the listener.
                                e1.showMessage(STR_ERROR, JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    });
                    parent.add(item);
                    SwingUtil.addSeparator(parent);
                }
                // The inherited items are added in every case, so top menus keep their normal
                // content and simply lack the Evaluate entry.
                super.addMenuItems(parent, isTopMenu);
            }
        };
        // Syntax colouring uses the Python MIME type, and the colorizer thread that applies it is
        // started later by the constructor.
        jythonTemplate.getEditorTextContent().setColorizer(MIMEType.TEXT_PYTHON);
        JScrollPane scroll = jythonTemplate.getScrollPane();
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // Caps the editor at a fixed height of 90 pixels so a long template scrolls instead of
        // growing the dialog.
        adjustScrollPaneHeight(scroll);
        SwingUtil.addComponent(ret, scroll, bag, c, row, 1, 0, 4);
        jythonTemplateLabel.addDependentComponent(jythonTemplate);
        return ret;
    }

    /**
     * Keeps the scroll pane's current preferred width and sets both preferred and maximum height
     * to 90; the second call reads the width again after the first has set it, so both sizes share
     * that width.
     */
    private void adjustScrollPaneHeight(final JScrollPane scroll) {
        scroll.setPreferredSize(new Dimension(
                scroll.getPreferredSize().width, 90));
        scroll.setMaximumSize(new Dimension(
                scroll.getPreferredSize().width, 90));
    }

    /**
     * Creates the panel for JavaScript-related preferences.<br>
     */
    protected final JPanel getJavaScriptPanel() {
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel ret = new JPanel(bag);
        ret.setBorder(new TitledBorder(null, NL_JAVA_SCRIPT, TitledBorder.LEFT, TitledBorder.TOP));
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        ret.setLayout(bag);
        // REMAINDER is set before anything is added, so in this section the label and the editor
        // are both placed with that gridwidth.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;

        // Add a generic template field
        jsTemplateLabel =
                new SettingStatus(prefs, scriptingPrefs.getJavaScriptTemplateSetting(), STR_SCRIPT_TEMPLATE);
        SwingUtil.addComponent(ret, jsTemplateLabel, bag, c, 0, 0, 1, 1);
        // Same Evaluate menu pattern as the Jython editor, but it uses the JavaScript language and
        // evaluates this editor's text.
        javaScriptTemplate = new EditorComponent(scriptingPrefs.getJavaScriptTemplate()) {
            public void addMenuItems(final Container parent, final boolean isTopMenu) {
                if (!isTopMenu) {
                    JMenuItem item = new JMenuItem(STR_EVALUATE);
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            ScriptingLanguageManager slm = AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class);
                            JavaScriptLanguage javaScript = (JavaScriptLanguage) slm.getLanguage(JavaScriptLanguage.class);
                            try {
                                javaScript.createInterpreter().eval(javaScriptTemplate.getText());
                            } catch (UserMethodException e1) {
                                e1.showMessage(STR_ERROR, JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    });
                    parent.add(item);
                    SwingUtil.addSeparator(parent);
                }
                super.addMenuItems(parent, isTopMenu);
            }
        };
        javaScriptTemplate.getEditorTextContent().setColorizer(MIMEType.TEXT_JAVASCRIPT);
        JScrollPane scroll = javaScriptTemplate.getScrollPane();
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setBorder(new BevelBorder(BevelBorder.LOWERED));
        adjustScrollPaneHeight(scroll);
        c.weightx = 1;
        // The editor is given weightx 1, so it takes up the spare width on row 0 next to the
        // label.
        SwingUtil.addComponent(ret, scroll, bag, c, 0, 1, 0, 4);
        jsTemplateLabel.addDependentComponent(javaScriptTemplate);
        return ret;
    }

    /**
     * Creates the panel for Java preferences.<br>
     */
    protected final JPanel getJavaPanel() {
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel ret = new JPanel(bag);
        ret.setBorder(new TitledBorder(null, NL_JAVA, TitledBorder.LEFT, TitledBorder.TOP));
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.HORIZONTAL;

        // Add Java Home selection widget
        c.weightx = 0;
        c.gridwidth = 1;

        // Java section rows: row 0 holds Java home, with the label in column 0, the field in
        // column 1 and the browse button in column 2.
        javaHomeLabel = new SettingStatus(prefs, scriptingPrefs.getJavaHomeSetting(), STR_JAVA_HOME);
        SwingUtil.addComponent(ret, javaHomeLabel, bag, c, 0, 0, 1, 1);
        javaHomeField = new JTextField(scriptingPrefs.getJavaHome(), SIZE);
        ClipboardUtil.addMenu(javaHomeField);
        c.weightx = 1;
        SwingUtil.addComponent(ret, javaHomeField, bag, c, 0, 1, 1, 1);
        JButton browseButton = new JButton(STR_BROWSE);
        browseButton.addActionListener(new ActionListener() {
            /**
             * This method is called when an action occurs on this object. It
             * opens a file selection dialog and sets
             * javaHomeField's text to the result.
             *
             * @param event the event that happened
             */
            public void actionPerformed(ActionEvent event) {
                JFileChooser fileChooser = new StickyFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                File oldDir = new File(javaHomeField.getText());
                if (oldDir.exists()) fileChooser.setCurrentDirectory(oldDir);
                fileChooser.setDialogTitle(STR_SELECT_JAVA_HOME);
                if (fileChooser.showOpenDialog(ScriptingPanel.this) ==
                        JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    javaHomeField.setText(file.getAbsolutePath());
                }
            }
        });
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;
        SwingUtil.addComponent(ret, browseButton, bag, c, 0, 2, 1, 1);
        javaHomeLabel.addDependentComponent(javaHomeField);
        javaHomeLabel.addDependentComponent(browseButton);

        // jc path
        c.weightx = 0;
        // Row 1 holds the javac classpath setting, laid out like the Java home row.
        jcLabel = new SettingStatus(prefs, scriptingPrefs.getJavacPathSetting(), STR_JAVAC_CLASSPATH);
        SwingUtil.addComponent(ret, jcLabel, bag, c, 1, 0, 1, 1);
        jcPathField = new JTextField(scriptingPrefs.getJavacPath(), SIZE);
        ClipboardUtil.addMenu(jcPathField);
        c.weightx = 1;
        SwingUtil.addComponent(ret, jcPathField, bag, c, 1, 1, 1, 1);
        JButton jcPathButton = new JButton(STR_BROWSE);
        jcPathButton.addActionListener(new ActionListener() {
            /**
             * This method is called when an action occurs on this object. It
             * opens a file selection dialog and sets
             * jcPathField's text to the result.
             *
             * @param e the event that happened
             */
            public void actionPerformed(ActionEvent e) {
                // Unlike the other three browse handlers, this one does not call
                // setFileSelectionMode, so the selection mode is whatever StickyFileChooser
                // defaults to.
                JFileChooser fileChooser = new StickyFileChooser();
                File oldDir = new File(jcPathField.getText());
                if (oldDir.exists()) fileChooser.setCurrentDirectory(oldDir);
                fileChooser.setDialogTitle(STR_SELECT_JAVAC_PATH);
                if (fileChooser.showOpenDialog(ScriptingPanel.this) ==
                        JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    jcPathField.setText(file.getAbsolutePath());
                }
            }
        });
        c.weightx = 0;
        SwingUtil.addComponent(ret, jcPathButton, bag, c, 1, 2, 1, 1);
        jcLabel.addDependentComponent(jcPathField);
        jcLabel.addDependentComponent(jcPathButton);
        return ret;
    }

    /**
     * Every label's apply runs before any field is read, so the field enabled states and stored
     * values that follow are those left after the SettingStatus objects have acted.
     */
    public void apply() {
        javaHomeLabel.apply();
        jcLabel.apply();
        jsTemplateLabel.apply();
        pythonHomeLabel.apply();
        ppLabel.apply();
        jythonTemplateLabel.apply();
        // Disabled fields are skipped, so the stored value is left untouched for a setting whose
        // field is not enabled.
        if (pythonHomeField.isEnabled())
            scriptingPrefs.setPythonHome(pythonHomeField.getText());
        if (pythonPathField.isEnabled())
            scriptingPrefs.setPythonPath(pythonPathField.getText());
        // Values are read back from the preferences after the writes, so the comparison uses what
        // was actually stored, not just what was typed.
        String newHome = scriptingPrefs.getPythonHome();
        String newPath = scriptingPrefs.getPythonPath();
        // Example: oldHome is "" and the user enters /opt/jython, so the values differ; if
        // hasShown is still false, the message is shown and hasShown is set.
        if (!oldHome.equals(newHome == null ? "" : newHome) || !oldPath.equals(newPath == null ? "" : newPath)) {
            if (!hasShown) {
                hasShown = true;
                // The message text comes from the needs.to.be.compound key formatted with the
                // application name, and it is shown only on a Python home or path change.
                AppLogger.showMessage(WebtoolConstants.get("needs.to.be.compound", App.getApp().getName()), 1);
            }
        }
        // The javac path, Java home and both templates are written after the Python check, and
        // changing them never triggers the message.
        if (jcPathField.isEnabled())
            scriptingPrefs.setJavacPath(jcPathField.getText());
        if (javaHomeField.isEnabled())
            scriptingPrefs.setJavaHome(javaHomeField.getText());
        // The template editors are checked through their own enabled state, like the text fields,
        // before their text is written back.
        if (jythonTemplate.isEnabled())
            scriptingPrefs.setJythonTemplate(jythonTemplate.getText());
        if (javaScriptTemplate.isEnabled())
            scriptingPrefs.setJavaScriptTemplate(javaScriptTemplate.getText());
    }

    /**
     * Disables editing of the settings.
     */
    public void lock() {
        // Locking sets every label to disabled through setEnabled.
        setEnabled(false);
    }

    /**
     * Enables editing of the settings.
     */
    public void unlock() {
        // Unlocking sets the labels back to enabled through the same method.
        setEnabled(true);
    }

    /**
     * Overrides JComponent.setEnabled without calling super, so the panel's own enabled flag never
     * changes; only the six SettingStatus labels receive the new state.
     */
    public void setEnabled(final boolean b) {
        javaHomeLabel.setEnabled(b);
        jcLabel.setEnabled(b);
        jsTemplateLabel.setEnabled(b);
        pythonHomeLabel.setEnabled(b);
        ppLabel.setEnabled(b);
        jythonTemplateLabel.setEnabled(b);
    }
}
