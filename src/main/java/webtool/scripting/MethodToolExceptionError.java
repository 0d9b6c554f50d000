/*
 * Turns a throwable raised while a script runs into an error entry. The detail holds the original
 * message followed by the trimmed stack trace. The short message is a localized heading, plus the
 * original message only when that message is non-null and under 300 characters.
 */
package webtool.scripting;

import java.io.PrintWriter;
import java.io.StringWriter;

import webtool.errview.ExceptionError;

public class MethodToolExceptionError extends ExceptionError {
    private final String STR_ERROR_DURING_SCRIPT = ScriptingConstants.get("error.during.script");
    private static final int MAX_ERROR_MSG_LENGTH = 300;
    
    public MethodToolExceptionError() {
        super();
    }

    public MethodToolExceptionError(Throwable t) {
        super(t);
        // If msg is null, string concatenation makes the detail start with the text "null".
        detail = msg;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);        
        t.printStackTrace(pw);
        pw.close();
        detail = detail + "\r\n"; //$NON-NLS-1$
        detail = detail + sw.toString().trim();    
        
        if (msg != null && msg.length() < MAX_ERROR_MSG_LENGTH) {
            msg = STR_ERROR_DURING_SCRIPT + "\r\n" + msg;        //$NON-NLS-1$
        }
        else {
            msg = STR_ERROR_DURING_SCRIPT;
        }
    }
}
