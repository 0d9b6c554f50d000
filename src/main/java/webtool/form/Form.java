/*
 * Models one HTML form of a page and the tests written for it. update(tag, root, ref) parses the
 * form tag, and update(item, formTag, data) rebuilds the inputs found between the form tag and its
 * end. Each input keeps one value per test at the test's position in the tests list. For that
 * reason, createUniqueTest and removeSingleTest add or remove that position on every input. The
 * type (ok, mailto, no inputs) is recomputed after each update and decides whether tests may be
 * added. Signatures, matching and action comparison let a stored form be recognised on a changed
 * page or from submitted names and values. writeOn and readFrom persist the form, and readFrom
 * reparses the tag afterwards.
 */
package webtool.form;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Vector;

import webtool.data.MultiValue;
import webtool.data.StringTestValue;
import webtool.monkey.MonkeyTest;
import webtool.path.BrowserItem;
import webtool.site.CreateListener;
import webtool.site.DynamicItem;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;

/**
 * One HTML form of a page: its attributes, its inputs and the tests written for it.
 */
public class Form implements FormDescriptor {
  /**
   * readFrom rejects any byte version other than this one.
   */
  private static final int VERSION = 1;

  /**
   * Only TYPE_OK lets tests be added; getFlagDontAddTests reports any other type.
   */
  public static final int TYPE_OK = 0;
  public static final int TYPE_MAILTO = 1;
  public static final int TYPE_NO_INPUTS = 3;

  private static final String NL_METHOD = "method";
  private static final String NL_POST = "post";
  private static final String NL_ENCTYPE = "enctype";
  private static final String NL_MULTIPART = "multipart/form-data";
  private static final String NL_ONSUBMIT = "onsubmit";
  private static final String NL_TARGET = "target";
  private static final String NL_ACCEPT_CHARSET = "accept-charset";
  private static final String NL_TYPE = "type";
  private static final String NL_FORM = "form";
  private static final String NL_INPUT = "input";
  private static final String NL_SELECT = "select";
  private static final String NL_OPTION = "option";
  private static final String NL_TEXTAREA = "textarea";
  private static final String NL_BUTTON = "button";
  private static final String NL_MAILTO = "mailto:";
  private static final String NL_JAVASCRIPT = "javascript:";
  private static final String NL_TEST_PREFIX = "Test-";
  private static final String NL_DISABLED = "disabled";
  private static final String NL_X = ".x";
  private static final String NL_Y = ".y";
  private static final String NL_ON = "on";
  /**
   * The handler attributes getJavaScript looks for on an input's tag, in this order.
   */
  private static final String[] EVENTS = {"onclick", "ondblclick", "onchange", "onblur",
      "onfocus", "onkeydown", "onkeypress", "onkeyup", "onmousedown", "onmouseup",
      "onmouseover", "onmouseout", "onselect"};

  /** When set, strict matching also checks submitted values against the inputs. */
  public static boolean verifyValues = false;

  private String name;
  /**
   * Raw text of the form tag. getTarget and getEncoding parse their attribute from it on every
   * call.
   */
  private String tag;
  private String ref;
  private int type = TYPE_OK;
  /**
   * Set from outside and not persisted. It is only the fallback of getEncoding.
   */
  private transient String pageEncoding;

  /**
   * The resolved action, passed in as root. Unlike the other parsed attributes it is written by
   * writeOn.
   */
  String action;
  String onsubmit;
  /**
   * True only when the method attribute equals "post" ignoring case, so a missing method counts as
   * GET.
   */
  boolean isPost;
  /**
   * False only for a POST form whose enctype is multipart; a GET form keeps url encoding whatever
   * its enctype.
   */
  boolean urlencoded = true;
  transient boolean seen = true;
  /**
   * Each input's index equals its position here; update and the copy methods keep that so.
   */
  Vector<Input> elements = new Vector<Input>();
  /**
   * A test's position is its id, which every input uses to find its value for that test.
   */
  private Vector<FormTest> tests = new Vector<FormTest>();

  /**
   * Used by copyWithoutTests, createFrom and readFrom, which fill the fields directly.
   */
  private Form() {}

  public Form(String name, String tag, String root, String ref) {
    this.name = name;
    // seenInputs is still false here, so a new form counts as TYPE_OK until its inputs are read.
    update(tag, root, ref);
  }

  /**
   * Takes the attributes of the form tag; root is the resolved action.
   */
  public void update(String tag, String root, String ref) {
    this.tag = tag;
    this.action = root;
    this.ref = ref;
    onsubmit = BeginAnchor.getTokenValue(tag, NL_ONSUBMIT);
    isPost = NL_POST.equalsIgnoreCase(BeginAnchor.getTokenValue(tag, NL_METHOD));
    String enctype = BeginAnchor.getTokenValue(tag, NL_ENCTYPE);
    // method="post" with enctype=" Multipart/Form-Data " gives false. method="get" with the same
    // enctype gives true.
    urlencoded = !(isPost && enctype != null && enctype.trim().equalsIgnoreCase(NL_MULTIPART));
    // The type depends on the action just set, so it is recomputed after every tag update.
    updateType();
  }

  /**
   * Reads the inputs between the form tag and its end; inputs that keep their signature keep
   * their tests.
   */
  public void update(StaticItem item, BeginAnchor formTag, FormData data) {
    // The old inputs are kept so that inputs with an unchanged signature can take over their
    // tests.
    Vector<Input> old = elements;
    elements = new Vector<Input>();
    HTMLNode end = formTag.getEnd();
    // Only the first submit input met gets true passed to its constructor.
    boolean firstSubmit = true;
    Select select = null;
    // Walks the siblings after the form tag up to its end node. With no end node the walk runs to
    // the last node unless another form tag stops it.
    for (HTMLNode n = formTag.getNext(); n != null && n != end; n = n.getNext()) {
      if (!(n instanceof BeginAnchor)) {
        continue;
      }
      BeginAnchor t = (BeginAnchor)n;
      String name = t.getTag();
      // A nested form tag ends this form, so later inputs are not taken as this form's own.
      if (NL_FORM.equalsIgnoreCase(name)) {
        break;
      }
      // Options join the select most recently opened. An option with no open select is dropped.
      if (NL_OPTION.equalsIgnoreCase(name)) {
        if (select != null) {
          Option o = new Option(t);
          o.setDisplay(getText(t));
          select.addOption(o);
        }
        continue;
      }
      // Any other tag closes the current select, so later options cannot join it. Text nodes were
      // skipped above and do not close it.
      select = null;
      Input input = null;
      if (NL_SELECT.equalsIgnoreCase(name)) {
        select = new Select(t);
        input = select;
      } else if (NL_TEXTAREA.equalsIgnoreCase(name)) {
        TextArea area = new TextArea(t);
        area.setDefault(getText(t));
        input = area;
      } else if (NL_BUTTON.equalsIgnoreCase(name)) {
        input = new InputButton(t);
      } else if (NL_INPUT.equalsIgnoreCase(name)) {
        String type = t.tokenValue(NL_TYPE);
        // A missing type becomes "" and so falls through to InputText. The comparison is made
        // trimmed and in lower case.
        type = type == null ? "" : type.trim().toLowerCase();
        if (type.equals("password")) {
          input = new InputPassword(t);
        } else if (type.equals("checkbox")) {
          input = new InputCheckBox(t);
        } else if (type.equals("radio")) {
          // Radio buttons sharing a name form one InputRadio, and later buttons only add their tag
          // to it. findRadio searches only the inputs read so far in this pass.
          InputRadio group = findRadio(t.tokenValue("name"));
          if (group != null) {
            group.add(t);
          } else {
            input = new InputRadio(t);
          }
        } else if (type.equals("submit")) {
          input = new InputSubmit(t, firstSubmit);
          firstSubmit = false;
        } else if (type.equals("image")) {
          input = new InputImage(t, item);
        } else if (type.equals("hidden")) {
          input = new InputHidden(t);
        } else if (type.equals("file")) {
          input = new InputFile(t);
        } else if (type.equals("button") || type.equals("reset")) {
          input = new InputButton(t);
        } else {
          // Unknown types, "text" and a missing type all become text fields.
          input = new InputText(t);
        }
      }
      if (input != null) {
        elements.addElement(input);
      }
    }
    // Second pass: bind each new input to this form and its position, then look for an old input
    // with the same signature.
    for (int i = 0; i < elements.size(); i++) {
      Input input = elements.elementAt(i);
      input.setForm(this);
      input.setIndex(i);
      Input match = null;
      for (int j = 0; j < old.size() && match == null; j++) {
        if (old.elementAt(j).getSignature().equals(input.getSignature())) {
          match = old.elementAt(j);
          // A matched old input is removed, so duplicates pair off in order. With two old inputs
          // of signature S and three new ones, the first two new inputs take the old tests and the
          // third gets fresh values.
          old.removeElementAt(j);
        }
      }
      if (match != null && match.tests != null) {
        input.copyTests(match);
      } else {
        // With no usable match, the input gets one value per existing test, so its positions line
        // up with the tests list.
        for (int k = 0; k < tests.size(); k++) {
          input.addTest();
        }
      }
    }
    // From now on an empty input list makes the form TYPE_NO_INPUTS.
    seenInputs = true;
    updateType();
  }

  private InputRadio findRadio(String name) {
    for (int i = 0; i < elements.size(); i++) {
      Input input = elements.elementAt(i);
      if (input instanceof InputRadio && StringUtil.equals(input.name, name)) {
        return (InputRadio)input;
      }
    }
    return null;
  }

  /**
   * The text right after the tag, up to the next tag.
   */
  private static String getText(BeginAnchor t) {
    StringBuilder sb = new StringBuilder();
    // Appends the bodies of the consecutive text nodes after the tag, so "<option> Red </option>"
    // gives "Red".
    for (HTMLNode n = t.getNext(); n instanceof HTMLText; n = n.getNext()) {
      sb.append(n.getBody());
    }
    return sb.toString().trim();
  }

  //--- attributes

  public String getName() {
    return name;
  }

  /** The form's name, as the form chooser shows it. */
  public String toString() {
    return name;
  }

  public Vector<Input> getElements() {
    return elements;
  }

  public String getAction() {
    return action;
  }

  public boolean getIsPost() {
    return isPost;
  }

  public String onSubmit() {
    return onsubmit;
  }

  public String getTarget() {
    return BeginAnchor.getTokenValue(tag, NL_TARGET);
  }

  public void setPageEncoding(String encoding) {
    pageEncoding = encoding;
  }

  /**
   * The first charset the form accepts, else the encoding of its page.
   */
  public String getEncoding() {
    // With accept-charset=" UTF-8, ISO-8859-1" the trimmed value has its comma at 5 and its space
    // at 6. The cut at 5 gives "UTF-8".
    String charset = BeginAnchor.getTokenValue(tag, NL_ACCEPT_CHARSET);
    if (charset != null) {
      charset = charset.trim();
      int idx = charset.indexOf(' ');
      int comma = charset.indexOf(',');
      // The comma is used when there is no space or when it comes first. With neither, idx stays
      // -1 and the whole value is kept.
      if (idx < 0 || (comma >= 0 && comma < idx)) {
        idx = comma;
      }
      if (idx > 0) {
        charset = charset.substring(0, idx);
      }
      // An empty or blank attribute falls back to the page encoding.
      if (charset.length() > 0) {
        return charset;
      }
    }
    return pageEncoding;
  }

  public int getType() {
    return type;
  }

  /**
   * Works out whether tests can be added: not to a form that mails itself or has no inputs.
   */
  public void updateType() {
    // Mailto is checked first, so a mailto form without inputs reports TYPE_MAILTO.
    if (action != null && action.trim().toLowerCase().startsWith(NL_MAILTO)) {
      type = TYPE_MAILTO;
    } else if (seenInputs && elements.size() == 0) {
      type = TYPE_NO_INPUTS;
    } else {
      type = TYPE_OK;
    }
  }

  /** Set once the inputs of the form have been read from its page. */
  private transient boolean seenInputs;

  public boolean getFlagDontAddTests() {
    return type != TYPE_OK;
  }

  /**
   * Looks only at the input count, not at the type, so a mailto form with inputs returns true.
   */
  public boolean allowTests() {
    return elements.size() > 0;
  }

  /**
   * A form needs scripting when its action is a script.
   */
  public boolean requiresJavaScript(FormTester test) {
    // The test's own action overrides the form's. " JavaScript:go()" counts, because it is trimmed
    // and lower-cased first.
    String a = test.getAction();
    if (a == null) {
      a = action;
    }
    return a != null && a.trim().toLowerCase().startsWith(NL_JAVASCRIPT);
  }

  /**
   * The page the action of the test, else of the form, names on the site of origin, created as
   * an untested page when the site does not hold it yet; the listener hears of a page created.
   */
  public StaticItem getActionItem(WebItem origin, CreateListener listener, FormTester tester) {
    // A null tester means the form's own action is used.
    String a = tester == null ? null : tester.getAction();
    if (a == null) {
      a = action;
    }
    if (a == null || origin == null || origin.getSite() == null) {
      return null;
    }
    a = fixAction(a);
    // The URL arguments are cut from the index findURLArguments returns, so the page is looked up
    // by its path alone.
    int idx = SiteUtil.findURLArguments(a);
    if (idx >= 0) {
      a = a.substring(0, idx);
    }
    SiteLookupResult slr = new SiteLookupResult(origin);
    try {
      // A non-null result is a page that was just created, and only that is reported to the
      // listener.
      StaticItem created = slr.createIfNecessary(origin, origin, a, true);
      if (created != null && listener != null) {
        listener.create(created);
      }
    } catch (MalformedURLException e) {
      AppLogger.logException(e);
      return null;
    } catch (InterruptedException e) {
      // The interrupt flag is restored so that callers further up can still see it.
      Thread.currentThread().interrupt();
      return null;
    }
    return slr.getItem();
  }

  //--- inputs

  public Vector lookupInput(String name) {
    return lookupInput(name, elements);
  }

  /**
   * Collects every input with an equal name, in form order. The result is an empty vector when
   * none matches.
   */
  public static Vector lookupInput(String name, Vector inputs) {
    Vector v = new Vector();
    for (int i = 0; i < inputs.size(); i++) {
      Input input = (Input)inputs.elementAt(i);
      if (StringUtil.equals(input.name, name)) {
        v.addElement(input);
      }
    }
    return v;
  }

  /**
   * The first input of the type (as Input.getType names it) and name.
   */
  public Input lookupInput(String type, String name) {
    for (int i = 0; i < elements.size(); i++) {
      Input input = elements.elementAt(i);
      // A null type never matches. Type names are compared ignoring case.
      if (type != null && type.equalsIgnoreCase(input.getType()) && StringUtil.equals(input.name, name)) {
        return input;
      }
    }
    return null;
  }

  /**
   * The event handlers written on the input's tag, by event name; null when there are none.
   */
  public static Hashtable getJavaScript(Input input) {
    Hashtable js = new Hashtable();
    for (int i = 0; i < EVENTS.length; i++) {
      String s = input.getTokenValue(EVENTS[i]);
      if (s != null) {
        js.put(EVENTS[i], s);
      }
    }
    // Returns null rather than an empty table, so callers can test for "no handlers" directly.
    return js.size() == 0 ? null : js;
  }

  /**
   * The submit input the test presses: the event input of a scripted test, else the first submit
   * it selects.
   */
  public Input getSubmit(FormTest test) {
    // The event input is only looked up for a test that has an event.
    Input event = test.getEvent() == null ? null : test.getEventInput(this);
    // An event input counts only when it is a submit or image input. Otherwise the search below
    // runs.
    if (event instanceof InputSubmit || event instanceof InputImage) {
      return event;
    }
    // The test's position, -1 when the test does not belong to this form.
    int id = lookupId(test);
    for (int i = 0; i < elements.size(); i++) {
      Input input = elements.elementAt(i);
      if (input instanceof InputImage) {
        if (((InputImage)input).isSelected(id)) {
          return input;
        }
      } else if (input instanceof InputSubmit) {
        FormMultiValue mv = input.getMultiValue(id);
        // A submit counts when its value for the test is not the empty value and yields a non-null
        // value.
        if (mv != null && !(mv.getSelectedTestValue() instanceof EmptyTestValue)) {
          try {
            if (input.getValue(mv, null) != null) {
              return input;
            }
          } catch (com.ellelia.data.DataSourceException e) {
            // A data source failure is logged and the search moves on to the next input.
            AppLogger.logException(e);
          }
        }
      }
    }
    return null;
  }

  /**
   * Whether submitted names, with their values, could come from this form. Loose matching wants
   * every name to be an input of the form; strict matching also wants no disabled input sent,
   * every other text field present and, with verifyValues, only values the inputs offer, whole numbers for image clicks and a file
   * name in a file field sent.
   */
  public boolean inputsMatch(Vector names, Vector values, WebItem origin, boolean strict) {
    // findInput also maps image coordinate names such as "go.x" to their image, so clicks are not
    // rejected here.
    for (int i = 0; i < names.size(); i++) {
      if (findInput((String)names.elementAt(i)) == null) {
        return false;
      }
    }
    if (!strict) {
      return true;
    }
    for (int i = 0; i < elements.size(); i++) {
      Input input = elements.elementAt(i);
      // Unnamed inputs are never sent, so strict matching ignores them.
      if (input.name == null || input.name.length() == 0) {
        continue;
      }
      // Only the first occurrence of a name is used, and its value is taken from the same position
      // in values.
      int at = names.indexOf(input.name);
      String value = at < 0 ? null : (String)values.elementAt(at);
      if (input.isDisabled()) {
        if (at >= 0) {
          return false;
        }
      } else if (input instanceof InputText || input instanceof InputPassword
          || input instanceof TextArea || input instanceof InputHidden) {
        if (at < 0) {
          return false;
        }
        // A hidden field must send its default value. A null value counts as "".
        if (verifyValues && input instanceof InputHidden
            && !input.getDefaultValue().equals(value == null ? "" : value)) {
          return false;
        }
      } else if (verifyValues && input instanceof InputImage) {
        // Every coordinate name that maps to this image must carry an integer. "go.x=12" passes
        // and "go.x=12.5" fails.
        for (int j = 0; j < names.size(); j++) {
          if (findInput((String)names.elementAt(j)) == input && !isNumber((String)values.elementAt(j))) {
            return false;
          }
        }
      } else if (verifyValues && input instanceof InputFile) {
        // A file field that is sent must carry a file name. A file field left out is accepted.
        if (at >= 0 && (value == null || value.length() == 0)) {
          return false;
        }
      } else if (verifyValues && at >= 0 && !offers(input, value)) {
        return false;
      }
    }
    return true;
  }

  private Input findInput(String name) {
    for (int i = 0; i < elements.size(); i++) {
      Input input = elements.elementAt(i);
      // Image inputs are never matched by their plain name, only by their coordinate names.
      if (StringUtil.equals(input.name, name) && !(input instanceof InputImage)) {
        return input;
      }
      // A named image answers to "name.x" and "name.y", and an unnamed image answers to "x" and
      // "y".
      if (input instanceof InputImage && name != null
          && (name.equals(input.name + NL_X) || name.equals(input.name + NL_Y)
              || ((input.name == null || input.name.length() == 0)
                  && (name.equals("x") || name.equals("y"))))) {
        return input;
      }
    }
    return null;
  }

  private static boolean isNumber(String s) {
    try {
      // Integer.parseInt rejects null, blanks and decimals, so " 3", "" and "1.5" fail while "-3"
      // passes.
      Integer.parseInt(s);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  private static boolean offers(Input input, String value) {
    if (input instanceof InputCheckBox) {
      String v = Input.getValueAttribute(input.getTag());
      // A checkbox without a value attribute sends "on".
      return StringUtil.equals(v == null ? NL_ON : v, value);
    }
    if (input instanceof InputRadio) {
      Vector<String> tags = ((InputRadio)input).tags;
      for (int i = 0; i < tags.size(); i++) {
        String v = Input.getValueAttribute(tags.elementAt(i));
        // Disabled radio buttons of the group are not counted as offered.
        if (!BeginAnchor.getBooleanTokenValue(tags.elementAt(i), NL_DISABLED)
            && StringUtil.equals(v == null ? NL_ON : v, value)) {
          return true;
        }
      }
      return false;
    }
    if (input instanceof Select) {
      Vector<Option> options = ((Select)input).getOptions();
      for (int i = 0; i < options.size(); i++) {
        if (StringUtil.equals(options.elementAt(i).getValue(), value)) {
          return true;
        }
      }
      return false;
    }
    // Inputs of other kinds accept any value.
    return true;
  }

  //--- tests

  public int getNumTests() {
    return tests.size();
  }

  public FormTest getFormTest(int id) {
    // Vector.elementAt throws for an id outside 0 to size - 1.
    return tests.elementAt(id);
  }

  public int lookupId(FormTest test) {
    return tests.indexOf(test);
  }

  /**
   * Adds a test under the given name, or under a new "Test-n" name when it is null or taken;
   * every input gets its default value for it.
   */
  public FormTest createUniqueTest(String name) {
    // When the name "Test-1" is already taken, the test is instead named by getUniqueTestName, for
    // example "Test-2" when that is free.
    if (name == null || hasTest(name)) {
      name = getUniqueTestName(null);
    }
    FormTest test = new FormTest(name);
    tests.addElement(test);
    // Each input appends a value, so the new test's position matches on every input.
    for (int i = 0; i < elements.size(); i++) {
      elements.elementAt(i).addTest();
    }
    return test;
  }

  private boolean hasTest(String name) {
    for (int i = 0; i < tests.size(); i++) {
      if (StringUtil.equals(tests.elementAt(i).getName(), name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The first "Test-n" name that no test of the form, nor a form test below the path, uses.
   */
  public String getUniqueTestName(BrowserItem base) {
    // The descriptions of base's children count as used names.
    Vector used = new Vector();
    if (base != null) {
      Vector<BrowserItem> children = base.getChildren();
      for (int i = 0; i < children.size(); i++) {
        used.addElement(children.elementAt(i).getDescription());
      }
    }
    // The loop always ends, because only finitely many names are in use. With Test-1 and Test-3 on
    // the form and a child named Test-2, the result is "Test-4".
    for (int n = 1;; n++) {
      String s = NL_TEST_PREFIX + n;
      if (!hasTest(s) && !used.contains(s)) {
        return s;
      }
    }
  }

  public void removeSingleTest(int id) {
    // An out-of-range id is ignored, so removeTest of a test that does not belong to the form does
    // nothing.
    if (id < 0 || id >= tests.size()) {
      return;
    }
    tests.removeElementAt(id);
    // The same position is removed from every input to keep their values aligned with tests.
    for (int i = 0; i < elements.size(); i++) {
      elements.elementAt(i).removeTest(id);
    }
  }

  public void removeTest(FormTest test) {
    removeSingleTest(lookupId(test));
  }

  /**
   * The same form, inputs copied by signature, with no tests.
   */
  public Form copyWithoutTests() {
    Form f = new Form();
    f.name = name;
    f.tag = tag;
    f.ref = ref;
    f.action = action;
    f.onsubmit = onsubmit;
    f.isPost = isPost;
    f.urlencoded = urlencoded;
    // The type is copied, not recomputed. seenInputs and pageEncoding are not carried over.
    f.type = type;
    for (int i = 0; i < elements.size(); i++) {
      Input input = elements.elementAt(i).getSignatureCopy();
      input.setForm(f);
      input.setIndex(i);
      f.elements.addElement(input);
    }
    return f;
  }

  /**
   * A form with the inputs of sig and one test, named name, that holds the values, script and
   * action of mt.
   */
  public static Form createFrom(FormSignature sig, MonkeyTest mt, String name) {
    Form f = new Form();
    f.name = sig.getName();
    f.action = sig.getAction();
    Vector inputs = sig.getElements();
    for (int i = 0; i < inputs.size(); i++) {
      Input input = ((Input)inputs.elementAt(i)).getSignatureCopy();
      input.setForm(f);
      input.setIndex(i);
      f.elements.addElement(input);
    }
    // The new form has no tests yet, so the name is kept unless null, and the test gets id 0, the
    // position setValue uses below.
    FormTest ft = f.createUniqueTest(name);
    for (int i = 0; i < f.elements.size(); i++) {
      FormMultiValue value = mt.getValue(f, f.elements.elementAt(i));
      // Inputs for which mt has no value keep the defaults createUniqueTest gave them.
      if (value != null) {
        f.elements.elementAt(i).setValue(0, value);
      }
    }
    if (mt.isScripted()) {
      ft.setScript(mt.getEventInput(f), mt.getEvent(), mt.getScript());
    }
    ft.setActionValue(mt.getActionValue());
    return f;
  }

  //--- signature

  /**
   * Name, action and the signatures of the inputs, packed as FormSignature reads them.
   */
  public FormSignature getSignature() {
    StringBuilder inputs = new StringBuilder();
    Vector copies = new Vector();
    for (int i = 0; i < elements.size(); i++) {
      Input input = elements.elementAt(i);
      inputs.append(input.getSignature()).append(';');
      copies.addElement(input.getSignatureCopy());
    }
    String a = action == null ? "" : action;
    FormSignature sig = new FormSignature();
    // For name "f" and action "/go" the string starts "{f}{/go}". x = 2 marks the brace that
    // closes the name, and y = 2 + 2 + 3 = 7 marks the brace that closes the action.
    sig.sig = "{" + name + "}{" + a + "}" + inputs;
    sig.x = 1 + name.length();
    sig.y = sig.x + 2 + a.length();
    sig.inputs = copies;
    for (int i = 0; i < copies.size(); i++) {
      ((Input)copies.elementAt(i)).setForm(sig);
    }
    sig.updateIndices();
    return sig;
  }

  /**
   * Same name, same action and the same inputs.
   */
  public boolean matches(Form f) {
    // Inputs are compared position by position, so the same inputs in another order do not match.
    if (f == null || !StringUtil.equals(name, f.name) || !StringUtil.equals(action, f.action)
        || elements.size() != f.elements.size()) {
      return false;
    }
    for (int i = 0; i < elements.size(); i++) {
      if (!elements.elementAt(i).getSignature().equals(f.elements.elementAt(i).getSignature())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Actions are compared without fragment and with forward slashes; their arguments as the
   * origin page weighs them.
   */
  public static boolean sameImportantArgs(StaticItem origin, String a1, String a2) {
    a1 = fixAction(a1);
    a2 = fixAction(a2);
    if (a1 == null || a2 == null) {
      // Both null gives true; exactly one null gives false.
      return a1 == a2;
    }
    int i1 = SiteUtil.findURLArguments(a1);
    int i2 = SiteUtil.findURLArguments(a2);
    String b1 = i1 < 0 ? a1 : a1.substring(0, i1);
    String b2 = i2 < 0 ? a2 : a2.substring(0, i2);
    // The paths before the arguments must be equal exactly.
    if (!b1.equals(b2)) {
      return false;
    }
    String args1 = i1 < 0 ? null : a1.substring(i1);
    String args2 = i2 < 0 ? null : a2.substring(i2);
    // Without an origin page, the argument strings must be equal exactly.
    if (origin == null) {
      return StringUtil.equals(args1, args2);
    }
    return DynamicItem.sameImportantArgs(origin, args1, args2);
  }

  /**
   * Trims the action, turns back-slashes into slashes and drops the fragment.
   */
  public static String fixAction(String action) {
    if (action == null) {
      return null;
    }
    // " a\b.cgi#top" becomes "a/b.cgi".
    String s = action.trim().replace('\\', '/');
    int idx = s.indexOf('#');
    if (idx >= 0) {
      s = s.substring(0, idx);
    }
    return s;
  }

  /**
   * A test action: the given action as fixed value, with the form's own action selected unless
   * useFixed is set.
   */
  public static MultiValue createActionValue(String action, boolean useFixed) {
    // The fixed value is the given action, or "" for null. The first additional value is the
    // default, which setSelectedIndex(0) selects.
    MultiValue mv = new MultiValue(new StringTestValue(action == null ? "" : action));
    mv.add(new DefaultTestValue());
    if (useFixed) {
      mv.selectFixedValue();
    } else {
      mv.setSelectedIndex(0);
    }
    return mv;
  }

  public static MultiValue createActionValue(String action) {
    return createActionValue(action, false);
  }

  //--- persistence

  public void writeOn(SerializationOutput out) throws IOException {
    writeOn(out, false);
  }

  public void writeOn(SerializationOutput out, boolean trans) throws IOException {
    // The order of fields and lists here is the order readFrom reads them in.
    out.writeByteVersion(VERSION);
    out.writeUTF(name, "name");
    out.writeEncryptedString(tag, "tag");
    out.writeUTF(action, "action");
    out.writeUTF(ref, "ref");
    // Each list's length is written up front, and readFrom reads exactly that many items.
    out.startList("elements", elements.size());
    for (int i = 0; i < elements.size(); i++) {
      out.prepareForListItem();
      elements.elementAt(i).writeOn(out);
    }
    out.endList();
    out.startList("tests", tests.size());
    for (int i = 0; i < tests.size(); i++) {
      out.prepareForListItem();
      tests.elementAt(i).writeOn(out);
    }
    out.endList();
  }

  public static Form readFrom(SerializationInput in, FormData data)
      throws IOException, ClassNotFoundException {
    return readFrom(in, false, data);
  }

  public static Form readFrom(SerializationInput in, boolean trans, FormData data)
      throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    Form f = new Form();
    f.name = in.readUTF("name");
    String tag = in.readEncryptedString("tag");
    String action = in.readUTF("action");
    String ref = in.readUTF("ref");
    int size = in.startList("elements");
    for (int i = 0; i < size; i++) {
      in.prepareForListItem();
      // Inputs are read with the new form as owner, and their index is set from their position.
      Input input = Input.readFrom(in, f, data);
      input.setIndex(i);
      f.elements.addElement(input);
    }
    in.endList();
    size = in.startList("tests");
    for (int i = 0; i < size; i++) {
      in.prepareForListItem();
      // Tests are read without calling addTest, because each input's stream already holds its
      // per-test values.
      f.tests.addElement(FormTest.readFrom(in));
    }
    in.endList();
    // Set before update so updateType can flag a form that was stored without inputs.
    f.seenInputs = true;
    // onsubmit, isPost, urlencoded and type are not stored; they are recovered by parsing the tag
    // again.
    f.update(tag, action, ref);
    return f;
  }
}
