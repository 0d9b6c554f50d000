package webtool.gui;

import com.ellelia.gui.IconUtil;
import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * An entry on the <b>File->New</b> menu.
 */
public abstract class FileCreator {
  private static final String STR_TEST_SUITE = WebtoolConstants.get("test.suite"); //$NON-NLS-1$
  private static final String STR_PROJECT = WebtoolConstants.get("project"); //$NON-NLS-1$

  String type;

  /**
   * Constructor.
   * 
   * @param type
   *           the name used for this creator in places such as the <b>File->New</b> menu.
   */
  public FileCreator(String type) {
    this.type = type;
  }

  /**
   * Runs the wizard associated with this creator.
   */
  public void doWizard() {
    // The wizard receives a one-element list that holds only this creator.
    Vector v = new Vector();
    v.add(this);
    new NewFileWizard(WebtoolApp.getWebtoolApp().getWebtoolConsole(), getWizardTitle(),
                                                                       v).setVisible(true);
  }

  /**
   * Allows a <code>FileCreator</code> to configure the menu item associated with the creator.
   * 
   * @param item
   *           the menu item for this file creator
   * @param menu
   *           the parent menu of the <code>item</code>
   */
  public void modifyMenuItem(JMenuItem item, JMenu menu) {
    // By default the item gets an empty 16-pixel square icon, matching the New menu's own icon.
    item.setIcon(IconUtil.emptySquare(16));
  }

  /**
   * Gets the component to use for the wizard.
   * 
   * @param w
   *           the <code>NewFileWizard</code> to display the wizard component on
   * @return the component to display on the wizard
   */
  public JComponent getComponent(NewFileWizard w) {
    // By default the wizard has no component.
    return null;
  }

  /**
   * Gets the title of this wizard.
   * 
   * @return the title of this wizard
   */
  public abstract String getWizardTitle();

  /**
   * Creates the file and returns true. If it doesn't create the file, returns false.
   * 
   * @param parent
   *           the parent component
   * @return if this file creator created a file
   */
  public abstract boolean create(JComponent parent);

  /**
   * The component is ready when <code>create()</code> will create a file.
   * 
   * @param component
   *           the component used by this wizard
   * @return if <code>true</code> <code>create()</code> will create a file
   * @see webtool.gui.FileCreator#create(JComponent)
   */
  public boolean isReady(JComponent component) {
    return true;
  }

  /**
   * Gets this wizard as a <code>String</code>.
   * 
   * @return this wizard as a <code>String</code>
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return type;
  }

  /**
   * Collects every registered feature that is a FileCreator. RuleWizard returns these unsorted and
   * without SimpleFileCreator.
   */
  static Vector getCreators() {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    Vector results = new Vector();
    Iterator it = app.getFeatures();
    while (it.hasNext()) {
      Object o = it.next();
      if (o instanceof FileCreator) {
        results.add(o);
      }
    }
    if (WebtoolApp.isRuleWizard()) {
      return results;
    }

    // SimpleFileCreator is added in every mode except ELT.
    if (!WebtoolApp.isELT()) {
      results.add(new SimpleFileCreator());
    }

    // Creators named exactly as the test suite string, or whose name contains the project string,
    // are placed first. All others follow in case-insensitive name order.
    VectorUtil.sort(results, new Sorter() {
      public int compare(Object a, Object b) {
        if (STR_TEST_SUITE.equals(a.toString())
            || a.toString().indexOf(STR_PROJECT) >= 0) {
          return -1;
        }
        if (STR_TEST_SUITE.equals(b.toString())
            || b.toString().indexOf(STR_PROJECT) >= 0) {
          return 1;
        }
        return a.toString().compareToIgnoreCase(b.toString());
      }
    });

    return results;
  }

  /**
   * FileNewJMenu leaves out any creator that returns false here.
   */
  public boolean acceptedByApp() {
    return true;
  }
}
