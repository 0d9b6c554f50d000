/*
 * Tests WildCardFileWriterUtil.checkTargetDir with properties holding a plain path: the working
 * directory must pass, and a made-up relative name must fail. The resolver returns the tested path
 * for every variable name. Reported errors are gathered in a vector that the test never inspects.
 */
package webtool.tool;

import com.ellelia.test.TestCase;
import com.ellelia.util.Branch;
import com.ellelia.util.VariableResolver;

import java.io.File;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;
import webtool.stream.FileWriterProperties;

public class WildCardFileWriterTest extends TestCase
{
  public void testWriteFileToolNotFailing()
    throws Exception
  {
    String path=System.getProperty("user.dir");
    assertNotNull(path);
    assertFalse(isValidDirectory("testWriteFileToolNotFailingDirectories"));
    assertTrue(isValidDirectory(path));
  }

  private boolean isValidDirectory(String path)
  {
    final Vector reportedErrors=new Vector();
    ErrorOutput errorOutput=new ErrorOutput(){

      public boolean remove(ErrorContext error)
      {
        return false;
      }

      public boolean report(ErrorContext error)
      {
        reportedErrors.add(error);
        return false;
      }
    };
    
    VariableResolver resolver=new VariableResolver(){

      public Object getValue(String name, Branch from)
      {
        return path;
      }
    };
    
    // The properties are created without a tool, and relative paths are turned off so the given
    // path is checked as it stands.
    FileWriterProperties properties=new FileWriterProperties();
    properties.setTargetDirectory(path);
    properties.setRelativePath(false);
    File outFile=new File(path);
    return WildCardFileWriterUtil.checkTargetDir(resolver,
      errorOutput,properties,outFile);
  }


  public WildCardFileWriterTest(String name)
  {
    super(name);
  }

  public static Test suite()
  {
    return new TestSuite(WildCardFileWriterTest.class);
  }

  public static void main(String[] args)
  {
  }
}
