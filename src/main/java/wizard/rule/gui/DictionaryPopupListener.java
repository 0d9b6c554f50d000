package wizard.rule.gui;

import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.autocreate.AutoCreationContext;
import wizard.node.NodeDictionary;
import wizard.node.gui.AnyNodeTree;
import wizard.node.gui.NodeDocumentationManager;

/**
 * The popup of a dictionary tree: expanding and collapsing, and showing the node documentation
 * when the tree has a documentation manager. Subclasses add items, such as auto-creation through
 * the context.
 */
public class DictionaryPopupListener implements ActionListener {
	protected static final String STR_AUTO_CREATE = WizardConstants.get("auto.create");

	protected NodeDictionary dictionary;
	protected ActiveTree nodeTree;
	protected AutoCreationContext context;
	protected boolean showAutoCreate = true;
	protected boolean showExpandCollapse = true;
	protected boolean showDocumentation = true;

	public DictionaryPopupListener(NodeDictionary dictionary, ActiveTree nodeTree) {
		this.dictionary = dictionary;
		this.nodeTree = nodeTree;
		context = dictionary.createAutoCreationContext();
	}

	/**
	 * A popup for a tree shown in owner, offering only the groups of items whose flags are set; the
	 * popup opens over the tree, so owner is not kept.
	 */
	public DictionaryPopupListener(NodeDictionary dictionary, ActiveTree nodeTree, Component owner,
			boolean showExpandCollapse, boolean showDocumentation, boolean showAutoCreate) {
		this(dictionary, nodeTree);
		this.showExpandCollapse = showExpandCollapse;
		this.showDocumentation = showDocumentation;
		this.showAutoCreate = showAutoCreate;
	}

	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = showExpandCollapse ? nodeTree.addExpandCollapsePopup(new JPopupMenu()) : new JPopupMenu();
		if (showDocumentation && nodeTree instanceof AnyNodeTree) {
			final NodeDocumentationManager manager = ((AnyNodeTree)nodeTree).getDocManager();
			if (manager != null && !manager.documentationWindowIsShowing()) {
				JMenuItem item = new JMenuItem(WizardConstants.get("show.documentation.window"));
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						manager.showDocumentationWindow(true);
					}
				});
				menu.add(item);
			}
		}
		return menu;
	}

	/**
	 * Called by the tree on a popup trigger; the event's source is the mouse event.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!(e.getSource() instanceof MouseEvent))
			return;
		MouseEvent me = (MouseEvent)e.getSource();
		JPopupMenu menu = createPopupMenu();
		if (menu.getComponentCount() > 0)
			PopupUtil.show(menu, nodeTree, me.getX(), me.getY());
	}
}
