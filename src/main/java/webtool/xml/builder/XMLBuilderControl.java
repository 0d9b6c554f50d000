/*
 * Shows an XMLBuilder's document as a JTree whose hidden root holds the document element. Elements
 * hold their attributes, then their child elements and non-blank text. update rebuilds the tree
 * from builder.getDocument, and edits go straight into the DOM through DOMTreeModel. A maintainer
 * must call apply to commit an edit still in progress before reading the builder's serialized
 * text. addSelectedXPaths turns the selected nodes into strict XPaths for an enclosing XPathAdder.
 * Unless the builder shows the tree only, a read-only field below the tree shows the value of the
 * selected node.
 */
package webtool.xml.builder;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.ellelia.gui.Applyable;

import webtool.xml.XPathAdder;

/**
 * Tree view of the document of an XMLBuilder; text and attribute values are edited in place.
 */
public class XMLBuilderControl extends JPanel implements Applyable {

  private XMLBuilder builder;
  private JTree tree;
  private JTextField valueField;

  XMLBuilderControl(XMLBuilder builder) {
    super(new BorderLayout());
    this.builder = builder;
    // The root node starts empty and has no NodeEntry, so getNode returns null for it.
    tree = new JTree(new DOMTreeModel(new DefaultMutableTreeNode()));
    tree.setRootVisible(false);
    tree.setEditable(builder.getEditable());
    add(new JScrollPane(tree), BorderLayout.CENTER);
    // The builder's show-tree-only setting is read only here. It must be set before createControl,
    // and with it on valueField stays null.
    if (!builder.getShowTreeOnly()) {
      valueField = new JTextField();
      valueField.setEditable(false);
      add(valueField, BorderLayout.SOUTH);
      tree.addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          Node node = getNode(e.getPath());
          // For an element the field shows all of its descendant text; for an attribute or text
          // node it shows that node's own value.
          valueField.setText(node == null ? "" : getValue(node)); //$NON-NLS-1$
        }
      });
    }
  }

  /**
   * Rebuilds the tree from the builder's current content.
   */
  public void update() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    Document doc = builder.getDocument();
    if (doc != null) {
      // When the content is empty or not well formed the tree is left with only the empty root.
      addNode(root, doc.getDocumentElement());
    }
    ((DefaultTreeModel) tree.getModel()).setRoot(root);
    // With expand-all off only row 0, the document element, is expanded.
    int rows = builder.getExpandAll() ? Integer.MAX_VALUE : 1;
    // getRowCount is read again on every pass because each expansion adds rows. With expand-all
    // on, the loop therefore reaches every node, and nested ones expand as they appear.
    for (int i = 0; i < tree.getRowCount() && i < rows; i++) {
      tree.expandRow(i);
    }
  }

  /**
   * Ends an edit in progress so its value reaches the document.
   */
  public void apply() {
    // Stopping the edit sends the value through DOMTreeModel.valueForPathChanged, which is what
    // puts it into the DOM.
    if (tree.isEditing()) {
      tree.stopEditing();
    }
  }

  /**
   * Hands the XPath of each selected node to the enclosing XPathAdder.
   */
  public void addSelectedXPaths() {
    XPathAdder adder = (XPathAdder) SwingUtilities.getAncestorOfClass(XPathAdder.class, this);
    TreePath[] paths = tree.getSelectionPaths();
    // This does nothing when the panel has no XPathAdder ancestor or when nothing is selected.
    if (adder == null || paths == null) {
      return;
    }
    for (int i = 0; i < paths.length; i++) {
      Node node = getNode(paths[i]);
      // The root has no DOM node and is skipped.
      if (node != null) {
        adder.addRows(getXPath(node), node.getNodeName(), XPathAdder.STRICT_XPATH,
            XPathAdder.CONTENT_ONLY);
      }
    }
  }

  private void addNode(DefaultMutableTreeNode parent, Node node) {
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(new NodeEntry(node));
    parent.add(treeNode);
    // Only elements get children, so attribute and text entries are always leaves.
    if (node.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    // Attributes are added before child nodes, so they list first under each element.
    if (builder.getShowAttributes()) {
      NamedNodeMap attrs = node.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++) {
        treeNode.add(new DefaultMutableTreeNode(new NodeEntry(attrs.item(i))));
      }
    }
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        addNode(treeNode, child);
      } else if (builder.getShowText() && child.getNodeType() == Node.TEXT_NODE
          && child.getNodeValue().trim().length() > 0) {
        addNode(treeNode, child);
      }
    }
  }

  private static Node getNode(TreePath path) {
    if (path == null) {
      return null;
    }
    Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    // Returns null for any tree node that does not wrap a DOM node.
    return (o instanceof NodeEntry) ? ((NodeEntry) o).node : null;
  }

  private static String getValue(Node node) {
    return node.getNodeType() == Node.ELEMENT_NODE ? node.getTextContent() : node.getNodeValue();
  }

  /**
   * The strict XPath of a node, with the position of each element among its like-named siblings.
   */
  static String getXPath(Node node) {
    // An attribute's path is its owner element's path plus /@name. For example, id on the first a
    // element gives /a[1]/@id.
    if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
      Node owner = ((org.w3c.dom.Attr) node).getOwnerElement();
      return getXPath(owner) + "/@" + node.getNodeName(); //$NON-NLS-1$
    }
    if (node.getNodeType() == Node.TEXT_NODE) {
      // A text node gets its parent's path plus /text(), with no index, so the path selects every
      // text child of that element.
      return getXPath(node.getParentNode()) + "/text()"; //$NON-NLS-1$
    }
    StringBuffer path = new StringBuffer();
    // Walks up through the ancestors and stops at the document node, so the document element's
    // step always ends in [1].
    for (Node n = node; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
      int index = 1;
      // Counts preceding element siblings with the same name. In <a><b/><c/><b/></a> the second b
      // gives /a[1]/b[2], because c does not count.
      for (Node s = n.getPreviousSibling(); s != null; s = s.getPreviousSibling()) {
        if (s.getNodeType() == Node.ELEMENT_NODE && s.getNodeName().equals(n.getNodeName())) {
          index++;
        }
      }
      path.insert(0, "/" + n.getNodeName() + "[" + index + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    return path.toString();
  }

  /**
   * Tree entry for one DOM node: elements show their name, other nodes name and value.
   */
  private static class NodeEntry {
    /**
     * Not final, because renaming an element in the DOM can return a different node that must
     * replace this one.
     */
    Node node;

    NodeEntry(Node node) {
      this.node = node;
    }

    public String toString() {
      switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
          return node.getNodeName();
        case Node.ATTRIBUTE_NODE:
          return "@" + node.getNodeName() + "=" + node.getNodeValue(); //$NON-NLS-1$ //$NON-NLS-2$
        default:
          // Only text nodes reach this case, since nothing else is ever wrapped; the text is shown
          // trimmed.
          return node.getNodeValue().trim();
      }
    }
  }

  /**
   * Writes an edited tree value into the DOM: text and attribute nodes take the new value, an
   * element is renamed.
   */
  private class DOMTreeModel extends DefaultTreeModel {

    DOMTreeModel(DefaultMutableTreeNode root) {
      super(root);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
      // Editing the hidden root, which has no NodeEntry, changes nothing.
      Node node = getNode(path);
      if (node == null) {
        return;
      }
      String value = String.valueOf(newValue);
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        // renameNode keeps the element's namespace, and the node it returns is stored back in the
        // entry so later lookups find the renamed element.
        Node renamed = node.getOwnerDocument().renameNode(node, node.getNamespaceURI(), value);
        ((NodeEntry) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).node = renamed;
      } else if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
        // The edit starts from the label "@name=value", so the text after the first '=' becomes
        // the value. "@q=a=b" gives "a=b", and text with no '=' is used whole.
        node.setNodeValue(value.substring(value.indexOf('=') + 1));
      } else {
        node.setNodeValue(value);
      }
      // The superclass method is never called, so the user object stays a NodeEntry; nodeChanged
      // only refreshes the display.
      nodeChanged((DefaultMutableTreeNode) path.getLastPathComponent());
    }
  }
}
