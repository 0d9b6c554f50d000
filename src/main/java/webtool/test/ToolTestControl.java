package webtool.test;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.Closeable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.GradientPanel;
import com.ellelia.gui.ToolControl;
import com.ellelia.gui.ToolControlProvider;
import com.ellelia.help.HelpProvider;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.SwingUtil;
import com.ellelia.swing.WeightYProvider;
import com.ellelia.tool.ToolUsable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import webtool.app.WebtoolConstants;

/**
 * Panel for showing a control for a specific ToolTest element.
 *
 * @see ToolTest
 *
 */
public class ToolTestControl extends GradientPanel implements Applyable, Closeable, HelpProvider, Lockable, ToolControlProvider {

  private static final String STR_TOOL = WebtoolConstants.get("tool");
  private static final String STR_USE_NAMED_INPUT = WebtoolConstants.get("use.named.input");
  private static final String STR_INPUT = WebtoolConstants.get("input");

  private ToolTest toolTest;
  private ToolControl toolControl;
  private JComponent inputControl;

  private JComboBox inputBox;
  private JCheckBox refBox;

  private GridBagLayout bag;
  private GridBagConstraints constraints;
  private JPanel inputPanel;

  // different border types we need to know about
  // so we can tell when focus found them
  private DisableableTitledBorder inputBorder;
  private DisableableTitledBorder toolBorder;

  public ToolTestControl(ToolTest test) {
    // The tool control is added first and the input panel below it. The shared constraints object
    // is changed between adds, and GridBagLayout copies it at each setConstraints call, so the
    // order of these steps matters.
    super(new GridBagLayout());
    // save test for updating and controls
    toolTest = test;
    // setup the layout
    bag = (GridBagLayout)getLayout();
    constraints = createGridBagConstraints();
    setBorder(new EmptyBorder(4, 4, 4, 4));
    // create a focus listener to apply changes when done getting/losing focus
    FocusListener applyer = new FocusListener() {
      public void focusGained(FocusEvent event) {
        apply();
      }
      public void focusLost(FocusEvent event) {
        apply();
      }
    };
    // control for test
    toolControl = toolTest.getTool().getNewControl();
    toolControl.addFocusListener(applyer);
    // set yWeight from ToolControl suggestion
    constraints.weighty = toolControl.getWeightY();
    bag.setConstraints(toolControl, constraints);
    add(toolControl);
    // put a titled border around the overall tool section
    toolBorder = new DisableableTitledBorder(STR_TOOL);
    toolControl.setBorder(toolBorder);
    // create a panel for the input options
    inputPanel = new JPanel(bag);
    // list named inputs
    TestSuite suite = toolTest.getParentTestSuite();
    // Without a parent suite no named inputs are offered.
    Object[] inputs = (suite == null) ? new Object[0] : suite.getResolvableInputs().toArray();
    String inputName = toolTest.getInputName();
    // The checkbox and combo exist only when inputs are offered or a name is already set.
    // Otherwise refBox and inputBox stay null, which later methods check.
    if ((inputs.length > 0) || (inputName != null)) {
      refBox = new JCheckBox(STR_USE_NAMED_INPUT);
      // add input reference checkbox
      constraints.weighty = 0;
      constraints.gridwidth = 1;
      constraints.weightx = 0;
      bag.setConstraints(refBox, constraints);
      inputPanel.add(refBox);
      // add named input choice list
      inputBox = new JComboBox(inputs);
      refBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          updateInputs();
        }
      });
      constraints.weightx = 2;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      bag.setConstraints(inputBox, constraints);
      inputPanel.add(inputBox);
      // if set, show reference
      if (inputName != null) {
        SwingUtil.setComboBoxValue(inputName, inputBox);
        // Ticking the box keeps the stored name, since apply() clears the name whenever the box is
        // unticked.
        refBox.setSelected(true);
      }
    }
    // how do we create/display the input interface
    ToolUsable input = toolTest.getInput();
    if (input instanceof ControlFactory) {
      // control for inputs is listed below tool control
      // "input" displays the actual recorded data/input control
      inputControl = (JComponent)((ControlFactory)input).createControl();
      // put titled border only around input section
      inputBorder = new DisableableTitledBorder(STR_INPUT);
      inputPanel.setBorder(inputBorder);
      // input panel can grow
      constraints.weighty = 1;
    } else {
      // no control necessary
      inputControl = new JLabel("");
      // won't grow, don't show
      constraints.weighty = 0;
    }
    // if input specifies different weight, use it
    if (inputControl instanceof WeightYProvider) {
      // Overrides the weight chosen in either branch above.
      constraints.weighty = ((WeightYProvider)inputControl).getWeightY();
    }
    // watch input changes
    inputControl.addFocusListener(applyer);
    // add input panel to main panel
    bag.setConstraints(inputPanel, constraints);
    add(inputPanel);
    // watch when this panel gains and loses focus
    addFocusListener(applyer);
    // Sets the initial enabled state and input area from the checkbox.
    updateInputs();
  }

  // rebuild inputs area based on selected test for input reference
  protected void updateInputs() {
    if (inputBox != null) {
      // The combo is usable only while the named-input box is ticked.
      inputBox.setEnabled((refBox != null) && refBox.isSelected());
    }
    if ((refBox != null) && refBox.isSelected()) {
      // With a named input selected, the recorded input control is taken out of the panel.
      inputPanel.remove(inputControl);
    } else if (getComponentCount() < 4) {
      bag.setConstraints(inputControl, constraints);
      inputPanel.add(inputControl);
    }
    revalidate();
    repaint();
  }

  // Applyable methods

  public void apply() {
    // Nothing is applied once the control has been closed.
    if (toolTest == null) {
      return;
    }
    // A disabled tool control, for example a locked one, is not applied.
    if (toolControl.isEnabled()) {
      toolControl.apply();
    }
    if (inputControl instanceof Applyable) {
      ((Applyable)inputControl).apply();
    }
    // An absent or unticked checkbox clears the input name.
    if ((refBox != null) && refBox.isSelected()) {
      toolTest.setInputName((String)inputBox.getSelectedItem());
    } else {
      toolTest.setInputName(null);
    }
    toolTest.registerPRs();
  }

  // HelpProvider methods

  public String getHelp() {
    String result = null;
    if (toolControl instanceof HelpProvider) {
      result = ((HelpProvider)toolControl).getHelp();
    }
    return result;
  }

  // GUI return methods

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // toolTest is null after close(), so the tool control is skipped then.
    if (toolTest != null) {
      toolControl.setEnabled(enabled);
    }
    inputControl.setEnabled(enabled);
    if (inputBorder != null) {
      inputBorder.setEnabled(this, enabled);
    }
    if (toolBorder != null) {
      toolBorder.setEnabled(this, enabled);
    }
  }

  protected final GridBagConstraints createGridBagConstraints() {
    GridBagConstraints c = new GridBagConstraints();
    // Defaults are a 2-pixel inset, filling both ways, and one component per row. Callers change
    // weights and gridwidth on this object.
    c.insets = new Insets(2, 2, 2, 2);
    c.weightx = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = GridBagConstraints.REMAINDER;
    return c;
  }

  public ToolControl getToolControl() {
    return toolControl;
  }

  protected JComponent getInputControl() {
    return inputControl;
  }

  // call to give up on this swing control
  public void close() {
    // After close, toolTest is null, so getCloseableName() throws NullPointerException if called.
    toolControl.removeListeners();
    toolControl.setTool(null);
    toolTest = null;
  }

  public String getCloseableName() {
    return getToolTest().getName();
  }

  // uneditable for referenced objects
  public void lock() {
    setEnabled(false);
  }

  // editable if not referenced
  public void unlock() {
    boolean enabled = true;
    // A referenced test stays read-only even when unlocked.
    if ((toolTest != null) && toolTest.getIsReferenced()) {
      // referenced, so uneditable
      enabled = false;
    }
    setEnabled(enabled);
  }

  protected ToolTest getToolTest() {
    return toolTest;
  }

}
