/*
 * Starts the application with -genreport, finds the Rule enforcer's preferences tab among the
 * application's tabs, and turns on sorting by category. It then writes an HTML Img rule with a
 * header and the category "Accessibility", runs the ruleenforcer command on a page with two
 * images, switches the result window to its tree view and compares the whole tree, printed by
 * tree(), with one expected string. The finally block sets both the plug-in's preferredSort and
 * the static HTMLError.SORTMODE back to HEADER, because both values outlive this test and would
 * otherwise change how later runs group their errors.
 */
package webtool.wizard;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ResultUtil;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import webtool.app.TabDescriptor;
import webtool.app.TestApp;
import webtool.errview.ErrorView;
import webtool.gui.ApplyableConfigurationDescriptor;
import webtool.html.HTMLError;

import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

/** The sort option of the preferences tab of the Rule enforcer groups the error tree of a run. */
public class SortOptionTest extends TestCase {

	public SortOptionTest(String name) {
		super(name);
	}

	/**
	 * Prints the node and then each child recursively in model order, one per line, indenting one
	 * more space for each level; a root "Errors (2)" with one child page therefore starts "Errors
	 * (2)\n page (2)\n".
	 */
	private static String tree(TreeNode node, String indent) {
		StringBuffer sb = new StringBuffer(indent).append(node).append('\n');
		for (int i = 0; i < node.getChildCount(); i++)
			sb.append(tree(node.getChildAt(i), indent + " "));
		return sb.toString();
	}

	/**
	 * Sorted by category, the tree view of a run files each violation under its page, its rule's
	 * category and its message.
	 */
	public void testSortByCategoryGroupsTheErrorTree() throws Exception {
		TestApp app = TestApp.setUp(this, new String[] { "-genreport" });
		File dir = File.createTempFile("sort", "");
		dir.delete();
		dir.mkdir();
		try {
			Component tab = null;
			// The loop keeps the last tab whose described class is WizardPanel; if there is none,
			// tab stays null and the cast below does not yield a panel.
			for (Iterator it = app.getTabs().iterator(); it.hasNext();) {
				TabDescriptor d = (TabDescriptor) it.next();
				if (d.getDescribedClass() == WizardPanel.class)
					tab = new ApplyableConfigurationDescriptor(d).createControl(null);
			}
			// The created control is a scroll pane, and the WizardPanel is its viewport view.
			WizardPanel panel = (WizardPanel) ((JScrollPane) tab).getViewport().getView();
			panel.category.setSelected(true);
			// Selecting the category box only takes effect once apply() commits it, and it has to
			// be committed before the run so that the error tree is grouped by category.
			panel.apply();

			NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("HTML");
			Rule rule = new Rule(dict);
			NodeComponent head = new NodeComponent(rule.getRuleFragment());
			head.add(dict.lookup("Img"));
			rule.setHead(head);
			OutputComponent out = new OutputComponent(rule.getRuleFragment());
			out.setBody("IMG without ALT");
			head.setOutput(out);
			rule.getMetaData().setHeader("Images need ALT");
			rule.getMetaData().setCategories("Accessibility");
			File ruleFile = new File(dir, "Img.rule");
			assertTrue(RuleUtil.writeRule(ruleFile, rule));
			RuleEnforcer re = (RuleEnforcer) app.lookupTool(RuleEnforcer.class);
			Vector locations = new Vector();
			locations.addElement(new BaseFile(ruleFile));
			re.reset();
			re.update(new EnforcerRuleSet(null, locations));
			File page = new File(dir, "page.html");
			Writer w = new FileWriter(page);
			w.write("<html><body>\n<img src=\"a.gif\">\n<img src=\"b.gif\"></body></html>");
			w.close();

			assertTrue(app.execute("ruleenforcer " + page.getPath()));
			ErrorView view = (ErrorView) ResultUtil.getResultWindow("Ruleenforcer");
			// The view's popup switches it to the tree.
			JPopupMenu menu = new JPopupMenu();
			view.addViewMenu(menu);
			((JMenuItem) menu.getComponent(0)).doClick();
			// The empty task waits until the Swing event thread has handled everything queued
			// before it, including the work posted by the click, so the tree exists before it is
			// read.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			JTree tree = (JTree) ((JScrollPane) view.getSlave().getComponent()).getViewport().getView();
			assertEquals("Errors (2)\n " + page + " (2)\n  Accessibility (2)\n   IMG without ALT (2)\n"
				+ "    Line 3: IMG without ALT\n    Line 2: IMG without ALT\n", tree((TreeNode) tree.getModel().getRoot(), ""));
		} finally {
			// Both sort settings are restored, so the category sort does not carry into later
			// tests.
			WizardPlugIn.getWizardPlugIn().preferredSort = HTMLError.HEADER;
			HTMLError.SORTMODE = HTMLError.HEADER;
			FileUtil.delete(dir);
			app.exit();
		}
	}
}
