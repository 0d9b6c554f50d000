package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;

import webtool.data.TestValue;

/**
 * A <code>TestValue</code> with one or more values
 * from a <code>SELECT</code> object on the form. <p>
 */
public final class SelectTestValue extends TestValue {

  /**
   * Only versions 1 to 3 can be read. Version 3 is the only one written, and it wraps the values
   * in list framing.
   */
  private static final int VERSION = 3;
  
  
  /* The values selected in the form element represented by the test */
  /* Values may be an array of:
   *    Strings (containsStrings==true, values selected by stringValue)
   *    indices (containsStrings==false, values selected by index)
   */
  Object[] values;
  /**
   * When true, values holds Strings. When false, it holds Integer indices, and getIntValues casts
   * each element to Integer.
   */
  boolean containsStrings = true;
  /**
   * This flag is not serialized. A value read from version 2 or 3 data keeps true.
   */
  boolean containsDisplayValues = true;
  

  public SelectTestValue() {}
  

  public SelectTestValue(String[] v) {
    values = v;
    if (values == null) {
      values = new String[0];
    }
    containsStrings = true;
  }
  

  /**
   * A null argument gives an empty array, so the loop never reads indices. For example, {2, 5}
   * becomes [2, 5] boxed.
   */
  public SelectTestValue(int[] indices) {
    if (indices == null) {
      values = new Integer[0];
    } else {
      values = new Integer[indices.length];
    }
    for (int i = 0; i < values.length; i++) {
      values[i] = new Integer(indices[i]);
    }
    containsStrings = false;
  }
  

  protected void readExternal(
    SerializationInput in,
    String externalName
  ) throws IOException, ClassNotFoundException
  {
    int v = in.readByteVersion();

    if (v < 1 || v > VERSION) {
      throw new UnsupportedVersion(v);
    }

    // The version byte comes before the superclass fields, which matches the write order.
    super.readExternal(in, externalName);

    int ct;
    switch (v) {

      case 3:
        containsStrings = in.readBoolean("containsStrings", true);

        int size = in.startList("value");
        // For index values the array is a plain Object[], not Integer[], so getStringValues must
        // not be called on it.
        values = containsStrings ?
          new String[size] : new Object[size];
        for (int i = 0; i < size; i++) {
          // Version 3 needs a prepareForListItem call before each item, mirroring writeExternal.
          in.prepareForListItem();
          values[i] = containsStrings ?
            FileUtil.readUTF(in, "value") : in.readObject("value");
        }
        in.endList();
        break;

      // Case 2 falls through to share the value loop with version 1. Version 1 data has no
      // containsStrings, so the field keeps its current value, which is true on a new object.
      case 2:
        containsStrings = in.readBoolean("containsStrings", true);
      case 1:
        if (v < 2) containsDisplayValues = false;

        // Versions 1 and 2 store a plain count named valuesSize instead of a list.
        ct = in.readInt("valuesSize");
        values = containsStrings ?
          new String[ct] : new Object[ct];
        for (int i = 0; i < ct; i++) {
          values[i] = containsStrings ?
            FileUtil.readUTF(in, "value") : in.readObject("value");
        }
        break;

      default:
        throw new UnsupportedVersion(v);
    } // End of switch statement.
  }


  protected void writeExternal(
    SerializationOutput out,
    String externalName      
  ) throws IOException {
    out.writeByteVersion(VERSION);

    super.writeExternal(out, externalName);

    // The write always uses the version 3 layout, whatever version the value was read from.
    out.writeBoolean(containsStrings, "containsStrings", true);

    out.startList("value", values.length);
    for (int i = 0; i < values.length; i++) {
      out.prepareForListItem();
      if (containsStrings) {
        FileUtil.writeUTF(out, (String)values[i], "value");
      } else {
        out.writeObject(values[i], "value");
      }
    }
    out.endList();
  }
  

  public boolean containsStrings() { return containsStrings; }
  
  /**
   * Precondition: containsStrings() is true. Otherwise the cast throws ClassCastException.
   */
  public String[] getStringValues() { return ((String[])values); }

  public int[] getIntValues() {
    int[] indices = new int[values.length];
    for (int i = 0; i < values.length; i++) {
      indices[i] = ((Integer)values[i]).intValue();
    }
    return indices;
  }


  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Null values give an empty string. Otherwise ["a", "b"] prints as "[a, b]".
    if (values != null) {
      sb.append("["); // Begin array
      for (int i = 0; i < values.length; i++) {
        sb.append(values[i]);
        if (i < (values.length - 1)) {
          sb.append(", ");
        }
      }
      sb.append("]"); // End array
    }
    return sb.toString();
  }
  
  
  @Override
  public boolean matches(final TestValue value) {
    if (value instanceof SelectTestValue) {
      final Object[] v = ((SelectTestValue)value).values;
      // A match needs the same length and pairwise equality in order. The same values in a
      // different order do not match.
      if (v.length != values.length) return false;
      for (int i = 0; i < v.length; i++) {
        if (!Util.equals(v[i], values[i])) return false;
      }
      return true;
    }
    return false;
  }


  /**
   * A flag that is not written out; it is false only for values
   * read from version 1 data.
   *
   * @return true if the option values contained in this TestValue are
   *         represented by their displayed contents.
   */
  public boolean containsDisplayValues() { return containsDisplayValues; }

} // End of SelectTestValue class.
