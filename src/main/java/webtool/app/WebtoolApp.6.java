package webtool.app;
import com.ellelia.app.App;
import com.ellelia.app.AttributeProvider;
import com.ellelia.app.EmbeddedException;
import com.ellelia.app.NamedObjectHandler;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.file.FileOpener;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.PreferencesTabProvider;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.help.OnlineHelp;
import com.ellelia.net.FTPEchoFactory;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.ActionKey;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BasicMessage;
import com.ellelia.util.ExceptionMessage;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.ValidFeaturesDiscriminator;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;
import webtool.app.update.SPDescriptorException;
import webtool.app.update.Version;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorView;
import webtool.errview.OpenReportProgress;
import webtool.gui.ExceptionResultWindow;
import webtool.gui.FirewallIndicator;
import webtool.gui.WebtoolConsole;
import webtool.help.HelpFile;
import webtool.project.WebProject;
import webtool.site.Command;
import webtool.site.Location;
import webtool.site.SpecificLocation;
import webtool.site.SpecificTarget;
import webtool.site.StaticItem;
import webtool.site.WebSite;
import webtool.suppress.SuppressionManager;
import webtool.tfm.TempFileManager;
import webtool.xml.IdentifierMapProvider;

public class WebtoolApp extends App 
			implements EntityResolver, FTPEchoFactory, HelpFile,
				   ErrorOutputFactory, StickyDirectoryManager,
				   IdentifierMapProvider,
				   NamedObjectHandler,
				   ValidFeaturesDiscriminator,
				   AttributeProvider, DataSourceNameChangeListener
{
    private static final String SET_OPTION_OBEY_REQUIRES =
	WebtoolConstants.get("setoption.obey.requires");

    private static final String BROWSE =
	WebtoolConstants.get("browse3");

    private static final String ERROR =
				    WebtoolConstants.get("error");

    private static final String EXCEPTION_LOG =
					      WebtoolConstants.get("exception.log");
    private static final String DUMP = WebtoolConstants.get("dump");
    private static final String MAXIMUM_BATCH_NUMBER =
	WebtoolConstants.get("maximumbatch.number.affects.checklinks");
    private static final String OBEY_ROBOT_REQUIRES =
	WebtoolConstants.get("obeyrobotrestrictions.boolean.requires.open");

    private String name;
    
    private FirewallIndicator problemIndicator=null;

    transient Vector<Object> webtoolSoapOnlyFeatures=new Vector<Object>();

    transient Vector<String> serverPlugIns = new Vector<String>();

    private static PrintWriter exceptionLogWriter = null;

    String iconName;

    private String homePage;

    private String forumPage;

    PrintStream nonConsoleOutput = System.out;

    private static long lastEchoTime = 0;

    Version version = new Version(0, 0);

    Version internalVersion = new Version(0, 0);

    private File WKCMD = null;

    private ActionSetManager fileActions = null;

    public static AbstractAction mainHelpAction =
	new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
		    showHelp("index.htm");
		}
	    };

    private MelriRixActionManager melririxActionManager;

    private WebProject project;

    private TempFileManager tempManager;

    private SuppressionManager suppManager;

    private WebtoolConsole console = null;

    private static WebtoolApp theWebtoolApp;

    private WebtoolPreferences preferences;


    private boolean soapTestServer = false;

    transient Vector<String> soapPlugIns = new Vector<String>();

    private static final Stack<MessageStrategy> exceptionCollectors =
	new Stack<MessageStrategy>();
    private ActionListener postOpenReport = null;

    ErrorView _openReport(BaseLocation file, OpenReportProgress orp) {
	ErrorView newView = null;
	try {
	    FileOpener opener = FileTypeInfo.getOpener(this, file);
	    if (opener != null) {
		opener.openFile(file);
	    } else {
		InputStream is = null;
		SerializationInput in = null;
		try {
		    is = file.openInputStream();
		    in = new ObjectSerializationInputStream(
					     new BufferedInputStream(is));
		    newView = ErrorView.readFrom(in, orp);
		    Object[] msgArgs=new Object[]{file.getName()};
		    newView.setTitle(WebtoolConstants.get("loaded.report.compound", msgArgs));
		    newView.showClearMenuItem(false);
		} finally {
		    if (is != null) {
			try {
			    is.close();
			} catch (IOException e) {
			    AppLogger.logException(e);
			}
		    }
		    if (in != null) {
			try {
			    in.close();
			} catch (IOException e) {
			    AppLogger.logException(e);
			}
		    }
		}
		
		if (console != null) {
		    final ErrorView view = newView;
		    SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				ResultWindowManager rwm =
				    console.getResultWindowManager();
				rwm.addWindow(view, view);
				console.showResults(view);
			    }
			});
		}
		if (postOpenReport != null) {
		    postOpenReport.actionPerformed(new ActionEvent(newView, 0,
								   null));
		}
	    }
	} catch (IOException e) {
	    Object[] msgArgs=new Object[]{e.toString()};
	    AppLogger.showMessage(WebtoolConstants.get("error.opening.report.compound", msgArgs));
	    AppLogger.logException(e);
	} catch (ClassNotFoundException e) {
	    Object[] msgArgs=new Object[]{e.toString()};
	    AppLogger.showMessage(WebtoolConstants.get("error.opening.report.compound", msgArgs));
	}
	return newView;
    }

    public void clearActionSet(ActionKey key) {
	ActionSet set = actions.getActionSet(key);
	if (set != null) {
	    set.removeAllElements();
	    fileActions = null;
	}
    }

    public void addAction(ActionKey key, Action action) {
	super.addAction(key, action);
	fileActions = null;
    }

    public Vector<ActionSet> getFileActions(Object target) {
	if (fileActions == null) {
	    fileActions = new ActionSetManager();
	    fileActions.addAllActions(actions);
	    Iterator<Tool> it = getTools();
	    while(it.hasNext()) {
		fileActions.addAction(new ToolAction(it.next()));
	    }
	}
	return fileActions.getMatchingActionSets(target);
    }

    private void cleanup() {
	if (getConsole() != null) {
	    preferences.save(false);
	}
	tempManager.cleanup();

	if (StaticItem.storedCache != null) {
	    StaticItem.storedCache.close();
	    StaticItem.storedCache = null;
	}
    }

    public static JButton getChooserButton() {
	return new JButton(BROWSE);
    }

    public static JButton getConfigButton() {
	JButton ret = new JButton(theWebtoolApp.getIcon("wrench"));
	ret.setMargin(new Insets(0, 0, 0, 0));
	return ret;
    }

    public SuppressionManager getSuppressionManager() {
	return suppManager;
    }


    public Usable getSelectedUsable() {
	if (console == null) {
	    if (melririxActionManager != null) {
		return melririxActionManager.getActiveUsable();
	    }
	    return null;
	} else {
	    return console.getSelectedUsable();
	}
    }

    public Usable getDefaultUsable() {
	if (console == null) {
	    return project;
	} else {
	    return console.getDefaultUsable();
	}
    }

    public void setNonConsoleOutput(PrintStream s) {
	nonConsoleOutput = s;
    }

    public PrintStream getNonConsoleOutput() {
	return nonConsoleOutput;
    }

    public OnlineHelp getHelp() {
        return help;
    }

    public static AbstractAction getMainHelpAction() {
	return mainHelpAction;
    }

    public static void setMainHelpAction(AbstractAction action) {
	mainHelpAction = action;
    }

    public String getFullTitle() {
	return name;
    }


    public void finished(final WebProject project) {
	if (console != null) {
	    SwingUtil.invokeSoonest(new Runnable() {
		    public void run() {
			console.connectProject(project, false);
		    }
		});
	}
    }

    protected File getXercesJarFile() {
	File file = new File(getInstallRoot(), "/xercesImpl.jar");
	return file;
    }

    private void configure(InputSource configSource, Vector<String> plugins) throws IOException, EmbeddedException {
	try {
	    soapPlugIns.clear();
	    serverPlugIns.clear();
	    webtoolSoapOnlyFeatures.clear();

	    ScriptingLanguageManager scriptingManager =
		new ScriptingLanguageManager();
	    addFeature(scriptingManager);


	    XMLReader reader = XMLReaderFactory.createXMLReader();
		ConfigFileContentHandler handler =
				    new ConfigFileContentHandler(this, plugins, scriptingManager);
	    reader.setContentHandler(handler);
	    reader.parse(configSource);
	    
			
	    
	    preferences.setToolBarConfiguration(handler.getToolBarConfiguration());
	    if (console != null) {
		console.getToolBar().iconsChanged();
	    }
	} catch (SAXException e) {
	    e.printStackTrace();
	    AppLogger.logException(e.getException());
	    AppLogger.logException(e);
	    throw new IOException(e.getMessage());
	}
    }

    public String getHomePage() {
	return homePage;
    }

    protected void setAppIcon(String name) {
	iconName = name;
    }

    protected void setExtra(String e) {
	version.setExtra(e);
    }

    protected String getExtra() {
	return version.getExtra();
    }

    protected void setHomePage(String page) {
	homePage = page;
    }

    protected void setForumPage(String forum) {
	forumPage = forum;
    }

    public String getForumPage() {
	return forumPage;
    }

    protected void setVersion(String v) {
	version = createVersion(v);
    }

    protected void setInternalVersion(String v) {
	internalVersion = createVersion(v);
    }

    private Version createVersion(String v) {
	try {
	    return new Version(v);
	} catch (SPDescriptorException e) {
	    AppLogger.logException(e);
	    Object[] msgArgs=new Object[]{v};
	    String message = WebtoolConstants.get("bad.version.compound", msgArgs);
	    System.err.println(message);
	    System.exit(0);
	}
	return new Version(0, 0);
    }

    void configureWkCmd() {
	File exe = new File(getHome() + "wkcmd");
	if (!exe.exists()) {
	    exe = new File(getHome() + "wkcmd.exe");
	    if(!exe.exists()) {
		return;
	    }
	}

	WKCMD = exe;
	Command.WKCMD = exe;
    }


    Vector<PreferencesTabProvider> prefTabProviders =
	new Vector<PreferencesTabProvider>();

    public void addPrefTab(PreferencesTabProvider ptp) {
	prefTabProviders.addElement(ptp);
    }

    public void removePrefTab(PreferencesTabProvider ptp) {
	prefTabProviders.removeElement(ptp);
    }

    public Enumeration<PreferencesTabProvider> getPrefTabProviders() {
	return prefTabProviders.elements();
    }

    public boolean isSoapTestServer() {
	return soapTestServer;
    }    

    public int getSelection() {
	if (console == null) {
	    return 0;
	} else {
	    return console.getSelection();
	}
    }

    public SpecificLocation getSource(WebSite site) {
	if (site == null) {
	    return null;
	}
	int sel = getSelection();
	switch (sel) {
	case 0:
	case 4:
	case 5:
	case 6:
	    return new SpecificLocation(site.getSource(), 0);
	case 1:
	case 2:
	case 3:
	    return new SpecificLocation(site.getSource(), sel);
	default:
	    throw new UnreachableCodeException();
	}
    }


    public SpecificTarget getTarget(WebSite site) {
	if (site == null) {
	    return null;
	}
	int sel = getSelection();
	switch (sel) {
	case 0:
	case 1:
	case 2:
	case 3:
	    return new SpecificTarget(site.getTarget(), 0);
	case 4:
	case 5:
	case 6:
	    return new SpecificTarget(site.getTarget(), sel);
	default:
	    throw new UnreachableCodeException();
	}
    }


    public SpecificLocation getLocation(WebSite site) {
	if (site == null) {
	    return null;
	}
	int sel = getSelection();
	switch (sel) {
	case 0:
	    return new SpecificLocation(site.getSource(), 0);
	case 1:
	case 2:
	case 3:
	    return new SpecificLocation(site.getSource(), sel);
	case 4:
	case 5:
	case 6:
	    return new SpecificTarget(site.getTarget(), sel);
	default:
	    throw new UnreachableCodeException();
	}
    }


    public TempFileManager getTempFileManager() {
	return tempManager;
    }

    public TextResultWindow getExceptionLog() {
	return logexOutput;
    }

    TextResultWindow logexOutput = null;
    protected void _logException(final Throwable e) {
		if (!loggingExceptions) {
			return;
		}
	if (exceptionLogWriter != null) {
	    ExceptionUtil.printException(exceptionLogWriter, e);
	    return;
	} 
	if (!exceptionCollectors.empty()) {
	    MessageStrategy collector = exceptionCollectors.peek();
	    collector.post(new ExceptionMessage(e));
	    return;
	}
	if (problemIndicator!=null) {
	   problemIndicator.logException();
	}
	if (console == null) {
	    super._logException(e);
	    if (showConsole()) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		e.printStackTrace(pw);
		String str = writer.toString();
		str = str.replace('\r', ' ');
		str = str.replace('\t', ' ');
		JOptionPane.showMessageDialog(null, str, ERROR,
					      JOptionPane.WARNING_MESSAGE);
	    }
	} else {
	    SwingUtil.invokeSoonest(new Runnable() {
		    public void run() {
			if (logexOutput == null) {
			    logexOutput = new ExceptionResultWindow(
								    EXCEPTION_LOG);
			    logexOutput.attachMailingList(getMailingList());
			    logexOutput.allowDelete(false);
			    console.getResultWindowManager().addWindow(
								       logexOutput, logexOutput);
			}
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ExceptionUtil.printException(pw, e);
			pw.close();
			logexOutput.append(sw.toString());
		    }
		});
	}
    }

    protected void _firewall(final String str) {
		if (!loggingExceptions) {
			return;
		}
	if (exceptionLogWriter != null) {
	    exceptionLogWriter.write(WebtoolConstants.get("firewall.compound", str) + "\n");
	    // throw and catch to record the caller's stack trace
	    try {
		throw new Exception();
	    } catch (Exception e) {
		ExceptionUtil.printException(exceptionLogWriter, e);
	    }
	    return;
	}
	if (!exceptionCollectors.empty()) {
	    MessageStrategy collector = exceptionCollectors.peek();
	    collector.post(new BasicMessage(str));
	    return;
	}
	if (problemIndicator!=null) {
	    problemIndicator.logFirewall();
	}
	if (console == null) {
	    super._firewall(str);
	} else {
	    final StringWriter sw = new StringWriter();
	    final PrintWriter pw = new PrintWriter(sw);
	    try {
		throw new Exception();
	    } catch (Exception e) {
		e.printStackTrace(pw);
		pw.flush();
		pw.close();
		SwingUtil.invokeSoonest(new Runnable() {
			public void run() {
			    if (logexOutput == null) {
				logexOutput = new ExceptionResultWindow(EXCEPTION_LOG);
				logexOutput.attachMailingList(getMailingList());
				logexOutput.allowDelete(false);
				console.getResultWindowManager().addWindow(
									   logexOutput, logexOutput);
			    }
			    logexOutput.append(WebtoolConstants.get("firewall.compound", str) + "\n");
			    logexOutput.append(sw.toString());
			}
		    });
	    }
	}
    }

    public void echoTime() {
	Calendar now = Calendar.getInstance();
	long ret = now.getTime().getTime();
	if (lastEchoTime > 0) {
	    Object[] msgArgs=new Object[]{Long.toString(ret), Long.toString(ret - lastEchoTime)};
	    AppLogger.showMessage(WebtoolConstants.get("current.time.compound", msgArgs));
	} else {
	    Object[] msgArgs=new Object[]{Long.toString(ret)};
	    AppLogger.showMessage(WebtoolConstants.get("current.time.compound2", msgArgs));
	}
	lastEchoTime = ret;
    }

    public void echoMemory() {
	Runtime runtime = Runtime.getRuntime();

	long mem1;
	long mem2;
	System.gc();
	mem2 = 0;
	mem1 = runtime.totalMemory() - runtime.freeMemory();
	do {
	    if (mem2 != 0) {
		mem1 = mem2;
	    }
	    System.gc();
	    mem2 = runtime.totalMemory() - runtime.freeMemory();
	} while (mem2 < mem1);
	Object[] msgArgs=new Object[]{Long.toString(mem1), Long.toString(runtime.totalMemory())};
	AppLogger.showMessage(WebtoolConstants.get("current.memory.usage.compound", msgArgs));
    }

    static boolean valueOf(String s, boolean defaultValue) {
	if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on")
	    || s.equalsIgnoreCase("yea") || s.equalsIgnoreCase("aye")
	    || s.equalsIgnoreCase("yes")) {
	    return true;
	} else if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("off")
		   || s.equalsIgnoreCase("nay") || s.equalsIgnoreCase("no")) {
	    return false;
	} else {
	    Object[] msgArgs=new Object[]{s};
	    AppLogger.showMessage(WebtoolConstants.get("unknown.argument.to.setoption.compound", msgArgs));
	    return defaultValue;
	}
    }

    boolean setOption(Vector<String> v) {
	if (v == null || v.size() == 0) {
	    Object[] msgArgs=new Object[]{String.valueOf(v)};
	    AppLogger.showMessage(WebtoolConstants.get("illegal.argument.to.setoption.compound", msgArgs));
	    return false;
	}
	String opt = v.elementAt(0);
	if (opt.equalsIgnoreCase(DUMP) || opt.equalsIgnoreCase("-dump")) {
	    PrintStream out = System.out;
	    out.println(MAXIMUM_BATCH_NUMBER);
	    out.println(OBEY_ROBOT_REQUIRES);
	    return true;
	} else if (opt.equalsIgnoreCase("MaximumBatch") && v.size() == 2) {
	    String arg = v.elementAt(1);
	    try {
		BatchExecutor.maximumBatch = Integer.parseInt(arg);
	    } catch (NumberFormatException e) {
		Object[] msgArgs=new Object[]{arg};
		AppLogger.showMessage(WebtoolConstants.get("illegal.argument.to.setoption.compound", msgArgs));
	    }
	    return true;
	} else if (opt.equalsIgnoreCase("ObeyRobotRestrictions")
		   && v.size() == 2) {
	    if (project == null) {
		AppLogger.showMessage(SET_OPTION_OBEY_REQUIRES);
		return false;
	    } else {
		String arg = v.elementAt(1);
		Iterator<WebSite> it = project.getSites();
		while (it.hasNext()) {
		    WebSite site = it.next();
		    Location source = site.getSource();
		    source.setIgnoreRobots(!valueOf(arg, !source.getIgnoreRobots()));
		}
		return true;
	    }
	} else {
	    Object[] msgArgs=new Object[]{opt};
	    AppLogger.showMessage(WebtoolConstants.get("unknown.option.to.setoption.compound", msgArgs));
	    return false;
	}
    }
}
