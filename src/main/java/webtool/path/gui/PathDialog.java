package webtool.path.gui;

import com.ellelia.gui.ModalDialog;

import java.awt.BorderLayout;

import webtool.path.PathItem;

/**
 * Shows the path that leads to a path step; it opens when made.
 */
public class PathDialog extends ModalDialog {
  public PathDialog(PathItem item) {
    super(item.displayString());
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().add(new PathPanel(item.getBrowserItem()), BorderLayout.CENTER);
    doit();
  }
}
