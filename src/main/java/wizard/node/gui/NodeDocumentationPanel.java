/*
 * Renders documentation for the tree's selected entry as HTML in a read-only editor pane. A
 * selection listener added in the constructor calls show on every change. show builds a heading
 * from the name and a paragraph for any description. For a Node it adds a list of its properties
 * with their types and descriptions.
 */
package wizard.node.gui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import wizard.WizardConstants;
import wizard.node.AnyNode;
import wizard.node.Node;
import wizard.node.Property;

/**
 * Shows the description and properties of the node type selected in a dictionary tree.
 */
public class NodeDocumentationPanel extends JPanel {
	protected AnyNodeTree tree;
	protected JEditorPane text = new JEditorPane("text/html", "");

	public NodeDocumentationPanel(AnyNodeTree tree) {
		super(new BorderLayout());
		this.tree = tree;
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// getSelectedNode looks only at the last selected path, so with several entries
				// selected only that one is shown. With nothing selected the pane is cleared.
				show(NodeDocumentationPanel.this.tree.getSelectedNode());
			}
		});
	}

	/**
	 * Shows the documentation of the node, or nothing for null.
	 */
	public void show(AnyNode node) {
		if (node == null) {
			text.setText("");
			return;
		}
		StringBuffer sb = new StringBuffer("<html><body><h3>" + escape(node.getName()) + "</h3>");
		if (node.getDescription() != null && node.getDescription().length() > 0)
			sb.append("<p>" + escape(node.getDescription()) + "</p>");
		if (node instanceof Node) {
			Vector props = ((Node)node).getProperties();
			if (props.size() > 0) {
				sb.append("<p><b>" + escape(WizardConstants.get("properties")) + "</b></p><ul>");
				for (int i = 0; i < props.size(); i++) {
					Property p = (Property)props.elementAt(i);
					sb.append("<li>" + escape(p.getName()) + " (" + escape(p.getType()) + ")");
					if (p.getDescription() != null && p.getDescription().length() > 0)
						sb.append(": " + escape(p.getDescription()));
					sb.append("</li>");
				}
				sb.append("</ul>");
			}
		}
		text.setText(sb.append("</body></html>").toString());
		// Moves the caret to the start so the view returns to the top after the text is replaced.
		text.setCaretPosition(0);
	}

	private static String escape(String s) {
		// Ampersand is replaced first so the entities added for < and > are not escaped again; a<b
		// becomes a&lt;b. Quotes are left unchanged.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
