/*
 * Strategy for reading a Test from a file and writing a Test to one.
 */
package webtool.test;

import com.ellelia.util.Branch;

import java.io.File;
import java.io.IOException;

public interface TestImportExportHandler {
  Test importTest(File file, Branch expectedParent) throws IOException, ClassNotFoundException;
  void exportTest(Test test, File f) throws IOException;
}
