/*
 * A path walker that turns HTTP failures, exceptions, invalid paths and missing required pages
 * into error entries on an ErrorOutput. It also runs each enabled tool on a page itself, wiring
 * every tool batch to an output derived from the walker's own. Reports are dropped for
 * link-checking contexts, as decided by doReport, except data source exceptions, which are
 * reported there too. The output is kept both here and in the superclass, and when it is null the
 * superclass handles the actions.
 */
package webtool.path;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceException;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Iterator;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextSourceRange;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorView;
import webtool.errview.MiscError;
import webtool.errview.MissingPage;
import webtool.linktool.LinkContext;
import webtool.linktool.LinkTool;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.tool.ComboContext;
import webtool.tool.ComboErrorOutput;
import webtool.tool.ComboTool;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.WebtoolUtil;

/**
 * A {@link PathWalker} that reports failures and invalid paths to an
 * {@link ErrorOutput}.
 */
public class ErrorReportingPathWalker extends PathWalker {
	
	/**
	 * Display strings come from the localized constants; only the firewall text is fixed.
	 */
	private static final String STR_INVALID_PATH = WebtoolConstants.get("invalid.path"),
								STR_REQUIRED_PAGE_MISSING = WebtoolConstants.get("required.page.is.missing"),
	                            NL_NULL_BROWSER_ITEM = "Null BrowserItem!";
							
	ErrorOutput output;
		
	public ErrorReportingPathWalker(WebProject proj, Context parentContext, ErrorOutput output) {
		super(proj, parentContext, output);
		this.output = output;
	}

	protected void logFailure(int responseCode) {
		super.logFailure(responseCode);
		// Link tool runs skip this report, presumably because they log missing pages themselves.
		if (output != null && doReport(output))
			output.report(new MissingPage(currentItem, new ErrorContextSourceRange(), 0, null, responseCode));
	}
	
	protected void logFailure(Exception e) {
		super.logFailure(e);
		Object o = currentItem;
		// Before a browser item exists, the error is tied to the walker's current object instead.
		if (o == null)
			o = current;
		// A DataSourceException is reported even in a link context; an IOException makes the
		// report fatal when the output is a batch context.
		if (output != null && (e instanceof com.ellelia.data.DataSourceException
		 || doReport(output))) {
			ErrorContext error = MiscError.create(o, 0, null, Util.getMessage(ExceptionUtil.getRootCause(e)), "functrun.htm#1007675");
		    report(error, e instanceof IOException);
		}
	}
	
	protected void logInvalidPath(BrowserItem bi, String desc, boolean refresh) {
		if (output != null)
			output.report(MiscError.create(bi, 0, STR_INVALID_PATH, desc, "functrun.htm#1007675"));
	}

	void createInterpreter(ErrorOutput output) {
		super.createInterpreter(output);
	}
	
	/**
	 * Runs each enabled tool that the page accepts, then its extractions, and ANDs the results
	 * together. For example, if one tool's endBatch returns false, the method returns false even
	 * if the extractions succeed.
	 */
	protected boolean runActions(BrowserItem current, WebItem usable, BatchContext parent) throws InterruptedException {
		if (output == null)
			return super.runActions(current, usable, parent);

		// if the tool should log any messages, use the ErrorView from the ErrorOutputBatchContext
		ErrorOutput eo = createEmbeddedToolOutput(output);
		
		// This check comes after the embedded output is built, so a null item only logs and
		// returns false.
		if (current == null) {
			AppLogger.firewall(NL_NULL_BROWSER_ITEM);
			return false;
		}
		boolean success = true;
		for (Iterator tools = current.getEnabledActions(); tools.hasNext(); ) {
			Tool tool = (Tool)tools.next();
			if (usable.ignoreTool(tool))
				continue;
			if (tool.accepts(usable)) {
				// Skipping nested tools keeps a tool from being run again inside its own batch.
				if (isNestedTool(parent, tool))
					continue;
				// The top context is created from the first accepted tool and then reused for
				// later tools and for processExtractions.
				if (parent == null)
					parent = TopBatchContext.createWithoutRefresh(tool, current, false,  null);
				BatchContext bc = tool.beginBatch(new SingleBatch(usable), false, 0, this, null, parent);
				WebtoolUtil.setErrorOutputs(bc, eo);
				boolean result = ToolUtil.isSuccess(tool, usable, bc, this);
				success &= tool.endBatch(bc, this, result);
				// When the item asks to stop on this tool's error, the rest of the path is
				// abandoned through the thrown exception.
				if (!success && current.stopOnError(tool))
					throw createTerminatePathException(tool.getName(), usable.displayString());
				// TODO: if the tool fails, it's probably not appropriate to process extractions
				// (however, a tool may be able to fail but still have pages retrieved, which
				// ideally would be picked up by processExtractions)
			} else {
				// A tool that does not accept the page gives a fatal report and fails the run, but
				// the remaining tools still run.
				report(
						MiscError.create(usable, 0, WebtoolConstants.get("tool.does.not.compound", tool.getName()), null, null),
						true);
				success = false;
			}
		}

		success &= processExtractions(usable, parent, eo);
		return success;
	}
	
	private void report(ErrorContext error, boolean fatal) {
		if (output instanceof ErrorOutputBatchContext)
			((ErrorOutputBatchContext)output).report(error, fatal);
		else
			output.report(error);
	}
	
	/**
	 * Returns false for a LinkContext or for a ComboContext whose combo tool contains a LinkTool;
	 * returns true for everything else, null included.
	 */
	public static boolean doReport(ErrorOutput output) {
		if (output instanceof LinkContext) {
			return false;
		} else if (output instanceof ComboContext) {
			Tool t = ((ComboContext)output).getTool();
			if (t instanceof ComboTool && ((ComboTool)t).containsTool(LinkTool.class))
				return false;
		}
		return true;
	
	}
	
    public void reportMissingRequiredItem(BrowserItem bi, PathItem item) {
        output.report(MiscError.create(bi, 0, STR_REQUIRED_PAGE_MISSING, item.displayString(), "functrun.htm#1007675"));
    }

    public ErrorOutput getOutput() {
        return output;
    }
	
	 /**
	  * Picks where embedded tool messages go. If the batch context has a messages view and its
	  * tool is an ErrorProducer that shows messages, both outputs are combined. If only the view
	  * exists, messages go there alone, and with no view they go to the batch's own output. Any
	  * other output is returned unchanged.
	  */
	 private ErrorOutput createEmbeddedToolOutput(ErrorOutput errorOutput) {
	        if (errorOutput instanceof ErrorOutputBatchContext) {
	            ErrorOutputBatchContext eobc = (ErrorOutputBatchContext)errorOutput;
	            // if the error view is non-null, the tool should display messages so use
	            // combo context to report messages and errors
	            ErrorOutput eobcOutput = eobc.getOutput();
	            ErrorView messages = eobc.getMessages();
	            if (messages != null) {
	                Tool tool = eobc.getTool();
	                boolean showMessages = (tool instanceof ErrorProducer && ((ErrorProducer)tool).getShowMessages());
	                if (showMessages) {
	                    errorOutput = new ComboErrorOutput(eobcOutput, messages);
	                } else {
	                    errorOutput = messages;
	                }
	            } else {
	                errorOutput = eobcOutput;
	            }
	        }
	        return errorOutput;	
	    }
}
