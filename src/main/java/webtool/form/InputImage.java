/*
 * Models an image submit button in a form, built from a parsed tag whose src is resolved against
 * the page URL and whose declared width and height are read when they are integers. Its test
 * values are click coordinate pairs held as ImageTestValue (x, y), or EmptyTestValue when no click
 * is recorded. createTest picks random coordinates inside the declared size, falling back to the
 * measured size. The three post paths turn the selected pair into name.x and name.y entries for
 * URL-encoded, FormMail and form-data bodies. Serialization writes a version byte and then the
 * fields; reading accepts versions 1 to 5.
 */
package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import webtool.data.MultiValue;
import webtool.data.TestValue;
import webtool.site.StaticItem;

/**
 * Input element for an image.
 */
public final class InputImage extends Input implements SubmitTrigger {

  /**
   * Attribute names and fixed text used for output, logging and signatures.
   */
  private static final String NL_SRC = "src"; // not translated
  private static final String NL_WIDTH = "width"; // not translated
  private static final String NL_HEIGHT = "height"; // not translated
  private static final String NL_UNEXPECTED = "Unexpected "; // not translated
  private static final String NL_X = "x="; // not translated
  private static final String NL_Y = "y="; // not translated
  private static final String NL_X2 = "x\""; // not translated
  private static final String NL_Y2 = "y\""; // not translated
  private static final String NL_INDEX_OUT_RANGE = "Index out of range: "; // not translated
  private static final String NL_IM = "IM"; // not translated
  private static final String NL_IM2 = "IM-"; // not translated

  /**
   * The version of this class for serialization.
   */
  private static final int version = 5;

  /**
   * Whether or not this was the default submit.
   */
  boolean defaultSubmit = false;
  
  /**
   * Creates an input image.
   */
  InputImage() {
  }

  /**
   * Creates an input image.
   */
  InputImage(BeginAnchor tag, StaticItem item) {
    super(tag);
    src = tag.tokenValue(NL_SRC);
    // When the page URL is known, a relative src is resolved against it into an absolute URL; if
    // either URL is malformed, src keeps the raw attribute value.
    try {
      String url = item.getURL();
      if (url != null) {
        URL u = new URL(url);
        u = new URL(u, src);
        src = u.toString();
      }
    } catch (MalformedURLException e) {
    }
    try {
      // Width is parsed first, so a width that is not an integer leaves both sizes at -1, while a
      // good width with a bad height keeps the width and leaves the height at -1.
      specifiedWidth = Integer.parseInt(tag.tokenValue(NL_WIDTH));
      specifiedHeight = Integer.parseInt(tag.tokenValue(NL_HEIGHT));
    } catch (NumberFormatException e) {
    }
  }

  /**
   * Declared sizes are -1 unless the tag gave integers; actual sizes stay -1 until a caller sets
   * them.
   */
  public int getImageWidth() {
    return specifiedWidth;
  }

  public int getImageHeight() {
    return specifiedHeight;
  }

  public int getActualWidth() {
    return actualWidth;
  }

  public int getActualHeight() {
    return actualHeight;
  }

  public void setActualWidth(int w) {
    actualWidth = w;
  }

  public void setActualHeight(int h) {
    actualHeight = h;
  }

  public String getImageSource() {
    return src;
  }

  /**
   * The image source.
   */
  String src = null;

  /**
   * The width specified in HTML.
   * This may be -1.
   */
  int specifiedWidth = -1;

  /**
   * The height specified in HTML.
   * This may be -1.
   */
  int specifiedHeight = -1;

  /**
   * The actual width of the image.
   */
  int actualWidth = -1;

  /**
   * The actual height of the image.
   */
  int actualHeight = -1;
  
  //----- SERIALIZATION ------

  /**
   * Saves this input to a stream.
   */
  public void writeExternal(SerializationOutput out) throws IOException {
    // The order here must match the version 5 branch of readExternal: version byte, superclass
    // data, actual size, src, declared size, then defaultSubmit.
    out.writeByteVersion(version);
    super.writeExternal(out);
    out.writeInt(actualWidth, "actualWidth", -1);
    out.writeInt(actualHeight, "actualHeight", -1);
    FileUtil.writeUTF(out, src, NL_SRC);
    out.writeInt(specifiedWidth, "specifiedWidth", -1);
    out.writeInt(specifiedHeight, "specifiedHeight", -1);
    out.writeBoolean(defaultSubmit, "defaultSubmit");
  }

  /**
   * Reads this input from a stream.
   */
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int ver = in.readByteVersion();
    
    // Any version byte outside 1 to 5 is rejected before the superclass data is read.
    if (ver < 1 || ver > version) {
      throw new UnsupportedVersion(ver);
    }

    super.readExternal(in);
    // Cases fall through, so each version reads its own fields and those of every older version: 4
    // and 5 add the actual size, 3 adds src and the declared size, and 2 adds defaultSubmit.
    // Version 1 reads none of them, so they keep their initial values.
    switch (ver) {
    case 1:
      break;
    case 5:
    case 4:
      actualWidth = in.readInt("actualWidth", -1);
      actualHeight = in.readInt("actualHeight", -1);
    case 3:
      src = FileUtil.readUTF(in, NL_SRC);
      specifiedWidth = in.readInt("specifiedWidth", -1);
      specifiedHeight = in.readInt("specifiedHeight", -1);
    case 2:
      defaultSubmit = in.readBoolean("defaultSubmit");
      break;
    default:
      throw new UnsupportedVersion(ver);
    }

    // Data older than version 5 also carries a test list: a count, then per test a flag that is
    // true for a stored pair of two ints and false for an empty test.
    if (ver < 5) {
      int size = in.readInt("testsSize");
      if (size > 0) {
        tests = new Vector();
        for (; size > 0; size--) {
          if (in.readBoolean("")) {
            int[] data = new int[2];
            data[0] = in.readInt("data0");
            data[1] = in.readInt("data1");
            tests.addElement(new MultiValue(new ImageTestValue(data)));
          } else {
            tests.addElement(new MultiValue(new EmptyTestValue()));
          }
        }
      }
    }
  }

  protected int getExternalID() {
    return IMAGE;
  }

  //----- VALUES -----

  /**
   * Returns whether or not this input is selected.
   */
  public boolean isSelected(int id) {
    // A negative id is never selected; otherwise the input is selected only when the test at id
    // yields a non-null pair.
    if (id < 0) {
      return false;
    }
    if (getPairValue(id) == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Posts the value of this test in URL-encoded format.
   */
  void postEncoded(FormBuffer buffer, MultiValue testV, FormTestDataProvider provider) {
    // Only an ImageTestValue produces output. Empty and default tests and a null testV post
    // nothing, and any other kind is logged and skipped.
    TestValue testValue = null;

    if (testV != null) {
      testValue = testV.getSelectedTestValue();
      if (testValue instanceof ImageTestValue) {
        postEncoded(buffer, ((ImageTestValue) testValue).getValues());
      } else if (!(testValue instanceof EmptyTestValue) && !(testValue instanceof DefaultTestValue)) {
        AppLogger.firewall(NL_UNEXPECTED + Util.debugString(testValue));
      }
    }
  }

  private void postEncoded(FormBuffer buffer, int[] val) {

    if (val == null) {
      return;
    }

    // For name "go" and pair {12, 7} this appends "go.x=12&go.y=7&", and for an unnamed image
    // "x=12&y=7&". Only the name goes through encode.
    if ((name != null) && (name.length() > 0)) {
      buffer.append(encode(name) + ".");
    }
    buffer.append(NL_X);
    buffer.append(Integer.toString(val[0]));
    buffer.append("&");
    if ((name != null) && (name.length() > 0)) {
      buffer.append(encode(name) + ".");
    }
    buffer.append(NL_Y);
    buffer.append(Integer.toString(val[1]));
    buffer.append("&");
  }

  /**
   * Posts the encoded value of this test in FormMail format.
   */
  void postFormMail(FormBuffer buffer, MultiValue testV, FormTestDataProvider provider) {
    TestValue testValue = null;

    // The dispatch is the same as in postEncoded.
    if (testV != null) {
      testValue = testV.getSelectedTestValue();
      if (testValue instanceof ImageTestValue) {
        postFormMail(buffer, ((ImageTestValue) testValue).getValues());
      } else if (!(testValue instanceof EmptyTestValue) && !(testValue instanceof DefaultTestValue)) {
        AppLogger.firewall(NL_UNEXPECTED + Util.debugString(testValue));
      }
    }
  }

  private void postFormMail(FormBuffer buffer, int[] val) {

    if (val == null) {
      return;
    }

    // FormMail writes one line per coordinate with the name unencoded, giving "go.x=12" and
    // "go.y=7" each followed by a newline.
    if ((name != null) && (name.length() > 0)) {
      buffer.append(name + ".");
    }
    buffer.append(NL_X);
    buffer.append(Integer.toString(val[0]));
    buffer.append("\n");
    if ((name != null) && (name.length() > 0)) {
      buffer.append(name + ".");
    }
    buffer.append(NL_Y);
    buffer.append(Integer.toString(val[1]));
    buffer.append("\n");
  }

  /**
   * Posts form data.
   */
  void postFormData(FormBuffer buffer, MultiValue testV, FormTestDataProvider provider) {
    TestValue testValue = null;

    if (testV != null) {
      testValue = testV.getSelectedTestValue();
      if (testValue instanceof ImageTestValue) {
        postFormData(buffer, ((ImageTestValue)testValue).getValues());
      } else if (!(testValue instanceof EmptyTestValue) && !(testValue instanceof DefaultTestValue)) {
        AppLogger.firewall(NL_UNEXPECTED + Util.debugString(testValue));
      }
    }
  }

  private void postFormData(FormBuffer buffer, int[] val) {
    
    if (val == null) {
      return;
    }

    // The field names passed on carry a trailing double-quote character, so a pair {12, 7} on
    // image "go" is posted as go.x" with value 12 and go.y" with value 7.
    String prefix = "";
    if ((name != null) && (name.length() > 0)) {
      prefix = name + ".";
    }
    super.postFormData(buffer, prefix + NL_X2, Integer.toString(val[0]));
    super.postFormData(buffer, prefix + NL_Y2, Integer.toString(val[1]));
  }

  public int[] getDefaultPairValue() {
    // A new {1, 1} array is built on each call, so callers may keep it without sharing.
    int[] data = new int[2];
    data[0] = 1;
    data[1] = 1;
    return data;
  }

  public void accept(InputVisitor visitor) {
    visitor.visit(this);
  }

  public void setDefaultSubmit() {
    defaultSubmit = true;
  }

  public FormMultiValue createDefaultTest() {
    int[] data = null;
    // A default submit image gets a fixed click at (1, 1); any other image gets a fixed empty
    // test, meaning no click.
    if (defaultSubmit) {
      data = getDefaultPairValue();
    }
    return createFixedTest(createTest(data));
  }

  public int[] getPairValue(int id) {
    // An empty test gives null; any kind other than ImageTestValue or EmptyTestValue is logged and
    // also gives null.
    TestValue val = getTestValue(id);
    if (val instanceof ImageTestValue) {
      return ((ImageTestValue) val).getValues();
    } else if (val instanceof EmptyTestValue) {
      return null;
    } else {
      AppLogger.firewall(NL_UNEXPECTED + Util.debugString(val));
      return null;
    }
  }
  
  public void setPairValue(int id, int[] data) {
    // A negative id is logged and ignored; null data stores an empty test through
    // createTest(int[]).
    if (id < 0) {
      AppLogger.firewall(NL_INDEX_OUT_RANGE + id);
      return;
    }
    setValue(id, createTest(data));
  }

  /**
   * Creates a test.
   */
  public FormMultiValue createTest() {
    int w, h;
    // A declared size wins only when positive; otherwise the measured size is used, which may
    // still be -1.
    if (specifiedWidth > 0) {
      w = specifiedWidth;
    } else {
      w = actualWidth;
    }
    if (specifiedHeight > 0) {
      h = specifiedHeight;
    } else {
      h = actualHeight;
    }
    int[] val = new int[2];
    // Each coordinate falls in 1 to the size: for w = 20, Math.random() * 20 truncates to 0..19
    // and adding 1 gives 1..20. A size below 1 gives a coordinate of 1.
    if (w < 1) {
      val[0] = 1;
    } else {
      val[0] = (int) (Math.random() * w) + 1;
    }
    if (h < 1) {
      val[1] = 1;
    } else {
      val[1] = (int) (Math.random() * h) + 1;
    }
    return createFixedTest(new ImageTestValue(val));
  }

  public TestValue createTest(int[] val) {
    // null maps to EmptyTestValue, so a missing pair reads back as no click.
    if (val == null) {
      return new EmptyTestValue();
    } else {
      return new ImageTestValue(val);
    }
  }

  //----- COPY -----

  /**
   * Returns the signature for this object.
   */
  public String getSignature() {
    // The signature holds only the name, so images differing only in src or size share a
    // signature.
    if (name == null) {
      return NL_IM;
    }
    return NL_IM2 + name;
  }

  protected void copySignature(Input input) {
    super.copySignature(input);
    // The cast requires input to be an InputImage. src and all four sizes are copied, but
    // defaultSubmit is not.
    InputImage image = (InputImage) input;
    src = image.src;
    specifiedWidth = image.specifiedWidth;
    specifiedHeight = image.specifiedHeight;
    actualWidth = image.actualWidth;
    actualHeight = image.actualHeight;
  }

  public Input getSignatureCopy() {
    // The copy starts from the no-arg constructor, so defaultSubmit is false and only signature
    // fields are taken over.
    InputImage image = new InputImage();
    image.copySignature(this); 
    return image;
  }

  public boolean isDefaultSubmit() {
    return defaultSubmit;
  }

}
