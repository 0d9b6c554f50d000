/*
 * Drives XMLBuilder through its Swing control. Selecting a tree row passes a positional XPath to
 * the XPathAdder panel that holds the control. Editing tree values and then calling apply changes
 * the serialized XML, and update reloads the tree after setContent.
 */
package webtool.xml.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

import webtool.xml.XPathAdder;

public class XMLBuilderTest {

  /**
   * Keeps only the XPath argument of each addRows call, in call order, so the test can read back
   * what the control sent.
   */
  static class Adder extends JPanel implements XPathAdder {
    Vector rows = new Vector();

    public void addRows(String xPath, String context, int alteration, int mode) {
      rows.addElement(xPath);
    }
  }

  @Test
  public void testTreeEditsAreSerializedAndSelectionGivesStrictXPath() {
    XMLBuilder builder = new XMLBuilder("", true, true, true, true);
    builder.setContent("<a><b>1</b><b x='y'>2</b></a>");
    XMLBuilderControl control = (XMLBuilderControl) builder.createControl();
    Adder adder = new Adder();
    adder.add(control);
    JTree tree = (JTree) ((JScrollPane) control.getComponent(0)).getViewport().getView();

    // rows: a, b, 1, b, @x, 2
    TreePath secondB = tree.getPathForRow(3);
    // Row 3 is the second b, so its XPath carries index 2 for b and 1 for the root a.
    tree.setSelectionPath(secondB);
    control.addSelectedXPaths();
    assertEquals("/a[1]/b[2]", adder.rows.elementAt(0));

    TreePath text = tree.getPathForRow(5);
    // Text row 5 becomes 3 and attribute row 4 becomes @x=z; control.apply then carries both edits
    // into the document that serialize returns.
    tree.getModel().valueForPathChanged(text, "3");
    tree.getModel().valueForPathChanged(tree.getPathForRow(4), "@x=z");
    control.apply();
    String xml = builder.serialize();
    assertTrue(xml, xml.indexOf("<b x=\"z\">3</b>") >= 0);

    builder.setContent("<c/>");
    // update follows setContent so that row 0 of the same tree shows the new root c.
    control.update();
    assertEquals("c", tree.getPathForRow(0).getLastPathComponent().toString());
  }
}
