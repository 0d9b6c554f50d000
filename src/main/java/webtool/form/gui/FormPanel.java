/*
 * Builds the Swing editor for one form test: a name field, a label and value control for each form
 * input, a radio group choosing which submit input or script handler fires, and the action editor.
 * Every public constructor ends in the private five-argument one. That constructor resolves the
 * test id, builds the controls from the test's values or the inputs' defaults, then builds the
 * submit panel. Nothing changes the form until apply, which writes the name, each control's value,
 * the pressed submit, the script choice and the action into the test. With no holder but a path
 * item, apply also copies the test back into that item.
 */
package webtool.form.gui;

import com.ellelia.data.DataSource;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.data.MultiValue;
import webtool.data.TestValue;
import webtool.form.EmptyTestValue;
import webtool.form.Form;
import webtool.form.FormMultiValue;
import webtool.form.FormSignature;
import webtool.form.FormTest;
import webtool.form.ImageTestValue;
import webtool.form.Input;
import webtool.form.InputButton;
import webtool.form.InputCheckBox;
import webtool.form.InputFile;
import webtool.form.InputHidden;
import webtool.form.InputImage;
import webtool.form.InputPassword;
import webtool.form.InputRadio;
import webtool.form.InputSubmit;
import webtool.form.Select;
import webtool.form.TextArea;
import webtool.monkey.MonkeyTest;
import webtool.path.BrowserItem;
import webtool.project.WebProject;
import webtool.site.WebItem;

/**
 * The editor of one form test: its name, a value control for each input, the submit it presses
 * and its action.
 */
public class FormPanel extends JPanel {
  private static final String STR_NAME = WebtoolConstants.get("name");
  private static final String STR_SUBMIT = WebtoolConstants.get("submit");
  private static final String STR_NONE = WebtoolConstants.get("none");
  private static final String STR_VALUES = WebtoolConstants.get("values");
  private static final String STR_ENTER_VALID = WebtoolConstants.get("please.enter.a.valid");

  /** The id of the edited test in the form; -1 until the holder creates the test. */
  int test = -1;

  /**
   * Null for a panel built for a path node; then Enter in the name field does nothing, and apply
   * copies the test into browserItem.
   */
  private final FormPanelContainer container;
  private final BrowserItem browserItem;
  private final Form form;
  private final JTextField nameField = new JTextField(20);
  /**
   * The InputControl of each input that got one, in form order; apply reads its values from these.
   */
  private final Vector controls = new Vector();
  /**
   * One SubmitInfo per radio button, in the order they appear; element 0 is always the "none"
   * choice.
   */
  private final Vector submits = new Vector();
  private ActionControl actionControl;

  /**
   * A panel for a new test of the given name, added under the path when there is one.
   */
  public FormPanel(FormDialog dialog, BrowserItem browserItem, WebItem origin, Form form, String name) {
    // Passing no test leaves test at -1, so the controls show each input's default test and apply
    // returns false until a test is set.
    this(dialog, browserItem, origin, form, (FormTest)null);
    nameField.setText(name);
  }

  public FormPanel(FormDialog dialog, WebItem origin, Form form, FormTest test) {
    this(dialog, null, origin, form, test);
  }

  public FormPanel(FormWizard wizard, WebItem origin, Form form, FormTest test) {
    this(wizard, null, origin, form, test);
  }

  /**
   * A panel for the form test of a path node; apply writes the edited test back into the node.
   */
  public FormPanel(BrowserItem browserItem, FormSignature sig, MonkeyTest mt) {
    // The form is built from the signature and the monkey test under the item's test name, and its
    // test 0 is the one edited.
    this(browserItem, Form.createFrom(sig, mt, browserItem.getTestName()));
  }

  private FormPanel(BrowserItem browserItem, Form form) {
    this(null, browserItem, null, form, form.getFormTest(0));
  }

  private FormPanel(FormPanelContainer container, BrowserItem browserItem, WebItem origin, Form form, FormTest ft) {
    super(new BorderLayout());
    this.container = container;
    this.browserItem = browserItem;
    this.form = form;
    if (ft != null) {
      // The id comes from the form's own lookup; getTest checks it against the form's test count,
      // so an id the form doesn't hold makes apply return false.
      test = form.lookupId(ft);
      nameField.setText(ft.getName());
    }

    nameField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Enter in the name field asks the holder to submit; a panel without a holder ignores it.
        if (FormPanel.this.container != null) {
          FormPanel.this.container.submit();
        }
      }
    });
    JPanel north = new JPanel();
    north.add(new JLabel(STR_NAME));
    north.add(nameField);
    add(north, BorderLayout.NORTH);

    JPanel values = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridy = 0;
    Vector elements = form.getElements();
    for (int i = 0; i < elements.size(); i++) {
      Input input = (Input)elements.elementAt(i);
      InputControl control = createControl(input, getValue(input));
      // Submit inputs get no control and no row here; they are offered as choices in the submit
      // panel instead.
      if (control == null) {
        continue;
      }
      controls.addElement(control);
      // Each row puts the label in column 0 with no extra width and the control in column 1, which
      // takes all extra width.
      c.gridx = 0;
      c.weightx = 0.0;
      values.add(new JLabel(input.getDisplayName()), c);
      c.gridx = 1;
      c.weightx = 1.0;
      values.add(control, c);
      c.gridy++;
    }
    JScrollPane scroll = new JScrollPane(values);
    scroll.setBorder(javax.swing.BorderFactory.createTitledBorder(STR_VALUES));
    add(scroll, BorderLayout.CENTER);

    add(createSubmitPanel(ft), BorderLayout.SOUTH);
  }

  private FormMultiValue getValue(Input input) {
    // Without a test yet, controls start from the input's default test, so a select shows its
    // selected options.
    return test >= 0 ? input.getMultiValue(test) : input.createDefaultTest();
  }

  private InputControl createControl(Input input, FormMultiValue value) {
    // The first matching type wins, and an input matching none of them gets a plain text control.
    if (input instanceof InputPassword) {
      return new InputPasswordControl((InputPassword)input, value, this);
    } else if (input instanceof InputHidden) {
      return new InputHiddenControl((InputHidden)input, value, this);
    } else if (input instanceof InputFile) {
      return new InputFileControl((InputFile)input, value, this);
    } else if (input instanceof TextArea) {
      return new TextAreaControl((TextArea)input, value, this);
    } else if (input instanceof InputRadio) {
      return new InputRadioControl((InputRadio)input, value, this);
    } else if (input instanceof InputCheckBox) {
      return new InputCheckBoxControl((InputCheckBox)input, value, this);
    } else if (input instanceof Select) {
      return new SelectControl((Select)input, value, this);
    } else if (input instanceof InputButton) {
      return new InputButtonControl((InputButton)input, this);
    } else if (input instanceof InputImage) {
      // Stored click coordinates are passed on only when the test value is an ImageTestValue;
      // otherwise the control gets null.
      int[] coords = null;
      TestValue tv = value == null ? null : value.getSelectedTestValue();
      if (tv instanceof ImageTestValue) {
        coords = ((ImageTestValue)tv).getValues();
      }
      return new InputImageControl((InputImage)input, coords, new JPanel(), this);
    } else if (input instanceof InputSubmit) {
      return null;
    }
    return new InputTextControl(input, value, this);
  }

  /**
   * One choice for no submit, one for each submit input, one for each script handler.
   */
  private JPanel createSubmitPanel(FormTest ft) {
    JPanel p = new JPanel(new GridBagLayout());
    p.setBorder(javax.swing.BorderFactory.createTitledBorder(STR_SUBMIT));
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    ButtonGroup group = new ButtonGroup();
    JRadioButton none = new JRadioButton(STR_NONE);
    submits.addElement(new SubmitInfo(none));
    Vector elements = form.getElements();
    JRadioButton selected = null;
    for (int i = 0; i < elements.size(); i++) {
      Input input = (Input)elements.elementAt(i);
      // Both submit and image inputs can press the form, so each gets a choice.
      if (input instanceof InputSubmit || input instanceof InputImage) {
        JRadioButton b = new JRadioButton(input.getDisplayName());
        submits.addElement(new SubmitInfo(b, input, i));
        // For a test that is not scripted, the first choice whose input is the test's submit input
        // is preselected.
        if (selected == null && ft != null && !ft.isScripted() && ft.getSubmit(form) == input) {
          selected = b;
        }
      }
      // Each script event of an input becomes its own choice; a matching handler overrides any
      // earlier selection, so the last match wins.
      Hashtable js = Form.getJavaScript(input);
      if (js != null) {
        for (Enumeration en = js.keys(); en.hasMoreElements();) {
          String event = (String)en.nextElement();
          JRadioButton b = new JRadioButton(input.getDisplayName() + " " + event);
          submits.addElement(new SubmitInfo(b, input, event, (String)js.get(event)));
          if (ft != null && ft.isSelected(input, event)) {
            selected = b;
          }
        }
      }
    }
    if (selected == null) {
      // Example: a new test on a form with one Go button has choices none and Go, so Go is
      // preselected; an existing test that matches no choice selects none.
      selected = submits.size() > 1 && ft == null
          ? ((SubmitInfo)submits.elementAt(1)).getComponent() : none;
    }
    selected.setSelected(true);
    for (int i = 0; i < submits.size(); i++) {
      JRadioButton b = ((SubmitInfo)submits.elementAt(i)).getComponent();
      group.add(b);
      c.gridy = i;
      p.add(b, c);
    }
    // The test's stored action value is kept when present; otherwise one is built from the form's
    // action.
    MultiValue action = ft != null && ft.getActionValue() != null
        ? ft.getActionValue() : Form.createActionValue(form.getAction());
    actionControl = new ActionControl(action, form.getAction());
    c.gridy = submits.size();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    p.add(actionControl, c);
    return p;
  }

  private SubmitInfo getSelectedSubmit() {
    for (int i = 0; i < submits.size(); i++) {
      SubmitInfo info = (SubmitInfo)submits.elementAt(i);
      // The ButtonGroup keeps one button selected after setup, so this normally returns a choice.
      if (info.getComponent().isSelected()) {
        return info;
      }
    }
    return null;
  }

  public boolean inPathContext() {
    return browserItem != null;
  }

  public Form getForm() {
    return form;
  }

  public FormTest getTest() {
    // Null when test is still -1 or no longer indexes a test of the form.
    return test >= 0 && test < form.getNumTests() ? form.getFormTest(test) : null;
  }

  /**
   * The columns of the test's data source, or null without one.
   */
  public Vector getColumnNames() {
    FormTest ft = getTest();
    // No running app or no open project gives null columns.
    WebProject project = WebtoolApp.getWebtoolApp() == null ? null : WebtoolApp.getWebtoolApp().getProject();
    if (ft == null || project == null || ft.getDataSourceName() == null) {
      return null;
    }
    DataSource source = project.getDataSource(ft.getDataSourceName());
    return source == null ? null : source.getColumnNames();
  }

  /**
   * True when the test has a name; otherwise tells the user when asked to.
   */
  public boolean isOk(boolean showErrors) {
    if (nameField.getText().trim().length() == 0) {
      if (showErrors) {
        AppLogger.showMessage(STR_ENTER_VALID + " " + STR_NAME, 0);
      }
      return false;
    }
    return true;
  }

  public boolean apply() {
    return apply(false);
  }

  /**
   * Writes the name, the input values, the submit and the action into the test.
   */
  public boolean apply(boolean showErrors) {
    FormTest ft = getTest();
    // Without a test or a name, nothing is written and the caller gets false.
    if (ft == null || !isOk(showErrors)) {
      return false;
    }
    ft.setName(nameField.getText().trim());
    for (int i = 0; i < controls.size(); i++) {
      InputControl control = (InputControl)controls.elementAt(i);
      // Each control builds a new value, written under the edited test's id.
      control.getInput().setValue(test, control.createFormMultiValue());
    }
    SubmitInfo chosen = getSelectedSubmit();
    Vector elements = form.getElements();
    for (int i = 0; i < elements.size(); i++) {
      Input input = (Input)elements.elementAt(i);
      // An input counts as pressed only when it is the chosen choice's input and that choice is
      // not a script handler.
      boolean pressed = chosen != null && !chosen.isScripted() && chosen.getInput() == input;
      if (input instanceof InputSubmit) {
        // Every submit input records whether it is pressed. An image input that is not pressed
        // gets an empty value, and a pressed one keeps its control's value.
        input.setValue(test, ((InputSubmit)input).createTest(pressed));
      } else if (input instanceof InputImage && !pressed) {
        input.setValue(test, new EmptyTestValue());
      }
    }
    if (chosen != null && chosen.isScripted()) {
      // A script choice stores its input, event and script; any other choice clears the test's
      // script.
      ft.setScript(chosen.getInput(), chosen.getEvent(), chosen.getScript());
    } else {
      ft.clearScript();
    }
    ft.setActionValue(actionControl.createValue());
    // A panel built for a path node has no holder, so the edited test is copied back into the
    // browser item here.
    if (container == null && browserItem != null) {
      browserItem.copyTest(form, form, ft);
    }
    return true;
  }
}
