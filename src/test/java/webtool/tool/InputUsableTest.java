/*
 * Checks that an InputUsable keeps its file and its text usable after a copy through
 * CopyUtil.copy, both on its own and with a parent branch attached. Each test starts a TestApp,
 * exits it in a finally block, and picks a Windows or Unix style path according to
 * FileUtil.usingWindows().
 */
package webtool.tool;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.Trunk;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;
import webtool.packet.TextUsable;

public class InputUsableTest extends TestCase
{
   
   private static final String NL_C_FOO_BAR = "c:\\foo\\bar";
   private static final String NL_FOO_BAR = "/foo/bar";
   private static final String NL_C_FOO_BAR_TXT = "c:\\foo\\bar.txt";
   private static final String NL_C_FOO_BAR_ZOO = "c:\\foo\\bar\\zoo.txt";
   private static final String NL_FOO_BAR_TXT = "/foo/bar.txt";
   private static final String NL_FOO_BAR_ZOO = "/foo/bar/zoo.txt";
   
   public InputUsableTest(String name) 
   {
      super(name);
   }

   public static Test suite() 
   {
      return new TestSuite(InputUsableTest.class);
   }

   public void testNoProviderSerialization() throws Exception
   {
      // setUp runs before the try, so a failing setUp leaves no app to exit.
      TestApp app = TestApp.setUp(this);
      try
      {
      String path;
      if(FileUtil.usingWindows())
      {
         path = NL_C_FOO_BAR;
      }
      else
      {
         path = NL_FOO_BAR;
      }
      // The trailing 2 is passed through unchanged; only the file and the text usable are compared
      // after the copy.
      InputUsable foo = new InputUsable(new TextUsable(),new FileAdaptor(new File(path)),2);
      InputUsable bar = (InputUsable)CopyUtil.copy(foo);
      assertEquals(foo.getFile(),bar.getFile());   
      assertEquals(foo.getTextUsable(),bar.getTextUsable());
      }
      finally
      {
         app.exit();
      }
   }

   public void testWithProviderSerialization() throws Exception
   {
      // Kept null until setUp succeeds, so the finally block exits only an app that was started.
      TestApp app = null;
      try
      {
         app = TestApp.setUp(this);
         String filePath;
         String zooPath;
         if(FileUtil.usingWindows())
         {
            filePath = NL_C_FOO_BAR_TXT;
            zooPath = NL_C_FOO_BAR_ZOO;
         }
         else
         {
            filePath = NL_FOO_BAR_TXT;
            zooPath = NL_FOO_BAR_ZOO;
         }
                  
         File theFile = new File(filePath);
         InputUsable foo = new InputUsable(new TextUsable(), new FileAdaptor(theFile),2);
         // The parent branch wraps zoo.txt one directory below the input file, so the copy has to
         // carry a branch as well.
         foo.setParentBranch(new Trunk(new BaseFile(new File(zooPath)),app));
         InputUsable bar = (InputUsable)CopyUtil.copy(foo);
         // Compared with FileUtil.equals instead of assertEquals, which the first test uses for
         // the same check.
         assertTrue(FileUtil.equals(foo.getFile(),bar.getFile()));
         assertEquals(foo.getTextUsable(),bar.getTextUsable());
      }
      finally
      {
         if(app != null)
         {
            app.exit();
         }
      }
   }
   
   public static void main(String[] args)
   {
      // Runs this class's tests through TestCase.start with the command-line arguments.
      start(InputUsableTest.class, args);
   }
}
