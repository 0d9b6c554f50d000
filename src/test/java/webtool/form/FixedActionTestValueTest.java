package webtool.form;

import com.ellelia.test.TestCase;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import webtool.app.TestApp;
import webtool.data.TestValue;

/**
 * This test ensures that the site ID of a FixedActionTestValue will be
 * properly updated if the site ID of its site changes.  Taking snapshots of
 * projects, and changing site id's, will cause site id's to change and this change should
 * be reflected in any fixed action test values.
 */
public class FixedActionTestValueTest extends TestCase {
  TestApp app;
  public FixedActionTestValueTest(String name) {
    super(name);
  }

  public void setUp() throws Exception{
    super.setUp();
    app = TestApp.setUp(this);
  }

  public void tearDown() throws Exception{
    super.tearDown();
    app.exit();
    app = null;
  }

  /**
  *  We are going to do the following:
  *  1. Open project 1
  *  2. Capture values
  *  3. Open project 2 (site ID indices should be different from project 1)
  *  4. Re-use values from project 1 to ensure that values are updated properly
  */
  public void testSiteIDChange() throws Exception{
    // The value is built while the first project is open, so its site ID comes from that project.
    app.openProject(getFile("test.wkj"));
    FixedActionTestValue fa = new FixedActionTestValue("http://www.google.com/search");
    assertEquals("http://www.google.com/search",fa.getValue());
    // Round-trips through an in-memory stream so the same bytes written under the first project
    // are read under the second.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    SerializationOutput oos = new ObjectSerializationOutputStream(baos);
    fa.writeOn(oos);
    oos.flush();
    // Switching projects before reading back makes resolveSite run against the second project's
    // site IDs. The full URL must still come out unchanged.
    app.openProject(getFile("test2.wkj"));
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    SerializationInput osi = new ObjectSerializationInputStream(bais);
    FixedActionTestValue readInValue = (FixedActionTestValue) TestValue.readFrom(osi,null);
    assertEquals("http://www.google.com/search",readInValue.getValue());
  }

  public static Test suite() {
    return new TestSuite(FixedActionTestValueTest.class);
  }

  public static void main(String [] args) {
    TestRunner.run(suite());
  }
}
