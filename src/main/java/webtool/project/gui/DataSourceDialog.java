/*
 * Opens an OK/Cancel dialog that edits one DataSource through the control the source creates,
 * building and displaying it at once in the constructor. getInstance either wraps a given source
 * or first makes an untitled one with a project-unique name and the project as its parent branch.
 * On OK the control's edits are applied and the resulting source is stored in the project before
 * the site tab is rebuilt.
 */
package webtool.project.gui;

import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceControl;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.util.UniqueNameProvider;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;

public class DataSourceDialog extends OkCancelDialog
{
  private static final String STR_DATA_SOURCE =
    WebtoolConstants.get("data.source");
  private static final String STR_UNTITLED =
    WebtoolConstants.get("untitled2");

  private DataSourceControl control;

  public DataSourceDialog(DataSource source)
  {
    super(App.getAppConsole(), STR_DATA_SOURCE);

    control = (DataSourceControl)source.createControl();
    WebProject project = WebtoolApp.getWebtoolApp().getProject();
    control.setUniqueNameProvider(new UniqueNameProvider(project));
    addContent(control);
    display();
  }

  public static void getInstance()
  {
    WebProject project = WebtoolApp.getWebtoolApp().getProject();
    String name = (new UniqueNameProvider(project)).getUniqueName(STR_UNTITLED, null);

    DataSource source = new DataSource(name);
    source.setParentBranch(project);
    getInstance(source);
  }

  public static void getInstance(DataSource source)
  {
    new DataSourceDialog(source);
  }

  /**
   * The control is applied before its data source is read, so edits made in the dialog are
   * included, and the dialog is disposed before the console rebuilds its site tab.
   */
  protected void onOk()
  {
    control.apply();
    DataSource ds = control.getDataSource();

    WebtoolApp app = WebtoolApp.getWebtoolApp();
    WebProject project = app.getProject();
    project.updateDataSource(ds);

    dispose();

    WebtoolConsole console = app.getWebtoolConsole();
    console.addSiteTab(project);
    console.getSiteTree().findTreePath(null, true);
  }
}
