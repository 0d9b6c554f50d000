package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.util.Branch;

import java.io.File;
import java.io.IOException;

import webtool.project.WebProject;

/**
 * Import/export handler for tests.
 */
public class TestBasedImportExportHandler implements TestImportExportHandler {
  /**
   * Imports a test from a given file.
   * 
   * @param dir            The file where the test resides.
   * @param parentBranch   The branch (a test suite, for a test) under which the test will be
   *                       inserted.
   * 
   * @return The test that was imported from the file.
   * @throws IOException             if the test could not be imported.
   * @throws ClassNotFoundException  if the test could not be read.
   */
  public Test importTest(File dir, Branch parentBranch) throws IOException, ClassNotFoundException {
    // Wraps the file as a location so the import goes through the location-based API. Both
    // exceptions propagate to the caller.
    BaseFile loc = new BaseFile(dir);
    // A project file gives the tests it holds.
    if (WebProject.isProjectFile(loc)) {
      return WebProject.importTest(loc);
    }
    return TestOpenUtil.importTest(loc, parentBranch);
  }

  /**
   * Exports the given test to the given file.
   * 
   * @param test  The test to be exported.
   * @param dir   The file of export.
   * @throws IOException  if the test could not be exported.
   */
  public void exportTest(Test test, File dir) throws IOException{
    // Saving goes through the normal save-as path. An IOException propagates to the caller.
    TestSaveUtil.saveAs(test, dir);
  }
}
