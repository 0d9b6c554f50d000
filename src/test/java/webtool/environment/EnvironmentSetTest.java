/*
 * Checks that getReferencedFiles turns each environment into XML bytes in the environment file
 * charset, with that charset named in the XML and non-ASCII variable values kept intact.
 */
package webtool.environment;

import com.ellelia.test.TestCase;
import com.ellelia.util.NamedByteArrayInputStream;
import com.ellelia.util.StringUtil;

import java.util.Iterator;
import java.util.Vector;

import webtool.environment.file.EnvironmentFileUtil;

public class EnvironmentSetTest
    extends TestCase 
{
  public EnvironmentSetTest(final String name)
  {
    super(name);
  }

  /**
   * Two characters outside ASCII, so an encoding that cannot represent them would lose or replace
   * them and fail the last assertion.
   */
  private final String NL_CHARS = "\u0710\u1200";

    public void testGetReferencedFilesEncoding() throws Exception {
      Vector<Environment> envList = new Vector<Environment>();
      Environment env1 = new Environment("env1", null);
      env1.addVariable(new EnvironmentVariable("var1", NL_CHARS));
      envList.add(env1);

      EnvironmentSet envSet = new EnvironmentSet( envList);
      Iterator it = envSet.getReferencedFiles();
      while (it.hasNext()){
        Object o = it.next();
        assertTrue(o instanceof NamedByteArrayInputStream);
        NamedByteArrayInputStream stream = (NamedByteArrayInputStream) o;
        // available() sizes the buffer to the whole remaining stream, and the bytes are then read
        // one at a time until none remain.
        byte[] bytes = new byte[stream.available()];
        int i = 0;
        while( stream.available() > 0){
           bytes[i] = (byte) stream.read();
           i++;
        }
        String xml = new String(bytes, EnvironmentFileUtil.getCharsetString());
        System.out.println("xml = " + xml);
        assertTrue("xml content was empty", StringUtil.hasContent(xml));
        assertTrue( "Charset not specified in xml ", xml.contains( EnvironmentFileUtil.getCharsetString()));
        assertTrue( "Incorrect encoding used in stream", xml.contains( NL_CHARS));
      }
    }

}
