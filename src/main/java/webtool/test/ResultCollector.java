package webtool.test;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

import webtool.editor.Edit;
import webtool.errview.ErrorView;
import webtool.mime.MIMEType;
import webtool.tool.WebTool;

/**
 * ResultCollector is responsible for routing the results that a tool returns to
 * the appropriate place. If a ResultWindow (e.g. ErrorView) is returned, it is
 * sent directly to the console when the console is available. Otherwise the
 * results are sent to Edit or shown in a popup message.
 */

public class ResultCollector {

	/**
	 * Popups are only for short plain text. For example, "OK" pops up as "Result: OK", while
	 * "Failed" (6 characters) or any multi-line text goes to Edit.
	 */
	private static final int MAXIMUM_POPUP_TEXT_LENGTH = 5;

	private static final String NL_RESULT = "Result";

	private static final String NL_LT_ERROR = "LoadTestError";

	public static void presentResult(ToolUsable usable) throws InterruptedException {
		presentResult(usable, true);
	}

	public static void presentResult(ToolUsable usable, boolean popup) throws InterruptedException {
		if (usable == null) {
			return;
		}

		// A result window is registered with the manager if there is one. It is shown only when a
		// console exists; otherwise it falls through to the Edit or popup path below.
		if (usable instanceof ResultWindow) {
			final ToolUsable ruse = usable;
			final Console console = App.getAppConsole();
			ResultWindowManager manager =
					AppFeatureProvider.getAppFeature(ResultWindowManager.class);
			if (manager != null) {
				manager.addWindow(NL_LT_ERROR, (ResultWindow) usable);
			}

			if (console != null) {

				try {
					// Blocks the calling thread until the console has shown the window on the
					// Swing thread.
					SwingUtil.invokeAndWait(new Runnable() {
						public void run() {
							ResultWindow rw = (ResultWindow) ruse;
							console.showResults(rw);
							if (rw instanceof ErrorView) {
								ErrorView errView = (ErrorView)rw;
								if (errView.getSlave() != null) errView.getSlave().expand();
							}
						}
					});
				} catch (InvocationTargetException e) {
					AppLogger.logException(e);
				}

				return;
			}
		}

		// no console to show a result window, so route results to edit

		Edit edit = AppFeatureProvider.getAppFeature(Edit.class);
		String text = getResultAsString(usable);

		// A null result (for example after a read error) or an empty one shows nothing.
		if (text == null || text.length() == 0) {
			return; // no results to present
		}

		if (!popup || !WebTool.getType(usable).equals(MIMEType.TEXT_PLAIN) ||
				text.length() > MAXIMUM_POPUP_TEXT_LENGTH || text.indexOf("\n") != -1) {
			ToolUtil.apply(edit, usable);
		} else {
			StringBuffer msg = new StringBuffer(NL_RESULT);
			msg.append(": " + text);
			AppLogger.showMessage(msg.toString(), JOptionPane.PLAIN_MESSAGE);
		}
	}

	public static String getResultAsString(ToolUsable usable) throws InterruptedException {

		// Precedence: a String payload first, then an ErrorView's error string, then the tool
		// output. An IOException from the last step yields null.
		Object s = usable.getSpecific();
		String text = null;
		if (s instanceof String) {
			text = (String) s;
		} else {
			if (usable instanceof ErrorView) {
				text = ((ErrorView)usable).getErrorString();
			} else {
				try {
					text = WebTool.readString(usable);
				} catch (IOException e) {
					// leave text null
				}
			}
		}

		return text;
	}
}
