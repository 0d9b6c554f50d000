package webtool.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * <p>
 * Used to encapsulate a value by its surrounding left and right hand boundaries.
 * ExtractedTestValues are used to dynamically extract a value from some source
 * (typically, a response).  The string preceding the value of interest is used as
 * the left boundary; the string following the value of interest is used as the right
 * boundary.
 * </p>
 */
public class ExtractedTestValue extends TestValue {
  private static final int VERSION = 1;
  /**
   * Shortest boundary construct will try. Public and mutable, so a change affects every later
   * construct call.
   */
  public static int MIN_BOUNDARY_LENGTH = 4;

  protected String leftBoundary;
  protected String rightBoundary;

  /**
   * Creates a default extracted test value; no boundaries are used.
   */
  public ExtractedTestValue() {
    this("", "");
  }

  /**
   * Creates an extracted test value using the specified left and right
   * boundaries.
   * 
   * @param leftBoundary
   *          the left boundary to use
   * @param rightBoundary
   *          the right boundary to use
   */
  public ExtractedTestValue(String leftBoundary, String rightBoundary) {
    this.leftBoundary = leftBoundary;
    this.rightBoundary = rightBoundary;
  }

  /**
   * Example: boundaries "id=" and "&" give "id=-&".
   */
  public String toString() {
    return new StringBuilder(String.valueOf(this.leftBoundary)).append("-").append(this.rightBoundary).toString();
  }

  protected void readExternal(SerializationInput in, String externalName) throws IOException, ClassNotFoundException {
    int v = in.readByteVersion();
    if (v < 1 || v > VERSION) {
      throw new UnsupportedVersion(v);
    }

    // Version is read before the superclass state, mirroring writeExternal.
    super.readExternal(in, externalName);
    switch (v) {
    case 1:
      this.leftBoundary = in.readString("leftBoundary");
      this.rightBoundary = in.readString("rightBoundary");
      break;
    default:
      throw new UnsupportedVersion(v);
    }
  }

  protected void writeExternal(SerializationOutput out, String externalName) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out, externalName);
    out.writeString(this.leftBoundary, "leftBoundary");
    out.writeString(this.rightBoundary, "rightBoundary");
  }
   
  /**
   * Compares boundaries only; superclass state plays no part.
   */
  public boolean matches(TestValue value) {
    if (value instanceof ExtractedTestValue) {
      ExtractedTestValue exVal = (ExtractedTestValue) value;
      if (StringUtil.equals(this.leftBoundary, exVal.leftBoundary) &&
          StringUtil.equals(this.rightBoundary, exVal.rightBoundary)) {
        return true;
      }
    }
    return false;
  }
   
  /**
   * Extracts the value from the specified source and return it.
   * 
   * @param source
   *          the source to use to extract the value
   * @return
   *          the value extracted or <code>null</code> if the source
   *          is null
   */
  public String getValue(String source) {
    return extractValue(source, this.leftBoundary, this.rightBoundary);
  }
   
  /**
   * @return Returns the leftBoundary.
   */
  public String getLeftBoundary() {
    return this.leftBoundary;
  }
   
  /**
   * @return Returns the rightBoundary.
   */
  public String getRightBoundary() {
    return this.rightBoundary;
  }
   
  /**
   * Extracts the value between the specified left and right boundaries.
   * 
   * @param source
   *          the source to use for the extraction
   * @param leftBoundary
   *          the left boundary
   * @param rightBoundary
   *          the right boundary
   * @return
   *          source between the left and right boundaries; returns an empty
   *          string if either boundary is not found or the source is empty.
   *          If no boundaries are specified (i.e., empty strings), the
   *          entire source is returned.
   */
  public static String extractValue(String source, String leftBoundary, String rightBoundary) {
    // Returns null, not "", when any argument is null.
    if ((source == null) || (leftBoundary == null) || (rightBoundary == null)) {
      return null;
    }
      
    // Newlines, carriage returns and tabs are removed from the source but not from the boundaries,
    // so a boundary containing them never matches.
    source = replaceWhiteSpace(source);
    int leftIdx = 0;
    // An empty left boundary means the start of the source; otherwise only its first occurrence
    // counts.
    if (leftBoundary.length() > 0) {
      leftIdx = source.indexOf(leftBoundary);
    }
      
    if (leftIdx == -1) {
      return "";
    }      
      
    // Example: source "a=12&b", left "a=", right "&": leftIdx 0 + 2 = 2, rightIdx 4, result "12".
    leftIdx += leftBoundary.length();
    int rightIdx = source.length();
    // The right boundary is searched only after the left one; empty means the end of the source.
    if (rightBoundary.length() > 0) {
      rightIdx = source.indexOf(rightBoundary, leftIdx);
    }
      
    // A missing right boundary gives -1, which fails this test and yields "".
    if (rightIdx >= leftIdx) {
      return source.substring(leftIdx, rightIdx);
    } else {
      return "";
    }
  }
   
  /**
   * @param value
   *          the value whose boundaries are being extracted
   * @param source
   *          the source used to retrieve the boundaries
   * @param context
   *          the context, if any, to use for extracting the boundaries
   * @return
   *          the boundaries of the specified value in the given source
   *          using the specified context; <code>null</code> if there
   *          is no possible boundary extraction
   */
  public static ExtractedTestValue construct(String value, String source, String context) {
    // Returns null when the value is empty, absent from the source, or when the context is given
    // but not found.
    if (source == null) {
      return null;
    }      
      
    if ((value == null) || (value.length() == 0)) {
      return null;
    }      
      
    value = replaceWhiteSpace(value);
    source = replaceWhiteSpace(source);
    int leftIndex = 0;
    // Without a context, the value may start anywhere; with one, it must start within the
    // context's span.
    int rightIndex = source.length() - 1;
    if (context != null) {              
      context = replaceWhiteSpace(context);
      leftIndex = source.indexOf(context);
      if (leftIndex <= -1) {
        return null;
      }
         
      rightIndex = leftIndex + context.length();
      if (rightIndex < leftIndex) {
        return null;
      }
    }      
      
    // This checks the whole source; the window check is in the private construct.
    if (source.indexOf(value) < 0) {
      return null;
    }      
      
    return construct(value, source, leftIndex, rightIndex);
  }      
    
  /**
   * Finds the shortest left boundary, at least MIN_BOUNDARY_LENGTH long, whose first occurrence
   * ends exactly at the value, then likewise the shortest right boundary starting right after it.
   * Example: source "key=1&key=2&", value "2" at 10: "key=" first ends at 4, so it grows to
   * "&key=", which first ends at 10; only one character follows, so the right boundary is "&".
   */
  private static ExtractedTestValue construct(String value, String source, int startIndex, int endIndex) {
    int leftBoundaryLength = MIN_BOUNDARY_LENGTH;
    int rightBoundaryLength = MIN_BOUNDARY_LENGTH;
    String leftBoundary = null;
    String rightBoundary = null;
    int leftValueIdx = source.indexOf(value, startIndex);
    if ((leftValueIdx > -1) && (leftValueIdx <= endIndex)) {
      // With fewer than MIN_BOUNDARY_LENGTH characters before the value, the whole prefix is the
      // left boundary.
      if (leftValueIdx >= leftBoundaryLength) {
        while (leftBoundaryLength <= leftValueIdx) {
          String trial = source.substring(leftValueIdx - leftBoundaryLength, leftValueIdx);
          int testIndex = source.indexOf(trial);
          testIndex += trial.length();
          // The first occurrence can never end after the value, so the loop stops once it ends
          // exactly there; otherwise the trial grows by one character. Running out of characters
          // leaves the boundary null.
          if (testIndex >= leftValueIdx) {
            if (testIndex == leftValueIdx) {
              leftBoundary = trial;
            }
            break;
          }
          leftBoundaryLength++;
        }
      } else {
        leftBoundary = source.substring(0, leftValueIdx);
      }
    }
    if (leftBoundary != null) {
      int rightValueIdx = leftValueIdx + value.length();
      if ((source.length() - rightValueIdx) >= rightBoundaryLength) {
        while (rightValueIdx + rightBoundaryLength <= source.length()) {
          String trial = source.substring(rightValueIdx, rightValueIdx + rightBoundaryLength);
          // Searching from the value's start matches extractValue, which looks for the right
          // boundary only after the left one.
          int testIndex = source.indexOf(trial, leftValueIdx);
          if (testIndex >= rightValueIdx) {
            if (testIndex == rightValueIdx) {
              rightBoundary = trial;
            }
            break;
          }
          rightBoundaryLength++;
        }
      } else {
        // Too few characters remain, so the rest of the source becomes the right boundary,
        // possibly "".
        rightBoundary = source.substring(rightValueIdx);
      }
    }
    if ((leftBoundary == null) || (rightBoundary == null)) {
      return null;
    }
    return new ExtractedTestValue(leftBoundary, rightBoundary);
  }
   
  /**
   * Removes '\n', '\r' and '\t' only; spaces are kept.
   */
  private static String replaceWhiteSpace(String str) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      if ((c == '\n') ||
          (c == '\r') ||
          (c == '\t')) {
        continue;
      }
      sb.append(c);
    }
    return sb.toString();
  }
}
