/*
 * Groups radio buttons into a single input. Each added tag contributes its raw text to tags and
 * its value attribute, "on" when absent, to options at the same index, and a checked tag sets
 * defaultIndex. Only tags and defaultIndex are serialized; the transient options are rebuilt from
 * the tags on read. Tests choose an option by index or by string, and copyTests resets copied
 * tests that no longer match the options.
 */
package webtool.form;

import com.ellelia.data.DataSourceException;
import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.data.IntegerTestValue;
import webtool.data.ParameterizedTestValue;
import webtool.data.StringTestValue;
import webtool.data.TestValue;

/**
 * Represents a group of radio buttons.
 */
public class InputRadio extends InputUserValue implements TagContainer {

  private static final String NL_ON = "on"; // No translation
  private static final String NL_INPUT_TYPE_RADIO = "<input type=radio";// No translation
  private static final String NL_ONCLICK = " onclick='"; // No translation
  private static final String NL_ONCLICK2 = " onclick=\""; // No translation
  private static final String NL_VALUE = " value='";
  private static final String NL_VALUE2 = " value=\"";
  private static final String NL_VALUE3 = "value";
  private static final String NL_CHECKED = "checked";
  private static final String NL_RA = "RA";
  private static final String NL_DISABLED = "disabled";
  private static final String NL_UNEXPECTED_TYPE = "Unexpected type: ";
  private static final int VERSION = 5;

  /**
   * The strings for each available option.
   */
  transient Vector<String> options;

  /**
   * The tag for each option
   */
  Vector<String> tags;

  /**
   * Stores which option was the default.
   */
  int defaultIndex = -1;

  InputRadio() {
    // Both vectors start empty, because readExternal and add only append to them.
    options = new Vector();
    tags = new Vector();
  }

  InputRadio(BeginAnchor tag) {
    super(tag);
    options = new Vector();
    tags = new Vector();
    add(tag);
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    // options are not written because readExternal derives them from each tag's value attribute.
    out.writeUTF(tags, "tag");
    out.writeInt(defaultIndex, "defaultIndex", -1);
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    String onclick = null;

    int ver = in.readByteVersion();
    if (ver < 1 || ver > VERSION) {
      throw new UnsupportedVersion(ver);
    }

    super.readExternal(in);
    switch (ver) {
      // Versions 4 and 5 store tags and rebuild each option from the tag's value, defaulting to
      // "on". Version 3 falls through from defaultIndex into onclick (version 2), and versions 1
      // to 3 read their values after the switch.
      case 5:
        in.readUTF("tag", tags);
        for (String tag: tags) {
          String val = Input.getValueAttribute(tag);
          if (val == null) {
            val = NL_ON;
          }
          options.addElement(val);
        }
        defaultIndex = in.readInt("defaultIndex", -1);
        break;
      case 4:
        int size = in.readInt("tagsSize");
        for (; size > 0; size--) {
          String tag = in.readUTF("tag");
          tags.addElement(tag);
          String val = Input.getValueAttribute(tag);
          if (val == null) {
            val = NL_ON;
          }
          options.addElement(val);
        }
        defaultIndex = in.readInt("defaultIndex", -1);
        break;
      case 3:
        defaultIndex = in.readInt("defaultIndex", -1);
      case 2:
        onclick = FileUtil.readUTF(in, "onclick");
      case 1:
        break;
      default:
        throw new UnsupportedVersion(ver);
    }

    if (ver < 4) {
      // Below version 4, each stored value becomes a synthetic tag; value a with onclick f() gives
      // <input type=radio onclick='f()' value='a'>. Single quotes are used unless the text
      // contains one, in which case double quotes are used. Text containing both kinds is left out
      // of the tag, although the option keeps the value.
      int size = in.readInt("tagsSize");
      for (; size > 0; size--) {
        String val = in.readUTF(NL_VALUE3);
        StringBuffer buf = new StringBuffer();
        buf.append(NL_INPUT_TYPE_RADIO);
        if (onclick != null) {
          if (onclick.indexOf('\'') < 0) {
            buf.append(NL_ONCLICK + onclick + "'");
          } else
          if (onclick.indexOf('\"') < 0) {
            buf.append(NL_ONCLICK2 + onclick + "\"");
          }
        }
        if (val != null) {
          if (val.indexOf('\'') < 0) {
            buf.append(NL_VALUE + val + "'");
          } else
          if (val.indexOf('\"') < 0) {
            buf.append(NL_VALUE2 + val + "\"");
          }
        }
        buf.append(">");
        tags.addElement(buf.toString());
        options.addElement(val);
      }
    }
  }

  protected int getExternalID() {
    return RADIO;
  }

  final void add(BeginAnchor tag) {
    // tags and options grow together, so index i names the same button in both; when several tags
    // are checked, the last one sets defaultIndex.
    tags.addElement(tag.getBody());
    String val = tag.tokenValue(NL_VALUE3);
    if (val == null) {
      val = NL_ON;
    }
    options.addElement(val);
    if (tag.booleanTokenValue(NL_CHECKED)) {
      defaultIndex = options.size() - 1;
    }
  }

  public String getDefaultValue() {
    // Returns null when no tag was checked.
    if (defaultIndex < 0) {
      return null;
    }
    return options.elementAt(defaultIndex).toString();
  }

  public void accept(InputVisitor visitor) {
    visitor.visit(this);
  }

  public Vector<String> getOptions() {
    return options;
  }

  boolean copyTests(Input in) {
  	// After the superclass copy, a fixed string test naming no current option, and any integer
  	// test with an index at or past options.size(), is reset to its default, and false is
  	// returned. Negative indexes are left unchanged.
  	boolean ret = super.copyTests(in);
    for (int i = 0; i < tests.size(); i++) {
      FormMultiValue mv = (FormMultiValue) tests.elementAt(i);
      if (mv != null) {
        TestValue value = mv.getSelectedTestValue();
        if (mv.isFixed()) {
          if (value instanceof StringTestValue) {
            String s = ((StringTestValue)value).getValue();
            if (!options.contains((Object)s)) {
              // Fall back to the default value
              mv.selectDefaultValue();
              ret = false;
            }
          }
        }
        if (value instanceof IntegerTestValue) {
          int radioIndex = ((IntegerTestValue) value).intValue();
          if (radioIndex >= options.size()) {
            mv.selectDefaultValue();
            ret = false;
          }
        }
      }
    }
    return ret;
  }

  /**
   * Returns the tags of all options.
   */
  public Iterator<String> getTags() {
    // The iterator runs over the live vector.
    return tags.iterator();
  }

  public String getSignature() {
    // For name "c" with options yes and no, this gives "RA-c2(yes)(no)", or "RA2(yes)(no)" when
    // unnamed, so the option count and values are part of the signature.
    StringBuffer b = new StringBuffer(NL_RA);
    if (name != null) {
      b.append("-" + name);
    }
    b.append(options.size());
    for (String option: options) {
      b.append("(" + option + ")");
    }
    return b.toString();
  }

  protected void copySignature(Input input) {
    super.copySignature(input);
    // New vectors keep later changes to one group out of the other; defaultIndex is not copied.
    options = new Vector(((InputRadio) input).options);
    tags = new Vector(((InputRadio) input).tags);
  }

  public Input getSignatureCopy() {
    InputRadio radio = new InputRadio();
    radio.copySignature(this);
    return radio;
  }

  /**
   * Returns whether or not this entire form element is disabled,
   * that is, whether every option is disabled.
   */
  public boolean isDisabled() {
    // A group with no tags counts as disabled, because the loop never returns false.
    for (String tag: tags) {
      if (!BeginAnchor.getBooleanTokenValue(tag, NL_DISABLED)) {
        return false;
      }
    }
    return true;
  }

  private String getOption(ParameterizedTestValue value, FormTestDataProvider provider) throws DataSourceException {
    String s = null;
    // With no provider, the result is null. For an index, a value in range picks that option, -1
    // gives null, and any other value, including a non-numeric one, gives the default. An
    // attribute string is used only if it is one of the options, otherwise the default is used.
    // Other types are logged and give null.
    if (provider != null) {
      int type = value.getType();
      if (type == ParameterizedTestValue.INDEX) {
        try {
          int index = provider.intValue(value);
          if (index > -1 && index < options.size()) {
            s = options.elementAt(index);
          } else
          if (index != -1) {
            s = getDefaultValue();
          }
        } catch (NumberFormatException e) {
          s = getDefaultValue();
        }
      } else if (type == ParameterizedTestValue.ATTRIBUTE) {
        String sValue = provider.getValue(value);
        if (options.contains((Object)sValue)) {
          s = sValue;
        } else {
          s = getDefaultValue();
        }
      } else {
        AppLogger.firewall(NL_UNEXPECTED_TYPE + type);
      }
    }
    return s;
  }

  public String getValue(IntegerTestValue value) {
    int index = value.intValue();
    // A negative index gives null; an index at or past the size makes Vector.elementAt throw
    // ArrayIndexOutOfBoundsException.
    if (index < 0) {
      return null;
    } else {
      return options.elementAt(index);
    }
  }

  public String getValue(ParameterizedTestValue value, FormTestDataProvider provider) throws DataSourceException {
    return getOption(value, provider);
  }

  public boolean supportsValue(String value) {
    // The match is an exact String.equals match against the options.
    return options.contains((Object) value);
  }

  public boolean addUserDefinedOption() {
    return true;
  }

  public boolean addIndexOption() {
    return true;
  }

}
