/*
 * Builds a suite with a CSV data source and sets the source's name and file through the text
 * fields of its tree control, then applies them. It adds a method test that reads column q of the
 * source named Words. The script appends each row's value and a semicolon to a system property, so
 * after the suite runs the property shows one call per data row, in file order. The property is
 * cleared before the run and again in finally, where the CSV file and app are also cleaned up.
 */
package webtool.test;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceFactory;
import com.ellelia.data.DataSourceTypeConstants;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.javascript.JavaScriptCode;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JTextField;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.scripting.MethodTool;

/**
 * A CSV data source added to a suite gets its file and name in its control in the Tests tree; a
 * method test reading its column then runs once per row with each row's value.
 */
public class DataSourceControlTest extends TestCase {

  public DataSourceControlTest(String name) {
    super(name);
  }

  public void testFileSetInTheControlDrivesTheTestPerRow() throws Throwable {
    TestApp app = TestApp.setUp(this);
    File csv = File.createTempFile("rows", ".csv");
    try {
      FileWriter out = new FileWriter(csv);
      // A header row naming column q, then two data rows.
      out.write("q\nalpha\nbeta\n");
      out.close();
      TestSuite suite = new TestSuite("Rows", null);
      DataSource source = DataSourceFactory.create(DataSourceTypeConstants.CSV, suite);
      suite.addDataSource(source);
      Component control = new TestTreeNode(source, null).getControl();
      Vector fields = new Vector();
      // The walk is depth-first, and the code relies on the first field being the name and the
      // second the file path.
      collectFields(control, fields);
      ((JTextField)fields.elementAt(0)).setText("Words");
      ((JTextField)fields.elementAt(1)).setText(csv.getPath());
      ((Applyable)control).apply();
      assertEquals("Words", source.getName());

      // The script reads the seen property, appends the row's Words/q value and a semicolon, and
      // returns true so every row passes.
      JavaScriptCode code = new JavaScriptCode();
      code.getScriptingInput().setText("function check(input, context) { var seen = java.lang.System.getProperty('seen', ''); "
          + "java.lang.System.setProperty('seen', seen + context.getValue('Words', 'q') + ';'); return true; }");
      MethodTool tool = new MethodTool("Read", new UserMethod(code, code.getMethodIdentifier("check")), true);
      // The data source name must equal the one applied through the control, Words, for the tool
      // to read its rows.
      tool.setUseDataSource(true);
      tool.setDataSourceName("Words");
      suite.addTest(new ToolTest(tool, suite));
      System.clearProperty("seen");
      // The whole suite runs through BatchExecutor with RunTests; true means the run succeeded.
      assertTrue(BatchExecutor.apply(new RunTests(), suite, true, true, WebtoolApp.getAppContext(), null, null, false, false));
      // Two data rows give two calls, in file order: alpha, then beta.
      assertEquals("alpha;beta;", System.getProperty("seen"));
    } finally {
      System.clearProperty("seen");
      csv.delete();
      app.exit();
    }
  }

  /**
   * Depth-first, pre-order walk that adds every JTextField, shown or not, in component order.
   */
  private static void collectFields(Component c, Vector fields) {
    if (c instanceof JTextField)
      fields.addElement(c);
    if (c instanceof Container)
      for (int i = 0; i < ((Container)c).getComponentCount(); i++)
        collectFields(((Container)c).getComponent(i), fields);
  }
}
