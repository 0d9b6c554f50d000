package webtool.app;
import com.ellelia.app.App;
import com.ellelia.app.AttributeProvider;
import com.ellelia.app.NamedObjectHandler;
import com.ellelia.app.ScriptEvent;
import com.ellelia.cache.FileStoredCache;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.gui.MailDialog;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.help.WebBrowser;
import com.ellelia.net.FTPEchoFactory;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.GenericExpander;
import com.ellelia.util.MailingList;
import com.ellelia.util.PrefixProvider;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.StringUtil;
import com.ellelia.util.ValidFeaturesDiscriminator;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.Icon;

import org.xml.sax.EntityResolver;
import webtool.errview.EmptyErrorStream;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorStream;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewUser;
import webtool.errview.SuppressFile;
import webtool.gui.WebtoolConsole;
import webtool.help.HelpFile;
import webtool.loadtest.app.LoadTestAppPlugIn;
import webtool.project.WebProject;
import webtool.report.Reportable;
import webtool.rulewizard.EngineManager;
import webtool.site.StaticItem;
import webtool.suppress.Suppression;
import webtool.tool.BrowserTool;
import webtool.util.LoadTestStatusIndicator;
import webtool.xml.IdentifierMapProvider;

public class WebtoolApp extends App implements EntityResolver, FTPEchoFactory, HelpFile, ErrorOutputFactory, StickyDirectoryManager, IdentifierMapProvider, NamedObjectHandler, ValidFeaturesDiscriminator, AttributeProvider, DataSourceNameChangeListener {
    private static final String YOU_DO_NOT_EMAIL = WebtoolConstants.get("you.do.not.have.email"); //$NON-NLS-1$
    private static final String MELRIRIX_REPORTS = WebtoolConstants.get("melririx.reports"); //$NON-NLS-1$
    private static final String BAD_ARGUMENTS_SAVE_REPORT_TOO = WebtoolConstants.get("bad.arguments.to.savereport4"); //$NON-NLS-1$
    private static final String BAD_ARGUMENTS_MAIL_REPORT_RESULT = WebtoolConstants.get("bad.arguments.to.mailreport2"); //$NON-NLS-1$
    private static final String BAD_ARGUMENTS_SAVEREPORT_TOOL = WebtoolConstants.get("bad.arguments.to.savereport5"); //$NON-NLS-1$
    
    private static final String NL_DOT_HTML = WebtoolConstants.get("html"); // $NON-NLS-1$
    private static final String PASS_GENREPORT_COMMAND_LINE = WebtoolConstants.get("pass.genroot.command.line"); //$NON-NLS-1$
    private static final String NO_DATA_REPORT = WebtoolConstants.get("no.data.in.report"); // $NON-NLS-1$
    private static final String MELRIRIX_REPORT_ATTACHED = WebtoolConstants.get("melririx.report.attached"); //$NON-NLS-1$

    boolean generateReport = false;
    boolean useCaching = false;

    private WebProject project;
    private WebtoolConsole console = null;

    private static transient boolean isMelriRix = false;

    /**
     * The own instance of this.
     */
    private static WebtoolApp theWebtoolApp;

    
    private WebtoolPreferences preferences;

    private String tempdir;

    String startupIconName;
    private boolean useErrorStream = false;

    private BaseLocation testFile;

    public Icon getStartupIcon() {
        return getIcon(startupIconName);
    }

    /**
     * Uses the first BrowserTool among the app's tools. If there is no app instance or no such
     * tool, a new BrowserTool is created for this call.
     */
    public static WebBrowser getBrowser() {
        BrowserTool browserTool = null;
        if (theWebtoolApp != null) {
            for (Iterator<Tool> tools = theWebtoolApp.getTools(); browserTool == null && tools.hasNext(); ) {
                Tool tool = tools.next();
                if (tool instanceof BrowserTool) {
                    browserTool = (BrowserTool)tool;
                }
            }
        }
        if (browserTool == null) {
            browserTool = new BrowserTool();
        }
        return browserTool.getBrowser();
    }

    /**
     * Blocks, polling once a second, until the file exists, then deletes it so the same path can
     * signal again. If the file already exists, the wait is skipped and the file is left in place.
     * Interrupts are swallowed and the wait continues.
     */
    public void waitFor(String s) {
        File f = new File(s);
        if (f.exists()) {
            Object[] msgArgs = new Object[] {f.toString()};
            System.out.println(WebtoolConstants.get("waiting.skipped.compound", msgArgs));
            return;
        }
        
        Object[] msgArgs = new Object[] {f.toString()};
        System.out.println(WebtoolConstants.get("waiting.compound", msgArgs));
        while (!f.exists()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {}
        }
        f.delete();
    }

 
    public boolean cache() {
        return useCaching;
    }

    /**
     * Runs at most once. useCaching is set before the attempt, so a failed setup is reported, not
     * retried, and cache() still returns true.
     */
    private void enableCaching() {
        if (useCaching)
            return;
        useCaching = true;
        try {
            File fileCache = new File(tempdir, "_cache_");
            StaticItem.storedCache = new FileStoredCache(fileCache);
            StaticItem.flagCache = true;
        } catch (Exception e) {
            Object[] msgArgs = new Object[] {e.toString()};
            AppLogger.showMessage(WebtoolConstants.get("unable.to.turn.on.compound", msgArgs));
        }
    }

    public ErrorOutput getOutput(ErrorViewUser eou, boolean showOutput) {
        return getOutput(eou, showOutput, true);
    }
    
    /**
     * Gets an ErrorOutput intended for a particular tool or added back end.
     */
    public ErrorOutput getOutput(ErrorViewUser eou, boolean showOutput, boolean existing) {
        // With a console, the window comes from the console. When existing is true, a missing
        // window is logged and null is returned; otherwise a new window is created.
        ResultWindow win;

        if (console != null) {
            win = console.getResultWindow(eou, existing);
            if (win == null) {
                if (existing) {
                    AppLogger.firewall("Unexpected null view!"); //$NON-NLS-1$
                }
                else {
                    win = eou.createResultWindow(console);
                    if (win instanceof ErrorView) {
                        // The view ID is left unset while load testing.
                        if (!LoadTestStatusIndicator.isLoadTesting()) {
                            ((ErrorView) win).setID(eou.getResultWindowID());
                        }
                    }
                }
            }
            if (showOutput) {
                console.showResults(win);
            }
        } else {
            // Without a console, a managed window is used only when generating a report, running
            // as a server, or when the user has at least one output. Otherwise output goes to the
            // non-console stream, or is discarded if there is none.
            ResultWindowManager manager = (ResultWindowManager) getFeature(ResultWindowManager.class);

            boolean hasOutputs = false;
            if(eou instanceof OutputProviderProvider) {
                for (Iterator<OutputProvider> outputProviders = ((OutputProviderProvider) eou).getOutputProviders(); outputProviders.hasNext();) {
                    if(outputProviders.next().getOutputs().hasNext()) {
                        hasOutputs = true;
                        break;
                    }
                }
            } else if(eou instanceof OutputProvider) {
                hasOutputs = ((OutputProvider)eou).getOutputs().hasNext();
            }

            if (generateReport || isServer() || hasOutputs) {
                win = manager.getWindow(eou, true);
            } else if (useErrorStream) {
                PrintStream ps = getNonConsoleOutput();
                if (ps == null) {
                    return new EmptyErrorStream();
                } else {
                    return new ErrorStream(ps);
                }
            } else {
                return new EmptyErrorStream();
            }
        }
        return (ErrorOutput) win;
    }
    
    /**
     * Returns true if output for the given user should go to a plain error stream
     * instead of a ResultWindow.
     */
    public boolean useErrorStream(ResultWindowUser rwu) {
        // True only with no console, no report generation, no server mode, and a user that is not
        // an OutputProvider.
        if(console == null && !generateReport && !isServer() && !(rwu instanceof OutputProvider)) {
            return true;
        }
        
        return false;
    }

    /**
     * Gets an ErrorOutput intended for a particular tool.
     */
    @Override
    public ErrorOutput createErrorOutput(ErrorViewUser eou) {
        // Without a console, a newly created result window is registered with the
        // ResultWindowManager unless one is already registered for this user.
        ErrorOutput eo;
        if (console != null) {
            eo = eou.createErrorView(console);
        } else {
            if (generateReport || isServer()) {
                eo = eou.createErrorView(null);
            } else if (eou instanceof OutputProvider && ((OutputProvider)eou).getOutputs().hasNext()) {
                eo = eou.createErrorView(null);
                // When plain stream output is requested, the view also echoes to the non-console
                // stream.
                if (eo != null && eo instanceof ErrorView && useErrorStream) {
                    ((ErrorView) eo).emulateErrorStream(getNonConsoleOutput());
                }
            } else if (useErrorStream) {
                PrintStream ps = getNonConsoleOutput();
                if (ps == null) {
                    eo = new EmptyErrorStream();
                } else {
                    eo = new ErrorStream(ps);
                }
            } else {
                eo = new EmptyErrorStream();
            }
            
            if(eo instanceof ResultWindow) {
                ResultWindowManager rwm = (ResultWindowManager) getFeature(ResultWindowManager.class);
                ResultWindow rw = rwm.getWindow(eou, false);
                if(rw == null) {
                    rwm.addWindow(eou.getResultWindowID(), (ResultWindow)eo);
                }
            }
        }
        
        if (eo instanceof ResultWindow && eou instanceof Branch) {
            Branch parent = ((Branch) eou).getParentBranch();
            if(parent instanceof PrefixProvider) {
                ResultWindow rw = (ResultWindow) eo;
                String prefix = ((PrefixProvider) parent).getPrefix();
                String title = rw.getTitle();
                // The check keeps the parent's prefix from being added twice when the same window
                // passes through here again.
                if(!title.startsWith(prefix)) {
                    rw.setTitle(prefix + title);
                }
            }
        }
        
        return eo;
    }

    /**
     * Creates an ErrorView with the given name.
     *
     * @return The view
     */
    @Override
    public ErrorView createErrorView(String id) {
        return new ErrorView(id);
    }

    /**
     * Example result: "Name - project - [window title]". During load testing, the load test
     * project title replaces the bracketed window title.
     */
    public String getTitle() {
        StringBuffer sb = new StringBuffer(getName());
        if (project != null) {
            sb.append(" - "); //$NON-NLS-1$
            sb.append(project.toString());
        } else if (testFile != null) {
            sb.append(" - " + testFile.getIdentifier());
        }
        
        if(isELT()) {
            LoadTestAppPlugIn ltAppPlugIn = LoadTestAppPlugIn.getPlugIn();
            if (ltAppPlugIn != null) {
                sb.append(" - " + ltAppPlugIn.getProjectTitle(true));
            }
        } else if(console != null) {
            ResultWindow rw = console.getResultWindow();
            if(rw != null) {
                sb.append(" - [" + rw.getTitle() + "]");
            }
        }

        return sb.toString();
    }

    public Icon getIcon(IconNameProvider iconNameProvider) {
        return getIcon(iconNameProvider.getIconName());
    }

    /**
     * Returns the icon only when the console is shown, otherwise null.
     */
    @Override
    public Icon getIcon(String iconName, boolean useDefault) {
        // No icon is loaded without a visible console, so callers must accept null.
        if (showConsole()) {
            return super.getIcon(iconName, useDefault);
        } else {
            return null;
        }
    }

    public Icon getButton(String icon) {
        // The suffix selects the icon size variant, so "save" with "-lg" becomes "save-lg".
        return getIcon(icon + preferences.getButtonSuffix());
    }

    public static ErrorOutput getToolOutput(Tool tool) {
        // Prefers the tool's result window when it is an ErrorOutput, then a Reportable tool's
        // report view. Otherwise returns null.
        ResultWindow resultWindow = tool.getResultWindow();
        if (resultWindow instanceof ErrorOutput) {
            return (ErrorOutput) resultWindow;
        } else if (tool instanceof Reportable) {
            return ((Reportable) tool).getReportView();
        } else {
            return null;
        }
    }

    /**
     * Finds a tool whose name matches the given string.
     */
    public Tool lookupTool(String s) {
        // Both names are normalised with smush and compared case-insensitively. The first match in
        // tool order wins, and null is returned if none match.
        s = StringUtil.smush(s);
        for (Iterator<Tool> tools = getTools(); tools.hasNext();) {
            Tool t = tools.next();
            if (StringUtil.smush(t.toString()).equalsIgnoreCase(s)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Finds a tool whose class matches or extends the given class.
     */
    public Tool lookupTool(Class<?> c) {
        // Subclasses also match, and the first match in tool order wins.
        for (Iterator<Tool> tools = getTools(); tools.hasNext();) {
            Tool t = tools.next();
            if (c.isInstance(t)) {
                return t;
            }
        }
        return null;
    }

    public static void showSavedMessage(File file) {
        Object[] msgArgs = new Object[] {FileUtil.attemptCanonicalPath(file)};
        setStatus(WebtoolConstants.get("saved.compound", msgArgs));
    }

    public static void showSavedMessage(BaseLocation location) {
        Object[] msgArgs = new Object[] {location.toString()};
        setStatus(WebtoolConstants.get("saved.compound", msgArgs));
    }

    /**
     * Saves a result window or tool to disk from the command line
     */
    public void saveReport(ScriptEvent se) {
        saveReport(se, false);
    }

    /**
     * Mails a result window or tool report from the command line
     */
    public void mailReport(ScriptEvent se) {
        // Without an SMTP host, the command aborts before its arguments are read.
        if (getSMTPHost() == null) {
            se.abort(YOU_DO_NOT_EMAIL);
        } else {
            saveReport(se, true);
        }
    }

    /**
    * Implementation of script commands saveReport and mailReport.
    * @param se ScriptEvent to get arguments from, and on which to abort() in cases of error
    * @param mail true if we want to mail report
    */

    void saveReport(ScriptEvent se, boolean mail) {
        // Arguments are parsed in one pass. When mailing, "-attach" and "-from=" are taken first.
        // The first other dash argument names the result window or tool. Later dash arguments
        // choose the format, sort and suppressions. Non-dash arguments give the output path, or,
        // when mailing, the recipients.
        Tool tool = null;
        ResultWindow resultWindow = null;

        Vector<String> args = se.getArgList();
        int i = 0;
        String p = null;
        int format;
        int sort = 1;
        InternetAddress from = null;
        String subject = MELRIRIX_REPORTS;
        String message = null;
        File attachedFile = null;
        boolean makeAttachment = false;
        Vector<SuppressFile> suppressors = null;

        // formats: 0 binary, 1 HTML, 2 text, 3 XML, 4 CSV
        if (mail) {
            // Formats are 0 binary, 1 HTML, 2 text, 3 XML and 4 CSV. Mail defaults to text so the
            // report can go in the message body, while a plain save defaults to binary.
            format = 2; // text
        } else {
            format = 0;
        }

        for (; i < args.size(); i++) {
            String arg = args.elementAt(i);
            if (arg.charAt(0) == '-') {
                if (mail) {
                    if (arg.equalsIgnoreCase("-attach")) {
                        makeAttachment = true;
                        continue;
                    }
                    if (StringUtil.startsWithIgnoreCase(arg, "-from=")) {
                        try {
                            from = new InternetAddress(arg.substring(6));
                        } catch (AddressException e) {
                            Object[] msgArgs = new Object[] {e.getMessage()};
                            se.abort(WebtoolConstants.get("bad.address.compound", msgArgs));
                        }
                        continue;
                    }
                }

                // Only the first dash argument that is not a mail option becomes the target. Its
                // leading dash is stripped, and it is matched against result window names before
                // tool names.
                if (tool == null && resultWindow == null) {
                    ResultWindowManager resultWindowManager = (ResultWindowManager) AppFeatureProvider.getAppFeature(ResultWindowManager.class);
                    
                    resultWindow = resultWindowManager.lookupResultWindow(arg.substring(1));
                    if (resultWindow == null) {
                        tool = lookupTool(arg.substring(1));
                    }
                    if (resultWindow == null && tool == null) {
                        Object[] msgArgs = new Object[] {arg.substring(1)};
                        se.abort(WebtoolConstants.get("bad.arguments.to.savereport.compound", msgArgs));
                        return;
                    }
                } else {
                    // Later options override earlier ones, so "-html -xml" writes XML.
                    // Unrecognised options fall through every branch and are ignored.
                    if (arg.equalsIgnoreCase("-binary")) {
                        format = 0;
                    } else if (arg.equalsIgnoreCase("-html")) {
                        format = 1;
                    } else if (arg.equalsIgnoreCase("-text")) {
                        format = 2; // text file w/ header
                    } else if (arg.equalsIgnoreCase("-xml")) {
                        format = 3;
                    } else if (arg.equalsIgnoreCase("-csv")) {
                        format = 4;
                    } else if (arg.equalsIgnoreCase("-error")) {
                        // Sort codes passed to ErrorView.sort are 1 by default, 2 for -error and 4
                        // for -severity.
                        sort = 2;
                    } else if (arg.equalsIgnoreCase("-severity")) {
                        sort = 4;
                    } else if (StringUtil.startsWithIgnoreCase(arg, "-suppress=")) {
                        if(suppressors == null) {
                            suppressors = new Vector<SuppressFile>();
                        }
                        
                        // 10 is the length of "-suppress=". The rest is a comma-separated list of
                        // severity abbreviations, so "-suppress=a,b" gives two tokens.
                        StringTokenizer st = new StringTokenizer(arg.substring(10), ",");
                        while(st.hasMoreTokens()) {
                            String token = st.nextToken();
                            String type = null;
                            
                            EngineManager engineMan = (EngineManager) getFeature(EngineManager.class);
                            if(engineMan != null) {
                                type = engineMan.getSeverityFromAbbr(token);
                            }
                            
                            // An abbreviation with no known severity, or a missing EngineManager
                            // feature, is reported and skipped rather than aborting the command.
                            if (type != null && engineMan != null) {
                                suppressors.add(engineMan.createWizardSuppression(type));
                            } else {
                                Object[] msgArgs = new Object[] {token};
                                AppLogger.showMessage(
                                    WebtoolConstants.get("bad.arguments.to.savereport2.compound", msgArgs)
                            );
                            }
                        }
                        continue;
                    }
                }
            } else {
                if (p == null) {
                    p = arg;
                } else if (mail) {
                    // Several recipients are joined with ", " so they can be split again with the
                    // same delimiters before sending.
                    p = p + ", " + arg;
                } else {
                    se.abort(BAD_ARGUMENTS_SAVE_REPORT_TOO);
                    return;
                }
            }
        }
        // Both a target and a path or recipient are required before anything is written.
        if ((tool == null && resultWindow == null) || p == null) {
            if (mail) {
                se.abort(BAD_ARGUMENTS_MAIL_REPORT_RESULT);
            } else {
                se.abort(BAD_ARGUMENTS_SAVEREPORT_TOOL);
            }
            return;
        }

        File f = null;
        try {
            if (mail) {
                // A binary report cannot be placed in a message body, so it is always sent as an
                // attachment.
                if (format == 0) {
                    makeAttachment = true;
                }
                if (makeAttachment) {
                    if (format == 0) {
                        f = File.createTempFile("wkr", ".rpt");
                    } else if (format == 1) {
                        f = File.createTempFile("wkr", NL_DOT_HTML);
                    } else {
                        f = File.createTempFile("wkr", ".txt");
                    }
                    // Temporary attachments are also deleted explicitly after sending.
                    // deleteOnExit covers runs that never reach that point.
                    f.deleteOnExit();
                } else {
                    // A null file means the report is rendered into a string and used as the
                    // message body. This never happens for binary, because binary forces an
                    // attachment above.
                    f = null;
                }
            } else {
                // For a plain save, the path is passed through GenericExpander before the file is
                // created.
                f = (new GenericExpander()).createFile(p);
            }

            Object o = null;
            if (resultWindow != null) {
                o = resultWindow;
            } else {
                o = getToolOutput(tool);
            }
            if (o instanceof ErrorView) {
                ErrorView view = (ErrorView) o;
                // Suppressions and sorting are applied to the view before writing, so they affect
                // every format.
                if(suppressors != null) {
                    for (Suppression suppressor : suppressors) {
                        view.hide(suppressor);
                    }
                }

                view.sort(sort);
                
                if (format == 0) {
                    view.writeBinary(f);
                } else if (format == 1) {
                    if (f == null) {
                        StringWriter s = new StringWriter();
                        view.writeHTML(s);
                        s.close();
                        message = s.toString();
                    } else {
                        WriteContext writeContext = new WriteContext();
                        writeContext.setTransformedReportFile(f);
                        
                        if(WebtoolApp.isMelriRix()) {
                            writeContext.setMelriRixDevelopmentReport(true);
                        }
                        
                        FileWriter w = new FileWriter(f);
                        try {
                            view.writeHTML(w, writeContext);
                        } finally {
                            w.close();
                        }
                    }
                } else if (format == 3) {
                    if (f == null) {
                        StringWriter s = new StringWriter();
                        view.writeXML(s);
                        s.close();
                        message = s.toString();
                    } else {
                        FileWriter w = new FileWriter(f);
                        try {
                            view.writeXML(w);
                        } finally {
                            w.close();
                        }
                    }
                } else if (format == 4) {
                    if (f == null) {
                        StringWriter s = new StringWriter();
                        view.writeCSV(s);
                        s.close();
                        message = s.toString();
                    } else {
                        // CSV is always written as UTF-8, while the other file formats use
                        // FileWriter and so the platform default encoding.
                        Writer w = FileUtil.createUTF8FileWriter(f);
                        try {
                            view.writeCSV(w);
                        } finally {
                            w.close();
                        }
                    }
                } else if (format == 2) {
                    if (f == null) {
                        StringWriter s = new StringWriter();
                        view.write(s);
                        s.close();
                        message = s.toString();
                    } else {
                        FileWriter w = new FileWriter(f);
                        try {
                            view.write(w);
                        } finally {
                            w.close();
                        }
                    }
                }
            } else if (o instanceof TextResultWindow) {
                if (f == null) {
                    StringWriter s = new StringWriter();
                    ((TextResultWindow) o).write(s);
                    s.close();
                    message = s.toString();
                } else {
                    FileWriter w = new FileWriter(f);
                    try {
                        ((TextResultWindow) o).write(w);
                    } finally {
                        w.close();
                    }
                }
            } else if (o instanceof ErrorStream) {
                // An ErrorStream means no result window was kept for this output, so there is
                // nothing to save.
                se.abort(PASS_GENREPORT_COMMAND_LINE);
            } else if (o == null) {
                se.abort(NO_DATA_REPORT);
            } else {
                Object[] msgArgs = new Object[] {o.getClass().toString()};
                se.abort(WebtoolConstants.get("unexpected.output.compound", msgArgs));
            }
        } catch (Exception e) {
            // Any failure while writing aborts the command, which also stops the mail from being
            // sent below.
            AppLogger.logException(e);
            Object[] msgArgs = new Object[] {e.toString()};
            se.abort(WebtoolConstants.get("exception.saving.report.compound", msgArgs));
        }

        if (mail) {
            // Mail goes out only if nothing aborted. A temporary attachment is deleted whether or
            // not the mail was sent.
            if (!se.aborted()) {
                if (makeAttachment) {
                    message = MELRIRIX_REPORT_ATTACHED;
                    attachedFile = f;
                }
                // The delimiter string splits on both commas and spaces, which undoes the join
                // done while parsing recipients.
                String[] recipients = StringUtil.strtok(p, ", ");
                MailDialog.sendMessage(getSMTPHost(), from, recipients, subject, message, attachedFile);
            }
            if (f != null) {
                f.delete();
            }
        }
    }

    /**
     * Opens a mail dialog for the given message and mailing list,
     * if an SMTP host is configured.
     */
    public void sendEmail(String message, MailingList mailingList) {
        if (getSMTPHost() == null) {
            AppLogger.showMessage(YOU_DO_NOT_EMAIL, 1);
        } else {
            new MailDialog(message, mailingList, getSMTPHost());
        }
    }

    private String getSMTPHost() {
        return preferences.getSMTPHost();
    }

    public Object getAppData(String key) {
        if ("ResultWindow.BinaryDirectory".equals(key)) {
            return preferences.getDefaultOpenDirectory();
        }
        return null;
    }

    @Override
    public boolean putAppData(String key, Object data) {
        // Only this key is stored, and only with a String value. Anything else returns false and
        // changes nothing.
        if ("ResultWindow.BinaryDirectory".equals(key) && data instanceof String) {
            preferences.setDefaultOpenDirectory((String) data);
            return true;
        } else {
            return false;
        }
    }

    public boolean getLargeIcons() {
        return preferences.getButtonSuffix().equals("-lg");
    }

    public void setLargeIcons(boolean state) {
        preferences.setButtonSuffix(state ? "-lg" : "");
        // Copies the suffix into the static Tool.suffix so tools pick up the new icon size as
        // well.
        Tool.suffix = preferences.getButtonSuffix();
    }
}
