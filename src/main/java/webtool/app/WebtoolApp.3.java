package webtool.app;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.app.AppScriptUtil;
import com.ellelia.app.AttributeProvider;
import com.ellelia.app.DefaultNamedObjectReference;
import com.ellelia.app.NamedObjectHandler;
import com.ellelia.app.ScriptEvent;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.DialogUtil;
import com.ellelia.help.NSOnlineHelp;
import com.ellelia.help.OnlineHelp;
import com.ellelia.net.FTPEchoFactory;
import com.ellelia.scripting.ScriptingControlFactory;
import com.ellelia.scripting.ScriptingTextInput;
import com.ellelia.scripting.ScriptingTextInputControl;
import com.ellelia.scripting.javascript.JavaScriptInterpreter;
import com.ellelia.scripting.jython.JythonInterpreter;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.StringKey;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.GroupMap;
import com.ellelia.util.Sorter;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.Util;
import com.ellelia.util.ValidFeaturesDiscriminator;
import com.ellelia.util.VectorUtil;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;

import org.xml.sax.EntityResolver;
import webtool.editor.Edit;
import webtool.editor.EditorScriptingControl;
import webtool.errview.ErrorOutputFactory;
import webtool.gui.PreferencesDialog;
import webtool.gui.WebtoolConsole;
import webtool.help.HelpFile;
import webtool.project.ProjectCloseListener;
import webtool.project.ProjectOpenListener;
import webtool.report.ReportEngine;
import webtool.tool.BrowserTool;
import webtool.util.WebtoolCommonUtil;
import webtool.xml.IdentifierMapProvider;

public class WebtoolApp extends App implements EntityResolver, FTPEchoFactory, HelpFile, 
                                               ErrorOutputFactory, StickyDirectoryManager, IdentifierMapProvider, 
                                               NamedObjectHandler, ValidFeaturesDiscriminator, 
                                               AttributeProvider, DataSourceNameChangeListener
{
    private static final String STR_MISC = WebtoolConstants.get("misc");
    private static final String NEW_FILE = WebtoolConstants.get("new.file");
    private static final String OPEN_FILE = WebtoolConstants.get("open.file");
    private static final String CUSTOMIZE_PREFERENCES= WebtoolConstants.get("customize.preferences2");
 
    private static final String STOP = WebtoolConstants.get("stop");
    private static final String EXIT = WebtoolConstants.get("exit");
    private static final String PRINT = WebtoolConstants.get("print");
    private static final String SAVE_PREFERENCES = WebtoolConstants.get("save.preferences");
    private static final String GENERATE_REPORT = WebtoolConstants.get("generate.report");
    private static final String SAVE_REPORT = WebtoolConstants.get("save.report");
    private static final String MAIL_REPORT = WebtoolConstants.get("mail.report");
    private final static String SLEEP_ERROR_INVALID 
                                         = WebtoolConstants.get("sleep.error.invalid.syntax");
    protected final static String EXPECTED_ACTION_EVENT 
                                         = WebtoolConstants.get("expected.actionevent.instanceof.scriptevent");
    private static final String SLEEP = WebtoolConstants.get("sleep");
    private static final String EXEC_PYTHON 
    											  = WebtoolConstants.get("exec.jython");
    private static final String EXEC_PYTHON_FILE 
                                                  = WebtoolConstants.get("exec.jython.file");
    private static final String EXEC_JAVASCRIPT 
    											  = WebtoolConstants.get("exec.javascript");
    
    private String name;
    private String serverName = "MelriRix Server";
    public static StringKey fileKey = new StringKey(FILE);
    public static StringKey projectKey = new StringKey("Project");
    public static StringKey scriptKey = new StringKey(SCRIPT);
    private static boolean development = false;
    boolean generateReport = false;
    private String buildDate;
    int build;
    private ActionSetManager fileActions = null;
    private final ActionSet toolBarItems = new ActionSet();
    private NewFileAction newFileAction;
    private WebHelpAction helpAction;
    private OpenAction openAction;
    private StopAction			stopAction;
    private CustomizeAction 	customizeAction;
    private Action ExitAction;
    private Action MailReportAction;
    private Action SaveReportAction;
    private Action SavePreferencesAction;
    private PrintAction printAction;
    private Action SleepAction;
    private Action VarAction;
    private Action SetOptionAction;
    private Action ExecPythonAction;
    private Action ExecPythonFileAction;
    private Action ExecJavaScriptAction;
    private MelriRixActionManager melririxActionManager;
    private WebtoolConsole console = null;
    Vector<TabDescriptor> tabDescriptors = new Vector<TabDescriptor>();
    private WebtoolPreferences preferences;
    private final Vector<ProjectCloseListener> projectCloseListeners = new Vector<ProjectCloseListener>();
    private final Vector<ProjectOpenListener> projectOpenListeners = new Vector<ProjectOpenListener>();
    
    public void addProjectCloseListener( final ProjectCloseListener listener ) {
        projectCloseListeners.add( listener );
    }

    public static boolean isDevelopment() {
        return development;
    }

    /**
     * preferences must already be set; otherwise this throws NullPointerException.
     */
    public GroupMap<Object> getIdentifierMap() {
        return preferences.getCompleteIdentifierMap();
    }

    /**
     * Gets all the current tools in no particular order.
     */
    public Iterator<Tool> getTools() {
        return getTools(false);
    }
    
    /**
     * Gets all the current tools, sorted if <code>sort</code> is true.
     */
    public Iterator<Tool> getTools(final boolean sort) {
        // The sorted branch copies the tools into a new Vector so that sorting leaves the
        // preferences map untouched. The unsorted branch returns an iterator over the map's live
        // values.
        if (sort) {
            final Vector<Tool> tools = new Vector<Tool>();
            for (Iterator<Tool> it = preferences.getCompleteTools().values().iterator(); it.hasNext(); ) {
                tools.add(it.next());
            }
            VectorUtil.sort(tools, VectorUtil.STRING_SORTER);
            return tools.iterator();
        } else {
            return preferences.getCompleteTools().values().iterator();
        }
    }

    /**
     * Gets all the named objects that this tool provides in no particular order.
     * 
     * @return Iterator containing all <code>NamedObject</code>'s
     */
    public Iterator<Tool> getNamedObjects() {
        return getTools();
    }
            
    /**
     * Weak references let named-object references be collected without deregistering; cleared
     * entries are pruned lazily by deregister and refreshNamedObjects.
     */
    private final Vector<WeakReference<DefaultNamedObjectReference>> references 
                                                   = new Vector<WeakReference<DefaultNamedObjectReference>>();

    public void register( DefaultNamedObjectReference ref ) {
        references.add( new WeakReference<DefaultNamedObjectReference>( ref ) );
    }

    /**
     * Deregister all <code>NamedObjectReference</code> references that belong to the given
     * top level <code>Branch</code>.
     *
     * @param branch top level <code>Branch</code> (project)
     */
    public void deregister(Branch branch) {
        // References are held weakly, so entries whose target has been collected are dropped here
        // as well as those under the given branch.
        for (Iterator<WeakReference<DefaultNamedObjectReference>> it = references.iterator(); it.hasNext(); ) {
            final WeakReference<DefaultNamedObjectReference> ref = it.next();
            final DefaultNamedObjectReference obj = ref.get();
            if (obj == null) {
                it.remove();
            } else {
                // Parent branches are matched by identity, so only references below this exact
                // Branch instance are removed.
                for (Iterator<Branch> it2 = BranchUtil.getParentBranches(obj); it2.hasNext(); ) {
                    if (it2.next() == branch) {
                        it.remove();
                        // Stop scanning parents once removed, since calling it.remove() twice for
                        // one entry would throw IllegalStateException.
                        break;
                    }
                }
            }
        }
    }

    public void refreshNamedObjects() {
        // Nothing is refreshed while a transaction is open.
        if (!inTransaction()) {
            // Clearing fileActions drops the cached file actions.
            fileActions = null;
            for (Iterator<WeakReference<DefaultNamedObjectReference>> it = references.iterator(); it.hasNext(); ) {
                final WeakReference<DefaultNamedObjectReference> ref = it.next();
                final DefaultNamedObjectReference obj = ref.get();
                if (obj == null) {
                    it.remove();
                } else {
                    // Every live reference is refreshed before the tools map is updated, and
                    // cleared weak references are pruned in the same pass.
                    obj.refresh();
                }
            }
            getWebtoolPreferences().updateToolsMap();
        }
    }

    public void showPreferencesDialog() {
        showPreferencesDialog(preferences);
    }

    public void showPreferencesDialog(final WebtoolPreferences thePreferences) {
        // A default tab is set only when none exists, so a selection made earlier is kept.
        if (PreferencesDialog.getDefaultSelection() == null) {
            PreferencesDialog.setDefaultSelection(STR_MISC);
        }
        final PreferencesDialog dlg = new PreferencesDialog(console, thePreferences);
        // The shared tabDescriptors vector is sorted in place by display text, ignoring case. For
        // example, "misc" comes before "Network", and that order stays for later callers.
        VectorUtil.sort(tabDescriptors, new Sorter() {
            public int compare(Object a, Object b) {
                return a.toString().compareToIgnoreCase(b.toString());
            }
        });
        dlg.intializeGUI(tabDescriptors.iterator());
        DialogUtil.centerDialog(getConsole(), dlg);
        dlg.display();
    }

    public void removeProjectOpenListener( ProjectOpenListener listener ) {
        projectOpenListeners.remove( listener );
    }

    public void removeProjectCloseListener( ProjectCloseListener listener ) {
        projectCloseListeners.remove( listener );
    }

    protected void setName( String n ) {
        name = n;
    }

    protected void setServerName(String n) {
        serverName = n;
    }

    public String getServerName() {
        return serverName;
    }

    protected void setBuild(String b) {
        // If the text is not a number, the exception is logged and build keeps its previous value,
        // which starts at 0.
        try {
            build = Integer.parseInt(b);
        } catch (NumberFormatException e) {
            AppLogger.logException( e );
        }
    }

    protected void setBuildDate(String b) {
        buildDate = b;
    }

    public String getBuildDate() {
        return buildDate;
    }

    /**
     * Toolbar buttons appear in the order they are added here: new file, open, stop, customize,
     * help, report, print. Items guarded by isRuleWizard(), the help page or generateReport are
     * left out when their condition fails.
     */
    protected void setupActions() {
        newFileAction = new NewFileAction();
        newFileAction.putValue(Action.NAME, NEW_FILE);
        if (!isRuleWizard()) {
            toolBarItems.add(newFileAction);
        }

        openAction = new OpenAction();
        openAction.putValue(Action.NAME, OPEN_FILE);
        openAction.putValue("Command", "open");
        addAction(fileKey, openAction);
        toolBarItems.add(openAction);

        if (!isRuleWizard()) {
            stopAction = new StopAction();
            stopAction.putValue(Action.NAME, STOP);
            // Stop starts disabled so it cannot be pressed before anything is running.
            stopAction.setEnabled(false);

            toolBarItems.add(stopAction);
        }

        customizeAction = new CustomizeAction();
        customizeAction.putValue(Action.NAME, CUSTOMIZE_PREFERENCES);
        toolBarItems.add(customizeAction);
        
        OnlineHelp help = getHelp();
        String homePage = getHomePage();
        // The home-page button is added only for NSOnlineHelp with a non-empty home page.
        if (help instanceof NSOnlineHelp && homePage != null && homePage.length() > 0) {
            helpAction = new WebHelpAction(homePage);
            Object[] msgArgs = {getName()};
            helpAction.putValue(Action.NAME, WebtoolConstants.get("home.page.compound", msgArgs));
            toolBarItems.add(helpAction);
        }

        ExitAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        };
        ExitAction.putValue(Action.NAME, EXIT);
        ExitAction.putValue("Command", "exit");
        addAction(fileKey, ExitAction);

        SavePreferencesAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                preferences.save(true);
            }
        };
        SavePreferencesAction.putValue(Action.NAME, SAVE_PREFERENCES);
        SavePreferencesAction.putValue("Command", "saveprefs");
        addAction(fileKey, SavePreferencesAction);

        SetOptionAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (e instanceof ScriptEvent) {
                    ScriptEvent event = (ScriptEvent)e;
                    Vector<String> v = event.getArgList();
                    // When setOption rejects the arguments, the running script is aborted with a
                    // null message.
                    if (!setOption(v)) {
                        event.abort(null);
                    }
                } else {
                    AppLogger.firewall("Unexpected event: " + Util.debugString(e));
                }
            }
        };
        SetOptionAction.putValue("Command", "setoption");
        addAction(fileKey, SetOptionAction);

        // getName() must not return null here. The MelriRix action manager is created only when the
        // name matches "MelriRix", ignoring case.
        if (getName().equalsIgnoreCase("MelriRix")) {
            melririxActionManager = new MelriRixActionManager(this);
        }

        Action EchoTimeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                echoTime();
            }
        };
        EchoTimeAction.putValue("Command", "echotime");
        addAction(scriptKey, EchoTimeAction);

        Action EchoMemoryAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                echoMemory();
            }
        };
        EchoMemoryAction.putValue("Command", "echomemory");
        addAction(scriptKey, EchoMemoryAction);


        Action WaitForAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e instanceof ScriptEvent) {
                        ScriptEvent event = (ScriptEvent)e;
                        Vector<String> args = event.getArgList();
                        // waitfor needs exactly one argument. A null or differently sized list
                        // aborts the script, and the raw argument text is quoted in the message.
                        if (args == null || args.size() != 1) {
                            Object[] msgArgs = {event.getArgs()};
                            event.abort(WebtoolConstants.get("bad.args.to.waitfor.compound", msgArgs));
                        } else {
                            waitFor(args.elementAt(0).toString());
                        }
                    }
                }
            };
        WaitForAction.putValue("Command", "waitfor");
        addAction(scriptKey, WaitForAction);

        // generateReport must already be set when setupActions runs, or the report button is never
        // added.
        if (generateReport) {
            Action reportEngine = new ReportEngine(this);
            reportEngine.putValue("Command", "generatereport");
            reportEngine.putValue(Action.SHORT_DESCRIPTION, GENERATE_REPORT);
            reportEngine.putValue(Action.SMALL_ICON, getButton("DefaultTool"));
            toolBarItems.add(reportEngine);
        }

        SaveReportAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Events that are not ScriptEvents are ignored without any message.
                if (e instanceof ScriptEvent) {
                    saveReport((ScriptEvent)e);
                }
            }
        };
        SaveReportAction.putValue(Action.NAME, SAVE_REPORT);
        SaveReportAction.putValue("Command", "savereport");
        addAction(projectKey, SaveReportAction);

        MailReportAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (e instanceof ScriptEvent) {
                    mailReport((ScriptEvent)e);
                }
            }
        };
        MailReportAction.putValue(Action.NAME, MAIL_REPORT);
        MailReportAction.putValue("Command", "mailreport");
        addAction(projectKey, MailReportAction);

        printAction = new PrintAction();
        printAction.putValue(Action.NAME, PRINT);
        toolBarItems.add(printAction);


        // sleep takes one whole number of seconds. Unlike the other script actions, any event that
        // is not a ScriptEvent throws UnreachableCodeException.
        SleepAction = new AbstractAction() {
                public void actionPerformed(ActionEvent actionEvent) {
                    if (actionEvent instanceof ScriptEvent) {
                        ScriptEvent scriptEvent = (ScriptEvent)actionEvent;

                        // get the number of seconds to wait
                        String stringArg;
                        int totalSecondsToSleep = 0;
                        boolean flagError = false;
                        Vector<String> vectorArgs = scriptEvent.getArgList();
                        // A wrong argument count or a non-integer argument only shows
                        // SLEEP_ERROR_INVALID. The script is not aborted.
                        if (vectorArgs.size() != 1) {
                            flagError = true;
                        } else {
                            stringArg = (String)vectorArgs.elementAt(0);
                            try {
                                totalSecondsToSleep = Integer.parseInt(stringArg);
                            } catch (NumberFormatException ex) {
                                flagError = true;
                            }
                        }

                        if (flagError) {
                            AppLogger.showMessage(SLEEP_ERROR_INVALID);
                        } else {
                            try {
                                // Seconds are converted to milliseconds, so "5" sleeps 5000 ms.
                                Thread.sleep(totalSecondsToSleep*1000);
                            } catch (InterruptedException ex) {
                                AppLogger.logException(ex);
                            }
                        }
                    } else {
                        throw new UnreachableCodeException(EXPECTED_ACTION_EVENT);
                    }
                }
            };
        SleepAction.putValue(Action.NAME, SLEEP);
        SleepAction.putValue("Command", "sleep");
        addAction(scriptKey, SleepAction);

        VarAction = new AbstractAction() {
                public void actionPerformed(ActionEvent actionEvent) {
                    if (actionEvent instanceof ScriptEvent) {
                        ScriptEvent scriptEvent = (ScriptEvent)actionEvent;
                        String args = scriptEvent.getArgs();
                        // The whole raw argument string is passed on, without being split into a
                        // list.
                        AppScriptUtil.setVariable(args, getContext());
                    }
                }
            };
        VarAction.putValue(Action.NAME, "var");
        VarAction.putValue("Command", "var");
        addAction(scriptKey, VarAction);
        
        ExecPythonAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e instanceof ScriptEvent) {
                        ScriptEvent event = (ScriptEvent)e;
                        String args = event.getArgs();
                        // The text before the first '.' is taken as the module name. idx > 0
                        // rejects both a missing dot and a leading dot.
                        int idx = args.indexOf(".");
                        if (idx > 0) {
                            String module = args.substring(0,idx);
                            try {
                                // A new interpreter is made on every call, so no Python state
                                // carries over between commands.
                                JythonInterpreter pi = new JythonInterpreter();
                                // The module is imported before the call runs. For example,
                                // "mod.run(1)" evaluates "import mod\nmod.run(1)".
                                pi.eval("import " + module + "\n" + args);
                            } catch (UserMethodException ume) {
                                AppLogger.showMessage(Util.getMessage(ume));
                                AppLogger.logException(ume);
                            }
                        } else {
                            Object[] msgArgs = {args};
                        	AppLogger.showMessage(WebtoolConstants.get("malformed.command.compound", msgArgs));
                        }
                    }
                }
            };
        ExecPythonAction.putValue(Action.NAME, EXEC_PYTHON);
        ExecPythonAction.putValue("Command", "execpython");
        addAction(scriptKey, ExecPythonAction);

		ExecPythonFileAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e instanceof ScriptEvent) {
                    	ScriptEvent event = (ScriptEvent)e;
                    	String args = event.getArgs();

						// The argument is a path relative to FileUtil.findBLDROOT(), not to the
						// current directory.
						File file
        						= new File(FileUtil.findBLDROOT(),args);
						try {
                        	String fileContents = WebtoolCommonUtil.getContents(file);
                            JythonInterpreter pi = new JythonInterpreter();
                            pi.eval(fileContents);
                        } catch (IOException ioe) {
                            AppLogger.showMessage(Util.getMessage(ioe));
                            AppLogger.logException(ioe);
                        } catch (UserMethodException ume) {
                            AppLogger.showMessage(Util.getMessage(ume));
                            AppLogger.logException(ume);
                        }	               
                    }
               }
            };
        ExecPythonFileAction.putValue(Action.NAME, EXEC_PYTHON_FILE);
        ExecPythonFileAction.putValue("Command", "execpythonfile");
        addAction(scriptKey, ExecPythonFileAction);

        ExecJavaScriptAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e instanceof ScriptEvent) {
                        ScriptEvent event = (ScriptEvent)e;
                        String args = event.getArgs();
                        int idx = args.indexOf(".");
                        if (idx > 0) {
                            // This local name hides the name field. The part before the first '.'
                            // chooses the script file, and args keeps only the text after that
                            // dot.
                            String name = args.substring(0,idx);
                            args = args.substring(idx+1);
                            // For example, "lib.start()" loads <install root>/build/lib.js.
                            File file =
                    			new File(App.getInstallRoot()
										 + File.separator
										 + "build"
										 + File.separator 
										 + name
										 + ".js");
							try {
                            	String fileContents = WebtoolCommonUtil.getContents(file);
                            	JavaScriptInterpreter jsi = new JavaScriptInterpreter();
                            	// The file contents come first, so the call after the newline can
                            	// use whatever the file defines. A new interpreter is made per
                            	// call.
                            	jsi.eval(fileContents + "\n" + args);
                            } catch (IOException ioe) {
	                            AppLogger.showMessage(Util.getMessage(ioe));
	                            AppLogger.logException(ioe);
                        	} catch (UserMethodException ume) {
                            	AppLogger.showMessage(Util.getMessage(ume));
                            	AppLogger.logException(ume);
                        	}
                        } else {
                            Object[] msgArgs = {args};
                        	AppLogger.showMessage(WebtoolConstants.get("malformed.command.compound", msgArgs));
                        }
                    }
                }
            };
        ExecJavaScriptAction.putValue(Action.NAME, EXEC_JAVASCRIPT);
        ExecJavaScriptAction.putValue("Command", "execjavascript");
        addAction(scriptKey, ExecJavaScriptAction);
        
        if (!isRuleWizard()) {
            // Tools are collected first and removed only after the loop ends, so removeTool never
            // runs while the live iterator from getTools() is still in use.
            final List<Tool> toolsToRemove = new ArrayList<Tool>();
            for (Iterator<Tool> it = getTools(); it.hasNext(); ) {
                final Tool tool = (Tool)it.next();
                if (tool instanceof BrowserTool || tool instanceof Edit) {
                    toolsToRemove.add(tool);
                }
            }
            for (Iterator<Tool> it = toolsToRemove.iterator(); it.hasNext(); ) {
                removeTool(it.next());
            }
            
            // The editor-based scripting control is registered only outside the rule wizard, the
            // same condition under which BrowserTool and Edit tools are removed.
            addFeature(new ScriptingControlFactory() {
                public ScriptingTextInputControl createScriptingControl(final ScriptingTextInput input) {
                    return new EditorScriptingControl(App.getAppConsole(), input);
                }
            });
        }
    }

}
