/*
 * Lists the File->New creators as menu items whose action runs that creator's wizard, rebuilding
 * the items from FileCreator.getCreators() each time the menu is selected. Creators that arrive
 * later as application features are appended as they are added.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.FeatureListener;
import com.ellelia.gui.IconUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import webtool.app.WebtoolConstants;

/**
 * A <code>JMenu</code> listing the available file creators.
 */
public class FileNewJMenu extends JMenu implements MenuListener, FeatureListener {
  private static final String STR_NEW = WebtoolConstants.get("new"); //$NON-NLS-1$

  /**
   * Constructor.
   */
  public FileNewJMenu() {
    super(STR_NEW);
    setIcon(IconUtil.emptySquare(16));
    addMenuListener(this);
    // Fills the menu once at construction, so items exist before it is first opened.
    menuSelected(new MenuEvent(this));
    // so we know when Features are added
    App.addAppFeatureListener(this);
  }

  public void menuCanceled(MenuEvent e) {
  }

  public void menuDeselected(MenuEvent e) {
  }

  public void menuSelected(MenuEvent e) {
    // Clearing first keeps items from piling up, since each selection rebuilds the whole list in
    // getCreators' sorted order.
    removeAll();
    Iterator it = FileCreator.getCreators().iterator();
    while (it.hasNext()) {
      FileCreator fc = (FileCreator) it.next();
      handleFileCreator(fc);
    }
  }

  private void handleFileCreator(final FileCreator fc) {
    if (null == fc || !fc.acceptedByApp()) {
      return ;
    }
    JMenuItem item = new JMenuItem(fc.toString());
    add(item);
    fc.modifyMenuItem(item, this);
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fc.doWizard();
      }
    });
  }

  public void addedFeature(Object o) {
    // A creator added later goes at the end, unsorted, until the next selection rebuilds the menu.
    if (o instanceof FileCreator) {
      handleFileCreator((FileCreator) o);
    }
  }

  public void removedFeature(Object o) {
  }

}
