/*
 * Holds the test value of one form input as a MultiValue whose additional values sit at six fixed
 * slot positions. The constructors fill all six in the order of the index constants. Setters and
 * select methods go through setSlot, which pads with empty values first, so an instance read from
 * a stream holding fewer slots still accepts any index. Getters return null for a missing or
 * wrongly typed slot, except getScriptedTestValue, which creates and stores one. Fixed and
 * parameterized selection use the indices MultiValue defines.
 */
package webtool.form;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.ExtractedTestValue;
import webtool.data.MultiValue;
import webtool.data.ParameterizedTestValue;
import webtool.data.ScriptedValue;
import webtool.data.StringTestValue;
import webtool.data.TestValue;

/**
 * The test value of one form input: a MultiValue whose additional values are, in this order, the
 * default, extracted, user defined, index, enabled and scripted slots.
 */
public class FormMultiValue extends MultiValue {
  /**
   * Positions among the additional values, passed straight to setSelectedIndex when a slot is
   * selected.
   */
  public static final int DEFAULT_INDEX = 0;
  public static final int EXTRACTED_INDEX = 1;
  public static final int USER_DEFINED_INDEX = 2;
  public static final int INDEX_INDEX = 3;
  public static final int ENABLED_INDEX = 4;
  public static final int SCRIPTED_INDEX = 5;
  private static final int SLOTS = 6;
  private static final int VERSION = 1;

  /** For reading by reflection. */
  public FormMultiValue() {
    super();
  }

  /**
   * The default slot is selected. A null fixed value is taken from the default string.
   */
  public FormMultiValue(TestValue fixed, String defaultValue, Input input) {
    // The five-argument constructor leaves the fixed value selected, so the selection is moved to
    // the default slot afterwards.
    this(fixed, null, false, defaultValue, input);
    setSelectedIndex(DEFAULT_INDEX);
  }

  /**
   * The fixed or the parameterized value is selected, as isParameterized says.
   */
  public FormMultiValue(TestValue fixed, ParameterizedTestValue param, boolean isParameterized,
      String defaultValue, Input input) {
    // A null fixed value becomes a string of the default value, or "" when that is null too.
    super(fixed != null ? fixed : new StringTestValue(defaultValue != null ? defaultValue : ""),
        param, isParameterized);
    // The input becomes the parent branch, which getScriptedTestValue binds to when it has to
    // create a scripted value later.
    setParentBranch(input);
    // The add order must match the index constants. The user-defined slot starts as the default
    // string, and the index and enabled slots start empty.
    add(new DefaultTestValue());
    add(new ExtractedTestValue());
    add(new StringTestValue(defaultValue != null ? defaultValue : ""));
    add(new EmptyTestValue());
    add(new EmptyTestValue());
    add(new ScriptedValue(input));
  }

  private TestValue getSlot(int index) {
    // A slot beyond the values held, as in an older stream, reads as null.
    if (index < getNumAdditionalValues()) {
      return getValueAt(index);
    }
    return null;
  }

  /**
   * Streams of older versions may hold fewer slots; missing ones are filled before the set.
   */
  private void setSlot(int index, TestValue value, boolean select) {
    // With four values held, setSlot(5, v, false) first adds two empty values and then replaces
    // position 5 with v.
    while (getNumAdditionalValues() <= index) {
      add(new EmptyTestValue());
    }
    // The select methods pass null, so they only pad and select, leaving the stored value as it
    // is.
    if (value != null) {
      setValueAt(index, value);
    }
    if (select) {
      setSelectedIndex(index);
    }
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    // Only versions from 1 up to VERSION are accepted, which at present means 1.
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(in);
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
  }

  public boolean isFixed() {
    return getSelectedIndex() == FIXED_INDEX;
  }

  public boolean isParameterized() {
    return getSelectedIndex() == PARAMETERIZED_INDEX;
  }

  public TestValue getDefaultTestValue() {
    return getSlot(DEFAULT_INDEX);
  }

  public void setDefaultTestValue(DefaultTestValue value, boolean select) {
    setSlot(DEFAULT_INDEX, value, select);
  }

  public void selectDefaultValue() {
    setSlot(DEFAULT_INDEX, null, true);
  }

  public ExtractedTestValue getExtractedTestValue() {
    TestValue value = getSlot(EXTRACTED_INDEX);
    // A slot holding another type reads as null.
    return value instanceof ExtractedTestValue ? (ExtractedTestValue)value : null;
  }

  public void setExtractedTestValue(ExtractedTestValue value, boolean select) {
    setSlot(EXTRACTED_INDEX, value, select);
  }

  public void selectExtractedValue() {
    setSlot(EXTRACTED_INDEX, null, true);
  }

  public StringTestValue getUserDefinedTestValue() {
    TestValue value = getSlot(USER_DEFINED_INDEX);
    return value instanceof StringTestValue ? (StringTestValue)value : null;
  }

  public void setUserDefinedTestValue(StringTestValue value, boolean select) {
    setSlot(USER_DEFINED_INDEX, value, select);
  }

  public void setUserDefinedValue(String value, boolean select) {
    setUserDefinedTestValue(new StringTestValue(value), select);
  }

  public void selectUserDefinedValue() {
    setSlot(USER_DEFINED_INDEX, null, true);
  }

  public TestValue getIndexTestValue() {
    return getSlot(INDEX_INDEX);
  }

  public void setIndexTestValue(TestValue value, boolean select) {
    setSlot(INDEX_INDEX, value, select);
  }

  public void selectIndexValue() {
    setSlot(INDEX_INDEX, null, true);
  }

  /**
   * True once an enabled state has been stored, whether or not it is selected.
   */
  public boolean isEnabledTestValue() {
    return getSlot(ENABLED_INDEX) instanceof EnabledTestValue;
  }

  public EnabledTestValue getEnabledTestValue() {
    TestValue value = getSlot(ENABLED_INDEX);
    return value instanceof EnabledTestValue ? (EnabledTestValue)value : null;
  }

  public void setEnabledTestValue(TestValue value, boolean select) {
    setSlot(ENABLED_INDEX, value, select);
  }

  public void setEnabledValue(boolean enabled) {
    setEnabledTestValue(new EnabledTestValue(enabled), true);
  }

  public void selectEnabledValue() {
    setSlot(ENABLED_INDEX, null, true);
  }

  public TestValue getScriptedTestValue() {
    TestValue value = getSlot(SCRIPTED_INDEX);
    if (value == null) {
      // A stream without a scripted slot gets one on first access. It is bound to the parent
      // branch and stored, but not selected.
      value = new ScriptedValue(getParentBranch());
      setSlot(SCRIPTED_INDEX, value, false);
    }
    return value;
  }

  public void setScriptedTestValue(TestValue value, boolean select) {
    setSlot(SCRIPTED_INDEX, value, select);
  }

  public void selectScriptedValue() {
    setSlot(SCRIPTED_INDEX, null, true);
  }
}
