/*
 * Tests FileReference matching and a write-then-read round trip. writeHandle output goes to a byte
 * array and is parsed back with WebItemHandle.readFrom. The result must match the original
 * reference.
 */
package webtool.site;

import com.ellelia.test.TestCase;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class FileReferenceTest extends TestCase {
  public FileReferenceTest(String name) {
    super(name);
  }

  /**
   * Two references built separately from the same relative path must match.
   */
  public void testMatches() {
    FileReference first = new FileReference(new File("foo"));
    FileReference second = new FileReference(new File("foo"));

    assertTrue(first.matches(second));
  }

  public void testSerialization() throws Exception {
    testSerialization(new FileReference(new File("zoo")));
  }

  /**
   * Passes null for both string caches, so the path is written and read as inline UTF. Closing the
   * output before toByteArray lets any data it still holds reach the byte array.
   */
  protected void testSerialization(FileReference ref) throws Exception {
    ByteArrayOutputStream bs_out = new ByteArrayOutputStream();
    SerializationOutput out = new ObjectSerializationOutputStream(bs_out);
    try {
      ref.writeHandle(out, null);
    } finally {
      out.close();
    }

    ByteArrayInputStream bs_in = new ByteArrayInputStream(
        bs_out.toByteArray());
    SerializationInput in = new ObjectSerializationInputStream(bs_in);
    WebItemReference ref2 = null;
    try {
      ref2 = WebItemHandle.readFrom(in, null);
    } finally {
      in.close();
    }

    assertTrue(ref.matches(ref2));
  }

  public static Test suite() {
    return new TestSuite(FileReferenceTest.class);
  }

  public static void main(String[] args) {
    TestRunner.run(suite());
  }
}
