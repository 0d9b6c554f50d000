/*
 * Models an HTML SELECT element as a form input: it keeps the options, works out which are
 * selected by default, and turns each test value into the submit values posted with the form. A
 * test holds display texts, option indices or data-driven values, and getValues maps each kind
 * back to option submit values. The three post methods then send each of those values as a
 * separate entry. Options come from addOption, or from readExternal, which reads them back in the
 * order writeExternal wrote them. copySignature instead rebuilds the option list from another
 * select's options.
 */
package webtool.form;

import com.ellelia.data.DataSourceException;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import webtool.data.IntegerTestValue;
import webtool.data.MultiValue;
import webtool.data.ParameterizedTestValue;
import webtool.data.StringTestValue;
import webtool.data.TestValue;

/**
 * A SELECT element with its options; its tests hold the display texts of the chosen options.
 */
public class Select extends Input {
  /**
   * readExternal rejects any version byte other than this one, so changing the stored layout means
   * changing this number.
   */
  private static final int VERSION = 1;
  private static final String NL_MULTIPLE = "multiple";
  private static final String NL_SIZE = "size";
  private static final String NL_OPTIONS = "options";
  private static final String NL_SEL = "SEL";
  private static final String NL_SEL2 = "SEL-";

  /**
   * Shared by every Select, and createTest draws the option from it, so random tests differ from
   * run to run.
   */
  private static final Random random = new Random();

  /**
   * Kept in document order; option indices from IntegerTestValue, from index-based SelectTestValue
   * and from INDEX data all refer to positions in this vector.
   */
  private Vector<Option> options = new Vector<Option>();

  Select() {}

  Select(BeginAnchor tag) {
    super(tag);
  }

  void addOption(Option option) {
    options.addElement(option);
  }

  public Vector<Option> getOptions() {
    return options;
  }

  public boolean isMultiple() {
    // Read from the tag on each call, so every branch that depends on multiplicity follows the
    // tag's current state.
    return BeginAnchor.getBooleanTokenValue(tag, NL_MULTIPLE);
  }

  /**
   * The number of visible rows, or -1 when the size attribute is missing or not a number.
   */
  public int getSize() {
    String s = BeginAnchor.getTokenValue(tag, NL_SIZE);
    if (s != null) {
      try {
        // Trimmed first, so size=" 4 " gives 4, while "abc" is caught below and ends in -1.
        return Integer.parseInt(s.trim());
      } catch (NumberFormatException e) {
        ;
      }
    }
    return -1;
  }

  public Vector getDisplayValues() {
    Vector v = new Vector();
    for (int i = 0; i < options.size(); i++) {
      v.addElement(options.elementAt(i).getDisplay());
    }
    return v;
  }

  /**
   * The selected options; a single select without one selects its first option, as browsers do.
   */
  private Vector<Option> getDefaultOptions() {
    Vector<Option> v = new Vector<Option>();
    for (int i = 0; i < options.size(); i++) {
      Option o = options.elementAt(i);
      if (o.isSelected()) {
        v.addElement(o);
        // A single select stops at the first option marked selected and ignores later ones; a
        // multiple select collects every selected option.
        if (!isMultiple()) {
          return v;
        }
      }
    }
    // Example: a single select with options A and B and neither selected gives [A], while a
    // multiple select with none selected gives an empty vector; disabled options are not skipped
    // here.
    if (v.size() == 0 && !isMultiple() && options.size() > 0) {
      v.addElement(options.elementAt(0));
    }
    return v;
  }

  /**
   * A String for a single select (null without options), a String[] for a multiple one.
   */
  public Object getDefaultDisplayValue() {
    Vector<Option> v = getDefaultOptions();
    String[] s = new String[v.size()];
    for (int i = 0; i < s.length; i++) {
      s[i] = v.elementAt(i).getDisplay();
    }
    if (isMultiple()) {
      return s;
    }
    // A single select with no options has no default option, which is where the null comes from.
    return s.length > 0 ? s[0] : null;
  }

  /**
   * A String for a single select (null without options), a String[] for a multiple one.
   */
  public Object getDefaultSubmitValue() {
    Vector<Option> v = getDefaultOptions();
    String[] s = new String[v.size()];
    for (int i = 0; i < s.length; i++) {
      s[i] = v.elementAt(i).getValue();
    }
    if (isMultiple()) {
      return s;
    }
    return s.length > 0 ? s[0] : null;
  }

  public String getDefaultTestValue() {
    Vector<Option> v = getDefaultOptions();
    // Only the first default option counts, so for a multiple select this is the submit value of
    // its first selected option.
    return v.size() > 0 ? v.elementAt(0).getValue() : null;
  }

  public String getDefaultValue() {
    String s = getDefaultTestValue();
    // Gives "" where getDefaultTestValue gives null: no options, or a multiple select with nothing
    // selected.
    return s == null ? "" : s;
  }

  /**
   * The submit value of the option showing the display text; the text itself when none does.
   */
  String toSubmitValue(String display) {
    // Exact match on the display text, first match wins when texts repeat; an unmatched text is
    // posted unchanged as its own submit value.
    for (int i = 0; i < options.size(); i++) {
      Option o = options.elementAt(i);
      if (StringUtil.equals(o.getDisplay(), display)) {
        return o.getValue();
      }
    }
    return display;
  }

  private String toDisplayValue(String submit) {
    for (int i = 0; i < options.size(); i++) {
      Option o = options.elementAt(i);
      // Matching here goes through StringUtil.decodedEquals, not plain equality; an unmatched
      // submit value is returned unchanged as its own display text.
      if (StringUtil.decodedEquals(submit, o.getValue())) {
        return o.getDisplay();
      }
    }
    return submit;
  }

  public boolean supportsValue(String value) {
    for (int i = 0; i < options.size(); i++) {
      Option o = options.elementAt(i);
      // True when any option shows or submits exactly this text, so both display texts and submit
      // values are accepted.
      if (StringUtil.equals(o.getDisplay(), value) || StringUtil.equals(o.getValue(), value)) {
        return true;
      }
    }
    return false;
  }

  public boolean addIndexOption() {
    return true;
  }

  //--- tests

  public FormMultiValue createMultiValue(String display) {
    return createFixedTest(new StringTestValue(display));
  }

  public FormMultiValue createMultiValue(Object[] displays) {
    // A null array becomes an empty selection through toStrings.
    return createFixedTest(new SelectTestValue(toStrings(displays)));
  }

  private static String[] toStrings(Object[] values) {
    // A null array gives length 0, and a null element stays null instead of becoming the text
    // "null".
    String[] s = new String[values == null ? 0 : values.length];
    for (int i = 0; i < s.length; i++) {
      s[i] = values[i] == null ? null : values[i].toString();
    }
    return s;
  }

  public FormMultiValue createDefaultTest() {
    // The default test follows the default selection: a SelectTestValue of texts for a multiple
    // select, a single text for a single one, or null when a single select has no options.
    Object display = getDefaultDisplayValue();
    if (display instanceof String[]) {
      return createDefaultTest(new SelectTestValue((String[])display));
    }
    return createDefaultTest(display == null ? null : new StringTestValue((String)display));
  }

  /**
   * A test choosing one enabled option at random.
   */
  public FormMultiValue createTest() {
    // Disabled options are never chosen; with no enabled option, including no options at all, the
    // default test is used instead.
    Vector<Option> enabled = new Vector<Option>();
    for (int i = 0; i < options.size(); i++) {
      if (!options.elementAt(i).isDisabled()) {
        enabled.addElement(options.elementAt(i));
      }
    }
    if (enabled.size() == 0) {
      return createDefaultTest();
    }
    String display = enabled.elementAt(random.nextInt(enabled.size())).getDisplay();
    if (isMultiple()) {
      // A multiple select gets a one-element array, so getValues reads it as a SelectTestValue of
      // texts.
      return createMultiValue(new String[] {display});
    }
    return createMultiValue(display);
  }

  public void setValues(int id, String[] displays) {
    setValue(id, new SelectTestValue(displays));
  }

  public void setValues(int id, Object[] displays) {
    setValues(id, toStrings(displays));
  }

  /**
   * Sets the test to the options whose submit values were given.
   */
  public void setTestWithAttributeValues(int id, Vector submitValues) {
    String[] displays = new String[submitValues.size()];
    for (int i = 0; i < displays.length; i++) {
      // Each element must be a String, or the cast fails; submit values that match no option are
      // kept as given.
      displays[i] = toDisplayValue((String)submitValues.elementAt(i));
    }
    setValues(id, displays);
  }

  /**
   * Adds one more chosen option to the test of a multiple select; a single select takes it as
   * its value.
   */
  public void addValue(int id, String display) {
    // A single select has just one value, so the new display text replaces whatever was set
    // before.
    if (!isMultiple()) {
      setValue(id, display);
      return;
    }
    String[] old = new String[0];
    TestValue tv = getTestValue(id);
    // Only a text-based selection is extended; an index-based or any other test value is dropped.
    // Example: a test holding {"Red"} plus "Blue" gives {"Red", "Blue"}; duplicates are not
    // checked.
    if (tv instanceof SelectTestValue && ((SelectTestValue)tv).containsStrings()) {
      old = ((SelectTestValue)tv).getStringValues();
    }
    String[] n = new String[old.length + 1];
    System.arraycopy(old, 0, n, 0, old.length);
    n[old.length] = display;
    setValues(id, n);
  }

  //--- values

  public String getValue(StringTestValue value, boolean isFixed) {
    return toSubmitValue(value.getValue());
  }

  public String getValue(IntegerTestValue value) {
    int i = value.intValue();
    // Any index outside the options, negative ones included, gives null, so nothing is posted.
    return i >= 0 && i < options.size() ? options.elementAt(i).getValue() : null;
  }

  /**
   * The option the data row names by submit value, display text or index, as the value's type
   * says; one it does not name gives the default, index -1 none.
   */
  public String getValue(ParameterizedTestValue value, FormTestDataProvider provider) throws DataSourceException {
    // Without a provider there is no data row to read, so no value is chosen.
    if (provider == null) {
      return null;
    }
    String data = provider.getValue(value);
    // Index data "-1" explicitly selects nothing, unlike data that names no option, which falls
    // back to the default below.
    if (value.getType() == ParameterizedTestValue.INDEX && data != null && data.trim().equals("-1")) {
      return null;
    }
    String s = toOptionValue(value.getType(), data);
    // Example: INDEX data "7" on a select with three options names none, so the first default
    // option's submit value is used.
    return s == null ? getDefaultTestValue() : s;
  }

  /**
   * The submit value of the option that a data value names, null when it names none.
   */
  private String toOptionValue(int type, String data) {
    if (data == null) {
      return null;
    }
    for (int i = 0; i < options.size(); i++) {
      Option o = options.elementAt(i);
      // ATTRIBUTE compares submit values and DISPLAY compares display texts, both exactly; any
      // other type matches nothing in this loop.
      if (type == ParameterizedTestValue.ATTRIBUTE ? StringUtil.equals(o.getValue(), data)
          : type == ParameterizedTestValue.DISPLAY && StringUtil.equals(o.getDisplay(), data)) {
        return o.getValue();
      }
    }
    // Index data is trimmed and parsed, so " 2 " picks the third option; text that is not a
    // number, or an index out of range, gives null.
    if (type == ParameterizedTestValue.INDEX) {
      try {
        int i = Integer.parseInt(data.trim());
        return i >= 0 && i < options.size() ? options.elementAt(i).getValue() : null;
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * The submit values of a test: several for a multiple select, none when nothing is chosen.
   */
  public String[] getValues(MultiValue mv, FormTestDataProvider provider) throws DataSourceException {
    if (mv == null) {
      return new String[0];
    }
    TestValue tv = mv.getSelectedTestValue();
    if (tv instanceof SelectTestValue) {
      SelectTestValue stv = (SelectTestValue)tv;
      // A text-based selection is mapped through toSubmitValue. An index-based one skips indices
      // out of range, so {0, 5} on three options posts only option 0's value.
      if (stv.containsStrings()) {
        String[] displays = stv.getStringValues();
        String[] s = new String[displays.length];
        for (int i = 0; i < s.length; i++) {
          s[i] = toSubmitValue(displays[i]);
        }
        return s;
      }
      int[] indices = stv.getIntValues();
      Vector v = new Vector();
      for (int i = 0; i < indices.length; i++) {
        if (indices[i] >= 0 && indices[i] < options.size()) {
          v.addElement(options.elementAt(indices[i]).getValue());
        }
      }
      return (String[])v.toArray(new String[v.size()]);
    }
    // For a multiple select, each data value is mapped on its own and unmatched ones are dropped.
    // If none match, the default selection is posted; the cast holds because a multiple select's
    // default is an array.
    if (tv instanceof ParameterizedTestValue && isMultiple()) {
      String[] data = provider == null ? new String[0] : provider.getValues((ParameterizedTestValue)tv);
      Vector v = new Vector();
      for (int i = 0; i < data.length; i++) {
        String s = toOptionValue(((ParameterizedTestValue)tv).getType(), data[i]);
        if (s != null) {
          v.addElement(s);
        }
      }
      return v.size() > 0 ? (String[])v.toArray(new String[v.size()]) : (String[])getDefaultSubmitValue();
    }
    if (tv instanceof DefaultTestValue && isMultiple()) {
      // A disabled multiple select posts nothing; otherwise it posts every selected option.
      return isDisabled() ? new String[0] : (String[])getDefaultSubmitValue();
    }
    // All other cases go through the one-value getValue for the MultiValue, and a null result
    // posts nothing.
    String s = getValue(mv, provider);
    return s == null ? new String[0] : new String[] {s};
  }

  void postEncoded(FormBuffer buffer, MultiValue value, FormTestDataProvider provider) throws DataSourceException {
    // One entry is written per submit value, so an empty array posts no entry for this select; the
    // other two post formats below follow the same rule.
    String[] s = getValues(value, provider);
    for (int i = 0; i < s.length; i++) {
      postEncoded(buffer, s[i]);
    }
  }

  void postFormMail(FormBuffer buffer, MultiValue value, FormTestDataProvider provider) throws DataSourceException {
    String[] s = getValues(value, provider);
    for (int i = 0; i < s.length; i++) {
      postFormMail(buffer, s[i]);
    }
  }

  void postFormData(FormBuffer buffer, MultiValue value, FormTestDataProvider provider) throws DataSourceException {
    String[] s = getValues(value, provider);
    for (int i = 0; i < s.length; i++) {
      postFormData(buffer, s[i]);
    }
  }

  //--- persistence

  public void writeExternal(SerializationOutput out) throws IOException {
    // Order is version byte, Input state, then the option list, and readExternal must read them
    // back in exactly this order.
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.startList(NL_OPTIONS, options.size());
    for (int i = 0; i < options.size(); i++) {
      out.prepareForListItem();
      options.elementAt(i).writeOn(out);
    }
    out.endList();
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int ver = in.readByteVersion();
    if (ver != VERSION) {
      throw new UnsupportedVersion(ver);
    }
    super.readExternal(in);
    // A new vector replaces the old one, so reading into a used object does not append to stale
    // options.
    options = new Vector<Option>();
    int size = in.startList(NL_OPTIONS);
    for (int i = 0; i < size; i++) {
      in.prepareForListItem();
      options.addElement(Option.readFrom(in));
    }
    in.endList();
  }

  protected int getExternalID() {
    return SELECT;
  }

  public void accept(InputVisitor visitor) {
    visitor.visit(this);
  }

  /**
   * An unnamed select gives "SEL". A name "city" gives "SEL-city".
   */
  public String getSignature() {
    if (name == null) return NL_SEL;
    else return new StringBuilder(NL_SEL2).append(name).toString();
  }

  /** @return A partial *deep* copy (without data). */
  public Input getSignatureCopy() {
    Select select = new Select();
    select.copySignature(this);
    return select;
  }

  protected void copySignature(Input input) {
    super.copySignature(input);
    // The source must be a Select, or this cast throws ClassCastException.
    Select from = (Select)input;
    // Replaces the list, so any options this select already had are dropped before the source's
    // options are copied in.
    options = new Vector<Option>();
    for (int i = 0; i < from.options.size(); i++) {
      options.addElement(from.options.elementAt(i).getSignatureCopy());
    }
  }
}
