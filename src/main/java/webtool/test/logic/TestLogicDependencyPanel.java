/*
 * Builds a form for a suite's TestSuiteLogic: a flow choice, a variable and value for the variable
 * condition, and a maximum iteration count. Below them, a table has one row per main test, showing
 * the test it depends on and the required result. refresh reloads the variables and rows and
 * captures the tests vector, and apply maps rows back to tests by that vector's index. apply
 * creates the suite logic if needed, then writes back the form and each row's choices, finding
 * dependencies by display name.
 */
package webtool.test.logic;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import webtool.app.WebtoolConstants;
import webtool.test.Test;
import webtool.test.TestConstants;
import webtool.test.TestSuite;

/**
 * Edits the flow logic of a test suite: how often its tests run, and for each test the test it
 * depends on and the result that test must have.
 */
public class TestLogicDependencyPanel extends JPanel
{
    private static final String STR_TESTS = WebtoolConstants.get("tests");
    private static final String STR_NONE = WebtoolConstants.get("none");
    private static final String STR_DEPENDS_ON = TestConstants.get("depends.on");
    private static final String STR_CONDITION = TestConstants.get("condition");
    private static final String STR_MAXIMUM = TestConstants.get("maximum.iterations");
    /**
     * The flow type is this list's index, both when loaded and when applied, so reordering the
     * entries changes what stored flow types mean.
     */
    private static final String[] FLOWS = { TestConstants.get("run.once"), TestConstants.get("while.tests.pass"),
                                            TestConstants.get("while.tests.fail"), TestConstants.get("while.variable.equals") };
    /**
     * Sets the order of the condition combo's entries; apply maps a chosen name back to its code
     * through this array.
     */
    private static final Integer[] TYPES = { TestDependencyLogic.SUCCESS, TestDependencyLogic.FAILURE, TestDependencyLogic.SKIPPED };

    private TestSuite suite;
    private JComboBox flow = new JComboBox(FLOWS);
    /**
     * The spinner's range is 1 up to Integer.MAX_VALUE, so a count below 1 cannot be entered.
     */
    private JSpinner maximum = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
    private JComboBox variable = new JComboBox();
    private JTextField value = new JTextField(10);
    private DefaultTableModel model;
    private JTable table;
    /**
     * One editor is shared by the whole depends-on column; refresh refills it with the none entry
     * followed by every test name.
     */
    private JComboBox dependsOn = new JComboBox();
    /**
     * Snapshot of the suite's tests taken by refresh; model row i belongs to tests.get(i).
     */
    private Vector<Test> tests = new Vector<Test>();

    public TestLogicDependencyPanel(TestSuite suite)
    {
        super(new BorderLayout());
        this.suite = suite;
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(flow);
        top.add(variable);
        top.add(value);
        top.add(new JLabel(STR_MAXIMUM));
        top.add(maximum);
        add(top, BorderLayout.NORTH);
        model = new DefaultTableModel(new Object[] { STR_TESTS, STR_DEPENDS_ON, STR_CONDITION }, 0)
        {
            public boolean isCellEditable(int row, int column)
            {
                // Column 0, the test name, is read-only; only the dependency and condition can be
                // edited.
                return column > 0;
            }
        };
        table = new JTable(model);
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(dependsOn));
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(conditionNames())));
        add(new JScrollPane(table), BorderLayout.CENTER);
        TestSuiteLogic logic = suite.getTestSuiteLogic();
        if (logic != null)
        {
            flow.setSelectedIndex(logic.getFlowType());
            // A stored count of 0 or less is shown as 1, which keeps it inside the spinner's
            // range.
            maximum.setValue(new Integer(Math.max(1, logic.getMaxIterations())));
            value.setText(logic.getValue() != null ? logic.getValue() : "");
        }
        refresh();
    }

    private static String[] conditionNames()
    {
        String[] names = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++)
            names[i] = conditionName(TYPES[i]);
        return names;
    }

    private static String conditionName(Integer type)
    {
        return TestDependencyLogic.toString(type);
    }

    /**
     * Shows the tests and variables the suite has now.
     */
    public void refresh()
    {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        TestSuiteLogic logic = suite.getTestSuiteLogic();
        // The current selection survives the reload; the name stored in the suite logic is used
        // only when nothing was selected.
        Object selectedVariable = variable.getSelectedItem();
        variable.removeAllItems();
        Vector<TestLogicVariable> vars = suite.getTestLogicVariables();
        for (int i = 0; i < vars.size(); i++)
            variable.addItem(vars.get(i).getName());
        if (selectedVariable == null && logic != null)
            selectedVariable = logic.getVariableName();
        if (selectedVariable != null)
            variable.setSelectedItem(selectedVariable);
        // The suite's tests are copied, so rows stay matched to this vector even if the suite's
        // list changes before the next refresh.
        tests = new Vector<Test>(suite.getTests());
        dependsOn.removeAllItems();
        // The none entry goes first, so in the combo it always means no dependency; the table rows
        // are then cleared and rebuilt.
        dependsOn.addItem(STR_NONE);
        model.setRowCount(0);
        for (int i = 0; i < tests.size(); i++)
            dependsOn.addItem(tests.get(i).getDisplayName());
        for (int i = 0; i < tests.size(); i++)
        {
            TestDependencyLogic dep = tests.get(i).getTestLogic().getDependencyLogic();
            Test dependency = dep.getDependency();
            model.addRow(new Object[] { tests.get(i).getDisplayName(),
                                        dependency != null ? dependency.getDisplayName() : STR_NONE,
                                        dep.getDependencyTypeAsString() });
        }
    }

    /**
     * Puts the flow and the dependencies back into the suite and its tests.
     */
    public void apply()
    {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        TestSuiteLogic logic = suite.getTestSuiteLogic();
        if (logic == null)
        {
            logic = new TestSuiteLogic(suite);
            suite.setTestSuiteLogic(logic);
        }
        logic.setFlowType(flow.getSelectedIndex());
        logic.setMaxIterations(((Integer)maximum.getValue()).intValue());
        Object var = variable.getSelectedItem();
        // The value text is always passed, even when the chosen flow does not use the variable
        // condition.
        logic.setVariableCondition(var != null ? var.toString() : null, value.getText());
        // Bounded by both sizes in case the table and the captured tests differ in length.
        for (int i = 0; i < tests.size() && i < model.getRowCount(); i++)
        {
            TestDependencyLogic dep = tests.get(i).getTestLogic().getDependencyLogic();
            Object name = model.getValueAt(i, 1);
            Test dependency = null;
            // Matches by display name and skips the row's own test. If names repeat, the last
            // match wins; the none entry or an unknown name leaves dependency null, which clears
            // the dependency.
            for (int j = 0; j < tests.size(); j++)
            {
                if (j != i && tests.get(j).getDisplayName().equals(name))
                    dependency = tests.get(j);
            }
            // setDependency turns the test back into an index within the owning test's own sibling
            // list.
            dep.setDependency(dependency);
            Object condition = model.getValueAt(i, 2);
            // Condition text that matches none of the names leaves the stored type unchanged.
            for (int t = 0; t < TYPES.length; t++)
            {
                if (conditionName(TYPES[t]).equals(condition))
                    dep.setDependencyType(TYPES[t]);
            }
        }
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        flow.setEnabled(enabled);
        maximum.setEnabled(enabled);
        variable.setEnabled(enabled);
        value.setEnabled(enabled);
        table.setEnabled(enabled);
    }
}
