package webtool.form;

import com.ellelia.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import webtool.util.WebtoolCommonUtil;

/**
 * The Buffer of data to exchange with the web server as part of a request or a
 * response. The Buffer content being maintained in an instance of an
 * OutputStream so that the content can be either text or binary. This class
 * wraps an OutputStream with the ability to obtain the content in a String.
 */
public class FormBuffer {

  ByteArrayOutputStream stream;
  /**
   * Default multipart boundary. setBoundary replaces it, and appendBoundary and appendLastBoundary
   * use whatever value is current.
   */
  private String boundary = "-----------------------------7d1167f40270"; //$NON-NLS-1$

  /**
   * Constructs an empty Buffer
   */
  public FormBuffer() {
    this(null);
  }

  /**
   * Constructs a Buffer initially contained as text specified in the passed in
   * String.
   *  
   *@param initialData
   *          the initial text buffer content
   */
  public FormBuffer(String initialData) {
    stream = new ByteArrayOutputStream();
    if (initialData != null)
      append(initialData);
  }

  /**
   * Appends specified text at the end of this Buffer.
   *  
   *@param data
   *          the String to be appended
   */
  public void append(String data) {
    // Text is encoded by WebtoolCommonUtil.getEncodedBytes and decoded by getEncodedString in
    // getString, so both directions go through the same helper pair.
    append(WebtoolCommonUtil.getEncodedBytes(data));
  }

  /**
   * Appends specified bytes at the end of this Buffer.
   *  
   *@param data
   *          the bytes to be appended
   */
  public void append(byte[] data) {
    try {
      // An IOException is only logged, not rethrown, so callers see no failure.
      stream.write(data);
    } catch (IOException e) {
      AppLogger.logException(e);
    }
  }

  /**
   * Appends a form boundary to itself Used for little form data (small amount
   * of data)
   */
  public void appendBoundary() {
    this.append(boundary + "\r\n"); //$NON-NLS-1$
  }

  /**
   * Appends last boundary to itself (form footer) Used for little form data
   * (small amount of data)
   */
  public void appendLastBoundary() {
    // The boundary followed by "--" marks the end of the multipart body.
    this.append(boundary + "--\r\n"); //$NON-NLS-1$
  }

  /**
   * Returns the textual content of this Buffer.
   *  
   *@return the String value of this Buffer.
   */
  public String getString() {
    return WebtoolCommonUtil.getEncodedString(getBytes());
  }

  /**
   * Returns the content of this buffer.
   * @return the bytes in this buffer. 
   */
  public byte[] getBytes() {
    // toByteArray returns a copy, so changes to the array do not affect the buffer.
    return stream.toByteArray();
  }

  /**
   * Sets the delimiter used for separating multiple fields of form data to be
   * encoded in the multipart/form-data format of data encoding.
   * 
   * @param newBoundary
   *          the String delimiter
   */
  public void setBoundary(String newBoundary) {
    boundary = newBoundary;
  }

  /**
   * Remove the ending & if there is one at the end of this buffer.
   */
  public void stripEndingAmpersand() {

    // Only one trailing '&' is removed: "a=1&b=2&" becomes "a=1&b=2". The stream is replaced only
    // when the last byte is '&'.
    ByteArrayOutputStream temp = new ByteArrayOutputStream();
    byte[] bytes = getBytes();
    int len = bytes.length;
    if (len > 0 && ((char) bytes[len - 1] == '&')) {
      temp.write(bytes, 0, len - 1);
      stream = temp;
    }
  }

}
