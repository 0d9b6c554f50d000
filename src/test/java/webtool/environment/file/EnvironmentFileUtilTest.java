/*
 * Writes environments to a temporary file and reads them back, checking that names, values and the
 * mask flag survive. It also checks that the XML form does not hold a masked value in plain text.
 * A second test checks that reading a file of another kind throws. It also checks that the file
 * handler, loading several files, reports each bad or missing one to its error handler and keeps
 * the rest. The handler is static state, so the test swaps in a recording one and restores the old
 * one in finally.
 */
package webtool.environment.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.file.BaseFile;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import webtool.environment.Environment;
import webtool.environment.EnvironmentVariable;
import webtool.environment.IEnvironmentErrorHandler;
import webtool.environment.gui.EnvironmentFileHandler;

public class EnvironmentFileUtilTest
{
   @Test
   public void environmentsSurviveWriteAndRead() throws Exception
   {
      // These environments belong to no configuration; the password variable is created with
      // masking on, as the later getMaskValue check confirms.
      Environment test = new Environment("test", null);
      test.addVariable(new EnvironmentVariable("host", "localhost"));
      test.addVariable(new EnvironmentVariable("password", "s3cret", true));
      Vector<Environment> environments = new Vector<Environment>();
      environments.add(test);
      environments.add(new Environment("empty", null));
      File file = File.createTempFile("environments", ".env");
      file.deleteOnExit();

      EnvironmentFileUtil.writeFile(environments, file);
      assertFalse("a masked value is not written in plain text",
                  EnvironmentFileUtil.toXML(environments).contains("s3cret"));
      List<Environment> read = EnvironmentFileUtil.readEnvironments(new BaseFile(file));

      // Order is kept, and an environment with no variables survives the round trip too.
      assertEquals(2, read.size());
      Environment first = read.get(0);
      assertEquals("test", first.getName());
      assertEquals("localhost", first.getValue("host"));
      // The masked value reads back exactly, even though the XML form does not contain it in plain
      // text.
      assertEquals("s3cret", first.getValue("password"));
      assertTrue(first.getVariables().get(1).getMaskValue());
      assertEquals("empty", read.get(1).getName());
      // readEnvironment on the same file returns the first environment stored.
      assertEquals("test", EnvironmentFileUtil.readEnvironment(new BaseFile(file)).getName());
   }

   @Test
   public void unreadableFilesAreReportedAndSkipped() throws Exception
   {
      File good = File.createTempFile("good", ".env");
      good.deleteOnExit();
      EnvironmentFileUtil.writeFile(new Environment("one", null), good);
      File other = File.createTempFile("other", ".xml");
      other.deleteOnExit();
      FileWriter out = new FileWriter(other);
      // Well-formed XML with a different root element, which readEnvironments must reject with a
      // message.
      out.write("<Project/>");
      out.close();
      try {
         EnvironmentFileUtil.readEnvironments(new BaseFile(other));
         fail("a file of another kind is no environment file");
      } catch (EnvironmentConfigurationException e) {
         assertNotNull(e.getMessage());
      }

      final Vector<String> errors = new Vector<String>();
      // The previous handler is saved so that finally can put it back and later tests see the
      // usual handler.
      IEnvironmentErrorHandler old = EnvironmentFileHandler.getErrorHandler();
      EnvironmentFileHandler.setErrorHandler(new IEnvironmentErrorHandler() {
         public void addError(String message, Throwable t)
         {
            errors.add(message);
         }
      });
      try {
         Vector files = new Vector();
         files.add(new BaseFile(other));
         // The three files are the wrong-kind file, one that does not exist, and the good file.
         // The first two each add one error, and only the good file yields an environment: 1
         // loaded, 2 errors.
         files.add(new BaseFile(new File(good.getParentFile(), "missing-" + good.getName())));
         files.add(new BaseFile(good));
         Vector<Environment> loaded = new EnvironmentFileHandler().loadEnvironments(files);
         assertEquals(1, loaded.size());
         assertEquals("one", loaded.get(0).getName());
         assertEquals(2, errors.size());
      } finally {
         EnvironmentFileHandler.setErrorHandler(old);
      }
   }
}
