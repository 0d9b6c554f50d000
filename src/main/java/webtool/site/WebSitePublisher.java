/*
 * Publishes every enabled target of a web project. The static entry point gathers site/target
 * pairs, and the constructor runs the whole job at once. For each pair, go picks a publish engine
 * by target kind, runs pre-publish commands, walks the site's directory tree, writes an optional
 * publish.log, then runs post-publish commands. During the walk, each file's timestamp or CRC is
 * compared with the value stored for the target, and only changed files (or all files on a full
 * publish) are streamed from a local, FTP or HTTP source, through any text transform tools, into
 * the engine. The active source FTP connection lives in sourceFtp and is swapped in save/restore
 * pairs as subtrees name their own source.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.file.ReadFile;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeFile;
import com.ellelia.net.FTPConnection;
import com.ellelia.net.URLHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.swing.SwingUtil;
import com.ellelia.swing.SwingWorker;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CalculateCheckSum;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.MessageLog;
import webtool.gui.WebtoolConsole;
import webtool.gui.WebtoolLockWatcher;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.project.WebProject;
import webtool.site.gui.FilterChooser;

public class WebSitePublisher {
    private static final String STR_UNABLE_OPEN_OUTPUT = WebtoolConstants.get("unable.to.open.output");
    private static final String STR_PUBLISHING = WebtoolConstants.get("publishing");
    private static final String STR_PUBLISHING2 = WebtoolConstants.get("publishing2");
    private static final String STR_PUBLISH_STOPPED_BY = WebtoolConstants.get("publish.stopped.by.user");
    private static final String STR_PUBLISH_ABORTED_DUE = WebtoolConstants.get("publish.aborted.due.to");
    private static final String STR_PUBLISH_ABORTED_DUE2 = WebtoolConstants.get("publish.aborted.due.to2");
    private static final String STR_PRE_PUBLISH_STEPS = WebtoolConstants.get("pre.publish.steps.failed");
    private static final String STR_NO_APPROPRIATE_PUBLISHING = WebtoolConstants.get("no.appropriate.publishing.path");
    private static final String STR_UNABLE_CONNECT_TARGET = WebtoolConstants.get("unable.to.connect.to");
    private static final String STR_UNABLE_WRITE_PUBLISHING = WebtoolConstants.get("unable.write.the.publishing");
    private static final String STR_POST_PUBLISH_STEPS = WebtoolConstants.get("post.publish.steps.failed");
    private static final String NL_DYNAMIC = "-dynamic-";
    private static final String NL_ENTERING = "Entering ";
    private static final String NL_CHECKING = "Checking ";
    private static final String NL_TIMESTAMP = "  Timestamp: ";
    private static final String NL_PUBLISH_STAMP = "   - PublishStamp: ";
    private static final String NL_ATTEMPTING_UPDATE = "    Attempting update";
    private static final String NL_TRANSFERRED = "    Transferred ";
    private static final String NL_BYTES = " bytes";
    private static final String NL_LOCAL_INPUT = "    Local input: ";
    private static final String NL_FTP_INPUT = "    FTP input: ";
    private static final String NL_HTTP_INPUT = "    HTTP input: ";
    private static final String NL_OUTPUT = "    Output: ";
    private static final String NL_ATTEMPTING_TRANSFORM_FILTERS = "    Attempting transform filters";
    private static final String NL_TRANSFORM_COMPLETED_PUBLISH = "    Transform completed publish";
    private static final String NL_TRANSFORM_DEFERRED_PUBLISH = "    Transform deferred publish";
    private static final String NL_CLEANUP_DONE = "    Cleanup done";
    private static final String NL_EXITING = "Exiting";
    private static final String NL_PUBLISH_LOG = "publish.log";
    private static final String NL_TRANSFORMATION = "Transformation";
    /**
     * When true, the relative name of every file checked is appended to sbPublishLog, which go
     * later writes to the target as publish.log.
     */
    public static boolean flagLogAllPublish = false;
    public static final String stringDynamic = NL_DYNAMIC;
    /**
     * Trace level for console output: above 0 prints directory entry/exit and each file checked;
     * above 1 also prints streams, byte counts and transform outcomes.
     */
    public static int debug = 0;
    /**
     * When set, a file whose stored checksum still matches is republished anyway if the engine
     * reports it missing on the target.
     */
    public static boolean repair = false;
    private WebSite site;
    private SpecificTarget target;
    /**
     * Files published for the current target; go reports it and resets it to 0 after each target.
     */
    int ct = 0;
    /**
     * Files published across all targets of the run; drives the progress bar and the final
     * summary, and is never reset here.
     */
    int total = 0;
    /**
     * Tools named by the target's transformations, in order, rebuilt by prepare for each target.
     */
    protected Vector<Tool> transformFilters;
    protected boolean fullPublish;
    protected SwingWorker worker;
    protected FTPConnection sourceFtp = null;
    protected WebtoolApp app;
    /**
     * Set by prepare once any named transform tool is found; gates calls to doTransformFilters.
     */
    protected boolean transform = false;
    /**
     * True means a file's last-modified time serves as its change marker; false means a CRC is
     * computed instead, which requires reading the whole source.
     */
    boolean preferTimestamp = true;
    /**
     * Accumulates publish.log lines; a fresh buffer is made per target, and nothing is written
     * when it stays empty.
     */
    StringBuffer sbPublishLog;
    Vector<PublishItem> targetsToPublish;
    /**
     * Set only while this publisher holds the app lock; updateWatcher does nothing when it is
     * null.
     */
    WebtoolLockWatcher watcher;
    String lockname = null;
    /**
     * Sum of countPublishableItems over all targets, computed before publishing, used as the
     * progress bar's maximum.
     */
    int totalToPublish = 0;

    /**
     * Collects every publishable (site, target) pair in the project and publishes them all before
     * returning, because the constructor runs the job. Sites with no target list are skipped.
     * fullPublish forces every file out regardless of stored checksums.
     */
    public static WebSitePublisher publish(WebtoolApp anApp, WebProject project, boolean fullPublish) {
        // The targets are picked from what the panel on screen holds.
        WebtoolConsole.applyChanges();
        Vector<PublishItem> list = new Vector<PublishItem>();
        Iterator<WebSite> it = project.getSites();
        WebSite site;
        while (it.hasNext()) {
            site = it.next();
            Vector<TargetLocation> targets = site.getTargets();
            if (targets == null)
                continue;
            for (TargetLocation target : targets) {
                // A target qualifies only when its publish flag is on and it is reachable somehow:
                // a local directory, an FTP connection or an HTTP connection.
                if (target.getPublish() && (target.isLocal() || target.hasFTPConnection() || target.hasHTTPConnection()))
                    list.add(new PublishItem(site, target));
            }
        }
        // The returned publisher has already finished; callers can only inspect its counters.
        return new WebSitePublisher(anApp, list, fullPublish);
    }

    /**
     * Stores the work list and immediately runs publish(), so construction blocks for the whole
     * job on the calling thread.
     */
    private WebSitePublisher(WebtoolApp anApp, Vector<PublishItem> list, boolean fullPublish) {
        app = anApp;
        this.fullPublish = fullPublish;
        this.targetsToPublish = list;
        publish();
    }

    /**
     * Resets per-target state before a target is published: current site, target wrapper, log
     * buffer and the list of transform tools resolved by name through the app.
     */
    private void prepare(PublishItem item) {
        site = item.site;
        target = new SpecificTarget(item.target, 0);
        sbPublishLog = new StringBuffer();
        transformFilters = new Vector<Tool>();
        for (String name : target.getTransformations()) {
            Tool tool = app.getTool(name);
            if (tool == null) {
                // An unknown tool name is reported and left out; publishing still goes ahead with
                // the tools that were found.
                AppLogger.showMessage(WebtoolConstants.get("unable.to.find.compound2", name), 2);
            } else {
                Console console = app.getConsole();
                if (console != null) {
                    // Clears any existing result window for the tool so that its output shows only
                    // this run's transformations.
                    ResultWindow rw = console.getResultWindow(tool, false);
                    if (rw != null)
                        rw.clear();
                }
                transform = true;
                transformFilters.addElement(tool);
            }
        }
    }

    /**
     * Reports whether the tool's name appears in a "toolblock" list on the item or, when
     * flagScanParents is set, on any ancestor. Dynamic items step to the item they come from
     * rather than to a parent, so a script output inherits the blocks of its page. The walk ends
     * at a null parent and returns false.
     */
    private static boolean isToolExcludedFromPublish(WebItem webitem, Tool tool, boolean flagScanParents) {
        String stringNameOfTool = tool.getName();
        while (webitem != null) {
            AuxVector<String> toolsToSkip = (AuxVector) webitem.getData("toolblock");
            if (toolsToSkip != null)
                for (String stringNameOfToolToSkip : toolsToSkip)
                    if (stringNameOfTool.equals(stringNameOfToolToSkip))
                        return true;
            if (!flagScanParents)
                break;
            // A DynamicItem is followed through getItem(), so the scan continues from the
            // underlying page and then up its parents.
            if (webitem instanceof DynamicItem) {
                webitem = webitem.getItem();
                continue;
            }
            webitem = webitem.getParent();
        }
        return false;
    }

    /**
     * Makes the given location's FTP connection current (or clears it for non-FTP sources) and
     * returns the previous connection. The caller must hand that value back to teardownConnection,
     * so nested sources restore in reverse order like a stack.
     */
    private Object setupConnection(SpecificLocation location) throws InterruptedException, IOException {
        FTPConnection old = sourceFtp;
        if (!location.isLocal() && location.hasFTPConnection()) {
            sourceFtp = location.connectFTP(app.getConsole());
        } else {
            sourceFtp = null;
        }
        return old;
    }

    /**
     * Disconnects the current source FTP connection, if any, and restores the one saved by
     * setupConnection. A disconnect failure is only logged, so the restore always happens.
     */
    private void teardownConnection(Object old) throws InterruptedException {
        if (sourceFtp != null) {
            try {
                sourceFtp.disconnect();
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
        sourceFtp = (FTPConnection) old;
    }

    /**
     * Recursively publishes one directory through the engine, bracketed by engine.enter and
     * engine.exit. Subdirectories recurse, switching source when they carry their own "source"
     * data. Each file is first checked for change against the target's stored checksum, then its
     * script outputs and/or its own content are streamed out. source may be reassigned per file
     * and is restored afterwards.
     */
    private void publish(SpecificLocation source, PublishEngine engine, WebDirectory dir) throws IOException, InterruptedException {
        AuxDataVector scriptArgs = null;
        AuxTargetInfo auxInfo = (AuxTargetInfo) dir.getData("targets");
        TargetInfo info;
        if (auxInfo != null)
            info = auxInfo.getTarget(target);
        else
            info = null;
        // A directory marked skip for this target is left out whole, including its subtree, and
        // engine.enter is never called for it.
        if (info != null && info.getSkip())
            return;
        Vector<StaticItem> children = dir.getChildren();
        if (debug > 0)
            System.out.println(new StringBuilder("Entering ").append(dir.getRelativePath()).toString());
        engine.enter(dir, info);
        for (int i = 0; i < children.size(); i++) {
            StaticItem item = children.elementAt(i);
            // Redirect entries produce no output on the target.
            if (item.isRedirect())
                continue;
            if (item instanceof WebDirectory) {
                // A subdirectory with its own source opens that source's connection for the whole
                // subtree and restores the parent's afterwards.
                if (item.getData("source") != null) {
                    SpecificLocation newSource = new SpecificLocation(item.getSource());
                    Object old = setupConnection(newSource);
                    publish(newSource, engine, (WebDirectory) item);
                    teardownConnection(old);
                } else {
                    publish(source, engine, (WebDirectory) item);
                }
            } else {
                if (debug > 0)
                    System.out.println(new StringBuilder("Checking ").append(item.getName()).toString());
                // Clears any earlier run's marker; it is set again below only if this file is
                // actually published.
                item.clearData("justpublished");
                AuxTargetInfo auxItemInfo = (AuxTargetInfo) item.getData("targets");
                TargetInfo itemInfo;
                if (auxItemInfo == null)
                    itemInfo = null;
                else
                    itemInfo = auxItemInfo.getTarget(target);
                if (itemInfo != null && itemInfo.getSkip())
                    continue;
                Object oldConnection = null;
                SpecificLocation oldSource = null;
                // A single file may name its own source; the swap is undone once the file has been
                // handled.
                boolean changeSource = (item.getData("source") != null);
                if (changeSource) {
                    oldSource = source;
                    source = new SpecificLocation(item.getSource());
                    oldConnection = setupConnection(source);
                }
                boolean setSumOnSuccess = false;
                long sum = 0;
                ReadFile rfile = new ReadFile(item.getRelativePath(File.separatorChar));
                File fin = null;
                URL url = null;
                boolean update = true;
                Thread thisThread = Thread.currentThread();
                URLHandle connection = null;
                try {
                    if (source.isLocal()) {
                        fin = source.getLocalDirectory(item);
                        long n = fin.length();
                        rfile.setInputSize(n);
                        // The change marker is the file's modification time, or a CRC of its
                        // contents when preferTimestamp is off.
                        if (preferTimestamp) {
                            sum = fin.lastModified();
                        } else {
                            sum = CalculateCheckSum.getLocalCRC(fin);
                            // A zero CRC is replaced by a fixed non-zero value, because zero is
                            // treated below as "no marker" and would force a republish every time.
                            if (sum == 0)
                                sum = 0xcafebabe;
                        }
                    } else if (source.hasFTPConnection()) {
                        String path = item.getRelativePath(source);
                        rfile.setInputSize(sourceFtp.getSize(path));
                        if (preferTimestamp) {
                            sum = sourceFtp.getLastModified(path);
                        } else {
                            sum = URLUtil.getFTPCRC(sourceFtp, path);
                            if (sum == 0)
                                sum = 0xcafebabe;
                        }
                    } else if (source.hasHTTPConnection()) {
                        url = new URL(item.getURL());
                        // Items flagged "do not open" get no HTTP connection; they can still
                        // publish script outputs.
                        if (item.getData("do not open") == null)
                            connection = site.openURL(url);
                        scriptArgs = item.getScriptArgs();
                        // Script-driven pages report their number of script argument sets as input
                        // size. A page with neither script arguments nor a connection is not
                        // updated.
                        if (scriptArgs != null) {
                            rfile.setInputSize(scriptArgs.size());
                        } else if (connection == null) {
                            update = false;
                        } else {
                            rfile.setInputSize(connection.getContentLength());
                        }
                        if (connection != null)
                            if (preferTimestamp) {
                                sum = connection.getLastModified();
                            } else {
                                sum = URLUtil.getHTTPCRC(url);
                                if (sum == 0)
                                    sum = 0xcafebabe;
                            }
                    } else {
                        throw new UnreachableCodeException();
                    }
                    if (debug > 0)
                        System.out.println(new StringBuilder("  Timestamp: ").append(sum).append(NL_PUBLISH_STAMP).append(target.getCheckSum(item)).toString());
                    long oldsum = target.getCheckSum(item);
                    // Decides whether to publish. A zero current or stored marker, or a full
                    // publish, means publish and then record the marker. Equal markers mean skip,
                    // unless repair is on and the engine says the file is absent. Example: stored
                    // 1000 and current 1000 with repair off gives update false; current 1200 gives
                    // update true and records 1200 after success.
                    if (sum == 0 || fullPublish || oldsum == 0) {
                        setSumOnSuccess = true;
                    } else if (oldsum == sum) {
                        if (!repair || engine.exists(item, itemInfo))
                            update = false;
                    } else {
                        setSumOnSuccess = true;
                    }
                    // Every checked file is logged, not just the changed ones; a leading "." plus
                    // the platform separator is stripped from the name.
                    if (flagLogAllPublish) {
                        String strFileName = item.getRelativePath();
                        if (strFileName.startsWith(new StringBuilder(".").append(File.separator).toString()))
                            strFileName = strFileName.substring(2);
                        sbPublishLog.append(strFileName);
                        sbPublishLog.append("\r\n");
                    }
                } catch (IOException ioe) {
                    AppLogger.logException(ioe);
                    AppLogger.showMessage(WebtoolConstants.get("publish.failed.on.compound", item.getRelativePath(), ioe));
                    update = false;
                }
                if (update) {
                    if (debug > 0)
                        System.out.println(NL_ATTEMPTING_UPDATE);
                    // Each script argument set becomes a separate numbered output file on targets
                    // that publish dynamic content. The loop stops when the arguments run out or
                    // the thread is interrupted between outputs.
                    if (scriptArgs != null && target.getPublishDynamic()) {
                        int numberDynamic = 0;
                        Iterator<AuxData> scriptIterator = scriptArgs.iterator();
                        do {
                            if (!scriptIterator.hasNext())
                                break;
                            numberDynamic++;
                            ScriptItem si = (ScriptItem) scriptIterator.next();
                            // Builds the log name from the parent path, the item, "-dynamic-", the
                            // output number and the composed extension. For example, parent
                            // "./docs", item "page", number 2 and extension ".html" give
                            // "./docs/page-dynamic-2.html", logged as "docs/page-dynamic-2.html"
                            // on a platform whose separator is "/".
                            String strFileName = new StringBuilder(String.valueOf(si.getParent().getRelativePath())).append('/').append(si.getItem()).append(NL_DYNAMIC).append(new Integer(numberDynamic).toString()).append(si.composeExtension()).toString();
                            if (strFileName.startsWith(new StringBuilder(".").append(File.separator).toString()))
                                strFileName = strFileName.substring(2);
                            sbPublishLog.append(strFileName);
                            sbPublishLog.append(" --> ");
                            sbPublishLog.append(si.displayString());
                            sbPublishLog.append("\r\n");
                            AppLogger.showMessage(WebtoolConstants.get("updating.compound", si.displayString()));
                            InputStream in = null;
                            // A failed open is reported and this output is skipped, so the
                            // target keeps its file.
                            try {
                                InputStreamConnection isc = si.open();
                                in = isc.getStream();
                            } catch (FileNotFoundException e) {
                                AppLogger.logException(e);
                                AppLogger.showMessage(WebtoolConstants.get("publish.failed.on.compound", si.getRelativePath(), e));
                                continue;
                            } catch (NullPointerException npe) {
                                AppLogger.logException(npe);
                                AppLogger.showMessage(WebtoolConstants.get("publish.failed.on.compound", si.getRelativePath(), npe));
                                continue;
                            }
                            // The engine names the output from the script item and its 1-based
                            // number; a null stream is reported and that output is skipped.
                            OutputStream outs = engine.beginTransfer(si, numberDynamic);
                            if (outs == null) {
                                AppLogger.showMessage(STR_UNABLE_OPEN_OUTPUT);
                                if (in != null)
                                    in.close();
                                continue;
                            }
                            // A transform may consume the input and return null, meaning nothing
                            // is left to copy here.
                            if (transform)
                                in = doTransformFilters(si, in);
                            if (in != null) {
                                long outputSize = 0;
                                byte[] dynamicBuffer = new byte[4096];
                                int sz;
                                while ((sz = in.read(dynamicBuffer)) != -1) {
                                    outs.write(dynamicBuffer, 0, sz);
                                    outputSize += sz;
                                }
                                in.close();
                                if (debug > 1)
                                    System.out.println(new StringBuilder(NL_TRANSFERRED).append(outputSize).append(NL_BYTES).toString());
                            }
                            engine.endTransfer(outs);
                            ct++;
                            total++;
                            connection = null;
                            // For script-driven pages the output size records how many outputs
                            // were written, which matches the input size set earlier as the
                            // argument count.
                            rfile.setOutputSize(numberDynamic);
                            updateWatcher();
                        } while (!thisThread.isInterrupted());
                    }

                    // Labelled so that the same-location checks below can abandon only the copy of
                    // this file while the rest of the per-item handling continues.
                    publishItem: if (item.getData("do not open") == null) {
                        AppLogger.showMessage(WebtoolConstants.get("updating.compound", item.getRelativePath()));
                        InputStream in = null;
                        try {
                            long outputSize;
                            if (source.isLocal()) {
                                if (engine instanceof ToLocalEngine) {
                                    // Source and target are the same local directory, and the
                                    // resolved target file has the same canonical path as the
                                    // input: copying would write the file onto itself, so it is
                                    // skipped.
                                    if (StringUtil.equals(source.getLocalDirectory(), target.getLocalDirectory())) {
                                        File fout = ((ToLocalEngine) engine).getTargetFile(item, itemInfo);
                                        if (fout != null && StringUtil.equals(fin.getCanonicalPath(), fout.getCanonicalPath()))
                                            break publishItem;
                                    }
                                }
                                in = new FileInputStream(fin);
                                if (debug > 1)
                                    System.out.println(new StringBuilder(NL_LOCAL_INPUT).append(in).toString());
                            } else if (source.hasFTPConnection()) {
                                if (engine instanceof ToFTPEngine) {
                                    // The same rule for FTP: same host, same directory and same
                                    // relative name mean the file would be copied onto itself.
                                    if (StringUtil.equals(source.getFTPHost(), target.getFTPHost()) && StringUtil.equals(source.getFTPDirectory(), target.getFTPDirectory()) && StringUtil.equals(item.getRelativePath(source), ((ToFTPEngine) engine).getTargetName(item, itemInfo)))
                                        break publishItem;
                                }
                                sourceFtp.setBinary();
                                in = sourceFtp.openDangerousInputStream(item.getRelativePath(source));
                                if (debug > 1)
                                    System.out.println(new StringBuilder(NL_FTP_INPUT).append(in).toString());
                            } else if (source.hasHTTPConnection()) {
                                if (engine instanceof ToHTTPEngine) {
                                    // For HTTP, the copy is skipped when the item's URL equals the
                                    // engine's target URL.
                                    if (URLUtil.equals(url, ((ToHTTPEngine) engine).getTargetURL(item, itemInfo)))
                                        break publishItem;
                                }
                                try {
                                    if (connection != null)
                                        in = connection.getInputStream();
                                    else
                                        in = site.openURL(url).getInputStream();
                                    if (debug > 1)
                                        System.out.println(new StringBuilder(NL_HTTP_INPUT).append(in).toString());
                                } catch (NullPointerException npe) {
                                    throw npe;
                                }
                            } else {
                                throw new UnreachableCodeException();
                            }
                            // A null output stream becomes an IOException, which the catches below
                            // do not handle, so it leaves this method and ends the tree walk.
                            OutputStream out = engine.beginTransfer(item, itemInfo);
                            if (out == null) if (target == null)
                                throw new IOException(STR_UNABLE_OPEN_OUTPUT);
                            else
                                throw new IOException(WebtoolConstants.get("unable.to.open.compound5", target.location));
                            if (debug > 1)
                                System.out.println(new StringBuilder(NL_OUTPUT).append(out).toString());
                            // The transforms act only on text MIME types; a deferred publish means
                            // a stream remains and is copied below.
                            if (transform) {
                                if (debug > 1)
                                    System.out.println(NL_ATTEMPTING_TRANSFORM_FILTERS);
                                in = doTransformFilters(item, in);
                                if (debug > 1)
                                    if (in == null)
                                        System.out.println(NL_TRANSFORM_COMPLETED_PUBLISH);
                                    else
                                        System.out.println(NL_TRANSFORM_DEFERRED_PUBLISH);
                            }
                            if (in != null) {
                                outputSize = 0;
                                byte[] buffer = new byte[4096];
                                int sz;
                                while ((sz = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, sz);
                                    outputSize += sz;
                                    rfile.setOutputSize(outputSize);
                                    updateWatcher();
                                    // Progress is updated after every 4096-byte chunk, and an
                                    // interrupt stops the copy mid-file.
                                    if (thisThread.isInterrupted())
                                        break;
                                }
                                in.close();
                                in = null;
                                if (debug > 1)
                                    System.out.println(new StringBuilder(NL_TRANSFERRED).append(outputSize).append(NL_BYTES).toString());
                            }
                            engine.endTransfer(out);
                            // The transfer is closed first, then the interrupt is raised, so the
                            // checksum below is not recorded for a cut-off file.
                            if (thisThread.isInterrupted())
                                throw new InterruptedException();
                            connection = null;
                            if (source.isLocal()) {
                                if (engine instanceof ToLocalEngine) {
                                    // After a local-to-local copy, the source file's permissions
                                    // are copied to the file the engine just wrote; failure is
                                    // only logged.
                                    String from = new StringBuilder(String.valueOf(source.getLocalDirectory())).append(File.separator).append(item.getRelativePath(source, File.separatorChar)).toString();
                                    File to = ((ToLocalEngine) engine).lastFile;
                                    try {
                                        NativeFile.copyPermissions(from, to.getPath());
                                    } catch (NativeCodeException nce) {
                                        AppLogger.logException(nce);
                                    }
                                }
                            } else if (source.hasFTPConnection()) {
                                // FTP input streams have to be closed through the connection to
                                // finish the transfer before the next command.
                                sourceFtp.closeInputStream();
                            }

                            ct++;
                            total++;
                            // The stored marker changes only after a complete transfer, so a
                            // failed or interrupted file is retried on the next run.
                            if (setSumOnSuccess)
                                target.setCheckSum(item, sum);
                            // Marks the file for conditional post-publish commands; _doPostPublish
                            // reads and clears the mark.
                            if (itemInfo != null && itemInfo.hasConditionalPostPublish())
                                item.putData("justpublished", StaticItem.TRANSIENT_TRUE);
                            if (debug > 1)
                                System.out.println(NL_CLEANUP_DONE);
                        } catch (FileNotFoundException e) {
                            AppLogger.logException(e);
                            AppLogger.showMessage(WebtoolConstants.get("publish.failed.on.compound", item.getRelativePath(), e));
                        } catch (NullPointerException npe) {
                            AppLogger.logException(npe);
                            AppLogger.showMessage(WebtoolConstants.get("publish.failed.on.compound", item.getRelativePath(), npe));
                        } finally {
                            if (in != null)
                                in.close();
                        }
                    }
                }
                // Restores the directory's own source and connection after a per-file override.
                if (changeSource) {
                    teardownConnection(oldConnection);
                    source = oldSource;
                }
            }
        }
        if (debug > 0)
            System.out.println(NL_EXITING);
        engine.exit();
    }



    /**
     * Runs the whole job: takes the app lock if nobody holds it, clears the message log, and
     * publishes each target after the filter check. The item total is counted first so the
     * progress bar has a maximum. Processing stops at the first target that fails. An interrupt is
     * reported as stopped by the user, and other exceptions are reported and logged. The lock is
     * released only if it was taken here.
     */
    protected void publish() {
        boolean locked = false;

        if (lockname == null)
            lockname = STR_PUBLISHING;
        // When the app is already locked, no lock is taken and watcher stays null, so no progress
        // is shown.
        if (!App.isAppLocked()) {
            watcher = (WebtoolLockWatcher) app.getLockWatcher(lockname);
            Lock lock = new Lock(lockname, watcher);
            app.lock(lock);
            locked = true;
        }
        WebtoolConsole console = app.getWebtoolConsole();
        if (console != null) {
            MessageLog win = console.getMessageLog(true);
            if (win != null)
                win.clear();
        }
        AppLogger.showMessage(STR_PUBLISHING2);
        try {
            boolean ok = true;
            BooleanFilterEnforcer bfe = new BooleanFilterEnforcer();
            // Nothing is published when the filter check rejects the work list.
            if (bfe.checkFilters(targetsToPublish)) {
                totalToPublish = 0;
                for (PublishItem item : targetsToPublish) {
                    int nItems = countPublishableItems(item.site, item.target);
                    totalToPublish += nItems;
                }
                for (PublishItem item : targetsToPublish) {
                    // A false result from go (pre/post-publish failure or unreachable target) ends
                    // the run, leaving later targets unpublished.
                    if (!go(item)) {
                        ok = false;
                        break;
                    }
                }
            }
            // The grand total is reported only when more than one target was attempted and all
            // succeeded; single-target runs rely on go's own message.
            if (ok && targetsToPublish.size() > 1) {
                AppLogger.showMessage((total == 1) ? WebtoolConstants.get("published.file.total") : WebtoolConstants.get("published.files.total.compound", Integer.toString(total)));
            }
        } catch (InterruptedException e) {
            AppLogger.showMessage(STR_PUBLISH_STOPPED_BY);
        } catch (Exception e) {
            AppLogger.showMessage(WebtoolConstants.get("exception.publishing.site.compound", Util.getMessage(e)));
            AppLogger.logException(e);
        } finally {
            // watcher is cleared after unlocking so that later updateWatcher calls do nothing.
            if (locked) {
                app.unlock();
                watcher = null;
            }
        }
    }

    /**
     * Runs every "prepublish" command attached to elements of the site for the current target, in
     * enumeration order. A non-zero exit code is reported and aborts only if the command stops on
     * error. Any exception aborts. Returns true when the site has no pre-publish steps.
     */
    private boolean doPrePublish() throws InterruptedException {
        if (!site.hasPrePublish())
            return true;
        Enumeration<StaticItem> e = site.allElements(target);
        while (e.hasMoreElements()) {
            StaticItem item = e.nextElement();
            Object prePublishData = item.getData("prepublish");
            if (prePublishData != null) {
                Vector<Command> commands = (Vector<Command>) prePublishData;
                for (Command command : commands) {
                    AppLogger.showMessage(WebtoolConstants.get("pre.processing.compound", command.toString()));
                    Location locationSource = item.getSource();
                    try {
                        int codeReturn;
                        // Commands run only for items whose source is local; for other sources the
                        // step counts as a success with exit code 0.
                        if (locationSource.isLocal())
                            codeReturn = command.execute(item, true);
                        else
                            codeReturn = 0;
                        if (codeReturn != 0) {
                            AppLogger.showMessage(WebtoolConstants.get("exit.code.from.compound", Integer.toString(codeReturn), item.getRelativePath(), command));
                            if (command.getStopOnError()) {
                                AppLogger.showMessage(STR_PUBLISH_ABORTED_DUE, 0);
                                return false;
                            }
                        }
                    } catch (Exception exception) {
                        AppLogger.showMessage(WebtoolConstants.get("exception.running.compound", command, exception));
                        AppLogger.showMessage(STR_PUBLISH_ABORTED_DUE2, 0);
                        AppLogger.logException(exception);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Publishes one target end to end: prepare, pre-publish commands, engine choice, tree walk,
     * publish.log, disconnect, post-publish and a summary message. Returns false on a pre-publish,
     * connection or post-publish failure. Interrupts and unhandled IOExceptions propagate after
     * the connections are closed.
     */
    protected boolean go(PublishItem item) throws InterruptedException, IOException {
        prepare(item);
        if (!doPrePublish()) {
            AppLogger.showMessage(STR_PRE_PUBLISH_STEPS, 0);
            return false;
        }
        PublishEngine engine;
        // Engine choice follows the target kind: a local zip, a local directory, FTP, then HTTP. A
        // target with none of these cannot reach this point, given the filter in the static
        // publish.
        if (target.isLocal()) {
            if (target.isZip()) {
                engine = new ToZipFileEngine(site, target, target.getLocalDirectory());
            } else {
                engine = new ToLocalEngine(site, target);
            }
        } else if (target.hasFTPConnection()) {
            engine = new ToFTPEngine(site, target);
        } else if (target.hasHTTPConnection()) {
            engine = new ToHTTPEngine(site, target);
        } else {
            AppLogger.showMessage(STR_NO_APPROPRIATE_PUBLISHING, 0);
            throw new UnreachableCodeException();
        }
        // An engine that could not reach its target fails this target before any source connection
        // is opened.
        if (!engine.isValid()) {
            AppLogger.showMessage(STR_UNABLE_CONNECT_TARGET);
            return false;
        }
        SpecificLocation source = app.getSource(site);
        Object old = setupConnection(source);
        // On an exception during the walk, the finally block closes both connections. On success
        // they stay open so the log can still be written through the engine.
        boolean treePublished = false;
        try {
            publish(source, engine, site.dir);
            treePublished = true;
        } finally {
            if (!treePublished) {
                teardownConnection(old);
                engine.disconnect();
            }
        }
        // The log goes to the root directory as publish.log through the same engine, with its own
        // enter/exit pair; a write failure is reported but does not fail the target.
        if (sbPublishLog.length() > 0) {
            AuxTargetInfo auxInfo = (AuxTargetInfo) site.dir.getData("targets");
            TargetInfo info;
            if (auxInfo != null)
                info = auxInfo.getTarget(target);
            else
                info = null;
            engine.enter(site.dir, info);
            try {
                OutputStream outs = engine.beginTransfer(NL_PUBLISH_LOG);
                if (outs == null) {
                    AppLogger.showMessage(STR_UNABLE_WRITE_PUBLISHING);
                } else {
                    OutputStreamWriter outsw = new OutputStreamWriter(outs);
                    outsw.write(sbPublishLog.toString(), 0, sbPublishLog.length());
                    outsw.flush();
                    engine.endTransfer(outs);
                }
            } catch (IOException ioex) {
                AppLogger.logException(ioex);
                AppLogger.showMessage(WebtoolConstants.get("exception.writing.the.compound", ioex));
            }
            engine.exit();
        }
        // Source and target connections are closed before post-publish commands run.
        teardownConnection(old);
        engine.disconnect();
        // Post-publish runs only after a completed tree walk; a failure there makes go return
        // false, ending the run.
        if (!doPostPublish()) {
            AppLogger.showMessage(STR_POST_PUBLISH_STEPS, 0);
            return false;
        }
        String msg;
        // The message names the site only when the project has several sites, and the target
        // location only when the site has several targets, with singular wording when exactly one
        // file was published. For example, a project with two sites and one target per site that
        // published 3 files uses the site-only plural form.
        if (site.getProject().size() > 1) {
            if (site.getTargets().size() > 1)
                msg = (ct == 1) ? WebtoolConstants.get("published.file.from.compound", site, target.location) : WebtoolConstants.get("published.files.from.compound", Integer.toString(ct), site, target.location);
            else
                msg = (ct == 1) ? WebtoolConstants.get("published.file.from.compound2", site) : WebtoolConstants.get("published.files.from.compound2", Integer.toString(ct), site);
        } else if (site.getTargets().size() > 1) {
            msg = (ct == 1) ? WebtoolConstants.get("published.file.from.compound3", target.location) : WebtoolConstants.get("published.files.from.compound3", Integer.toString(ct), target.location);
        } else {
            msg = (ct == 1) ? WebtoolConstants.get("published.file") : WebtoolConstants.get("published.files.compound", Integer.toString(ct));
        }
        AppLogger.showMessage(msg);
        // ct is per target, so it is reset here for the next target.
        ct = 0;
        return true;
    }

    /**
     * Returns true when the site has no post-publish steps. When it has some but the target has no
     * local directory, the target fails without running them.
     */
    private boolean doPostPublish() throws InterruptedException {
        if (!site.hasPostPublish())
            return true;
        if (target.getLocalDirectory() == null)
            return false;
        return _doPostPublish();
    }

    /**
     * First runs per-item post-publish commands from each element's target info, then the target's
     * own command list. A non-zero exit aborts only for stop-on-error commands; any exception
     * aborts at once.
     */
    private boolean _doPostPublish() {
        Enumeration<StaticItem> e = site.allElements(target);
        while (e.hasMoreElements()) {
            StaticItem item = e.nextElement();
            AuxTargetInfo auxInfo = (AuxTargetInfo) item.getData("targets");
            if (auxInfo != null) {
                TargetInfo info = auxInfo.getTarget(target);
                if (info == null)
                    continue;
                Vector<Command> v = info.getPostPublish();
                if (v == null)
                    continue;
                Object justPublished = item.getData("justpublished");
                for (Command cmd : v) {
                    // An item's command runs if it is marked execute-always, if the item was
                    // published this run, or if the item is a directory.
                    if (cmd.getExecuteAlways() || justPublished != null || item instanceof WebDirectory) {
                        AppLogger.showMessage(WebtoolConstants.get("post.processing.compound", cmd.toString()));
                        try {
                            int ret = cmd.execute(item, false);
                            if (ret != 0) {
                                AppLogger.showMessage(WebtoolConstants.get("exit.code.from.compound", Integer.toString(ret), item.getRelativePath(), cmd));
                                if (cmd.getStopOnError()) {
                                    AppLogger.showMessage(STR_PUBLISH_ABORTED_DUE2, 0);
                                    return false;
                                }
                            }
                        } catch (Exception ex) {
                            AppLogger.showMessage(WebtoolConstants.get("exception.running.compound", cmd, ex));
                            AppLogger.showMessage(STR_PUBLISH_ABORTED_DUE2, 0);
                            AppLogger.logException(ex);
                            return false;
                        }
                    }
                }
                // The published mark is cleared once its commands have run, so it cannot leak into
                // the next target.
                if (justPublished != null)
                    item.clearData("justpublished");
            }
        }
        // Target-level commands run with the target's local directory as the argument.
        Vector<Command> v = target.getPostPublishCommands();
        if (v != null) {
            File f;
            try {
                String fstr = target.getLocalDirectory();
                if (fstr == null)
                    f = null;
                else
                    f = new File(fstr);
            } catch (Exception e2) {
                AppLogger.logException(e2);
                f = null;
            }
            for (Command cmd : v) {
                AppLogger.showMessage(WebtoolConstants.get("post.processing.compound", cmd.toString()));
                try {
                    int ret = 0;
                    // Without a usable directory a command is not executed, and its result counts
                    // as 0 (success).
                    if (f != null)
                        ret = cmd.execute(f);
                    if (ret != 0) {
                        AppLogger.showMessage(WebtoolConstants.get("exit.code.from.compound2", Integer.toString(ret), cmd));
                        if (cmd.getStopOnError()) {
                            AppLogger.showMessage(STR_PUBLISH_ABORTED_DUE2, 0);
                            return false;
                        }
                    }
                } catch (Exception ex) {
                    AppLogger.showMessage(WebtoolConstants.get("exception.running.compound", cmd, ex));
                    AppLogger.showMessage(STR_PUBLISH_ABORTED_DUE2, 0);
                    AppLogger.logException(ex);
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Reads the whole input into memory, closes it, and wraps the text as a packet for the tools.
     * The bytes become a String using the platform's default charset.
     */
    private ToolUsable createPacket(WebItem item, InputStream in) throws IOException, InterruptedException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        while ((len = in.read(buffer)) != -1)
            out.write(buffer, 0, len);
        in.close();
        out.close();
        return new SourceProvidingTextUsable(item, out.toString(), item.getMIMEType());
    }

    /**
     * Runs the target's transform tools in order over a text item and returns a stream of the
     * result. Tools blocked on the item or its ancestors, or that do not accept the data, are
     * passed over. Non-text items, or items no tool accepts, get the original stream back
     * untouched.
     */
    private InputStream doTransformFilters(WebItem item, InputStream input) throws IOException, InterruptedException {
        if (!item.getMIMEType().isText())
            return input;
        ToolUsable packet = null;
        for (int i = 0; i < transformFilters.size(); i++) {
            Tool filter = transformFilters.elementAt(i);
            if (isToolExcludedFromPublish(item, filter, true))
                continue;
            // The input is read into a packet only when the first tool accepts the item. After
            // that, each later tool is asked about the packet, so tools chain their results.
            if (packet == null) {
                if (!filter.accepts(item))
                    continue;
                packet = createPacket(item, input);
            } else {
                if (!filter.accepts(packet))
                    continue;
            }
            OutputProvider hook;
            // The tool's output is captured by attaching a recorder to the output parent chosen
            // for the tool; without one the tool is passed over and a firewall message is logged.
            hook = FilterChooser.getTransformedOutputParent(filter);
            if (hook == null) {
                AppLogger.firewall("Hook is null.");
            } else {
                // The finally block detaches the recorder even when the tool throws, so later
                // output is not captured by mistake.
                OutputRecorder os = new OutputRecorder(NL_TRANSFORMATION);
                os.attach(hook);
                try {
                    ToolUtil.apply(filter, packet);
                } finally {
                    os.detach(hook);
                }
                // The recorded result replaces the packet for the next tool; with no result the
                // previous packet is kept.
                if (os.getToolUsable() != null)
                    packet = os.getToolUsable();
                else
                    AppLogger.firewall("ToolUsable is null");
            }
        }
        // No tool ran, so the input stream was never consumed and is returned as is.
        if (packet == null)
            return input;
        if (packet instanceof TextUsable)
            return ((TextUsable) packet).getInputStream();
        // A tool chain ending in anything other than text cannot be published and fails the file
        // with an IOException.
        throw new IOException(WebtoolConstants.get("bad.transformation.returned.compound", packet.getClass().getName()));
    }

    /**
     * Posts a progress update (files published so far against the precomputed total) to the Swing
     * thread.
     */
    void updateWatcher() {
        // Copied to a final local so the posted task still has a watcher if the field is cleared
        // before the task runs.
        final WebtoolLockWatcher lockWatcher = watcher;
        if (lockWatcher != null) {
            SwingUtil.invokeSoonest(new Runnable() {

                public void run() {
                    lockWatcher.setProgressBar(total, totalToPublish);
                }
            });
        }
    }

    /**
     * Counts the files that will be offered for publishing to the given target: each non-directory
     * item that is neither "do not open" nor skipped, plus, for targets that publish dynamic
     * content, each script argument set whose item is not skipped. For example, a page with 3
     * argument sets counts as 4.
     */
    int countPublishableItems(WebSite site, TargetLocation target) {
        int totalItems = 0;
        Enumeration<StaticItem> en = site.allElements();
        StaticItem item;
        while (en.hasMoreElements()) {
            item = en.nextElement();
            if (item instanceof WebDirectory)
                continue;
            if (item.getData("do not open") == null && !skipItem(item, target))
                totalItems++;
            if (target.getPublishDynamic()) {
                AuxDataVector v = item.getScriptArgs();
                if (v == null)
                    continue;
                Iterator<AuxData> it = v.iterator();
                while (it.hasNext()) {
                    if (!skipItem((ScriptItem) it.next(), target))
                        totalItems++;
                }
            }
        }
        return totalItems;
    }

    /**
     * True only when the item carries target data with a skip entry for this target; the item's
     * parents are not consulted.
     */
    boolean skipItem(WebItem item, TargetLocation target) {
        AuxTargetInfo info = (AuxTargetInfo) item.getData("targets");
        if (info != null) {
            TargetInfo targetInfo = info.getTarget(target);
            if (targetInfo != null && targetInfo.getSkip()) {
                return true;
            }
        }
        return false;
    }

}
