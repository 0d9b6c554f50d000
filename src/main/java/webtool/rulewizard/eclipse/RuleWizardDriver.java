/*
 * Starts the rule wizard as a separate Java process with a fixed classpath, system properties,
 * config file, rule directory and license enabling string, then relays its output. Two threads
 * copy the child's standard output and error lines to this process's standard output. main blocks
 * until the child exits and then prints its exit code. Any failure to start or wait is printed as
 * a stack trace.
 */
package webtool.rulewizard.eclipse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import wizard.rule.WizardLicense;

public class RuleWizardDriver
{
  private static final String NL_JAVA = "java";
  private static final String NL_CP = "-cp";
  private static final String NL_JYTHON_JAR_MAIL = "\"jython.jar;mail.jar;xercesImpl.jar;xmlParserAPIs.jar;wizard.jar;parasoft.jar\"";
  private static final String NL_DINSTALL_ROOT_C = "-Dinstall.root=\"c:/home/builder/workspace\"";
  private static final String NL_DWIZARD_DB_EXCLUDE = "-Dwizard.db.exclude=\"Java.cwd\"";
  private static final String NL_WEBTOOL_APP_WEBTOOL_APP = "webtool.app.WebtoolApp";
  private static final String NL_INSTALL_ROOT = "c:/home/builder/workspace";
  private static final String NL_RULEDOCS = "-ruledocs";
  private static final String NL_CONFIG = "-config";
  private static final String NL_JTEST_RULE_WIZARD_XML = "JTestRuleWizard.xml";
  private static final String NL_RULEDIR = "-ruledir";
  private static final String NL_RULEWIZARD = "-rulewizard";

  public static void main( String[] params )
  {
    // There are 13 slots: the launcher, the classpath pair, two -D properties, the main class, and
    // then the program arguments. JVM options must come before the main class, because everything
    // after it is passed to the application.
    String[] args = new String[13];
    args[0] = NL_JAVA;
    args[1] = NL_CP;
    args[2] = NL_JYTHON_JAR_MAIL;
    args[3] = NL_DINSTALL_ROOT_C;
    args[4] = NL_DWIZARD_DB_EXCLUDE;
    args[5] = NL_WEBTOOL_APP_WEBTOOL_APP;
    args[6] = NL_CONFIG;
    args[7] = NL_JTEST_RULE_WIZARD_XML;
    args[8] = NL_RULEDOCS;
    args[9] = NL_RULEDIR;
    args[10] = NL_INSTALL_ROOT;
    args[11] = NL_RULEWIZARD;
    // The enabling string is the final argument, directly after -rulewizard.
    args[12] = WizardLicense.enablingString();
    Process p = null;
    try
    {
      p = Runtime.getRuntime().exec( args );
      final InputStream istream = p.getInputStream();
      final BufferedReader processReader = new BufferedReader( new InputStreamReader( istream ) );
      final InputStream estream = p.getErrorStream();
      final BufferedReader errorReader = new BufferedReader( new InputStreamReader( estream ) );
      // Each stream is drained on its own thread, so the child cannot stall on a full output pipe
      // while this thread is blocked in waitFor.
      Thread readFromProcess = new Thread()
      {
        public void run()
        {
          try
          {
            String line;
            while( (line = processReader.readLine()) != null )
            {
              System.out.println( line );
            }
          }
          catch( IOException e )
          {
            e.printStackTrace();
          }
        }
      };
      Thread readErrorFromProcess = new Thread()
      {
        public void run()
        {
          try
          {
            String line;
            while( (line = errorReader.readLine()) != null )
            {
              // Error lines also go to System.out, so both streams end up interleaved in one
              // output.
              System.out.println( line );
            }
          }
          catch( IOException e )
          {
            e.printStackTrace();
          }
        }
      };
      readFromProcess.start();
      readErrorFromProcess.start();
      // The reader threads are not joined, so some child output may still be printing after the
      // exit value appears.
      p.waitFor();
      System.out.println( p.exitValue() );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
}
