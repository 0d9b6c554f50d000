/*
 * Builds a project with one site and two pages, plus a SpellToolChecker for the app's spelling
 * tool. The test types words into a dictionary panel's text area and applies them. A page's words
 * are known only on that page, project words are known on every page, and applying a page panel
 * again replaces the page's earlier words instead of adding to them.
 */
package webtool.spelltool.gui;

import com.ellelia.test.TestCase;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import webtool.app.TestApp;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.site.WebOther;
import webtool.site.WebSite;
import webtool.spelltool.SpellTool;
import webtool.spelltool.SpellToolChecker;

/**
 * The words typed into the dictionary tab of a project, or of a page, are accepted by the spelling
 * check once the tab is applied.
 */
public class DictionaryPanelTest extends TestCase
{
	private TestApp app;

	public DictionaryPanelTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		app = TestApp.setUp(this);
	}

	public void tearDown()
	{
		app.exit();
	}

	/**
	 * Reaches the text area as the view of the panel's second child, a scroll pane; words are
	 * given one per line.
	 */
	private static void type(DictionaryPanel panel, String text)
	{
		((JTextArea)((JScrollPane)panel.getComponent(1)).getViewport().getView()).setText(text);
		panel.apply();
	}

	public void testAppliedWordsAreAccepted() throws Exception
	{
		WebProject project = new WebProject();
		WebSite site = new WebSite(project);
		site.createRoot();
		project.add(site);
		WebItem page = new WebOther(site.getRoot(), "index.html");
		WebItem other = new WebOther(site.getRoot(), "other.html");
		SpellToolChecker checker = new SpellToolChecker((SpellTool)app.lookupTool(SpellTool.class), null);
		// Zorblat is not in the shipped word list and house is, so later changes come only from
		// the panels.
		assertFalse(checker.isKnown("Zorblat", page));
		assertTrue(checker.isKnown("house", page));

		type(new DictionaryPanel(page), "Zorblat\nQuix");
		assertTrue(checker.isKnown("Zorblat", page));
		// Words applied on one page's panel are not known on another page.
		assertFalse(checker.isKnown("Zorblat", other));

		type(new DictionaryPanel(project), "Quonk");
		assertTrue(checker.isKnown("Quonk", other));
		type(new DictionaryPanel(page), "Quix");
		// Applying the page panel again with only Quix drops Zorblat from that page.
		assertFalse(checker.isKnown("Zorblat", page));
	}
}
