/*
 * Lets a user view and edit how a TestSuite executes, across three tabs: execution mode
 * (sequential or concurrent), test relationship (individual, group or all groups) with an
 * abort-on-fatal-error check box, then the flow-logic and variables panels. The constructor copies
 * the suite's current settings into the controls, and nothing is written back until apply() runs,
 * which sets concurrency, the abort flag and the run mode, then applies both logic panels. The
 * abort check box is re-evaluated by listeners on both radio groups and by setEnabled. Switching
 * tabs pushes pending edits from one logic panel to the other, so each tab shows the other's
 * unsaved changes.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.ImageUtil;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.URLLinkLabel;
import webtool.test.logic.TestLogicDependencyPanel;
import webtool.test.logic.TestLogicVariablePanel;

/**
 * TestSuite Execution Options Control
 */
public class TestSuiteExecutionOptionsControl extends JPanel implements Applyable, ChangeListener {

    /**
     * Resource strings.
     */
    private static final String STR_TEST_EXECUTION = WebtoolConstants.get("test.execution");
    /**
     * Labels are looked up once, when the class loads, so a change of resource bundle later has no
     * effect on these strings.
     */
    private static final String STR_RUN_CONCURRENTLY = WebtoolConstants.get("test.run.concurrently");
    private static final String STR_RUN_SEQUENTIALLY = WebtoolConstants.get("test.run.sequentially");
    private static final String STR_EXECUTION_MODE = WebtoolConstants.get("execution.mode");
    private static final String STR_TEST_FLOW_LOGIC = WebtoolConstants.get("test.flow.logic");
    private static final String STR_ABORT_ON_FATAL_ERROR = WebtoolConstants.get("abort.scenario.on.fatal.error");

    /**
     * Labels for the three relationship radio buttons, matching the three run modes that
     * applyRunMode can set.
     */
    private static final String STR_TESTS_RUN_INDIVIDUALLY = WebtoolConstants.get("tests.are.individually.runnable");
    private static final String STR_TESTS_RUN_AS_GROUP = WebtoolConstants.get("tests.run.as.group");
    private static final String STR_TESTS_RUN_ALL_GROUPS = WebtoolConstants.get("tests.run.all.groups");

    /**
     * Descriptions shown indented on the row beneath each relationship button.
     */
    private static final String STR_ONCE_PER_TEST = WebtoolConstants.get("datasource.once.per.test");
    private static final String STR_ONCE_PER_GROUP = WebtoolConstants.get("datasource.once.per.group");
    private static final String STR_ONCE_OVER_ALL_GROUPS = WebtoolConstants.get("datasource.once.per.all.groups");

    private static final String STR_TEST_RELATIONSHIP = WebtoolConstants.get("test.relationship");
    private static final String STR_TEST_VARIABLES = WebtoolConstants.get("test.variables");


    private static final String STR_HELP_TEXT = WebtoolConstants.get("test.relationship.help");

    // tab icon names
    private static final String NL_RUN_TESTS = "RunTests";
    private static final String NL_REFRESH_TOOL = "RefreshTool";
    private static final String NL_TEST_VARIABLES = "XMLSigner";

    /**
     * Codes that getSelectionSettingFromModel returns and the constructor compares to choose the
     * first selected relationship button; they are local to this panel and are not the TestSuite
     * run-mode constants.
     */
    private static final int selectIndividuallyRunnable = 0;
    private static final int selectRunAsGroup = 1;
    private static final int selectRunSubGroupsAsGroup = 2;

    /// the TestSuite being displayed
    private TestSuite testSuite;

    /// radio button to allow concurrently running of the subgroups
    private JRadioButton runConcurrentlyButton;
    /// radio button to disable concurrently running of the subgroups
    private JRadioButton runSequentiallyButton;

    /// radio button to DataSourceIterate each test
    private JRadioButton individuallyRunnable;
    /// label describing the DataSourceIterate each test option
    private JLabel individuallyRunnableDescription;

    /// radio button to treat the subtests as a single group
    private JRadioButton runAsGroup;
    /// label describing the DataSourceIterate per group option
    private JLabel runAsGroupDescription;

    /// radio button to run subgroups as a group
    private JRadioButton runSubGroupsAsGroup;
    /// label describing the DataSourceIterate over all groups option.
    private JLabel runSubGroupsAsGroupDescription;

    /// check box to abort the scenario on a fatal error
    private JCheckBox abortOnFatalError;

    /// TitledBorder for execution mode
    private DisableableTitledBorder executionModeBorder;
    /// TitledBorder relationship mode
    private DisableableTitledBorder relationshipBorder;

    /**
     * Tab order is fixed by the addTab calls in the constructor (0 execution, 1 flow logic, 2
     * variables), and stateChanged depends on those indexes.
     */
    private JTabbedPane tabs;

    /// panel used for the TestVariables tab.
    private TestLogicVariablePanel testLogicVariablePanel;
    /// panel used for the TestDependencies tab.
    private TestLogicDependencyPanel testLogicDependencyPanel;

    /**
     * Kept as a field so that setEnabled can grey the help link.
     */
    private URLLinkLabel helpURLLabel;

    /**
     * Create a TestSuiteExecutionOptionsControl
     */
    public TestSuiteExecutionOptionsControl(TestSuite aTestSuite) {
        // BorderLayout lets the tabbed pane, added at CENTER, fill the whole panel.
        super (new BorderLayout());

        // make a TabbedPane
        testSuite = aTestSuite;
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        tabs.setOpaque(false);
        // Tab text is coloured only when GUI preferences exist and test-tree colouring is turned
        // on; otherwise the default foreground stays.
        GUIPreferences guiPrefs = App.getApp().getPreferences().getGUIPreferences();
        if (guiPrefs != null && guiPrefs.useColorsTestTrees()) {
          tabs.setForeground(guiPrefs.getTestSuiteColor());
        }

        runConcurrentlyButton = new JRadioButton(STR_RUN_CONCURRENTLY);
        runSequentiallyButton = new JRadioButton(STR_RUN_SEQUENTIALLY);

        // The ButtonGroup makes the two buttons exclusive, and both are set from the model so
        // exactly one starts selected.
        ButtonGroup executionGroup = new ButtonGroup();
        executionGroup.add(runConcurrentlyButton);
        executionGroup.add(runSequentiallyButton);
        runConcurrentlyButton.setSelected(testSuite.getRunConcurrently());
        runSequentiallyButton.setSelected(!testSuite.getRunConcurrently());

        // When the execution mode changes, the abort check box is re-evaluated; passing false for
        // a child of a run-all group keeps it disabled there whatever is selected.
        ActionListener listener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            enableStopOnFatalError(!testSuite.isChildOfRunAllGroup());
          }
        };

        runConcurrentlyButton.addActionListener(listener);
        runSequentiallyButton.addActionListener(listener);

        // make the test relationship radio buttons
        individuallyRunnable = new JRadioButton(STR_TESTS_RUN_INDIVIDUALLY);
        runAsGroup = new JRadioButton(STR_TESTS_RUN_AS_GROUP);
        runSubGroupsAsGroup = new JRadioButton(STR_TESTS_RUN_ALL_GROUPS);

        // Exclusive group, so exactly one relationship is selected at a time.
        ButtonGroup relationshipGroup = new ButtonGroup();
        relationshipGroup.add(individuallyRunnable);
        relationshipGroup.add(runAsGroup);
        relationshipGroup.add(runSubGroupsAsGroup);

        // Maps the model's run settings to a starting button; the final branch logs and falls back
        // to individually runnable.
        int selectionSetting = getSelectionSettingFromModel();
        if (selectionSetting == selectIndividuallyRunnable) {
            individuallyRunnable.setSelected(true);
        }
        else if (selectionSetting == selectRunAsGroup) {
            runAsGroup.setSelected(true);
        }
        else if (selectionSetting == selectRunSubGroupsAsGroup) {
            runSubGroupsAsGroup.setSelected(true);
        }
        else {
            AppLogger.firewall("Unexpected selection!");
            individuallyRunnable.setSelected(true);
        }

        // Passes true, so after a relationship change the check box depends only on sequential
        // being selected and individually runnable not being selected.
        ActionListener relationListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            enableStopOnFatalError(true);
        }
        };

        individuallyRunnable.addActionListener(relationListener);
        runAsGroup.addActionListener(relationListener);
        runSubGroupsAsGroup.addActionListener(relationListener);

        // make a panel to hold the components
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every row; only gridy and weighty change between
        // the adds.
        GridBagLayout bag = (GridBagLayout)mainPanel.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;

        JPanel executionPanel = getExecutionPanel();
        bag.setConstraints(executionPanel, c);
        mainPanel.add(executionPanel);

        JPanel relationshipPanel = getRelationshipPanel();
        c.gridy++;
        bag.setConstraints(relationshipPanel, c);
        mainPanel.add(relationshipPanel);

        // The filler takes all extra height (weighty 1.0), so the two option panels stay packed at
        // the top of the tab.
        c.gridy++;
        c.weighty = 1.0;
        JLabel filler = new JLabel("    ");
        bag.setConstraints(filler, c);
        mainPanel.add(filler);

        // Tab 0: execution mode and test relationship.
        tabs.addTab(STR_TEST_EXECUTION, ImageUtil.getIcon(ImageUtil.getImageResource(), NL_RUN_TESTS), mainPanel);

        // make the TestDependency panel
        testLogicDependencyPanel = new TestLogicDependencyPanel(testSuite);
        // Tab 1, the index stateChanged treats as the flow-logic tab.
        tabs.addTab(STR_TEST_FLOW_LOGIC, ImageUtil.getIcon(ImageUtil.getImageResource(), NL_REFRESH_TOOL), testLogicDependencyPanel);

        // make the TestVariables panel
        testLogicVariablePanel = new TestLogicVariablePanel(testSuite);
        // Tab 2, the index stateChanged treats as the variables tab.
        tabs.addTab(STR_TEST_VARIABLES, ImageUtil.getIcon(ImageUtil.getImageResource(), NL_TEST_VARIABLES), testLogicVariablePanel);

        // Registered after all tabs are added, so the selection change caused by inserting the
        // first tab never reaches stateChanged.
        tabs.addChangeListener(this);

        // add tabbed pane
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Return the integer enumeration describing the setting in the model.
     */
    private int getSelectionSettingFromModel() {
        // Default when no branch below matches.
        int selection = selectIndividuallyRunnable;

        // Checks run in order of precedence: run-sub-groups first, then run-as-group, then
        // individually runnable. An individually runnable suite that is also a data source
        // iterator is shown as run-as-group, so it yields 1, not 0.
        if (testSuite.runSubGroupsAsGroup()) {
            selection = selectRunSubGroupsAsGroup;
        }
        else if (testSuite.runAsGroup()) {
            selection = selectRunAsGroup;
        }
        else if (testSuite.individuallyRunnable()) {
            if (testSuite.isDataSourceIterator()) {
                selection = selectRunAsGroup;
            }
            else {
                selection = selectIndividuallyRunnable;
            }
        }
        else {
            // No mode flag is set; the error is logged and the default 0 is returned.
            AppLogger.firewall("TestSuite is messed up!");
        }

        return (selection);
    }

    /**
     * Get the execution panel.
     */
    private JPanel getExecutionPanel() {

        JPanel executionPanel = new JPanel(new GridBagLayout());
        // Held in a field so setEnabled can grey the title along with the buttons.
        executionModeBorder = new DisableableTitledBorder(null, STR_EXECUTION_MODE, TitledBorder.LEFT, TitledBorder.TOP);
        executionPanel.setBorder(executionModeBorder);
        GridBagLayout bag = (GridBagLayout)executionPanel.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0.0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 1;
        c.weightx = 1.0;
        // Sequential goes on row 0 and concurrent on row 1.
        bag.setConstraints(runSequentiallyButton, c);
        executionPanel.add(runSequentiallyButton);

        c.gridy++;
        bag.setConstraints(runConcurrentlyButton, c);
        executionPanel.add(runConcurrentlyButton);

        return(executionPanel);
    }

    /**
     * Get the relationship panel.
     */
    private JPanel getRelationshipPanel() {

        JPanel relationshipPanel = new JPanel(new GridBagLayout());
        relationshipBorder = new DisableableTitledBorder(null, STR_TEST_RELATIONSHIP, TitledBorder.LEFT, TitledBorder.TOP);
        relationshipPanel.setBorder(relationshipBorder);
        GridBagLayout bag = (GridBagLayout)relationshipPanel.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        // NONE keeps buttons at their natural width, leaving room on the first row for the help
        // link.
        c.fill = GridBagConstraints.NONE;
        c.weighty = 0.0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 1;
        c.weightx = 1.0;
        bag.setConstraints(individuallyRunnable, c);
        relationshipPanel.add(individuallyRunnable);

        // REMAINDER with EAST anchor puts the help link in the last cell of the first row, at its
        // right edge.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.EAST;
        // add documentation label

        String id = "test.htm#1050724"; //NOI18N
        // The link target is resolved through the application's help, using the id above as an
        // anchor in the help file.
        helpURLLabel = new URLLinkLabel(STR_HELP_TEXT, WebtoolApp.getWebtoolApp().getHelp().getFileURL(id));

        bag.setConstraints(helpURLLabel, c);
        relationshipPanel.add(helpURLLabel);

        c.gridy++;
        // Width and anchor are reset after the help link so later rows start left-aligned in
        // single cells.
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        // The leading spaces indent the description beneath its radio button.
        individuallyRunnableDescription = new JLabel("             " + STR_ONCE_PER_TEST); //NOI18N
        bag.setConstraints(individuallyRunnableDescription, c);
        relationshipPanel.add(individuallyRunnableDescription);

        c.gridy++;
        bag.setConstraints(runAsGroup, c);
        relationshipPanel.add(runAsGroup);

        // Added with the same gridy as runAsGroup, so it sits in the next cell of that row; its
        // first state comes from the model.
        abortOnFatalError = new JCheckBox(STR_ABORT_ON_FATAL_ERROR, testSuite.getAbortOnFatalError());
        bag.setConstraints(abortOnFatalError, c);
        relationshipPanel.add(abortOnFatalError);

        c.gridy++;
        // add the "runAsGroup description label.
        runAsGroupDescription = new JLabel("             " + STR_ONCE_PER_GROUP); //NOI18N
        bag.setConstraints(runAsGroupDescription, c);
        relationshipPanel.add(runAsGroupDescription);

        c.gridy++;
        bag.setConstraints(runSubGroupsAsGroup, c);
        relationshipPanel.add(runSubGroupsAsGroup);

        c.gridy++;
        runSubGroupsAsGroupDescription = new JLabel("             " + STR_ONCE_OVER_ALL_GROUPS); //NOI18N
        bag.setConstraints(runSubGroupsAsGroupDescription, c);
        relationshipPanel.add(runSubGroupsAsGroupDescription);

        return(relationshipPanel);
    }

    /**
     * Apply the selected test relationship to the TestSuite's run mode.
     * Run as group is only set directly if the TestSuite is not an implicit DataSourceIterator.
     */
    private void applyRunMode() {

        // DataSourceIterate each test
        if (individuallyRunnable.isSelected()) {
            // all okay to set
            testSuite.setRunMode(TestSuite.RUN_INDIVIDUALLY);
        }

        // DataSourceIterate each group
        else if (runAsGroup.isSelected()) {
            // For a suite that is not an implicit data source iterator, run-as-group is always
            // stored. For an implicit one, only RUN_SUB_GROUPS_AS_GROUP is switched to
            // RUN_AS_GROUP; any other mode, such as RUN_INDIVIDUALLY, stays as it is.
            if (testSuite.isImplicitDataSourceIterator() == false) {
                // all okay to set
                testSuite.setRunMode(TestSuite.RUN_AS_GROUP);
            }

            else if (testSuite.getRunMode() == TestSuite.RUN_SUB_GROUPS_AS_GROUP) {
                // switch to group
                testSuite.setRunMode(TestSuite.RUN_AS_GROUP);
            }
        }

        // Run all groups as group
        else if (runSubGroupsAsGroup.isSelected()) {
            // A child of a run-all group keeps its current mode; only other suites are set to
            // RUN_SUB_GROUPS_AS_GROUP.
            if (testSuite.isChildOfRunAllGroup() == false) {
                // all okay to set
                testSuite.setRunMode(TestSuite.RUN_SUB_GROUPS_AS_GROUP);
            }
        }

        else {
            // Reached only when no relationship button is selected; the run mode is left as it
            // was.
            AppLogger.firewall("GUI is out of whack!");
        }
    }

    /**
     * apply the TestSuite execution options
     */
    public void apply() {
        // Reads the controls directly, so values set by disabled controls are written back too.
        testSuite.setRunConcurrently(runConcurrentlyButton.isSelected());
        testSuite.setAbortOnFatalError(abortOnFatalError.isSelected());
        applyRunMode();

        // apply test variables panel
        testLogicVariablePanel.apply();
        // The dependency panel is applied after the variables panel, so it receives the variable
        // edits first.
        testLogicDependencyPanel.apply();
    }

    /**
     * Set the execution panel as enabled
     */
    public void setEnabled(boolean enabled) {
        // Enabling the panel can still leave some relationship options disabled, because
        // enableTestRelationshipOptions narrows the request by the suite's state.
        super.setEnabled(enabled);
        tabs.setEnabled(enabled);

        enableTestRelationshipOptions(enabled);

        runConcurrentlyButton.setEnabled(enabled);
        runSequentiallyButton.setEnabled(enabled);
        // The border needs the owning component to repaint its greyed or normal title.
        executionModeBorder.setEnabled(this, enabled);

        relationshipBorder.setEnabled(this, enabled);

        testLogicVariablePanel.setEnabled(enabled);
        testLogicDependencyPanel.setEnabled(enabled);

        helpURLLabel.setEnabled(enabled);
    }

    /**
     * Enable the Test Relationship options based on the provided parameter,
     * and the parent TestSuite.
     */
    private void enableTestRelationshipOptions(boolean enabled) {

        // Each flag starts at the requested state and is only ever narrowed to false below.
        boolean enableIndividuallyRunnable = enabled;
        boolean enableRunAsGroup = enabled;
        boolean enableRunSubGroupsAsGroup = enabled;
        boolean enableStopOnFatalError = enabled;

        // A child of a run-all group has every relationship option and the abort check box
        // disabled.
        if (testSuite.isChildOfRunAllGroup()) {
            enableIndividuallyRunnable = false;
            enableRunAsGroup = false;
            enableRunSubGroupsAsGroup = false;
            enableStopOnFatalError = false;
        }
        else if (testSuite.isImplicitDataSourceIterator()) {
            // An implicit data source iterator cannot choose individually runnable; group options
            // remain available.
            enableIndividuallyRunnable = false;
        }

        // Goes through enableStopOnFatalError, so a true here is further gated by the current
        // selections.
        enableStopOnFatalError(enableStopOnFatalError);

        individuallyRunnable.setEnabled(enableIndividuallyRunnable);
        individuallyRunnableDescription.setEnabled(enableIndividuallyRunnable);

        runAsGroup.setEnabled(enableRunAsGroup);
        runAsGroupDescription.setEnabled(enableRunAsGroup);

        runSubGroupsAsGroup.setEnabled(enableRunSubGroupsAsGroup);
        runSubGroupsAsGroupDescription.setEnabled(enableRunSubGroupsAsGroup);
    }

    private void enableStopOnFatalError(boolean enabled) {
        // Enabled only if requested, sequential is selected and individually runnable is not; for
        // example sequential with run-as-group gives enabled, while concurrent disables it
        // whatever else is selected.
        abortOnFatalError.setEnabled(enabled && runSequentiallyButton.isSelected() && !individuallyRunnable.isSelected());
    }

    public void stateChanged(ChangeEvent e) {
        // Fires on every tab switch; index 1 first applies pending variable edits so the
        // dependency refresh can use them, and index 2 applies dependency edits; switching to tab
        // 0 does nothing.
        int index = tabs.getSelectedIndex();

        if (index == 1) {
        // test flow logic tab
            testLogicVariablePanel.apply();
            testLogicDependencyPanel.refresh();
        }
        else if((index == 2)) {
        // test variables tab
            testLogicDependencyPanel.apply();
        }
    }

}
