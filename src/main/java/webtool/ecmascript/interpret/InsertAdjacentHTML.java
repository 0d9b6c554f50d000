/*
 * Script function insertAdjacentHTML(where, html). The second argument is parsed as HTML, and the
 * parsed data is passed to the interpreter's handler. The position argument must be present but is
 * not otherwise read, and the call returns null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import com.ellelia.app.App;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;

import java.io.IOException;
import java.io.StringReader;

import webtool.app.WebtoolConstants;

/**
 * Parse the given HTML and pass it to the handler.
 */
public class InsertAdjacentHTML extends BuiltinFunctionObject
		implements ECMAConstants {

	private static final String STR_INSERT_ADJACENT_HTML_EXPECTS_TWO =
			WebtoolConstants.get(
			"insertadjacenthtml.expects.two.arguments");
	private static final String STR_ERROR_PROCESSING_HTML =
			WebtoolConstants.get("error.processing.html");
	/**
	 * Name passed to the parser alongside the input.
	 */
	private static final String NL_HTML_DATA = "HTML Data";

	public InsertAdjacentHTML(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "insertAdjacentHTML", 0);
	}

	public ESValue callFunction(ESObject o, ESValue[] args)
	                           throws EcmaScriptException {

		if (args.length != 2) {
			throw new EcmaScriptException(
					STR_INSERT_ADJACENT_HTML_EXPECTS_TWO);
		}

		// Any script value is converted to its string form before parsing.
		String html = args[1].toString();

		HTMLDataReader reader = HTMLDataReader.getReader(App.getApp());
		StringReader input = new StringReader(html);

		try {
			HTMLData data = reader.parse(input, NL_HTML_DATA);
			ECMAHandler handler =
					((ECMAInterpreter) o.getEvaluator()).getHandler();

			// Without a handler, the HTML is still parsed but then discarded.
			if (handler != null) {
				handler.addHTML(data);
			}

		} catch (IOException e) {
			// A read failure is reported to the script as a generic HTML processing error,
			// dropping the IOException's detail.
			throw new EcmaScriptException(STR_ERROR_PROCESSING_HTML);
		} catch (InterruptedException e) {
			throw new EcmaScriptInterruptedException(e);
		}

		return ESNull.theNull;
	}
}
