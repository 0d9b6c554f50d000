package webtool.rulewizard;

import com.ellelia.util.BaseLocation;

import wizard.node.NodeDictionary;
import wizard.rule.RuleStatusChecker;
import wizard.rule.gui.RuleViewer;

/**
 * This interface defines the handling of managing a rule wizard application.
 */
public interface RuleWizardManager extends RuleStatusChecker {

	/** @return the previous error message shown, if any */
	String getPreviousErrorMessage();

	/** Lets the manager know that a specific viewer has closed */
	void viewerClosing(SiteRulerViewer viewer);
	
	/**
	 * Store of rule directories. The documentation actions read the current and default
	 * directories from this type.
	 */
	RuleDirectoryStore getRuleDirectoryStore();
	
	/** Add a new dictionary tab to the list. */
	void addDictionaryTab(NodeDictionary dictionary, boolean select);

	/** Show a dictionary that already exists */
	void showDictionaryTab(NodeDictionary dictionary, boolean select);

	/** Adds a new rule to the recently used list */
	void addRecentRule(BaseLocation fileOrURL);

	/** Set the title to the passed value */
	void setTitle(String title);

	/**
	 * Recomputes the title bar; RuleViewWindow.updateTitle forwards here.
	 */
	void updateTitle();

	/** @return the indicator to use for a specific window */
	WizardIndicator createStatusIndicator(RuleViewWindow window,
			boolean showDefaultIcon);

	/** @return the file name for an "Untitled" file */
	String getUnnamedFileName(RuleViewer viewer);

	/** Releases the name used for "Untitled" */
	void releaseUnnamedFileName(RuleViewer viewer);

	/** Show the given rule view window */
	void showResults(RuleViewWindow wind, boolean isCapture);

	/** @return true if the tab with the given dictionary is the selected one */
	boolean isTabSelected(NodeDictionary dictionary);

}
