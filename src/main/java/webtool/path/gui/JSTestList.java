package webtool.path.gui;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;

import webtool.site.AuxDataVector;

/**
 * The list of the scripts captured for a path step, one line per script.
 */
public class JSTestList extends JList {
  public JSTestList(AuxDataVector scripts) {
    super(toVector(scripts));
  }

  private static Vector toVector(AuxDataVector scripts) {
    Vector v = new Vector();
    for (Iterator it = scripts.iterator(); it.hasNext();) {
      v.addElement(it.next());
    }
    return v;
  }
}
