package com.ellelia.app;

import com.ellelia.tool.StringKey;
import com.ellelia.tool.Tool;
import com.ellelia.api.ScriptingContext;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.Console;
import com.ellelia.gui.LockWatcher;
import com.ellelia.help.HelpCallback;
import com.ellelia.help.OnlineHelp;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.resource.ImageResource;
import com.ellelia.tool.ActionKey;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BasicMessage;
import com.ellelia.util.Branch;
import com.ellelia.util.Message;
import com.ellelia.util.MessageStrategy;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/** The base of an application: the current app, its features, script commands, lock, exit and logging. */
public class App implements MessageStrategy, Branch {

    public static final Boolean TRUE = Boolean.TRUE;
    public static final Boolean FALSE = Boolean.FALSE;

    private static final String NL_INSTALL_ROOT = "install.root";
    private static final String NL_COMMAND = "Command";
    private static final String NL_COMMENT = "#";
    private static final String NL_HELP = "help";
    private static final String NL_IMAGES = "images/";
    private static final String NL_GIF = ".gif";
    private static final String NL_MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";

    private static App theApp;
    private static int lastSessionID = 0;

    /** Whether exceptions and firewalls are reported at all. */
    public static boolean loggingExceptions = false;

    protected String appPackage;
    protected boolean echoScriptCommands = false;
    protected Lock locked;
    protected int transactionDepth = 0;
    protected OnlineHelp help;
    protected ActionSetManager actions = new ActionSetManager();

    private boolean embedded;
    private int guiMode = 0;
    private boolean groupRelatedTools = false;
    private final Vector<Object> features = new Vector<Object>();
    private final Vector<FeatureListener> featureListeners = new Vector<FeatureListener>();
    private final Vector<AppExitListener> exitListeners = new Vector<AppExitListener>();
    private Transferable clipboard;
    private ImageResource imageResource;
    private String imageFolder;
    private String stickyDirectory;

    public App(boolean current) {
        this(current, false);
    }

    /**
     * @param current whether this becomes the application that the static methods answer for
     * @param embedded whether the application runs inside another program
     */
    public App(boolean current, boolean embedded) {
        this.embedded = embedded;
        if (current) {
            theApp = this;
        }
    }

    public static App getApp() {
        return theApp;
    }

    public static void setApp(App app) {
        theApp = app;
    }

    /** Forgets the current application. */
    public static void tearDown() {
        theApp = null;
    }

    /** The application is the root of the tree of owned objects. */
    public Branch getParentBranch() {
        return null;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    // ---- modes

    /** 1 runs from the command line, 2 shows the console, 3 runs without console. */
    public void setGUIMode(int mode) {
        guiMode = mode;
    }

    public boolean showConsole() {
        return guiMode == 2;
    }

    public boolean hasUI() {
        return showConsole() && !GraphicsEnvironment.isHeadless();
    }

    public static boolean showAppConsole() {
        return theApp != null && theApp.showConsole();
    }

    public void groupRelatedTools(boolean group) {
        groupRelatedTools = group;
    }

    public Console getConsole() {
        return null;
    }

    public static Console getAppConsole() {
        return theApp == null ? null : theApp.getConsole();
    }

    public String getName() {
        return appPackage;
    }

    public static String getAppName() {
        return theApp == null ? null : theApp.getName();
    }

    public Preferences getPreferences() {
        return null;
    }

    public static Preferences getAppPreferences() {
        return theApp == null ? null : theApp.getPreferences();
    }

    public PlugInManager getPlugInManager() {
        return null;
    }

    public ScriptingContext getContext() {
        return null;
    }

    public static ScriptingContext getAppContext() {
        return theApp == null ? null : theApp.getContext();
    }

    public Invoker getInvoker() {
        return null;
    }

    /** Runs the command through the invoker, so that it can be undone. */
    public void doCommand(AppCommand command) {
        Invoker invoker = getInvoker();
        if (invoker != null) {
            invoker.doCommand(command);
        } else {
            command.execute();
        }
    }

    public Usable getSelectedUsable() {
        return null;
    }

    /** What the program works on where nothing is selected; none unless the program names one. */
    public Usable getDefaultUsable() {
        return null;
    }

    public Transferable getClipboard() {
        return clipboard;
    }

    public void setClipboard(Transferable t) {
        clipboard = t;
    }

    public String getStickyDirectory() {
        return stickyDirectory;
    }

    public void setStickyDirectory(String s) {
        stickyDirectory = s;
    }

    /** Keeps a value for a key the application knows; answers false for any other key. */
    public boolean putAppData(String key, Object data) {
        return false;
    }

    public boolean inTransaction() {
        return transactionDepth > 0;
    }

    // ---- install root and home

    /** The install directory, ending with a separator: the install.root property, else the working directory. */
    public static String getInstallRoot() {
        String root = System.getProperty(NL_INSTALL_ROOT);
        if (root == null || root.length() == 0) {
            root = System.getProperty("user.dir");
        }
        if (!root.endsWith(File.separator)) {
            root += File.separator;
        }
        return root;
    }

    public String getHome() {
        return getInstallRoot();
    }

    /** Where relative files of the application are found. */
    public BaseLocation getBaseLocation() {
        return new BaseFile(getHome());
    }

    // ---- features

    public void addFeature(Object feature) {
        if (feature == null || features.contains(feature)) {
            return;
        }
        features.addElement(feature);
        Object[] listeners = featureListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((FeatureListener) listeners[i]).addedFeature(feature);
        }
    }

    public void removeFeature(Object feature) {
        if (features.removeElement(feature)) {
            Object[] listeners = featureListeners.toArray();
            for (int i = 0; i < listeners.length; i++) {
                ((FeatureListener) listeners[i]).removedFeature(feature);
            }
        }
    }

    /** The first feature that is an instance of the type, else for a tool type the first such tool of the application, or null. */
    public Object getFeature(Class type) {
        for (int i = 0; i < features.size(); i++) {
            Object f = features.elementAt(i);
            if (type.isInstance(f)) {
                return f;
            }
        }
        if (Tool.class.isAssignableFrom(type)) {
            for (Iterator<Tool> it = getTools(); it.hasNext(); ) {
                Tool tool = it.next();
                if (type.isInstance(tool)) {
                    return tool;
                }
            }
        }
        return null;
    }

    /** The tools of the application; it has none of its own. */
    public Iterator<Tool> getTools() {
        return new Vector<Tool>().iterator();
    }

    /** The first feature whose class, a superclass or an interface has the given name, or null. */
    public Object getFeature(String className) {
        for (int i = 0; i < features.size(); i++) {
            Object f = features.elementAt(i);
            if (isOfType(f.getClass(), className)) {
                return f;
            }
        }
        return null;
    }

    private static boolean isOfType(Class c, String className) {
        if (c == null) {
            return false;
        }
        if (c.getName().equals(className)) {
            return true;
        }
        Class[] interfaces = c.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            if (isOfType(interfaces[i], className)) {
                return true;
            }
        }
        return isOfType(c.getSuperclass(), className);
    }

    public Iterator<Object> getFeatures() {
        return new Vector<Object>(features).iterator();
    }

    public void addFeatureListener(FeatureListener l) {
        if (!featureListeners.contains(l)) {
            featureListeners.addElement(l);
        }
    }

    public static void addAppFeature(Object feature) {
        if (theApp != null) {
            theApp.addFeature(feature);
        }
    }

    public static void removeAppFeature(Object feature) {
        if (theApp != null) {
            theApp.removeFeature(feature);
        }
    }

    public static Object getAppFeature(Class type) {
        return theApp == null ? null : theApp.getFeature(type);
    }

    public static Object getAppFeature(String className) {
        return theApp == null ? null : theApp.getFeature(className);
    }

    public static void addAppFeatureListener(FeatureListener l) {
        if (theApp != null) {
            theApp.addFeatureListener(l);
        }
    }

    public static PlugIn getAppPlugIn(Class type) {
        PlugInManager manager = theApp == null ? null : theApp.getPlugInManager();
        return manager == null ? null : manager.findPlugIn(type);
    }

    public static PlugIn getAppPlugIn(String className) {
        PlugInManager manager = theApp == null ? null : theApp.getPlugInManager();
        return manager == null ? null : manager.findPlugIn(className);
    }

    /** Loads a class of the application or of one of its plug-ins. */
    public static Class lookupClass(String name) throws ClassNotFoundException {
        PlugInManager manager = theApp == null ? null : theApp.getPlugInManager();
        if (manager != null) {
            return manager.loadClass(name);
        }
        return Class.forName(name);
    }

    // ---- script commands

    /** Registers an action; its "Command" value is the script word that runs it. */
    public void addAction(ActionKey key, Action action) {
        actions.addAction(key, action);
    }

    /** The actions registered under the key, or null. */
    public ActionSet getActionSet(ActionKey key) {
        return actions.getActionSet(key);
    }

    /** Registers an action under the name. */
    public void addAction(String name, Action action) {
        addAction(new StringKey(name), action);
    }

    /** The action whose script word is the name, ignoring case, or null. */
    public Action lookupAction(String actionName) {
        Iterator sets = actions.getActionSets();
        while (sets.hasNext()) {
            Iterator<Action> it = ((ActionSet) sets.next()).iterator();
            while (it.hasNext()) {
                Action action = it.next();
                Object command = action.getValue(NL_COMMAND);
                if (command != null && command.toString().equalsIgnoreCase(actionName)) {
                    return action;
                }
            }
        }
        return null;
    }

    /** Prints the script words, with the action names when verbose. */
    public void dumpActions(PrintStream out, boolean verbose) {
        Iterator sets = actions.getActionSets();
        while (sets.hasNext()) {
            Iterator<Action> it = ((ActionSet) sets.next()).iterator();
            while (it.hasNext()) {
                Action action = it.next();
                Object command = action.getValue(NL_COMMAND);
                if (command != null) {
                    Object name = action.getValue(Action.NAME);
                    out.println(verbose && name != null ? command + "\t" + name : command.toString());
                }
            }
        }
    }

    /**
     * Runs one script line: the first word names the action, the rest are its arguments. Blank lines
     * and lines starting with # do nothing.
     *
     * @return false when the command is unknown or was aborted
     */
    public boolean execute(String cmd) {
        return run(cmd) == null;
    }

    /** Runs the line and records a failure as a message of the test. */
    public boolean execute(String cmd, TestGroup group, Test test) {
        String error = run(cmd);
        if (error != null && test != null) {
            test.beginMessage(cmd, error, 1, null);
        }
        return error == null;
    }

    /** Runs the line; answers null when it succeeded, else why it failed. */
    private String run(String cmd) {
        String line = cmd == null ? "" : cmd.trim();
        if (line.length() == 0 || line.startsWith(NL_COMMENT)) {
            return null;
        }
        if (echoScriptCommands) {
            System.out.println(line);
        }
        int space = indexOfWhitespace(line);
        String word = space < 0 ? line : line.substring(0, space);
        String args = space < 0 ? "" : line.substring(space + 1).trim();
        Action action = lookupAction(word);
        if (action == null) {
            String msg = AppConstants.get("unknown.command", word);
            AppLogger.showMessage(msg);
            return msg;
        }
        ScriptEvent event = new ScriptEvent(this, word, args);
        action.actionPerformed(event);
        if (event.aborted()) {
            String msg = event.getAbortMessage();
            if (msg != null) {
                AppLogger.showMessage(msg);
                return msg;
            }
            return AppConstants.get("command.aborted", line);
        }
        return null;
    }

    private static int indexOfWhitespace(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the file line by line and stops at the first line that fails.
     *
     * @return null when every line ran, else the reason it stopped
     */
    public String executeFile(File file) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String line;
            while ((line = in.readLine()) != null) {
                String error = run(line);
                if (error != null) {
                    return error;
                }
            }
            return null;
        } catch (IOException e) {
            AppLogger.logException(e);
            return e.toString();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    // ---- lock

    public void lock(Lock lock) {
        locked = lock;
        if (lock != null) {
            lock.setOwner(Thread.currentThread());
        }
    }

    public void unlock() {
        locked = null;
    }

    public Lock getLock() {
        return locked;
    }

    public static boolean isAppLocked() {
        return theApp != null && theApp.locked != null;
    }

    /** The watcher that shows the progress of a job with that name. */
    public LockWatcher getLockWatcher(String name) {
        return null;
    }

    // ---- exit

    public void addExitListener(AppExitListener l) {
        if (!exitListeners.contains(l)) {
            exitListeners.addElement(l);
        }
    }

    protected boolean isReadyToExit() {
        Object[] listeners = exitListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            if (!((AppExitListener) listeners[i]).isReadyToExit()) {
                return false;
            }
        }
        return true;
    }

    protected void fireAppExitListeners() {
        Object[] listeners = exitListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((AppExitListener) listeners[i]).appExiting();
        }
    }

    /** Exits once every exit listener is ready; an embedded application only stops being current. */
    public void exit() {
        if (!isReadyToExit()) {
            return;
        }
        fireAppExitListeners();
        if (theApp == this) {
            tearDown();
        }
        if (!embedded) {
            System.exit(0);
        }
    }

    // ---- messages and logging

    /** Shows a message to the user; without console it is printed. */
    public void post(Message m) {
        Object body = m.lookup(Message.BODY);
        if (body != null) {
            System.out.println(body);
        }
    }

    protected void _logException(Throwable t) {
        t.printStackTrace();
    }

    protected void _firewall(String str) {
        new Exception(AppConstants.get("firewall.compound", str)).printStackTrace();
    }

    /** Reports an exception through the current application. */
    static void logException(Throwable t) {
        if (theApp != null) {
            theApp._logException(t);
        } else {
            t.printStackTrace();
        }
    }

    static void firewall(String str) {
        if (theApp != null) {
            theApp._firewall(str);
        } else {
            new Exception(AppConstants.get("firewall.compound", str)).printStackTrace();
        }
    }

    /** Tells the user which file the application has written. */
    public static void logFile(File file) {
        if (theApp != null) {
            theApp.post(new BasicMessage(AppConstants.get("file.written", file.getPath())));
        }
    }

    public static synchronized int createSessionID() {
        return ++lastSessionID;
    }

    /** Prints the Java properties and the memory in use. */
    public static void dumpSysInfo(PrintStream out) {
        Properties props = System.getProperties();
        Vector<String> names = new Vector<String>();
        for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            names.addElement(e.nextElement().toString());
        }
        java.util.Collections.sort(names);
        for (int i = 0; i < names.size(); i++) {
            String name = names.elementAt(i);
            out.println(name + "=" + props.getProperty(name));
        }
        Runtime rt = Runtime.getRuntime();
        out.println(AppConstants.get("memory.compound", Long.toString(rt.totalMemory() - rt.freeMemory()),
                                     Long.toString(rt.totalMemory())));
    }

    // ---- look and feel, icons and help

    public void setMotifLookAndFeel() {
        try {
            UIManager.setLookAndFeel(NL_MOTIF);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** Uses the look and feel of the platform. */
    public static void setupGUIDefaults() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** Puts the window in the middle of the console, or of the screen without console. */
    public static void centerDialog(Window w) {
        Console console = getAppConsole();
        Rectangle area;
        if (console != null && console.isShowing()) {
            area = console.getBounds();
        } else {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            area = new Rectangle(0, 0, screen.width, screen.height);
        }
        Dimension size = w.getSize();
        w.setLocation(Math.max(0, area.x + (area.width - size.width) / 2),
                      Math.max(0, area.y + (area.height - size.height) / 2));
    }

    /** The images of the application, under the images folder of its package. */
    public ImageResource getImageResource() {
        String folder = (appPackage == null ? "" : appPackage + "/") + NL_IMAGES;
        if (imageResource == null || !folder.equals(imageFolder)) {
            imageResource = new ImageResource(folder);
            imageFolder = folder;
        }
        return imageResource;
    }

    public Icon getIcon(String iconName) {
        return getIcon(iconName, true);
    }

    /**
     * The icon of that name, a .gif unless the name has an extension; with useDefault a missing
     * one gives a blank icon instead of null.
     */
    public Icon getIcon(String iconName, boolean useDefault) {
        Icon icon = null;
        if (iconName != null) {
            icon = getImageResource().getIcon(iconName.indexOf('.') < 0 ? iconName + NL_GIF : iconName);
        }
        if (icon == null && useDefault && ImageResource.enabled) {
            icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        }
        return icon;
    }

    public static Icon getAppIcon(String iconName) {
        return theApp == null ? null : theApp.getIcon(iconName);
    }

    public static Icon getAppIcon(String iconName, boolean useDefault) {
        return theApp == null ? null : theApp.getIcon(iconName, useDefault);
    }

    public static void showHelp(String page) {
        if (theApp != null && theApp.help != null) {
            theApp.help.show(page);
        }
    }

    /** Lets F1 within the component show the help page. */
    public static void setHelp(JComponent c, String page) {
        bindHelp(c, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, page, null);
    }

    /** Lets F1 in the window show the page that the window names at that moment. */
    public static void setHelp(JRootPane pane, HelpCallback callback) {
        bindHelp(pane, JComponent.WHEN_IN_FOCUSED_WINDOW, null, callback);
    }

    public static void enableHelp(JRootPane pane, String page) {
        bindHelp(pane, JComponent.WHEN_IN_FOCUSED_WINDOW, page, null);
    }

    private static void bindHelp(JComponent c, int condition, final String page, final HelpCallback callback) {
        c.getInputMap(condition).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), NL_HELP);
        c.getActionMap().put(NL_HELP, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                showHelp(callback != null ? callback.getID() : page);
            }
        });
    }
}
