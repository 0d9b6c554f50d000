package webtool.test;

import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.ProgressMonitor;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

import javax.swing.event.ChangeListener;

import webtool.test.wizard.CreateFromBpelOptions;
import webtool.test.wizard.CreateFromSchemaOptions;
import webtool.test.wizard.CreateFromUDDIOptions;
import webtool.test.wizard.CreateFromWsdlOptions;
import webtool.test.wizard.ImportTrafficOptions;

/**
 * Implementations also receive ChangeListener.stateChanged events. The single-argument createSuite
 * overloads differ only by options type, so a literal null argument is ambiguous at compile time
 * and has to be cast to the intended options class; the same holds for the two-argument overloads.
 * The Traffic variant reports unrecoverable errors as DetailedMessageException instead of
 * IOException and takes a parent Component, while only the WSDL variant accepts a ProgressMonitor.
 * In every createSuite, InterruptedException means the user cancelled and should be handled apart
 * from errors. replaceAll takes a whole suite rather than one tool, and with matchWhole false a
 * search string may match inside longer values. createStaticTests takes a raw Vector for task
 * rates, so the compiler does not check its element type. applyOptionsToAll leaves the GUI
 * untouched, so callers must refresh any views themselves.
 */
public interface TestSoapInterface extends ChangeListener {
  //
  // Methods
  //

  /**
   * Creates a TestSuite using the options specified in WSDL wizard.
   *
   * @param options The options specified in WSDL wizard.
   * @return The created TestSuite.
   * @throws InterruptedException If the user cancels the creation.
   * @throws java.io.IOException If there are unrecoverable errors.
   */
  TestSuite createSuite(CreateFromWsdlOptions options)
    throws InterruptedException, IOException;

  /**
   * Creates a TestSuite using the options specified in WSDL wizard
   *
   * @param options The options specified in WSDL wizard.
   * @param monitor The progress monitor to be used by the test suite creation.
   * @return The created TestSuite.
   * @throws InterruptedException If the user cancels the creation.
   * @throws java.io.IOException If there are unrecoverable errors.
   */
  TestSuite createSuite(CreateFromWsdlOptions options, ProgressMonitor monitor)
    throws InterruptedException, IOException;

  /**
   * Updates the state of the test project actions.
   */
  void updateTestProjectActions();

  /**
   * Replaces all instances of the specified string with another string.
   *
   * @param suite The TestSuite where replacements should be performed.
   * @param searchString The string to be replaced.
   * @param replacement The string to replace instances of searchString.
   * @param matchWhole Whether whole values must match.
   */
  void replaceAll(TestSuite suite, String searchString, String replacement,
    boolean matchWhole);

  /**
   * Empties the global cookies table if test-level authentication is in use;
   * otherwise, do nothing.
   */
  void emptyGlobalCookies();

  /**
   * Creates a TestSuite using the options specified in Traffic wizard.
   *
   * @param options The options specified in Traffic wizard.
   * @param parentComponent The parent Component.
   * @return The created TestSuite.
   * @throws InterruptedException If the user cancels the creation.
   * @throws DetailedMessageException If there are unrecoverable errors.
   */
  TestSuite createSuite(ImportTrafficOptions options, Component parentComponent)
    throws InterruptedException, DetailedMessageException;

  /**
   * Creates a test suite based on options in the CreateFromUDDI wizard.
   *
   * @param options The {@link CreateFromUDDIOptions} associated with this invocation.
   * @return The generated test suite.
   * @throws InterruptedException If the user cancels the creation.
   * @throws java.io.IOException If there are unrecoverable errors.
   */
  TestSuite createSuite(CreateFromUDDIOptions options)
    throws InterruptedException, IOException;

  /**
   * Creates a TestSuite using the options specified in BPEL wizard.
   *
   * @param options The options specified in BPEL wizard.
   * @return The created TestSuite.
   * @throws InterruptedException If the user cancels the creation.
   * @throws java.io.IOException If there are unrecoverable errors.
   */
  TestSuite createSuite(CreateFromBpelOptions options)
    throws InterruptedException, IOException;

  /**
   * Creates a TestSuite using the options specified in Schema wizard.
   *
   * @param options The options specified in Schema wizard.
   * @return The created TestSuite.
   * @throws InterruptedException If the user cancels the creation.
   * @throws java.io.IOException If there are unrecoverable errors.
   */
  TestSuite createSuite(CreateFromSchemaOptions options)
    throws InterruptedException, IOException;

  /**
   * Creates a test suite with the specified number of tests containing a 
   * static response time.
   *
   * @param name The name of the test suite.
   * @param trials The number of tests to create.
   * @return A TestSuite with the specified number of tests.
   */
  TestSuite createStaticTests(String name, int trials);

  /**
   * Creates a test suite with the specified number of tests containing a 
   * static response time.
   * Optionally adds static taskrate values in the X axis of any chart
   * created from these tests.
   *
   * @param name The name of the test suite.
   * @param trials The number of tests to create.
   * @param taskRate The simulated task rate for the tests.
   * @return A TestSuite with the specified number of tests.
   */
  TestSuite createStaticTests(String name, int trials, Vector taskRate);

  /**
   * Applies the specified options to all of the tool branches in the suite. 
   * No attempt will be made to update the GUI.
   *
   * @param suite The test suite.
   * @param options An options object supported by the test suite's tool.
   */
  void applyOptionsToAll(TestSuite suite, Object options);
}
