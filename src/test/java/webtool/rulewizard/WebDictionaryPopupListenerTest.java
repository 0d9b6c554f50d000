/*
 * Builds a node dictionary from a small DTD with the XML dictionary creator, then drives a
 * dictionary tab's popup menu by finding items by their label and firing each item's first action
 * listener directly. The documentation item must open the tab's documentation window. After the
 * DTD is rewritten with an extra element, the regenerate item must rewrite the .cwd file so that
 * the new element can be looked up. Each test runs inside a test application that is started in
 * setUp and exited in tearDown.
 */
package webtool.rulewizard;

import com.ellelia.test.TestCase;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.ToolUtil;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;

import wizard.node.NodeDictionary;
import wizard.node.gui.AnyNodeTree;

public class WebDictionaryPopupListenerTest extends TestCase {
	private TestApp app;

	public WebDictionaryPopupListenerTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		app.exit();
	}

	/**
	 * Writes with the platform default encoding and replaces any earlier content, so the second
	 * call swaps the whole DTD.
	 */
	private static void write(File f, String text) throws Exception {
		Writer w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/**
	 * Returns the first direct child of the menu that is a JMenuItem whose label equals text
	 * exactly, or null if there is none. The callers dereference the result at once, so a missing
	 * item ends the test with a NullPointerException.
	 */
	private static JMenuItem item(JPopupMenu menu, String text) {
		Component[] items = menu.getComponents();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof JMenuItem && text.equals(((JMenuItem) items[i]).getText()))
				return (JMenuItem) items[i];
		}
		return null;
	}

	public void testDictionaryTabPopupShowsDocumentationAndRegeneratesTheDictionary() throws Exception {
		File dir = File.createTempFile("dict", "");
		dir.delete();
		dir.mkdir();
		File dtd = new File(dir, "memo.dtd");
		write(dtd, "<!ELEMENT memo (to)><!ELEMENT to (#PCDATA)>");
		webtool.xml.XMLDictionaryCreator tool = webtool.xml.XMLDictionaryCreator.findXMLDictionaryCreator();
		// The tool is set to apply with an empty object list and without its hook, and is then run
		// on the DTD; that run produces memo.cwd next to the DTD, which is read below.
		tool.setAppliesTo(true, new Object[0]);
		tool.useHook(false);
		ToolUtil.apply(tool, new FileUsable(dtd));
		File cwd = new File(dir, "memo.cwd");
		NodeDictionary dict = NodeDictionary.readFile(cwd);

		AnyNodeTree tree = AnyNodeTree.create(dict, false);
		DictionaryTab tab = new DictionaryTab(dict, tree);
		WebDictionaryPopupListener popup = new WebDictionaryPopupListener(dict, tree, tab);
		JPopupMenu menu = popup.createPopupMenu();
		// This label is looked up in the wizard's constants, while the regenerate item's label
		// comes from the webtool's constants.
		item(menu, wizard.WizardConstants.get("show.documentation.window")).getActionListeners()[0].actionPerformed(null);
		assertTrue(tab.documentationWindowIsShowing());

		write(dtd, "<!ELEMENT memo (to, from)><!ELEMENT to (#PCDATA)><!ELEMENT from (#PCDATA)>");
		menu = popup.createPopupMenu();
		item(menu, WebtoolConstants.get("regenerate.dictionary")).getActionListeners()[0].actionPerformed(null);
		// The .cwd is read from disk again, so the lookup sees what regeneration wrote and not the
		// dictionary object loaded earlier.
		assertNotNull(NodeDictionary.readFile(cwd).lookup("<from>"));
		// The files are deleted before the directory because File.delete removes only an empty
		// directory; a failed assertion skips this cleanup.
		dtd.delete();
		cwd.delete();
		dir.delete();
	}
}
