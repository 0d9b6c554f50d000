/*
 * Runs tests from scripted command-line arguments: a ScriptEvent's argument list is parsed into
 * CliOptions and handed to the TestPlugIn.
 */
package webtool.test;

import com.ellelia.app.ScriptEvent;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;

import webtool.app.WebtoolConstants;
import webtool.test.cli.CliOptions;
import webtool.test.cli.RunTestUtil;

/**
 * RunTestAction calls TestPlugIn to execute the tests, when a ScriptEvent occurs.
 * 
 */

public class RunTestAction extends AbstractAction {

	private static final String STR_EXPECTED_SCRIPT_EVENT_FOUND = WebtoolConstants
			.get("expected.scriptevent.found");

	private TestPlugIn testPlugIn;

	public RunTestAction(TestPlugIn testPlugIn) {
		this.testPlugIn = testPlugIn;
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae instanceof ScriptEvent) {
			Vector argList = ((ScriptEvent) ae).getArgList();
			try {
				CliOptions cliOptions = RunTestUtil.handleArgs(argList);
				// A null result from handleArgs means no run is started.
				if (cliOptions != null) {
					testPlugIn.runWithCliOptions(cliOptions);
				}
			} catch (IOException e) {
				// IOExceptions from parsing or running are shown as a message rather than
				// rethrown.
				AppLogger.showMessage(e.getMessage());
			}
		} else {
			// Events that are not script events are logged and nothing runs.
			AppLogger.firewall(STR_EXPECTED_SCRIPT_EVENT_FOUND + " " + ae);
		}
	}
}
