/*
 * Writes temp files, each a mark followed by encoded text, and checks that getContents answers the
 * original string every time. The cases are a two-byte mark before UTF-16LE text, a three-byte
 * mark before UTF-8 text, and no mark before ASCII text.
 */
package webtool.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * File contents read in the encoding that a byte order mark names, else in the preferred one.
 */
public class WebtoolCommonUtilTest {

  @Test
  public void testContentsFollowByteOrderMark() throws Exception {
    assertEquals("h\u00e9llo", WebtoolCommonUtil.getContents(write(new byte[] {(byte)0xff, (byte)0xfe},
        "h\u00e9llo".getBytes("UTF-16LE"))));
    assertEquals("h\u00e9llo", WebtoolCommonUtil.getContents(write(new byte[] {(byte)0xef, (byte)0xbb, (byte)0xbf},
        "h\u00e9llo".getBytes("UTF-8"))));
    assertEquals("plain", WebtoolCommonUtil.getContents(write(new byte[0], "plain".getBytes("US-ASCII"))));
  }

  /**
   * The mark bytes are written first and the encoded text straight after, so any mark sits at the
   * very start of the file.
   */
  private static File write(byte[] bom, byte[] text) throws Exception {
    File file = File.createTempFile("contents", ".txt");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    out.write(bom);
    out.write(text);
    out.close();
    return file;
  }
}
