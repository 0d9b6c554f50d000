/*
 * A file tree whose popup offers a single Open item, and only for files named with ".rule".
 * Choosing it loads the Rule and passes it to the application's RuleOpener feature. A read failure
 * is reported through Rule.showUnableToOpen.
 */
package webtool.file;

import com.ellelia.app.App;
import com.ellelia.gui.PopupUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import webtool.app.WebtoolConstants;

import wizard.rule.Rule;
import wizard.rule.RuleOpener;

public class RuleWizardFileTree
    extends WebtoolFileTree
{
    private static final String STR_OPEN = WebtoolConstants.get("open");
    private static final String NL_DOT_RULE = ".rule";

    public RuleWizardFileTree(File file)
    {
        super(file);
    }

    public RuleWizardFileTree(File file, boolean showRoots)
    {
        super(file, showRoots);
    }

    public void doPopup(Object o, MouseEvent event)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)o;
        Object obj = node.getUserObject();
        // Nodes whose user object is not a File get no menu.
        if (!(obj instanceof File)) return;
        final File file = (File)obj;
        // The suffix test is case-sensitive, so "x.RULE" gets no menu.
        if (!file.getName().endsWith(NL_DOT_RULE)) {
        	return;
        }
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(STR_OPEN);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	try {
					Rule rule = Rule.getRule(file);
					// A null rule or a missing RuleOpener feature makes the click do nothing.
					if (rule != null) {
						RuleOpener opener = (RuleOpener) App.getAppFeature(RuleOpener.class);
						if (opener != null) {
							opener.openRule(rule);
						}
					}
				} catch (IOException exception) {
					Rule.showUnableToOpen(file, exception);
				}
            }
        });
        menu.add(item);

        // The menu appears at the mouse position of the triggering event.
        PopupUtil.show(menu, this, event.getX(), event.getY());
    }
}
