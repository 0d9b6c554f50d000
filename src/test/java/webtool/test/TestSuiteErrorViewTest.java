/*
 * Checks that the results of a suite run survive being saved as a report and opened again. The
 * scripted suite is run and its error view is taken from the result window manager. The view is
 * written to a binary report file and opened again through the app. A listener catches the view
 * that the app opens. The test checks that the run and failure counts survive, and that the XML
 * written from the reopened view names the failing tool.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.StringWriter;
import java.util.Vector;

import webtool.app.TestApp;

/**
 * Saves the results of a suite run as a report and opens the report again.
 */
public class TestSuiteErrorViewTest extends TestCase {

  public TestSuiteErrorViewTest(String name) {
    super(name);
  }

  public void testSavedResultsReopen() throws Exception {
    TestApp app = TestApp.setUp(this);
    File file = File.createTempFile("results", ".rpt");
    try {
      TestSuite suite = (TestSuite)TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null);
      TestExecutor.run(suite, null, null, null);
      ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
      TestSuiteErrorView view = (TestSuiteErrorView)manager.getWindow(suite);
      // The scripted suite runs two tests, and one of them fails.
      assertEquals(2, view.getTestsRan());
      assertEquals(1, view.getTestsFailed());
      view.writeBinary(file);

      // The vector carries the opened view out of the listener; it is final so that the anonymous
      // class can add to it.
      final Vector opened = new Vector();
      // The listener is registered before openReport, so it sees the view that this call opens.
      app.addPostOpenReportListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          opened.add(e.getSource());
        }
      });
      app.openReport(new BaseFile(file));
      // This expects openReport to fire the listener before it returns; if nothing was added,
      // firstElement throws.
      TestSuiteErrorView reopened = (TestSuiteErrorView)opened.firstElement();
      assertEquals(1, reopened.getContexts().size());
      assertEquals(2, reopened.getTestsRan());
      assertEquals(1, reopened.getTestsFailed());
      StringWriter xml = new StringWriter();
      reopened.writeXML(xml);
      // The XML text is passed as the assertion message, so a failure shows what was written.
      assertTrue(xml.toString(), xml.toString().indexOf("<Tool>Fails</Tool>") >= 0);
    } finally {
      file.delete();
      app.exit();
    }
  }
}
