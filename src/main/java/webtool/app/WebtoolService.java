/*
 * Runs commands and tools of the WebtoolApp on request and packs the outcome into
 * TestMessageContainer objects that carry durations and error messages. Input arrives as a URL, as
 * inline data with a MIME type name, or as a collection of items; createTextUsable and
 * createUsable turn it into a TextUsable, and applyTool runs the tool on it. When the app has a
 * console, the work goes straight to it and the result carries only the duration. Otherwise each
 * run is logged as a test in its own report group, and errors are copied from a result window.
 * Both run paths lock on the class, so only one command or tool runs at a time across all
 * instances.
 */
package webtool.app;

import com.ellelia.api.Context;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.grs.GRSUtil;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.remote.APITestMessage;
import com.ellelia.remote.TestData;
import com.ellelia.remote.TestMessageContainer;
import com.ellelia.reporting.GRTLoggerException;
import com.ellelia.reporting.StandardReportLogger;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.TestMessage;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import webtool.errview.ErrorContext;
import webtool.errview.ErrorView;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.SiteUtil;
import webtool.site.URLReference;
import webtool.site.WebItemReference;
import webtool.tool.WebTool;
import webtool.tool.WebtoolUtil;

/**
 * Provide an API that will allow WebtoolApp to be run as a service
 */
public class WebtoolService {

    private static final String NL_WEBTOOL_SERVICE = "WebtoolService";

    WebtoolApp app;

    /**
     * Report generation is switched on in the app returned by WebtoolApp.getWebtoolApp().
     */
    public WebtoolService() {
        app = WebtoolApp.getWebtoolApp();
        app.setGenerateReport(true);
    }

    public TestMessageContainer execute(String cmd) {
        // The measured duration covers waiting for the class lock as well as running the command.
        long time = System.currentTimeMillis();

        TestMessageContainer result = new TestMessageContainer();

        synchronized (WebtoolService.class) {
            // With a console, the command runs there and no messages are collected, so the result
            // holds only its duration.
            if (app.getConsole() != null) app.execute(cmd);
            else {
                // sendCCResultInfo is overridden with an empty body, so that step does nothing for
                // this logger.
                StandardReportLogger newLogger = new StandardReportLogger(app.getName(), app.getVersion())
                {
                    protected void sendCCResultInfo() {}
                };
                TestGroup group = GRSUtil.beginGroup(newLogger, NL_WEBTOOL_SERVICE);
                Test test  = group.beginTest(cmd);
                boolean aborted = false;
                try {
                app.execute(cmd, group, test);
                } catch (Throwable t) {
                    // After an abort the finally block does not also end the test.
                    test.abort(t, 1);
                    aborted = true;
                } finally {
                    // Only a test that was not aborted is ended, and it is ended as passed; the
                    // group is ended either way.
                    if (!aborted) {
                        test.end(true);
                    }
                    try {
                        group.end();
                    } catch (GRTLoggerException e) {
                        AppLogger.logException(e);
                    }
                    // Messages are gathered in the finally block, so a command that threw still
                    // returns whatever errors its window shows.
                    getErrors(result, test);
                }
            }
        }
        result.setDuration(System.currentTimeMillis() - time);
        return result;
    }

    public TestMessageContainer runToolOnUrl(String toolName, String url) throws UserMethodException, MalformedURLException {
        long time = System.currentTimeMillis();
        TextUsable usable = createTextUsable(url);
        // Only the fetch and parse are timed here; applyTool sets the tool's own run time
        // separately as the duration.
        time = System.currentTimeMillis() - time;

        TestMessageContainer tmc = applyTool(toolName, usable);
        tmc.setDataRetrievalTime(time);
        return tmc;
    }

    public TestMessageContainer runTool(String toolName, String data, String typeName, String ref)
      throws UserMethodException, MalformedURLException {
      // Without inline data, ref is treated as a URL and its content is fetched; typeName is then
      // unused.
      if (data != null) {
          TextUsable usable = createUsable(data, typeName, ref);
          return applyTool(toolName, usable);
      }
      else return runToolOnUrl(toolName, ref);
    }

    public TestMessageContainer[] runTool(String[] toolNameList, String data,
        String typeName, String url, HashMap setProperties)
        throws UserMethodException, MalformedURLException {
        // A null tool list yields an empty array rather than an exception.
        if(toolNameList != null) {
            long time = 0;
            TestMessageContainer[] tmc = new TestMessageContainer[toolNameList.length];
            TextUsable usable;
            // The usable is built once and shared by every tool in the list; with inline data
            // nothing is fetched and the retrieval time stays 0.
            if (data != null)
                usable = createUsable(data, typeName, url);
            else {
                time = System.currentTimeMillis();
                usable = createTextUsable(url);
                time = System.currentTimeMillis() - time;
            }
            for (int i = 0; i < toolNameList.length; ++i) {
                tmc[i] = applyTool(toolNameList[i], usable);
                // Every container gets the same retrieval time, because the fetch happened only
                // once.
                tmc[i].setDataRetrievalTime(time);
            }
            return tmc;
        }
        return new TestMessageContainer[0];
    }

    public TestMessageContainer applyTool(String toolName, Usable usable) throws UserMethodException {
        long time = System.currentTimeMillis();
        Tool tool = app.lookupTool(toolName);
        // An unknown tool name fails before anything runs.
        if(tool == null) {
            Object[] msgArgs = {toolName};
            throw new UserMethodException(WebtoolConstants.get("tool.compound", msgArgs));
        }

        TestMessageContainer result = new TestMessageContainer();
        // Acceptance is checked before the lock is taken; a usable that is neither a BatchUsable
        // nor a ToolUsable skips the check.
        if(usable instanceof BatchUsable) {
            if(!tool.accepts((BatchUsable) usable)) {
                String msg = BatchExecutor.getDoesNotApplyMessage(tool.getName(),usable);
                throw new UserMethodException(msg);
            }
        }
        else if(usable instanceof ToolUsable) {
            if(!tool.accepts((ToolUsable) usable)) {
                String msg = BatchExecutor.getDoesNotApplyMessage(tool.getName(),usable);
                throw new UserMethodException(msg);
            }
        }

        synchronized(WebtoolService.class) {
            if(app.getConsole() != null) {
                // The console path runs the tool through BatchExecutor, and no errors are
                // collected into the result.
                BatchExecutor.doActionPerformed(tool, null, usable);
            }
            else {
                StandardReportLogger newLogger = new StandardReportLogger(app.getName(), app.getVersion())
                {
                    protected void sendCCResultInfo() {}
                };

                TestGroup group = GRSUtil.beginGroup(newLogger,NL_WEBTOOL_SERVICE);
                tool.setAttributes(group);
                Test test=group.beginTest(toolName);
                // count defaults to 1; done marks that the run finished without throwing, and
                // aborted marks that it was interrupted.
                boolean success = false, done = false, aborted = false; int count = 1;
                try {
                    if(usable instanceof BatchUsable) {
                        BatchUsable batch = (BatchUsable)usable;
                        Context c = App.getAppContext();
                        TopBatchContext top = TopBatchContext.create();
                        // count is the number of usables the tool will be applied to; it is
                        // reported later as testcase_count.
                        count = ToolUtil.countAppliedUsables(tool, batch, false, 1, c, top);
                        BatchContext bc = tool.beginBatch(batch, false, 1, c, test, top);
                        // iterate applies the tool across the batch with bc as its context, and
                        // endBatch turns the returned flag into the final pass or fail.
                        boolean ret = batch.iterate(tool, bc, bc);
                        success = tool.endBatch(bc, bc, ret);
                    }
                    else if(usable instanceof ToolUsable) {
                        count = 1;
                        success = ToolUtil.apply(tool, (ToolUsable)usable, App.getAppContext(), test, 1, TopBatchContext.create());
                    }
                    // This line is also reached when the usable is of neither kind: success then
                    // stays false, and the test ends as failed with a count of 1.
                    done = true;
                }
                catch(InterruptedException e) {
                    // An interruption is logged and the test is aborted, after which the method
                    // still returns a result instead of throwing.
                    AppLogger.logException(e);
                    test.abort(e, 1);
                    aborted = true;
                }
                finally {
                    // Save the number of 'tests' and report it via the
                    // 'testcase_count' property.
                    if(!aborted) {
                        // Math.max keeps the reported count at 1 or more, so a batch that applied
                        // to 0 items still reports 1.
                        test.setAttribute("testcase_count", Math.max(count, 1));
                        // Any other exception leaves done false, so the test is aborted here and
                        // the exception then propagates to the caller.
                        if (!done) {
                            test.abort();
                        } else {
                            test.end(success);
                        }
                    }
                    try{
                        group.end();
                    }
                    catch(GRTLoggerException e) {
                        AppLogger.logException(e);
                    }                    
                    // Errors come from the tool's own window, which stays open.
                    getErrors(result, tool, test);
                }
            }
        }

        result.setDuration(System.currentTimeMillis() - time);
        return result;
    }

    /**
     * Takes the topmost result window, files its errors under the fixed Integration category, and
     * then closes that window.
     */
    private void getErrors(TestMessageContainer result, Test test) {
        ResultWindowManager rwm = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
        ResultWindow rw = rwm.top(null);
        getErrors(result, test, rw, "Integration");
        if(rw != null)
            rw.close();
    }

    /**
     * Uses the tool's own result window, kept under its error view user's id, and category, and
     * leaves the window open.
     */
    private void getErrors(TestMessageContainer result, Tool tool, Test test) {
        ResultWindowManager rwm = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
        ResultWindow rw = rwm.getWindow(WebtoolUtil.getErrorViewUser(tool), false);
        getErrors(result, test, rw, tool.getToolCategory());
    }

    /**
     * Only an ErrorView contributes; any other window, or null, leaves result unchanged. Each
     * error context becomes a message on test and is added to result as an APITestMessage.
     */
    private void getErrors(TestMessageContainer result, Test test, ResultWindow rw, String category) {
        if(rw instanceof ErrorView) {
            Vector errorContexts = ((ErrorView)rw).getContexts();
            for(int i =0; i< errorContexts.size(); i++){
                ErrorContext ec = (ErrorContext)errorContexts.elementAt(i);
                TestMessage tm;
                // A line of 0 means no line number is known, so the overload without one is used.
                if(ec.getLine()!=0)
                    tm = test.beginMessage(ec.getPageDescription(), ec.getLine(),ec.getMessage(),1, category);
                else
                    tm = test.beginMessage(ec.getPageDescription(), ec.getMessage(),1, category);
                ec.addGRSAttributes(tm);
                APITestMessage ATM = new APITestMessage(tm);
                result.add(ATM);
            }
        }
    }

    /**
     * Builds an AssortedBatch from data and runs the tool on it through applyTool.
     */
    public TestMessageContainer runToolOnBatch(String toolName, Collection data) throws UserMethodException, MalformedURLException {
        AssortedBatch batch = new AssortedBatch();
        Iterator it = data.iterator();
        while(it.hasNext()) {
            Object obj = it.next();
            // TestData is turned into a usable from its data, type and ref; objects that are none
            // of the three checked kinds are skipped without notice.
            if(obj instanceof TestData) {
                TestData testData = (TestData)obj;
                TextUsable usable = createUsable(testData.getData(), testData.getType(), testData.getRef());
                batch.add(usable);
            }
            else if (obj instanceof BatchUsable) {
                batch.add((BatchUsable) obj);
            }
            else if (obj instanceof ToolUsable) {
                batch.add((ToolUsable) obj);
            }
        }
        return applyTool(toolName, batch);
    }

    public TextUsable createTextUsable(String url) throws UserMethodException, MalformedURLException {
        try {
            // The MIME type comes from the open connection and selects the reader that parses the
            // content.
            URLConnectionHandle handle = SiteUtil.openConnection(new URL(url));
            MIMEType mimeType = WebtoolApp.getWebtoolApp().getMIME().getType(handle);
            HTMLDataReader reader = WebTool.getReader(mimeType);
            HTMLData data = reader.parse(URLUtil.createReader(handle), url.toString(), FileUtil.getFile(url));
            // The parsed text is wrapped with the URL as its reference, so the result is a
            // SourceProvidingTextUsable.
            return createUsable(data.getData(), mimeType.toString(), url);
        }
        catch(Throwable e) {
            // Any failure, including a malformed URL, is rethrown as a UserMethodException that
            // carries only the original message.
            throw new UserMethodException(e.getMessage());
        }
    }

    public TextUsable createUsable(String data, String mimeType, String ref) throws MalformedURLException {
       WebItemReference wiRef = null;
       // ref is read as a URL first; if that fails and data is present, it is taken as a file
       // path, so "site/a.html", which has no protocol, becomes a FileReference.
       if(ref != null) {
          try { wiRef = new URLReference(new URL(ref)); }
          catch(MalformedURLException e) {
             // Without data, a ref that is not a valid URL is rethrown as a MalformedURLException.
             if(data == null) throw e;
             wiRef = new FileReference(new File(ref));
          }
       }
       MIMEManager manager = (MIMEManager)app.getFeature(MIMEManager.class);
       // The type falls back to CONTENT_UNKNOWN when the app has no MIMEManager.
       MIMEType type = MIMEType.CONTENT_UNKNOWN;
       if(manager != null) type = manager.getType(mimeType);

       TextUsable usable = null;
       // A reference makes the usable source-providing; with a null ref a plain TextUsable is
       // built.
       if(wiRef != null)
          usable = new SourceProvidingTextUsable(wiRef, data, type);
       else
          usable = new TextUsable(data, type);
       return usable;
    }

    public String getFullName () {
       return app.getName() + " " + app.getVersion();
    }
}
