/*
 * Plug-in that registers the data-flow rule features and opens .dfr files into a tree tab on the
 * console. It also keeps a most-recently-used file list and a current directory, both of which
 * persist with the plug-in's settings. startUp publishes the instance through getPlugIn, which the
 * static recent-file helpers rely on, so startUp must run before they are called. Opening a file
 * reads the rule, shows it in the lazily built tab, then moves the file to the front of the recent
 * list and makes its folder the current directory.
 */
package webtool.rulewizard.dataflow;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileOpener;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.gui.Console;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.ResultWindow;
import com.ellelia.plugin.PlugIn;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;

import wizard.rule.dataflow.DataFlowRule;

public final class DataFlowPlugIn extends PlugIn implements FileOpener, RecentFilesProvider
{
    private static final String ATTEMPT_SET_CURRENT_MESSAGE 
        = "Attempt to set current directory to non-existent value.";

    private static final int VERSION = 3;
    private static final String STR_DATAFLOW_RULES
        = WebtoolConstants.get("dataflow.rules");

    protected WebtoolApp wapp;

    /**
     * Set by startUp and null until then, so getPlugIn callers see null before start-up.
     */
    private static DataFlowPlugIn theDataFlowPlugIn = null;
/**
* The maximum number of files to remember in the most-recently-used list.
*/
    private static final int RECENT_FILE_MAXIMUM=10;
    protected DataFlowTab tab;
    /**
     * setCurrentDirectory replaces it only with a path that exists, while readExternal restores
     * the saved value without checking it; null when no directory is known.
     */
    protected String currentDirectory;

/** The collection of rule files that were recently edited. */
    protected Vector recentRuleFiles = new Vector();

    public static DataFlowPlugIn getPlugIn()
    {
        return theDataFlowPlugIn;
    }

    public void startUp(App app, boolean firstTime)
    {
        wapp = (WebtoolApp) app;
        super.startUp(app, firstTime);
        wapp.addFeature(this);
        wapp.addFeature(new DataFlowRuleCreator(this));
        theDataFlowPlugIn = this;
    }
    
    public void connect(Console console) {}

    public void shutDown(boolean lastTime)
    {
        if (app != null) {
            app.removeFeature(this);
        }
    }
    public int getVersion() {return VERSION;}
    
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();
        // Accepts stored versions 1 to 3; anything else fails before the superclass data is read.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
    
        // The layouts build on each other: version 3 adds the directory flag and value ahead of
        // version 2's recent list, and version 1 carries only the superclass data.
        switch (version) {
        case 3:
            // Recover current directory
            boolean hasCurrentDirectory = in.readBoolean("writeCurrentDirectory");
            if (hasCurrentDirectory) {
                currentDirectory =  in.readUTF("currentDirectory");
            }
            // Fall-through intentional. Version 3 reads in everything that version 2 does.
        case 2:
            // Recover recent rule files
            for (int size = in.readInt("recentRuleFilesSize"); size > 0; size --) {
                recentRuleFiles.add(BaseLocation.readFrom(in));
            }
            break;
        case 1:
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }
    protected void writeExternal(SerializationOutput out) throws IOException
    {
        // Always writes the current layout, version 3, so settings read as version 1 or 2 are
        // saved back as version 3.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);

        // A null or empty directory is stored as a false flag with no value, and on read the field
        // is then left as it was.
        if (currentDirectory != null && !currentDirectory.equals("")) {
            out.writeBoolean(true, "writeCurrentDirectory");
            out.writeUTF(currentDirectory, "currentDirectory");
        }
        else {
            out.writeBoolean(false, "writeCurrentDirectory"); 
        }

        // Write recent rule files
        out.writeInt(recentRuleFiles.size(), "recentRuleFilesSize");
        Iterator it = recentRuleFiles.iterator();
        while (it.hasNext()) {
            ((BaseLocation) it.next()).writeOn(out);
        }
    }
    
    public Object getResultWindowID()
    {
        // The plug-in itself serves as the result window ID.
        return this;
    }

    public String getPrettyName()
    {
        return "";
    }

    public void openRule (DataFlowRule rule)
    {
        showTab();
        tab.getTree().addRule(rule, false);
    }

    public DataFlowTab getTab ()
    {
        return tab;
    }

    public void hideTab ()
    {
        // The tab is closed but kept, so a later showTab reuses the same tab and tree.
        if (tab != null) {
            tab.close ();
        }
    }

    public void showTab ()
    {
        // The tree and tab are built once, but each call still inserts the tab into the console
        // and brings it to the front.
        if (tab == null) {
            DataFlowRuleTree ruleTree = DataFlowRuleTree.create();
            ruleTree.addPopupListener(new DataFlowTabListener(ruleTree));
            tab = new DataFlowTab(ruleTree);
        }
        WebtoolConsole console = wapp.getWebtoolConsole();
        console.insertTab(new ConsoleComponent(tab.getTabName(), null, tab, ""));
        console.showTab(tab.getTabName());
    }

    public void showResults (
        final ResultWindow window)
    {
        // Console updates are handed to SwingUtil.invokeSoonest as a Runnable rather than run
        // inline.
        SwingUtil.invokeSoonest(new Runnable() {
            public void run() {
                WebtoolConsole console = wapp.getWebtoolConsole();
                console.showResults(window);
                console.setTitle(wapp.getTitle());
            }
        });
    }

    public Vector getFileFilters()
    {
        Vector results = new Vector();

        /* There's currently only one type of file to filter for */
        ExtensionFileFilter filter = new ExtensionFileFilter(new String [] {".dfr"}, STR_DATAFLOW_RULES);
        results.add(filter);
        
        return results;
     
    }

    public Object openFile(BaseLocation file) {
      DataFlowRule rule = null;
      InputStream is = null;
      try {
         is = file.openInputStream();
         // readRule returns null when decoding fails; nothing is then opened, and null is
         // returned.
         rule = DataFlowGuiUtil.readRule(new DataSerializationInputStream(is));
         if (rule != null) {
            // Only a BaseFile location gets a File attached; a rule opened from any other location
            // has no file, so saving it goes through saveRuleAs.
            if (file instanceof BaseFile) {
               rule.setFile(((BaseFile) file).getFile());
            }
            openRule(rule);
         }
      } catch (IOException e) {
      } finally {
         if (is != null) {
            try { is.close(); } catch (IOException e) {}
         }
      }
      
      // Runs after the rule is opened; a local file becomes the most recent entry and its folder
      // the current directory.
      if (rule != null && rule.getFile() != null) { 
         addRecentFile(rule.getFile());
         setCurrentDirectory(rule.getFile().getParent());
      }
      
      return rule;
    }

    /**
    * Remove a file from the list of recent files.
    * @param file The file to remove.
    */
    public static void removeRecentFile(File file) {
        BaseLocation location = new BaseFile(file);
        Vector recentRuleFiles = getPlugIn().getRecentFiles();
        recentRuleFiles.remove(location);
    
    }
    
    /**
    * Add a file to the list of recent files.
    * @param file The file to add.
    */
    public static void addRecentFile(File file) {
        BaseLocation location = new BaseFile(file);
        Vector recentRuleFiles = getPlugIn().getRecentFiles();
        // Removing first and then inserting at index 0 moves an existing entry to the front
        // instead of listing it twice: with [a, b, c], adding b gives [b, a, c].
        recentRuleFiles.remove(location);
        recentRuleFiles.insertElementAt(location, 0);
        // Trims from the end, so adding an eleventh distinct file drops the oldest.
        while (recentRuleFiles.size() > RECENT_FILE_MAXIMUM) {
            recentRuleFiles.removeElementAt(recentRuleFiles.size() - 1);
        }
    }
    
    public boolean matchesFile (String s)
    {
       return false;
    }

    public boolean matchesFile (BaseLocation file)
    {
        String s = file.getName();
        int idx = s.lastIndexOf('.');
        // idx > 0 ignores a leading dot, so a name that is only ".dfr" does not match, while
        // "flow.DFR" does.
        if (idx > 0 && s.substring(idx).equalsIgnoreCase(".dfr")) {
            return true;
        }
        return false;
    }
    
    public String getRecentCategory(boolean plural)
    {
        // plural ignored for Rule Recent category.
        return STR_DATAFLOW_RULES;
    }
    
    /**
     * Returns the live list, so the static helpers edit the plug-in's stored state directly.
     */
    public Vector getRecentFiles()
    {
        return recentRuleFiles;
    }

    public boolean requiresLock()
    {
        return false;
    }

    public void setCurrentDirectory (String dir)
    {
        // A directory that doesn't exist is reported through the logger, and the previous value is
        // kept.
        if (new File(dir).exists()) {
            currentDirectory = dir;
        }
        else {
            AppLogger.firewall(ATTEMPT_SET_CURRENT_MESSAGE);
        }
    }

    public String getCurrentDirectory ()
    {
        return currentDirectory;
    }

    public int getType() {
        return 5;
    }
}
