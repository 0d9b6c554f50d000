/*
 * Turns WSDL parser errors into ValidationError reports on an ErrorOutputBatchContext, tagged with
 * the running validator's reference and the error's line number. Non-fatal messages get a
 * localized label, and fatal ones are passed through unchanged.
 */
package webtool.xml;

import com.ellelia.ws.wsdl.DefaultWsdlErrorHandler;
import com.ellelia.ws.wsdl.WsdlError;

import webtool.app.WebtoolConstants;
import webtool.tool.ErrorOutputBatchContext;

public class WsdlValidationErrorHandler extends DefaultWsdlErrorHandler {

	private static final String NL_WSDL_VALIDATION = WebtoolConstants.get("wsdl.validation.error");

	private ErrorOutputBatchContext context;

	public WsdlValidationErrorHandler(ErrorOutputBatchContext context) {
		this.context = context;
	}

	/**
	 * Reports a non-fatal error, prefixing the message with the localized
	 * WSDL validation label (replacing a leading "Error" if present).
	 */
	public void error(WsdlError error) {
		String msg = error.getMessage();
		if (msg != null) {
			// "Error: bad port" becomes the label followed by ": bad port", and "Missing part"
			// becomes the label, ": " and then "Missing part".
			if (!msg.startsWith("Error")) {
				msg = NL_WSDL_VALIDATION + ": " + msg;
			} else {
				msg = NL_WSDL_VALIDATION + msg.substring("Error".length());
			}
		}
		// A null message is passed through as is, and false marks the report as non-fatal.
		context.report(new ValidationError(((ValidatorBase)context.getTool()).getReference(), error.getLineNumber(), msg), false);
	}

	public void fatalError(WsdlError error) {
		// Fatal errors keep the parser's raw message and are reported with true.
		context.report(new ValidationError(((ValidatorBase)context.getTool()).getReference(), error.getLineNumber(), error.getMessage()), true);
	}

}
