package webtool.rulewizard;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.Console;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.ResultWindow;
import com.ellelia.plugin.PlugIn;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.WizardPlugIn;

import wizard.autocreate.AutoCreationContext;
import wizard.node.NodeDictionary;
import wizard.node.gui.AnyNodeTree;
import wizard.rule.Rule;
import wizard.rule.RuleOpener;
import wizard.rule.gui.DefaultRuleViewerUI;
import wizard.rule.gui.RuleViewer;

/**
 * The rule editor plug-in: keeps the rule editor's settings and rule directories, opens rules in
 * rule windows, and shows dictionary tabs and rule windows in the console.
 */
public class RuleWizardPlugIn extends PlugIn implements RuleWizardManager, RuleOpener
{
	private static final int VERSION = 1;
	private static final String NL_RULE_EXTENSION = "rule";
	private static final String NL_RULE_ENABLING_FILE = "RuleEnabling.txt";
	private static final String STR_UNTITLED = WebtoolConstants.get("untitled2");

	/** Preference of rule enabling: prompt the user. */
	private static final int ENABLE_PROMPT = 2;

	private static RuleWizardPlugIn plugIn;

	private RuleDirectoryStore ruleDirectoryStore = new RuleDirectoryStore();
	private String defaultDictionary;
	private String defaultLanguage;
	private boolean autoCreateByDefault = true;
	private int autoCreateWindowDividerLocation = -1;
	private String saveImageDirectory;
	private String saveFileChooserFilter;
	private int ruleEnablingPref = ENABLE_PROMPT;
	private String lastRule;

	private Vector ruleWindows = new Vector();
	private Hashtable dictionaryTabs = new Hashtable();
	private Hashtable unnamedFileNames = new Hashtable();
	private int unnamedCount;

	public RuleWizardPlugIn()
	{
		plugIn = this;
	}

	public static synchronized RuleWizardPlugIn getPlugIn()
	{
		if (plugIn == null) {
			plugIn = new RuleWizardPlugIn();
		}
		return plugIn;
	}

	/**
	 * A chooser of rule files, opened in the current rule directory.
	 */
	public static JFileChooser getFileChooser()
	{
		String dir = getPlugIn().getRuleDirectoryStore().getCurrentDir();
		JFileChooser chooser = dir == null || dir.length() == 0 ? new JFileChooser() : new JFileChooser(dir);
		FileNameExtensionFilter filter = new FileNameExtensionFilter(Rule.EXTENSION, NL_RULE_EXTENSION);
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
		return chooser;
	}

	/**
	 * Registers the plug-in, so rule windows find it among the application's features, and takes
	 * the installed rules as the default rule directory; the user's choice of directory counts
	 * where there is a default to choose against.
	 */
	public void startUp(App app, boolean firstTime)
	{
		super.startUp(app, firstTime);
		app.addFeature(this);
		app.addFeature(new RuleFileCreator(this));
		app.addFeature(new XMLDictionaryCreator(this));
		ruleDirectoryStore.setDefaultDir(GenericEnforcer.getRuleLocationHelper().getBuiltInRulesDir());
		ruleDirectoryStore.setMode(showRuleDirSelectionPanel() ? RuleDirectoryStore.USER_SELECTION_MODE
				: RuleDirectoryStore.MOST_RECENT_MODE);
	}

	public void connect(Console console)
	{
	}

	public void shutDown(boolean lastTime)
	{
	}

	public int getVersion()
	{
		return VERSION;
	}

	/**
	 * Opens the rule that was opened or saved last, through the application's rule opener.
	 */
	public void openLastRule()
	{
		RuleOpener opener = (RuleOpener) App.getAppFeature(RuleOpener.class);
		if (lastRule == null || opener == null) {
			return;
		}
		try {
			opener.openRule(Rule.getRule(BaseLocationFactory.getLocation(lastRule)));
		} catch (IOException e) {
			Rule.showUnableToOpen(new File(lastRule), e);
		}
	}

	/**
	 * Remembers a rule that was opened or saved, for openLastRule, and its directory as the most recent.
	 */
	public void addRecentRule(BaseLocation fileOrURL)
	{
		lastRule = fileOrURL.getIdentifier();
		File parent = new File(lastRule).getParentFile();
		if (parent != null) {
			ruleDirectoryStore.setMostRecentDir(parent.getPath());
		}
	}

	/**
	 * Opens the rule in a new rule window.
	 */
	public void openRule(Rule rule)
	{
		openRule(rule, null);
	}

	/**
	 * Opens the context's rule in a new rule window that shows the auto-create panel.
	 */
	public void openRule(AutoCreationContext context)
	{
		openRule(context.getRule(), context);
	}

	private void openRule(Rule rule, AutoCreationContext context)
	{
		WizardPlugIn wizard = WizardPlugIn.getWizardPlugIn();
		SiteRulerViewer viewer = new SiteRulerViewer(wizard.getDictionaryManager(), null, this, wizard,
				rule.getRuleFragment());
		viewer.setLookAndFeel(new DefaultRuleViewerUI(viewer));
		viewer.setRuleFragment(rule.getRuleFragment());
		RuleViewWindow window = new RuleViewWindow(viewer, this, context);
		viewer.setResultWindow(window);
		viewer.initializeStatusIndicator(window);
		ruleWindows.addElement(window);
		if (rule.getFile() != null) {
			addRecentRule(new BaseFile(rule.getFile()));
		}
		showResults(window, false);
	}

	public void viewerClosing(SiteRulerViewer viewer)
	{
		for (int i = ruleWindows.size() - 1; i >= 0; i--) {
			if (((RuleViewWindow) ruleWindows.elementAt(i)).getViewer() == viewer) {
				ruleWindows.removeElementAt(i);
			}
		}
		releaseUnnamedFileName(viewer);
	}

	/**
	 * No error message is kept between rule checks.
	 */
	public String getPreviousErrorMessage()
	{
		return null;
	}

	/**
	 * Shows the nodes of a dictionary in a tab of the console, the one it has if it is open.
	 */
	public void addDictionaryTab(NodeDictionary dictionary)
	{
		showDictionaryTab(dictionary, true);
	}

	public void addDictionaryTab(NodeDictionary dictionary, boolean select)
	{
		Console console = App.getAppConsole();
		if (dictionary == null || !(console instanceof WebtoolConsole)) {
			return;
		}
		AnyNodeTree tree = AnyNodeTree.create(dictionary, false);
		DictionaryTab tab = new DictionaryTab(dictionary, tree);
		tree.addPopupListener(new WebDictionaryPopupListener(dictionary, tree, tab));
		dictionaryTabs.put(dictionary.getName(), tab);
		((WebtoolConsole) console).insertTab(new ConsoleComponent(dictionary.getName(), null, tab, dictionary.getName()));
		if (select) {
			((WebtoolConsole) console).showTab(dictionary.getName());
		}
	}

	/**
	 * Shows the dictionary's tab, adding one if there is none.
	 */
	public void showDictionaryTab(NodeDictionary dictionary, boolean select)
	{
		Console console = App.getAppConsole();
		if (dictionary == null || !(console instanceof WebtoolConsole)) {
			return;
		}
		if (((WebtoolConsole) console).getTab(dictionary.getName()) == null) {
			addDictionaryTab(dictionary, select);
		} else if (select) {
			((WebtoolConsole) console).showTab(dictionary.getName());
		}
	}

	public boolean isTabSelected(NodeDictionary dictionary)
	{
		Console console = App.getAppConsole();
		return dictionary != null && console instanceof WebtoolConsole
				&& ((WebtoolConsole) console).getSelectedTab() == dictionaryTabs.get(dictionary.getName());
	}

	public void setTitle(String title)
	{
		updateTitle();
	}

	/**
	 * Recomputes the titles of the rule windows.
	 */
	public void updateTitle()
	{
		Console console = App.getAppConsole();
		if (console == null) {
			return;
		}
		for (int i = 0; i < ruleWindows.size(); i++) {
			console.updateResultTitle((ResultWindow) ruleWindows.elementAt(i));
		}
	}

	public WizardIndicator createStatusIndicator(final RuleViewWindow window, boolean showDefaultIcon)
	{
		Console console = App.getAppConsole();
		if (!(console instanceof WebtoolConsole)) {
			return null;
		}
		WizardIndicator indicator = new WizardIndicator((WebtoolConsole) console, window) {
			public ResultWindow getResultWindow()
			{
				return window;
			}
		};
		indicator.setIndicatorOn(showDefaultIcon);
		return indicator;
	}

	/**
	 * A name "Untitled1", "Untitled2", ... kept for the viewer until its rule is saved.
	 */
	public String getUnnamedFileName(RuleViewer viewer)
	{
		String name = (String) unnamedFileNames.get(viewer);
		if (name == null) {
			name = STR_UNTITLED + (++unnamedCount);
			unnamedFileNames.put(viewer, name);
		}
		return name;
	}

	public void releaseUnnamedFileName(RuleViewer viewer)
	{
		unnamedFileNames.remove(viewer);
	}

	/**
	 * Shows a rule window in the console.
	 */
	public void showResults(RuleViewWindow window, boolean isCapture)
	{
		Console console = App.getAppConsole();
		if (console != null) {
			console.showResults(window);
		} else {
			AppLogger.firewall(window.getTitle());
		}
	}

	/**
	 * The choice between default, own and most recent rule directory is offered where there is a
	 * default directory to choose.
	 */
	public boolean showRuleDirSelectionPanel()
	{
		String dir = ruleDirectoryStore.getDefaultDir();
		return dir != null && dir.length() > 0;
	}

	public RuleDirectoryStore getRuleDirectoryStore()
	{
		return ruleDirectoryStore;
	}

	/**
	 * The list of rules to enable, kept in the default rule directory.
	 */
	public File getRuleEnablingFile()
	{
		String dir = ruleDirectoryStore.getDefaultDir();
		return dir == null || dir.length() == 0 ? null : new File(dir, NL_RULE_ENABLING_FILE);
	}

	/**
	 * 0 never enables loaded rules, 1 enables them, 2 asks.
	 */
	public int getRuleEnablingPref()
	{
		return ruleEnablingPref;
	}

	public void setRuleEnablingPref(int pref)
	{
		ruleEnablingPref = pref;
	}

	public String getDefaultDictionary()
	{
		return defaultDictionary;
	}

	public void setDefaultDictionary(String name)
	{
		defaultDictionary = name;
	}

	public String getDefaultLanguage()
	{
		return defaultLanguage;
	}

	public void setDefaultLanguage(String language)
	{
		defaultLanguage = language;
	}

	public boolean getAutoCreateByDefault()
	{
		return autoCreateByDefault;
	}

	public void setAutoCreateByDefault(boolean autoCreate)
	{
		autoCreateByDefault = autoCreate;
	}

	public int getAutoCreateWindowDividerLocation()
	{
		return autoCreateWindowDividerLocation;
	}

	public void setAutoCreateWindowDividerLocation(int location)
	{
		autoCreateWindowDividerLocation = location;
	}

	public String getSaveImageDirectory()
	{
		return saveImageDirectory;
	}

	public void setSaveImageDirectory(String dir)
	{
		saveImageDirectory = dir;
	}

	public String getSaveFileChooserFilter()
	{
		return saveFileChooserFilter;
	}

	public void setSaveFileChooserFilter(String description)
	{
		saveFileChooserFilter = description;
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		ruleDirectoryStore.writeExternal(out);
		out.writeUTF(defaultDictionary, "defaultDictionary", null);
		out.writeUTF(defaultLanguage, "defaultLanguage", null);
		out.writeBoolean(autoCreateByDefault, "autoCreateByDefault", true);
		out.writeInt(autoCreateWindowDividerLocation, "autoCreateWindowDividerLocation", -1);
		out.writeUTF(saveImageDirectory, "saveImageDirectory", null);
		out.writeUTF(saveFileChooserFilter, "saveFileChooserFilter", null);
		out.writeInt(ruleEnablingPref, "ruleEnablingPref", ENABLE_PROMPT);
		out.writeUTF(lastRule, "lastRule", null);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		switch (version) {
			case 1:
				ruleDirectoryStore.readExternal(in);
				defaultDictionary = in.readUTF("defaultDictionary", (String) null);
				defaultLanguage = in.readUTF("defaultLanguage", (String) null);
				autoCreateByDefault = in.readBoolean("autoCreateByDefault", true);
				autoCreateWindowDividerLocation = in.readInt("autoCreateWindowDividerLocation", -1);
				saveImageDirectory = in.readUTF("saveImageDirectory", (String) null);
				saveFileChooserFilter = in.readUTF("saveFileChooserFilter", (String) null);
				ruleEnablingPref = in.readInt("ruleEnablingPref", ENABLE_PROMPT);
				lastRule = in.readUTF("lastRule", (String) null);
				break;
			default:
				throw new UnsupportedVersion(version);
		}
	}
}
