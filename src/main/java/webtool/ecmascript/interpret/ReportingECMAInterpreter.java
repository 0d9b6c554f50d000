package webtool.ecmascript.interpret;

import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import com.ellelia.app.App;
import com.ellelia.html.IncludeFileInfo;
import com.ellelia.html.InsertInfo;
import com.ellelia.util.AppLogger;
import com.ellelia.util.LineProvider;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextSourceRange;
import webtool.errview.ErrorOutput;
import webtool.errview.ExceptionError;
import webtool.errview.MiscError;
import webtool.errview.MissingHost;
import webtool.errview.MissingPage;
import webtool.errview.ServerConnectError;
import webtool.path.ErrorReportingPathWalker;
import webtool.project.WebProject;
import webtool.site.InsertReference;
import webtool.site.NamedReference;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.URLReference;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Common code for an ECMA interpreter which does reporting of errors. The
 * expected implementing class is an ECMAInterpreter subclass.
 *
 */
public abstract class ReportingECMAInterpreter extends ECMAInterpreter {
    private final static String NL_WARNING = "Warning: ";

    /**
     * A null output means nothing is reported; doReport and isReporting test for it.
     */
    ErrorOutput output;
    WebProject project;
    boolean reportScriptErrors;

    public ReportingECMAInterpreter(DOMContent content,
                                    ECMAHandler aHandler,
                                    WebProject project,
                                    ErrorOutput output,
                                    boolean reportScriptErrors)
            throws EcmaScriptException {
        super(content, aHandler);
        this.project = project;
        this.output = output;
        this.reportScriptErrors = reportScriptErrors;
    }

    /**
     * Supplies the item that reported errors are attributed to.
     */
    public abstract WebItemReference getCurrentItem();

    //
    // Error reporting methods
    //
    public void report(EcmaScriptException e)
            throws InterruptedException {
        // Interruptions are passed on through rethrow before any reporting takes place.
        if (e instanceof EcmaScriptInterruptedException) {
            ((EcmaScriptInterruptedException) e).rethrow();
        }

        // The cause, if any, may be the real exception.
        Throwable nested = e.getCause();
        // Internal errors (NullPointerExceptions) are logged, not shown as
        // script errors.
        if (nested instanceof NullPointerException) {
            AppLogger.logException(nested);
            return;
        }
        // Script errors are ignored while errors are expected.
        if (expectErrors) return;

        // Find a reasonable text for the error.
        String msg;
        // The cause's message is preferred. The exception's own raw message is used only when
        // there is no cause, or the cause has no message.
        if (nested != null) {
            msg = nested.getMessage();
            if (msg == null) msg = e.getRawMessage();
        } else {
            msg = e.getRawMessage();
        }
        // Without a message there is nothing useful to report; just log it.
        if (msg == null || msg.trim().length() == 0) {
            AppLogger.logException(e);
            return;
        }

        // Report as a script error only when enabled and there is an output.
        if (!reportScriptErrors || output == null) {
            // Report this as a Java exception.
            ECMAUtil.logException(e);
        } else {
            // Create the error for output.
            output.report(ECMAScriptError.create(getCurrentItem(),
                    this,
                    e));
        }
    }

    /**
     * Maps the I/O failure to an error type: unknown host, refused connection, or an include file
     * ending early (EOF). Everything else becomes a missing page. The metric is always 0.
     */
    public void report(IOException e, int line, int start, int end, String url) {
        if (!doReport()) return;

        ErrorContext error = null;
        if (e instanceof UnknownHostException) {
            error = new MissingHost(getCurrentItem(),
                    new ErrorContextSourceRange(line, start, end, 0),
                    0, /* metric */
                    url);
        } else if (e instanceof ConnectException) {
            error = new ServerConnectError(getCurrentItem(),
                    new ErrorContextSourceRange(line, start, end, 0),
                    0, /* metric */
                    url);
        } else if (e instanceof EOFException) {
            int refFileLine = 0;
            // The EOF exception may carry the line within the included file; otherwise line 0 is
            // used.
            if (e instanceof LineProvider)
                refFileLine = ((LineProvider) e).getLine();
            InsertInfo info = new IncludeFileInfo(url, line,
                    false);
            InsertReference ref = new InsertReference(getCurrentItem(),
                    info,
                    refFileLine);
            error = new ExceptionError(ref, line, e);
        } else {
            // Let's call it a missing page.
            error = new MissingPage(getCurrentItem(),
                    new ErrorContextSourceRange(line, start, end, 0),
                    0, /* metric */
                    url);
        }
        // doReport only passes for a non-null output, so output cannot be null here.
        output.report(error);
    }

    /**
     * Reports a plain message that has no line, phrase or URL.
     */
    public void report(String msg) {
        if (!doReport()) return;
        output.report(MiscError.create(getCurrentItem(),
                0, // line
                msg,
                null, // phrase
                null)); // url
    }

    /*
     * Batch contexts decide for themselves; otherwise report only to a real
     * output that is not a script logger.
     */
    private boolean doReport() {
        if (output instanceof ErrorOutputBatchContext) {
            return ErrorReportingPathWalker.doReport((ErrorOutputBatchContext) output);
        }
        // Outputs that are script loggers never receive I/O or plain-message reports.
        return output != null
                && !(output instanceof ECMAScriptLogger);
    }

    /**
     * Warnings go to the log, not to the error output. They are logged only when an output exists
     * and an application console is present. This method throws nothing itself.
     */
    public void warn(String msg) throws EcmaScriptException {
        if (output != null && App.getAppConsole() != null) {
            AppLogger.firewall(NL_WARNING + msg);
        }
    }

    /**
     * Create a correct WebItemReference for the argument. If it names a
     * static item of the site, return a reference to that item; otherwise a
     * URLReference, or a NamedReference if the URL is malformed.
     */
    public WebItemReference createReference(String url) {
        String basename;
        String args;
        // With query at index 9 in "page.html?a=1#top", basename is "page.html" and args is
        // "?a=1".
        int query = SiteUtil.findURLArguments(url);
        if (query < 0) {
            basename = url;
            args = null;
        } else {
            basename = url.substring(0, query);
            args = url.substring(query);
            // Strip a fragment from the arguments
            int x = args.indexOf('#');
            if (x >= 0) {
                args = args.substring(0, x);
                // Arguments that consist only of a fragment become null, so the URL is still tried
                // as a static item.
                if (args.length() == 0) args = null;
            }
        }

        // Only URLs without arguments are looked up in the site. A lookup that throws is logged
        // and falls through to the generic reference below.
        if (args == null) { // No args == static item
            // Try to find a site item with the basename of the arg.
            try {
                SiteLookupResult slr = new SiteLookupResult(project);
                slr.lookup(null, // source
                        null, // field
                        basename);

                // If it found one return it. Otherwise go on the generic
                // reference.
                StaticItem item = slr.getItem();
                if (item != null) return WebItemHandle.create(item);
            } catch (MalformedURLException e) {
                AppLogger.logException(e);
            }
        }

        // It wasn't a static item.
        try {
            // The full url is used here, including arguments and fragment, not the basename.
            return new URLReference(new URL(url));
        } catch (MalformedURLException e) {
            AppLogger.logException(e);
            // A malformed URL still yields a reference by name instead of failing.
            return new NamedReference(url);
        }
    }

    public void setReportScriptErrors(boolean v) {
        this.reportScriptErrors = v;
    }

    public boolean getReportScriptErrors() {
        return this.reportScriptErrors;
    }

    /**
     * True whenever an output exists, even a script logger that doReport refuses.
     */
    public boolean isReporting() {
        if (output != null)
            return true;
        else
            return false;
    }

    public ErrorOutput getOutput() {
        return output;
    }

}
