package webtool.project;

import com.ellelia.gui.Console;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.report.ReportEngine;
import webtool.site.AuxDataVector;
import webtool.site.ScriptItem;
import webtool.site.StaticItem;
import webtool.site.StringIntData;
import webtool.site.TargetLocation;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebSite;

/**
 * Gathers counts over all sites of the current project and writes a report. The report goes to a
 * result window or, when there is no output window, to standard output.
 */
public class StatisticsAction extends AbstractAction implements ResultWindowUser, IconNameProvider
{
	private static final String STR_STATISTICS = WebtoolConstants.get("statistics");	 //$NON-NLS-1$
	private static final String STR_NO_SITE_LOADED = WebtoolConstants.get("no.site.loaded");//$NON-NLS-1$
	private static final String STR_OTHER_CONTENT=WebtoolConstants.get("other.content"); //$NON-NLS-1$
	private static final String STR_NONE = WebtoolConstants.get("none3"); //$NON-NLS-1$
	private static final String STR_UNKNOWN = WebtoolConstants.get("unknown3"); //$NON-NLS-1$
	private static final String STR_HTML_CONTENT_REPORT = WebtoolConstants.get("html.content.report"); //$NON-NLS-1$
	private static final String STR_PROJECT_STATISTICS = WebtoolConstants.get("project.statistics"); //$NON-NLS-1$
	private static final String STR_ENTRIES_IN_FORM = WebtoolConstants.get("entries.in.form"); //$NON-NLS-1$
	private static final String STR_TOTAL_ARGUMENTS_NOARGUMENTS = WebtoolConstants.get("total.arguments.noarguments"); //$NON-NLS-1$
	private static final String STR_FILE_EXTENSIONS_INCLUDES = WebtoolConstants.get("file.extensions.includes"); //$NON-NLS-1$
	private static final String NL_MELRIRIX = "melririx"; //$NON-NLS-1$
	private static final String NL_J = "#J";//$NON-NLS-1$
	private static final String NL_V = "#V";//$NON-NLS-1$
	private static final String NL_O = "#O"; //$NON-NLS-1$
	private static final String NL_F = "#F";//$NON-NLS-1$
	private static final String NL_FO = "#Fo";//$NON-NLS-1$
	private static final String NL_S = "#S";//$NON-NLS-1$
	
	public StatisticsAction(WebtoolApp anApp)
	{
		super(STR_STATISTICS);
		app = anApp;
	}

	public void actionPerformed(ActionEvent e)
	{
		try {
			getStats();
		}
		catch(InterruptedException ex) {
			// Clears the interrupt flag, so an interruption just ends the statistics run without
			// propagating.
			Thread.interrupted();
		}
	}

	void getStats() throws InterruptedException
	{
		WebProject project = app.getProject();
		if(project == null || project.size() == 0) 
		{
			AppLogger.showMessage(STR_NO_SITE_LOADED, 1);
			return;
		}

		output = null;

		// Picks the output target. Console window first, then no window when the error stream is
		// used (show then prints to standard output), else the feature-provided window.
		if(app.getConsole() != null) {
			ResultWindow win = app.getConsole().getResultWindow(this,true);
			win.clear();
			output = (TextResultWindow) win;
			app.getConsole().showResults(win);
		} else if (app.useErrorStream(this)) {
		    output = null;
		} else {
		    ResultWindowManager rwm = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
			output = (TextResultWindow) rwm.getWindow(this,true);
			output.clear();
		}
		doActualStats(project);
		// Output is dropped after each run, so the next run chooses its target again.
		output = null;
	}

    JTextArea buffer = null;

    int nDirs;
	StatisticsCounter scTotal;
	int nJavaScript;
	int nVB;
	int nOtherScript;
	int nFrames;
	int nForms;
	int nFormPages;
	int nStyle;
	boolean foundAuxData;
	int nCookies;
	int nPasswords;

	TreeMap exts;
	TreeMap pageContents;
	TreeMap graphicsContents;
	TreeMap otherContents;
	TreeMap unknownContents;

    /**
     * With a window, lines are gathered in a buffer and written once in end(). Without one, show
     * prints each line directly.
     */
    void begin()
	{
		if(output != null) {
			buffer = new JTextArea();
		} else buffer = null;
	}

	void end()
	{
		if(output != null && buffer != null) {
			output.setText(buffer.getText());
			buffer = null;
		}
		// release the collected tables
		exts = null;
		pageContents = null;
		graphicsContents = null;
		otherContents = null;
		unknownContents = null;
	}

	void show(String text)
	{
		if(buffer != null) buffer.append(text + "\n");//$NON-NLS-1$
		else if(output != null)
		{
			output.append(text + "\n");//$NON-NLS-1$
		}
		else System.out.println(text);
	}

	void reset()
	{
		nDirs = 0;
		scTotal = new StatisticsCounter();
		nJavaScript = 0;
		nVB = 0;
		nOtherScript = 0;
		nFrames = 0;
		nForms = 0;
		nFormPages = 0;
		nStyle = 0;
		foundAuxData = false;
		nCookies = 0;
		nPasswords = 0;

		Comparator comparator = new Comparator() {
		    public int compare(Object a, Object b) {
		       return WebSite.compare((String)a, (String)b);
		    }
		};
		exts = new TreeMap(comparator);
		pageContents = new TreeMap(comparator);
		graphicsContents = new TreeMap(comparator);
		otherContents = new TreeMap(comparator);
		unknownContents = new TreeMap(comparator);
	}

	void doActualStats(WebProject project) throws InterruptedException
	{
		// All counters and tables start fresh on every run, so repeated runs do not accumulate.
		reset();

		Iterator it = project.getSites();
		for(;it.hasNext();)
		{
			WebSite site = (WebSite) it.next();
			TargetLocation targetLocation = site.getTarget();
			collect(site, targetLocation);
		}

		report();
	}

    void collect(WebSite site, TargetLocation targetLocation) throws InterruptedException
	{
		Vector cookies = site.getCookieJar().getCookies();
		if(cookies != null) nCookies += cookies.size();
		Vector passwords = site.getPasswords();
		if(passwords != null) nPasswords += passwords.size();

		Enumeration it = site.allElements(targetLocation);

		for(;it.hasMoreElements();)
		{
			// Every element returned for the target location must be a StaticItem, or the cast
			// throws.
			StaticItem item = (StaticItem) it.nextElement();
			collect(item);

			// This is a static flag, so it affects every instance.
			if(showScriptItems)
			{
				AuxDataVector tar = item.getScriptArgs();
				if(tar != null)
				{
					Iterator itc = tar.iterator();
					for(;itc.hasNext();)
					{
						ScriptItem scbi = (ScriptItem) itc.next();
						collect(scbi);
					}
				}
			}
		}
	}

	private void addToTable(String extName,WebItem item, TreeMap hash)
	// Contains a count of all files of this type.
	{
		StatisticsCounter ct = (StatisticsCounter) hash.get(extName);
		if (ct==null) {
			// When we add an item, we always want at least a 1 count
			ct = new StatisticsCounter();
			// A new counter starts with this item, so every table entry has a count of at least 1.
			ct.addItem(item);
			hash.put(extName, ct);
		}
		else {
			ct.addItem(item);
		}
	}

	void collect(WebItem item) throws InterruptedException
	{
		// Redirects are not counted at all, including their statistics data. Directories only add
		// to the directory count.
		if(item.isRedirect()) return;
		if(item instanceof WebDirectory)
		{
			++nDirs;
			return;
		}
		MIMEType ct = item.getMIMEType();
		if(ct == null)
		{
			ct = MIMEType.CONTENT_UNKNOWN;
		}

		// Items marked "do not open" or restricted stay out of the totals and tables, but their
		// statistics data below is still counted.
		if(item.getData("do not open") == null && !item.isRestricted()) { //$NON-NLS-1$
			scTotal.addItem(item);

			// add this item to a couple of contents hashmap for statistics
			// purposes
			String contentType;
			if(ct.isUnknown()) {
		    	// Unknown types are keyed by an empty string, which printRelatedContents shows
		    	// under its spacer name.
		    	contentType = "";//$NON-NLS-1$
		    } else {
		    	contentType = ct.toString();
		    }

			// A graphic type goes to images even if it would also count as HTML. Other types go to
			// unknown only when their name starts with the melririx prefix.
			if (ct.isGraphic())
		    {
		    	addToTable(contentType, item,graphicsContents);
		    }
			else
				if (ct.isHTML())
		    {
		    	addToTable(contentType, item,pageContents);
		    }
			else
		    {
			   String tmp = ct.toString();
			   if (!tmp.startsWith(NL_MELRIRIX))
			   addToTable(contentType, item,otherContents);
			   else
				addToTable(contentType, item,unknownContents);
		    }

			// add this item to a map of file extension statistics.  The arguments are cleaned off the extension.
			String extName = ReportEngine.getExtension(item);
			// For example, submit.pl?id=77 is counted under submit.pl.
			extName = cleanOffArguments(extName);
			addToTable(extName, item,exts);
		}

		// Each tagged entry counts once, except #Fo, which adds its value to the form count and
		// one to the form pages. Pages with #Fo values 3 and 2 give 5 forms on 2 pages.
		// Unrecognised tags are ignored.
		AuxDataVector aux = (AuxDataVector) item.getData("statistics");//$NON-NLS-1$
		if(aux == null) return;
		foundAuxData = true;
		Iterator it = aux.iterator();
		for(; it.hasNext();)
		{
			StringIntData sid = (StringIntData) it.next();
			if (sid.getString().equals(NL_J)) 
			{
				++nJavaScript;
			} 
			else if (sid.getString().equals(NL_V))
			{
				++nVB;
			} 
			else if (sid.getString().equals(NL_O))
			{
				++nOtherScript;
			} 
			else if (sid.getString().equals(NL_F))
			{
				++nFrames;
			} 
			else if (sid.getString().equals(NL_FO))
			{
				nForms += sid.getValue();
				++nFormPages;
			} 
			else if (sid.getString().equals(NL_S))
			{
				++nStyle;
			} 
			
		}
	}

	void report()
	{
		begin();

		show(STR_PROJECT_STATISTICS + ":"); //$NON-NLS-1$
		show(STR_ENTRIES_IN_FORM); 
		show("    \"" + STR_TOTAL_ARGUMENTS_NOARGUMENTS + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		show(""); //$NON-NLS-1$
		show(WebtoolConstants.get("total.directories.compound",
				Integer.toString(nDirs))); //$NON-NLS-1$
		show(""); //$NON-NLS-1$
		show(WebtoolConstants.get("total.files.compound", scTotal.displayString())); //$NON-NLS-1$

		show("\n    " + WebtoolConstants.get("pages.compound", getTotalCount(pageContents)));  //$NON-NLS-1$ //$NON-NLS-2$
		printRelatedContents(pageContents,STR_UNKNOWN);
		show("\n    " + WebtoolConstants.get("images.compound", getTotalCount(graphicsContents))); //$NON-NLS-1$ //$NON-NLS-2$
		printRelatedContents(graphicsContents,STR_UNKNOWN);
		show("\n    " + WebtoolConstants.get("other.compound", getTotalCount(otherContents)));//$NON-NLS-1$  //$NON-NLS-2$
		printRelatedContents(otherContents,STR_UNKNOWN);
		show("\n    " + WebtoolConstants.get("unknown.compound", getTotalCount(unknownContents))); //$NON-NLS-1$ //$NON-NLS-2$
		printRelatedContents(unknownContents,STR_UNKNOWN);

		// The other-content section is printed only when there is at least one cookie or password.
		if(nCookies + nPasswords > 0)
		{
			show("\n"); //$NON-NLS-1$
			show(STR_OTHER_CONTENT);
			if(nPasswords > 0) show("    " + WebtoolConstants.get("passwords.number.of.compound", Integer.toString(nPasswords))); //$NON-NLS-1$ //$NON-NLS-2$
			if(nCookies > 0) show("    " + WebtoolConstants.get("cookies.may.depend.compound",Integer.toString(nCookies))); //$NON-NLS-1$ //$NON-NLS-2$
		}

		show("\n"); //$NON-NLS-1$
		show(STR_FILE_EXTENSIONS_INCLUDES);
		printRelatedContents(exts,STR_NONE);

		// This section appears only if some item carried statistics data. Each line inside it
		// appears only when its count is above zero.
		if(foundAuxData)
		{
			show("\n");//$NON-NLS-1$
			show(STR_HTML_CONTENT_REPORT);
			if(nJavaScript > 0) show("    " + WebtoolConstants.get("javascript.compound3",Integer.toString(nJavaScript))); //$NON-NLS-1$ //$NON-NLS-2$
			if(nVB > 0) show("    " + WebtoolConstants.get("visual.basic.compound", Integer.toString(nVB))); //$NON-NLS-1$ //$NON-NLS-2$
			if(nOtherScript > 0) show("    " + WebtoolConstants.get("other.scripts.compound",Integer.toString(nOtherScript))); //$NON-NLS-1$ //$NON-NLS-2$
			if(nFrames > 0) show("    " + WebtoolConstants.get("frames.compound",Integer.toString(nFrames))); //$NON-NLS-1$ //$NON-NLS-2$
			// Picks the singular message when all forms are on one page.
			if(nForms > 0) show("    " + (nFormPages == 1 ?
			        WebtoolConstants.get("forms.page.compound", Integer.toString(nForms)) :
			            WebtoolConstants.get("forms.pages.compound", Integer.toString(nForms),Integer.toString(nFormPages)))); //$NON-NLS-1$ //$NON-NLS-2$
			if(nStyle > 0) show("    " + WebtoolConstants.get("style.sheets.compound",Integer.toString(nStyle))); //$NON-NLS-1$ //$NON-NLS-2$
		}

		end();
	}

	/**
	 * Prints out the total count (including static and non-static counts) for
	 * a TreeMap containing StatisticsCounter objects.
	 *
	 * @param newTable the tree map containing the StatisticsCounter objects
	 * @return a string that displays the total count for a TreeMap containing StatisticsCounter objects
	 */
	private String getTotalCount(TreeMap newTable) {
		int total=0;
		int staticCount=0;
		int nonStaticCount=0;

		Collection vals = newTable.values();
		Iterator it = vals.iterator();
		while(it.hasNext()) {
			StatisticsCounter ct = (StatisticsCounter)it.next();
			total+= ct.getTotal();
			staticCount+= ct.getStaticCount();
			nonStaticCount+= ct.getNonstaticCount();
		}
		// For example, 5 items of which 3 are static give "5 (3/2)".
		return total + " (" + staticCount + "/" + nonStaticCount + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Returns the extension without a trailing arguments list.  No argument list items will
	 * be included in this string.  Example of what the input and output will look like.
	 * <p>
	 *<pre>
	 * input  --&gt; /examples/login/submit.pl?id=77&amp;user=9
	 * output --&gt; /examples/login/submit.pl
	 * input  --&gt; /downloads/mypicture.gif
	 * output --&gt; /downloads/mypicture.gif
	 *</pre>
	 * <p>
	 * @param ext  the extension to evaluate.
	 * @return the extension without the arguments
	 */
	private String cleanOffArguments(String ext) {
		int i = ext.indexOf("?"); //$NON-NLS-1$
		if (i > -1) ext = ext.substring(0,i);
		return ext;
	}

	/**
	 * Shows each entry of the table with its counter; an entry with an empty
	 * key is shown under spacerName.
	 */
	private void printRelatedContents(TreeMap newTable, String spacerName) {
		String key;
		StatisticsCounter ct;
		Set s = newTable.entrySet();
		Iterator it = s.iterator();

		while(it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			key = (String)e.getKey();
			ct = (StatisticsCounter)e.getValue();
			// An empty key is printed under spacerName, for example unknown content types.
			if (key.length()==0) {
				show("        " + spacerName + " " + ct);
			} else {
				show("        " + key + ": " + ct);
			}
		}
	}

    WebtoolApp app;
	TextResultWindow output;
	public static boolean showScriptItems = true;

	public Object getResultWindowID()
	{
		// The action itself serves as the key of its result window.
		return this;
	}

	public ResultWindow createResultWindow(Console console)
	{
		ResultWindow win =  new TextResultWindow(STR_PROJECT_STATISTICS);
		win.attachMailingList(app.getMailingList());

		return win;
	}

	public String getIconName()
	{
		return STR_STATISTICS;
	}
	
}
