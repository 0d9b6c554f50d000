/*
 * Builds a preferences panel for look-and-feel settings: a theme choice, gradient background
 * colors and direction, test tree colors, tree font names and sizes, and a docking-window option.
 * The constructor first creates the controls, then fills them from the GUI and layout preference
 * objects, then places them in titled sub-panels. The panel listens to its own controls. Picking a
 * preset theme copies that theme's colors into the buttons and greys out the color editors, while
 * Custom unlocks them, and gradient changes repaint the panel's own background. apply writes every
 * control back into the preference objects and shows a notice when the serialized GUI preferences
 * differ from their state before the apply.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.app.Preferences;
import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.gui.Themes;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CopyUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

/**
 * Serves as the single item and action listener for its controls, telling them apart by event
 * source, and as the Lockable whose lock and unlock route through the setEnabled override.
 */
public class GUIPrefsPanel extends PreferencesPanel implements Lockable, ActionListener, ItemListener {

    /**
     * Preferred size in pixels, 40 wide by 30 high, given to all six color buttons so they line up
     * in their grids.
     */
    private static final int COLOR_BUTTON_WIDTH = 40;
    private static final int COLOR_BUTTON_HEIGHT = 30;
    private static final String STR_FONTS = WebtoolConstants.get("fonts");
    /**
     * Theme display names double as combo items and as the keys matched by equals in applyTheme
     * and itemStateChanged, so each must be distinct or the first match in those chains would win.
     */
    public static final String STR_THEME_LF_DEFULT = WebtoolConstants.get("lf.default");
    public static final String STR_THEME_METAL = WebtoolConstants.get("metal");
    public static final String STR_THEME_SKY = WebtoolConstants.get("parasoft.sky");
    public static final String STR_THEME_SPRING = WebtoolConstants.get("spring");
    public static final String STR_THEME_VALENTINE = WebtoolConstants.get("valentine");
    private static final String STR_THEME_VIBRANT_BLUE = WebtoolConstants.get("vibrant.blue");//vibrant blue
    private static final String STR_THEME_CLAY = WebtoolConstants.get("clay");//clay
    public static final String STR_THEME_CUSTOM = WebtoolConstants.get("custom");
    /**
     * Orientation names are likewise both combo items and keys for the codes 1, 2 and 3.
     */
    private static final String STR_ORIENTATION_VERTICAL = WebtoolConstants.get("vertical");
    private static final String STR_ORIENTATION_HORIZONTAL = WebtoolConstants.get("horizontal");
    private static final String STR_ORIENTATION_DIAGONAL = WebtoolConstants.get("diagonal");
    private static final String STR_TEST_TREE = WebtoolConstants.get("test.tree");
    private static final String STR_TEST_SUITE = WebtoolConstants.get("test.suite");
    private static final String STR_TEST_TREE_TOOLS = WebtoolConstants.get("test.tree.tools");

    private static final String STR_LOAD_TEST_FOLDERS = WebtoolConstants.get("load.test.folders");
    private static final String STR_LOAD_TEST_TREE = WebtoolConstants.get("load.test.tree");

    private static final String STR_USE_BACKGROUND_IMAGE = WebtoolConstants.get("use.background.image");


    private static final String STR_WINDOW_LAYOUT = WebtoolConstants.get("window.layout");

    /**
     * GUI settings read by initComponents and written by apply; apply serializes this object
     * before and after writing to detect a change.
     */
    private GUIPreferences prefs;
    /**
     * Holds only the docking-window setting edited here.
     */
    private GUILayoutPreferences layoutPrefs;

    /**
     * Its item order differs from the theme index order: STR_THEME_VALENTINE is listed before
     * STR_THEME_SPRING but has index 4 against Spring's 3, so conversions go through getThemeName
     * and the name chains rather than the item position.
     */
    private JComboBox themeBox;

    private JLabel gradientOrientationLabel;
    /**
     * Master gradient switch; clearing it also clears gradientTreesBox and, through setEnabled,
     * disables every other gradient control.
     */
    private JCheckBox gradientsBox;
    /**
     * Gates the four light color controls in setEnabled, on top of gradientsBox.
     */
    private JCheckBox gradientTreesBox;
    private JComboBox gradientOrientationBox;
    private JLabel darkGradientStartLabel;
    private JLabel darkGradientEndLabel;
    private ColorButton darkStartColorButton;
    private ColorButton darkEndColorButton;
    private JLabel lightGradientStartLabel;
    private JLabel lightGradientEndLabel;
    private ColorButton lightStartColorButton;
    private ColorButton lightEndColorButton;
    /**
     * Gates the two test suite color labels and buttons in setEnabled.
     */
    private JCheckBox ttColorBox;
    private JLabel tsColorLabel;
    private ColorButton tsColorButton;
    private JLabel tsSharedArtifactsColorLabel;
    private ColorButton tsSharedArtifactsColorButton;
    private JCheckBox useBackgroundBox;

    /**
     * The font boxes are created, filled and saved in every build, even when getFontsPanel leaves
     * their rows out.
     */
    private FontComboBox testTreeFontBox;
    private FontComboBox testSuiteFontBox;
    private FontComboBox testTreeToolFontBox;

    private FontComboBox ltTreeFontBox;
    private FontComboBox ltFolderFontBox;

    private FontSizeComboBox testTreeFontSizeBox;
    private FontSizeComboBox testSuiteFontSizeBox;
    private FontSizeComboBox testTreeToolFontSizeBox;

    private FontSizeComboBox ltTreeFontSizeBox;
    private FontSizeComboBox ltFolderFontSizeBox;

    private JLabel testTreeFontLabel;
    private JLabel testSuiteFontLabel;
    private JLabel testTreeToolFontLabel;
    private JLabel ltFolderFontLabel;
    private JLabel ltTreeFontLabel;

    /**
     * Bound to layoutPrefs rather than prefs, and left alone by setEnabled.
     */
    private JCheckBox useDockingWindowsBox;

    /**
     * Uses the running application's preferences, which must be a WebtoolPreferences for the casts
     * in the other constructor.
     */
    public GUIPrefsPanel() {
        this(App.getApp().getPreferences());
    }

    /**
     * layoutComponents casts getLayout() to GridBagLayout, which is why the superclass must be
     * given one; the casts below throw ClassCastException for any Preferences that is not a
     * WebtoolPreferences.
     */
    public GUIPrefsPanel(Preferences preferences) {
        // Layout type - has to be GridBagLayout
        super(new GridBagLayout());

        // Prefs
        prefs = ((WebtoolPreferences) preferences).getGUIPreferences();
        layoutPrefs = ((WebtoolPreferences) preferences).getGUILayoutPreferences();

        // Create, Init and Layout
        createComponents();
        // Listeners are registered during creation, so the selections made while filling the
        // controls already reach itemStateChanged.
        initComponents();
        layoutComponents();
    }

    /**
     * Only constructs controls and registers this panel as their listener; their values come from
     * initComponents. The docking-window box gets no listener because nothing reacts to it before
     * apply.
     */
    private void createComponents() {
        // Theme
        themeBox = new JComboBox(new String[]{STR_THEME_LF_DEFULT, STR_THEME_METAL, STR_THEME_SKY, STR_THEME_VALENTINE, STR_THEME_SPRING, STR_THEME_VIBRANT_BLUE, STR_THEME_CLAY, STR_THEME_CUSTOM});

        // Background gradients
        gradientsBox = new JCheckBox(WebtoolConstants.get("gradient.backgrounds"));
        gradientTreesBox = new JCheckBox(GUIConstants.get("gradient.trees"));
        gradientOrientationLabel = new JLabel(WebtoolConstants.get("gradient.direction"));
        gradientOrientationBox = new JComboBox(new Object[]{STR_ORIENTATION_VERTICAL, STR_ORIENTATION_HORIZONTAL, STR_ORIENTATION_DIAGONAL});
        darkGradientStartLabel = new JLabel(WebtoolConstants.get("gradient.start.color.1"));
        darkGradientEndLabel = new JLabel(WebtoolConstants.get("gradient.end.color.1"));
        darkStartColorButton = new ColorButton();
        darkEndColorButton = new ColorButton();
        lightGradientStartLabel = new JLabel(WebtoolConstants.get("gradient.start.color.2"));
        lightGradientEndLabel = new JLabel(WebtoolConstants.get("gradient.end.color.2"));
        lightStartColorButton = new ColorButton();
        lightEndColorButton = new ColorButton();
        ttColorBox = new JCheckBox(WebtoolConstants.get("use.colors.in.trees"));
        tsColorLabel = new JLabel(WebtoolConstants.get("test.suite.labels.color"));
        tsColorButton = new ColorButton();
        tsSharedArtifactsColorLabel = new JLabel(WebtoolConstants.get("test.suite.shared.artifacts.color"));
        tsSharedArtifactsColorButton = new ColorButton();
        useBackgroundBox = new JCheckBox(STR_USE_BACKGROUND_IMAGE);

        // Fonts
        testTreeFontBox = new FontComboBox();
        testSuiteFontBox = new FontComboBox();
        testTreeToolFontBox = new FontComboBox();

        ltTreeFontBox = new FontComboBox();
        ltFolderFontBox = new FontComboBox();

        testTreeFontSizeBox = new FontSizeComboBox();
        testSuiteFontSizeBox = new FontSizeComboBox();
        testTreeToolFontSizeBox = new FontSizeComboBox();

        ltTreeFontSizeBox = new FontSizeComboBox();
        ltFolderFontSizeBox = new FontSizeComboBox();

        testTreeFontLabel = new JLabel(STR_TEST_TREE);
        testSuiteFontLabel = new JLabel(STR_TEST_SUITE);
        testTreeToolFontLabel = new JLabel(STR_TEST_TREE_TOOLS);

        ltFolderFontLabel = new JLabel(STR_LOAD_TEST_FOLDERS);
        ltTreeFontLabel = new JLabel(STR_LOAD_TEST_TREE);

        // Add listeners
        themeBox.addItemListener(this);
        gradientsBox.addItemListener(this);
        gradientTreesBox.addItemListener(this);
        gradientOrientationBox.addItemListener(this);
        darkStartColorButton.addActionListener(this);
        darkEndColorButton.addActionListener(this);
        lightStartColorButton.addActionListener(this);
        lightEndColorButton.addActionListener(this);
        ttColorBox.addItemListener(this);
        tsColorButton.addActionListener(this);
        tsSharedArtifactsColorButton.addActionListener(this);
        testTreeFontBox.addItemListener(this);
        testSuiteFontBox.addItemListener(this);
        testTreeToolFontBox.addItemListener(this);

        ltTreeFontBox.addItemListener(this);
        ltFolderFontBox.addItemListener(this);

        testTreeFontSizeBox.addItemListener(this);
        testSuiteFontSizeBox.addItemListener(this);
        testTreeToolFontSizeBox.addItemListener(this);

        ltTreeFontSizeBox.addItemListener(this);
        ltFolderFontSizeBox.addItemListener(this);
        // itemStateChanged has no branch for this box, so toggling it has no effect until apply.
        useBackgroundBox.addItemListener(this);

        // Layout
        useDockingWindowsBox = new JCheckBox(WebtoolConstants.get("use.new.app.window.interface", App.getAppName()));
    }

    /**
     * The theme is selected after the colors. When the saved theme is a preset other than the
     * box's initial first item, the resulting item event runs showTheme and replaces the loaded
     * colors with that preset's. For Custom, or for the default look and feel already selected,
     * the saved colors stay in the buttons.
     */
    private void initComponents() {
        // Background gradients
        gradientsBox.setSelected(prefs.useGradientBackgrounds());
        gradientTreesBox.setSelected(prefs.useGradientTrees());
        // getGradientOrientationName maps any code other than 1 or 2 to diagonal, so a stored 0
        // shows as diagonal.
        Object toSelect = getGradientOrientationName(prefs.getGradientOrientation());
        gradientOrientationBox.setSelectedItem(toSelect);
        darkStartColorButton.setColor(prefs.getDarkGradientStartColor());
        darkEndColorButton.setColor(prefs.getDarkGradientEndColor());
        lightStartColorButton.setColor(prefs.getLightGradientStartColor());
        lightEndColorButton.setColor(prefs.getLightGradientEndColor());
        ttColorBox.setSelected(prefs.useColorsTestTrees());
        tsColorButton.setColor(prefs.getTestSuiteColor());
        tsSharedArtifactsColorButton.setColor(prefs.getTSSharedArtifactsColor());

        themeBox.setSelectedItem(getThemeName(prefs.getTheme()));

        // Fonts
        testTreeFontBox.setSelectedItem(prefs.getTestTreeFontName());
        testSuiteFontBox.setSelectedItem(prefs.getTestSuiteFontName());
        testTreeToolFontBox.setSelectedItem(prefs.getTestTreeToolFontName());

        ltTreeFontBox.setSelectedItem(prefs.getLtTreeFontName());
        ltFolderFontBox.setSelectedItem(prefs.getLtFolderFontName());

        // The size boxes hold Integer items, so the int is boxed for the equals match; apply casts
        // the selection back to Integer.
        testTreeFontSizeBox.setSelectedItem(new Integer(prefs.getTestTreeFontSize()));
        testSuiteFontSizeBox.setSelectedItem(new Integer(prefs.getTestSuiteFontSize()));
        testTreeToolFontSizeBox.setSelectedItem(new Integer(prefs.getTestTreeToolFontSize()));

        ltTreeFontSizeBox.setSelectedItem(new Integer(prefs.getLtTreeFontSize()));
        ltFolderFontSizeBox.setSelectedItem(new Integer(prefs.getLtFolderFontSize()));

        useBackgroundBox.setSelected(prefs.getUseBackgroundImage());

        // Window Layout
        useDockingWindowsBox.setSelected(layoutPrefs.useDockingWindows());

        // Enabled
        setEnabled(isEnabled());
    }

    /**
     * Stacks the sub-panels in rows 0, 1, 2, 4 and 5; GridBagLayout gives an empty row no height,
     * so the unused row 3 and a skipped row 2 leave no gap. The trailing addComponent arguments
     * are row, column, width and height, as the gradients grid shows. A width of 0 equals
     * GridBagConstraints.REMAINDER, so each sub-panel spans the whole row.
     */
    private void layoutComponents() {
        // Layout and constraints
        GridBagLayout gbl = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        // With horizontal fill, a weight of 1 stretches each sub-panel across the panel's width.
        c.weightx = 1;

        // Theme
        SwingUtil.addComponent(this, getThemePanel(), gbl, c, 0, 0, 0, 1);

        // Background gradients
        SwingUtil.addComponent(this, getGradientsPanel(), gbl, c, 1, 0, 0, 1);

        // Tree colors
        if (!WebtoolApp.isELT()) {
            // Left out when WebtoolApp.isELT() is true; the controls still exist and apply still
            // saves their values.
            SwingUtil.addComponent(this, getTreeColorPanel(), gbl, c, 2, 0, 0, 1);
        }

        // Fonts
        SwingUtil.addComponent(this, getFontsPanel(), gbl, c, 4, 0, 0, 1);

        SwingUtil.addComponent(this, getLayoutPanel(), gbl, c, 5, 0, 0, 1);
    }

    /**
     * Wraps themeBox in a titled panel that is not opaque, so the gradient painted by the parent
     * shows through.
     */
    private JPanel getThemePanel() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.anchor = GridBagConstraints.LINE_START;

        // Panel
        JPanel themePanel = new JPanel(gbl);
        themePanel.setOpaque(false);

        // Border
        TitledBorder themeBorder = new DisableableTitledBorder(null, WebtoolConstants.get("theme"), TitledBorder.LEFT, TitledBorder.TOP);
        themePanel.setBorder(themeBorder);

        // Combo-box
        themeBox.setOpaque(false);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        SwingUtil.addComponent(themePanel, themeBox, gbl, c, 0, 0, 1, 1);

        // Done
        return themePanel;
    }

    /**
     * Four-column grid. Row 0 holds the two check boxes side by side, and row 1 holds the
     * direction label with the combo spanning columns 1 to 3. Rows 2 and 3 hold the dark and light
     * start and end label-button pairs.
     */
    private JPanel getGradientsPanel() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;

        // Panel
        JPanel gradientsPanel = new JPanel(gbl);
        gradientsPanel.setOpaque(false);

        // Border
        TitledBorder gradientsBorder = new DisableableTitledBorder(null, WebtoolConstants.get("gradients"), TitledBorder.LEFT, TitledBorder.TOP);
        gradientsPanel.setBorder(gradientsBorder);

        // Check-boxes
        gradientsBox.setOpaque(false);
        gradientTreesBox.setOpaque(false);
        gradientOrientationLabel.setOpaque(false);
        gradientOrientationBox.setOpaque(false);
        darkGradientStartLabel.setOpaque(false);
        darkGradientEndLabel.setOpaque(false);

        // Preferred sizes for color buttons
        darkStartColorButton.setPreferredSize(new Dimension(COLOR_BUTTON_WIDTH, COLOR_BUTTON_HEIGHT));
        darkEndColorButton.setPreferredSize(new Dimension(COLOR_BUTTON_WIDTH, COLOR_BUTTON_HEIGHT));
        lightStartColorButton.setPreferredSize(new Dimension(COLOR_BUTTON_WIDTH, COLOR_BUTTON_HEIGHT));
        lightEndColorButton.setPreferredSize(new Dimension(COLOR_BUTTON_WIDTH, COLOR_BUTTON_HEIGHT));

        // Add everything
        SwingUtil.addComponent(gradientsPanel, gradientsBox, gbl, c, 0, 0, 2, 1);
        SwingUtil.addComponent(gradientsPanel, gradientTreesBox, gbl, c, 0, 2, 2, 1);
        SwingUtil.addComponent(gradientsPanel, gradientOrientationLabel, gbl, c, 1, 0, 1, 1);
        SwingUtil.addComponent(gradientsPanel, gradientOrientationBox, gbl, c, 1, 1, 3, 1);
        SwingUtil.addComponent(gradientsPanel, darkGradientStartLabel, gbl, c, 2, 0, 1, 1);
        SwingUtil.addComponent(gradientsPanel, darkStartColorButton, gbl, c, 2, 1, 1, 1);
        c.insets.left = 30;  // Add some more horizontal space
        SwingUtil.addComponent(gradientsPanel, darkGradientEndLabel, gbl, c, 2, 2, 1, 1);
        // Restored because c is shared by every following call; without it the end button and the
        // whole light row would also get the 30-pixel gap.
        c.insets.left = 2;
        SwingUtil.addComponent(gradientsPanel, darkEndColorButton, gbl, c, 2, 3, 1, 1);
        SwingUtil.addComponent(gradientsPanel, lightGradientStartLabel, gbl, c, 3, 0, 1, 1);
        SwingUtil.addComponent(gradientsPanel, lightStartColorButton, gbl, c, 3, 1, 1, 1);
        c.insets.left = 30;  // Add some more horizontal space
        SwingUtil.addComponent(gradientsPanel, lightGradientEndLabel, gbl, c, 3, 2, 1, 1);
        c.insets.left = 2;
        SwingUtil.addComponent(gradientsPanel, lightEndColorButton, gbl, c, 3, 3, 1, 1);

        // Done
        return gradientsPanel;
    }

    /**
     * Check box across the first two columns, then one label-button row for the test suite label
     * color and one for the shared artifacts color.
     */
    private JPanel getTreeColorPanel() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.anchor = GridBagConstraints.LINE_START;

        // Panel
        JPanel treeColorsPanel = new JPanel(gbl);
        treeColorsPanel.setOpaque(false);

        // Border
        TitledBorder treeColorsBorder = new DisableableTitledBorder(null, WebtoolConstants.get("test.tree.colors"), TitledBorder.LEFT, TitledBorder.TOP);
        treeColorsPanel.setBorder(treeColorsBorder);

        // Check-box
        ttColorBox.setOpaque(false);
        tsColorLabel.setOpaque(false);
        tsSharedArtifactsColorLabel.setOpaque(false);
        tsColorButton.setPreferredSize(new Dimension(COLOR_BUTTON_WIDTH, COLOR_BUTTON_HEIGHT));
        tsSharedArtifactsColorButton.setPreferredSize(new Dimension(COLOR_BUTTON_WIDTH, COLOR_BUTTON_HEIGHT));

        // Add everything
        SwingUtil.addComponent(treeColorsPanel, ttColorBox, gbl, c, 0, 0, 2, 1);
        SwingUtil.addComponent(treeColorsPanel, tsColorLabel, gbl, c, 1, 0, 1, 1);
        SwingUtil.addComponent(treeColorsPanel, tsColorButton, gbl, c, 1, 1, 1, 1);
        SwingUtil.addComponent(treeColorsPanel, tsSharedArtifactsColorLabel, gbl, c, 2, 0, 1, 1);
        SwingUtil.addComponent(treeColorsPanel, tsSharedArtifactsColorButton, gbl, c, 2, 1, 1, 1);

        // Done
        return treeColorsPanel;
    }

    /**
     * Each row is label, font name box and size box. Rows 0 to 2 appear unless WebtoolApp.isELT()
     * is true, and rows 3 and 4 unless WebtoolApp.isMelriRix() is true. The row numbers are fixed,
     * and skipped rows collapse, so either block can be absent without leaving a gap.
     */
    private JPanel getFontsPanel() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.anchor = GridBagConstraints.LINE_START;

        // Panel
        JPanel fontsPanel = new JPanel(gbl);
        fontsPanel.setOpaque(false);

        // Border
        TitledBorder fontsBorder = new DisableableTitledBorder(null, STR_FONTS, TitledBorder.LEFT, TitledBorder.TOP);
        fontsPanel.setBorder(fontsBorder);

        if (!WebtoolApp.isELT()) {
            // Add components
            SwingUtil.addComponent(fontsPanel, testTreeFontLabel, gbl, c, 0, 0, 1, 1);
            SwingUtil.addComponent(fontsPanel, testTreeFontBox, gbl, c, 0, 1, 1, 1);
            SwingUtil.addComponent(fontsPanel, testTreeFontSizeBox, gbl, c, 0, 2, 1, 1);

            SwingUtil.addComponent(fontsPanel, testSuiteFontLabel, gbl, c, 1, 0, 1, 1);
            SwingUtil.addComponent(fontsPanel, testSuiteFontBox, gbl, c, 1, 1, 1, 1);
            SwingUtil.addComponent(fontsPanel, testSuiteFontSizeBox, gbl, c, 1, 2, 1, 1);

            SwingUtil.addComponent(fontsPanel, testTreeToolFontLabel, gbl, c, 2, 0, 1, 1);
            SwingUtil.addComponent(fontsPanel, testTreeToolFontBox, gbl, c, 2, 1, 1, 1);
            SwingUtil.addComponent(fontsPanel, testTreeToolFontSizeBox, gbl, c, 2, 2, 1, 1);
        }

        if (!WebtoolApp.isMelriRix()) {
            SwingUtil.addComponent(fontsPanel, ltTreeFontLabel, gbl, c, 3, 0, 1, 1);
            SwingUtil.addComponent(fontsPanel, ltTreeFontBox, gbl, c, 3, 1, 1, 1);
            SwingUtil.addComponent(fontsPanel, ltTreeFontSizeBox, gbl, c, 3, 2, 1, 1);

            SwingUtil.addComponent(fontsPanel, ltFolderFontLabel, gbl, c, 4, 0, 1, 1);
            SwingUtil.addComponent(fontsPanel, ltFolderFontBox, gbl, c, 4, 1, 1, 1);
            SwingUtil.addComponent(fontsPanel, ltFolderFontSizeBox, gbl, c, 4, 2, 1, 1);
        }


        // Done
        return fontsPanel;
    }

    /**
     * Holds only the docking-window check box under the window layout title, with the same
     * transparent, titled style as the other sub-panels.
     */
    private JPanel getLayoutPanel() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.anchor = GridBagConstraints.LINE_START;

        JPanel panel = new JPanel(gbl);
        panel.setOpaque(false);

        // Check-box
        useDockingWindowsBox.setOpaque(false);

        // Border
        TitledBorder fontsBorder = new DisableableTitledBorder(null, STR_WINDOW_LAYOUT, TitledBorder.LEFT, TitledBorder.TOP);
        panel.setBorder(fontsBorder);

        // Add components
        SwingUtil.addComponent(panel, useDockingWindowsBox, gbl, c, 0, 0, 1, 1);

        return panel;
    }

    /**
     * Goes through the setEnabled override, so locking also disables the theme box, while
     * unlocking enables only what the current theme and check boxes allow.
     */
    @Override
    public void lock() {
        setEnabled(false);
    }

    @Override
    public void unlock() {
        setEnabled(true);
    }

    /**
     * The theme box follows the argument, but every other control here is forced off unless Custom
     * is selected. Within that, gradient controls need gradientsBox ticked, the light colors also
     * need gradientTreesBox, and the test suite colors need ttColorBox. Example: Custom, gradients
     * on, trees off enables the direction box and dark buttons but not the light ones. Font boxes
     * and the docking box are not changed here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        themeBox.setEnabled(enabled);
        // Reassigning the parameter makes every later line see false for a preset theme, whatever
        // the caller passed.
        if (!STR_THEME_CUSTOM.equals(themeBox.getSelectedItem()))
            enabled = false;
        gradientsBox.setEnabled(enabled);
        gradientTreesBox.setEnabled(enabled && gradientsBox.isSelected());
        gradientOrientationLabel.setEnabled(enabled && gradientsBox.isSelected());
        gradientOrientationBox.setEnabled(enabled && gradientsBox.isSelected());
        darkGradientStartLabel.setEnabled(enabled && gradientsBox.isSelected());
        darkGradientEndLabel.setEnabled(enabled && gradientsBox.isSelected());
        darkStartColorButton.setEnabled(enabled && gradientsBox.isSelected());
        darkEndColorButton.setEnabled(enabled && gradientsBox.isSelected());
        lightGradientStartLabel.setEnabled(enabled && gradientsBox.isSelected() && gradientTreesBox.isSelected());
        lightGradientEndLabel.setEnabled(enabled && gradientsBox.isSelected() && gradientTreesBox.isSelected());
        lightStartColorButton.setEnabled(enabled && gradientsBox.isSelected() && gradientTreesBox.isSelected());
        lightEndColorButton.setEnabled(enabled && gradientsBox.isSelected() && gradientTreesBox.isSelected());
        ttColorBox.setEnabled(enabled);
        tsColorLabel.setEnabled(enabled && ttColorBox.isSelected());
        tsColorButton.setEnabled(enabled && ttColorBox.isSelected());
        tsSharedArtifactsColorLabel.setEnabled(enabled && ttColorBox.isSelected());
        tsSharedArtifactsColorButton.setEnabled(enabled && ttColorBox.isSelected());
        useBackgroundBox.setEnabled(enabled);
    }

    /**
     * Serializes prefs with CopyUtil.getBytesCopy before any setter runs, so these bytes can be
     * compared with a second copy taken after all values are written.
     */
    @Override
    public void apply() {
        byte[] bytes1;
        try {
            bytes1 = CopyUtil.getBytesCopy(prefs);
        } catch (IOException e) {
            AppLogger.firewall("failed to copy GUIPreferences during apply in order to check if it is dirty");
            AppLogger.logException(e);
            // A failed copy leaves null, which later skips the comparison and the notice but does
            // not stop the apply.
            bytes1 = null;
        }

        // Apply Theme
        applyTheme();

        // Background Gradients
        prefs.setGradientBackgrounds(gradientsBox.isSelected());
        prefs.setUseGradientTrees(gradientTreesBox.isSelected());
        // Writes 1 for vertical, 2 for horizontal and 3 for diagonal, the codes
        // getGradientOrientationName reads back; a selection matching none leaves the stored value
        // alone, and 0 is never written here.
        Object orientation = gradientOrientationBox.getSelectedItem();
        if (STR_ORIENTATION_VERTICAL.equals(orientation))
            prefs.setGradientOrientation(1);
        else if (STR_ORIENTATION_HORIZONTAL.equals(orientation))
            prefs.setGradientOrientation(2);
        else if (STR_ORIENTATION_DIAGONAL.equals(orientation))
            prefs.setGradientOrientation(3);
        prefs.setDarkGradientStartColor(darkStartColorButton.getColor());
        prefs.setDarkGradientEndColor(darkEndColorButton.getColor());
        prefs.setLightGradientStartColor(lightStartColorButton.getColor());
        prefs.setLightGradientEndColor(lightEndColorButton.getColor());

        // Saved even under a preset theme, in which case these hold the values showTheme copied
        // in.
        prefs.setColorizeTestTrees(ttColorBox.isSelected());
        prefs.setTestSuiteColor(tsColorButton.getColor());
        prefs.setTSSharedArtifactsColor(tsSharedArtifactsColorButton.getColor());

        prefs.setUseBackgroundImage(useBackgroundBox.isSelected());

        // Fonts
        prefs.setTestTreeFontName((String) testTreeFontBox.getSelectedItem());
        prefs.setTestSuiteFontName((String) testSuiteFontBox.getSelectedItem());
        prefs.setTestTreeToolFontName((String) testTreeToolFontBox.getSelectedItem());

        prefs.setLtTreeFontName((String) ltTreeFontBox.getSelectedItem());
        prefs.setLtFolderFontName((String) ltFolderFontBox.getSelectedItem());

        // Each size box's selection must be an Integer, since the cast and intValue rely on it.
        prefs.setTestTreeFontSize(((Integer) testTreeFontSizeBox.getSelectedItem()).intValue());
        prefs.setTestSuiteFontSize(((Integer) testSuiteFontSizeBox.getSelectedItem()).intValue());
        prefs.setTestTreeToolFontSize(((Integer) testTreeToolFontSizeBox.getSelectedItem()).intValue());

        prefs.setLtTreeFontSize(((Integer) ltTreeFontSizeBox.getSelectedItem()).intValue());
        prefs.setLtFolderFontSize(((Integer) ltFolderFontSizeBox.getSelectedItem()).intValue());

        // Layout
        layoutPrefs.setUseDockingWindows(useDockingWindowsBox.isSelected());

        byte[] bytes2;
        try {
            bytes2 = CopyUtil.getBytesCopy(prefs);
        } catch (IOException e) {
            AppLogger.firewall("failed to copy GUIPreferences during apply in order to check if it is dirty");
            AppLogger.logException(e);
            bytes2 = null;
        }

        // The notice appears only when both copies succeeded and differ byte for byte; the
        // application name fills the message's argument.
        if (bytes1 != null && bytes2 != null && !Arrays.equals(bytes1, bytes2)) {
            Object[] args = {App.getAppName()};
            String STR_DIRTY = WebtoolConstants.get("needs.to.be.gui.compound", args);
            AppLogger.showMessage(STR_DIRTY, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Maps the selected name to the stored index: STR_THEME_CUSTOM to -1, STR_THEME_LF_DEFULT to
     * 0, then Metal 1, Sky 2, Spring 3, Valentine 4, Vibrant Blue 5 and Clay 6, mirroring
     * getThemeName. An unmatched item leaves the stored theme unchanged.
     */
    private void applyTheme() {
        Object theme = themeBox.getSelectedItem();
        if (STR_THEME_CUSTOM.equals(theme))
            prefs.setTheme(-1);
        else if (STR_THEME_LF_DEFULT.equals(theme))
            prefs.setTheme(0);
        else if (STR_THEME_METAL.equals(theme))
            prefs.setTheme(1);
        else if (STR_THEME_SKY.equals(theme))
            prefs.setTheme(2);
        else if (STR_THEME_SPRING.equals(theme))
            prefs.setTheme(3);
        else if (STR_THEME_VALENTINE.equals(theme))
            prefs.setTheme(4);
        else if (STR_THEME_VIBRANT_BLUE.equals(theme))
            prefs.setTheme(5);
        else if (STR_THEME_CLAY.equals(theme))
            prefs.setTheme(6);
    }

    /**
     * Runs for every item event, deselection as well as selection. A combo change therefore
     * reaches its branch twice, and both times getSelectedItem already returns the new item.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if ((e.getSource() == gradientsBox) || (e.getSource() == gradientTreesBox)) {
            // Sets the panel's orientation field from the direction box so the repaint shows the
            // gradient at once. Clearing gradients sets 0 and clears the trees box, which fires
            // this branch again if that box was ticked.
            if (gradientsBox.isSelected()) {
                Object selectedOrientation = gradientOrientationBox.getSelectedItem();
                if (STR_ORIENTATION_VERTICAL.equals(selectedOrientation))
                    orientation = 1;
                else if (STR_ORIENTATION_HORIZONTAL.equals(selectedOrientation))
                    orientation = 2;
                else
                    orientation = 3;
            } else {
                orientation = 0;
                gradientTreesBox.setSelected(false);
            }
            // Recomputes the dependent controls; the theme check inside setEnabled still keeps
            // them off under a preset theme.
            setEnabled(true);
            repaint();
        } else if (e.getSource() == ttColorBox) {
            // Only the enabled state of the test suite color controls depends on this box, so a
            // recompute is enough.
            setEnabled(true);
        } else if (e.getSource() == themeBox) {
            // A preset copies its values into the controls with showTheme, then setEnabled(false)
            // greys everything, the theme box included, which is why the theme box is re-enabled
            // after the chain. Custom keeps the current values, so switching from a preset to
            // Custom starts editing from that preset's colors.
            Object selected = themeBox.getSelectedItem();
            if (STR_THEME_LF_DEFULT.equals(selected)) {
                showTheme(0);
                setEnabled(false);
            } else if (STR_THEME_METAL.equals(selected)) {
                showTheme(1);
                setEnabled(false);
            } else if (STR_THEME_SKY.equals(selected)) {
                showTheme(2);
                setEnabled(false);
            } else if (STR_THEME_SPRING.equals(selected)) {
                showTheme(3);
                setEnabled(false);
            } else if (STR_THEME_VALENTINE.equals(selected)) {
                showTheme(4);
                setEnabled(false);
            } else if (STR_THEME_VIBRANT_BLUE.equals(selected)) {
                showTheme(5);
                setEnabled(false);
            } else if (STR_THEME_CLAY.equals(selected)) {
                showTheme(6);
                setEnabled(false);
            } else if (STR_THEME_CUSTOM.equals(selected)) {
                setEnabled(true);
            }
            themeBox.setEnabled(true);
            // Repaints with the dark colors the preset just put in the buttons.
            refreshBackground();
        } else if (e.getSource() == gradientOrientationBox) {
            // With gradients off the orientation becomes 0 whatever is selected; otherwise it
            // becomes 1, 2 or 3 by name through setOrientation.
            Object orientation = gradientOrientationBox.getSelectedItem();
            if (!gradientsBox.isSelected()) {
                setOrientation(0);
            } else if (STR_ORIENTATION_VERTICAL.equals(orientation))
                setOrientation(1);
            else if (STR_ORIENTATION_HORIZONTAL.equals(orientation))
                setOrientation(2);
            else if (STR_ORIENTATION_DIAGONAL.equals(orientation))
                setOrientation(3);
            refreshBackground();
        }
    }

    /**
     * Copies the preset's gradient and tree color values from Themes into the controls without
     * touching prefs; they reach prefs only through apply. The setSelected and setSelectedItem
     * calls fire item events, so the gradient and tree color branches of itemStateChanged run as a
     * side effect. gradientTreesBox, the background image box and the fonts are left as they are.
     */
    private void showTheme(int theme) {
        // Background Gradients
        gradientsBox.setSelected(Themes.useGradientBackGrounds(theme));
        gradientOrientationBox.setSelectedItem(getGradientOrientationName(Themes.getGradientOrientation(theme)));
        darkStartColorButton.setColor(Themes.getDarkGradientStartColor(theme));
        darkEndColorButton.setColor(Themes.getDarkGradientEndColor(theme));
        lightStartColorButton.setColor(Themes.getLightGradientStartColor(theme));
        lightEndColorButton.setColor(Themes.getLightGradientEndColor(theme));
        tsColorButton.setColor(Themes.getTestSuiteColor(theme));
        tsSharedArtifactsColorButton.setColor(Themes.getTSSharedArtifactsColor(theme));
        ttColorBox.setSelected(Themes.useColorsTestTrees(theme));
    }

    /**
     * The two start buttons share one dialog title and the two end buttons another; only these
     * four gradient buttons trigger refreshBackground.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if ((source == darkStartColorButton) || (source == lightStartColorButton)) {
            chooseAndChangeButtonColor((ColorButton) source, WebtoolConstants.get("select.gradient.color.1"));
            refreshBackground();
        } else if ((source == darkEndColorButton) || (source == lightEndColorButton)) {
            chooseAndChangeButtonColor((ColorButton) source, WebtoolConstants.get("select.gradient.color.2"));
            refreshBackground();
        } else if (source == tsColorButton) {
            chooseAndChangeButtonColor((ColorButton) source, WebtoolConstants.get("select.color.test.suite.labels"));
        } else if (source == tsSharedArtifactsColorButton) {
            chooseAndChangeButtonColor((ColorButton) source, WebtoolConstants.get("select.color.test.suite.shared"));
        }
    }

    /**
     * The button's current color is the dialog's starting choice. JColorChooser.showDialog returns
     * null when the dialog is cancelled, and the button then keeps its color.
     */
    private void chooseAndChangeButtonColor(ColorButton button, String title) {
        Color newColor = JColorChooser.showDialog(this, title, button.getColor());
        if (newColor != null)
            button.setColor(newColor);
    }

    /**
     * Copies the dark start and end colors into the panel's startColor and endColor fields and
     * repaints, so the panel background follows the gradient choices before apply.
     */
    private void refreshBackground() {
        startColor = darkStartColorButton.getColor();
        endColor = darkEndColorButton.getColor();
        repaint();
    }

    /**
     * Inverse of the codes apply writes: 1 gives vertical, 2 horizontal, and 3 or any other code,
     * 0 included, gives diagonal.
     */
    private static String getGradientOrientationName(int orientation) {
        switch (orientation) {
            case 1:
                return STR_ORIENTATION_VERTICAL;
            case 2:
                return STR_ORIENTATION_HORIZONTAL;
            default:
                return STR_ORIENTATION_DIAGONAL;
        }
    }

    /**
     * Inverse of applyTheme. An unknown index falls back to STR_THEME_CUSTOM, so a stored 7 would
     * show Custom and leave the color editors unlocked.
     */
    private static String getThemeName(int theme) {
        switch (theme) {
            case -1:
                return STR_THEME_CUSTOM;
            case 0:
                return STR_THEME_LF_DEFULT;
            case 1:
                return STR_THEME_METAL;
            case 2:
                return STR_THEME_SKY;
            case 3:
                return STR_THEME_SPRING;
            case 4:
                return STR_THEME_VALENTINE;
            case 5:
                return STR_THEME_VIBRANT_BLUE;
            case 6:
                return STR_THEME_CLAY;
            default:
                return STR_THEME_CUSTOM;
        }
    }
}
