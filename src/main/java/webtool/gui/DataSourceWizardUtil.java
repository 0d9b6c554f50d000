package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.data.DataSourceTypeConstants;
import com.ellelia.gui.DefaultBranchingWizardState;
import com.ellelia.gui.DefaultWizardModel;
import com.ellelia.gui.TerminalWizardStateFactory;
import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.WizardModel;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.gui.wizard.SwingBranchingWizardContainerFactory;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * Utility class for creating Add Data Source wizards.
 */
public class DataSourceWizardUtil {

  private static final String STR_ADD_DATA_SOURCE = WebtoolConstants.get("add.data.source"); //$NON-NLS-1$
  private static final String STR_ADD_DATA_SOURCE_DESCRIPTION = WebtoolConstants
      .get("add.data.source.description"); //$NON-NLS-1$
  private static final String STR_OTHER = WebtoolConstants.get("other"); //$NON-NLS-1$
  private static final String STR_OTHER_DESCRIPTION = WebtoolConstants.get("other.description"); //$NON-NLS-1$
  private static final String STR_CSV_DESCRIPTION = WebtoolConstants.get("csv.description"); //$NON-NLS-1$
  private static final String STR_DB_DESCRIPTION = WebtoolConstants.get("db.description"); //$NON-NLS-1$
  private static final String STR_EXCEL_DESCRIPTION = WebtoolConstants.get("excel.description"); //$NON-NLS-1$
  private static final String STR_FILE_DESCRIPTION = WebtoolConstants.get("file.description"); //$NON-NLS-1$
  private static final String STR_SECURITY_DESCRIPTION = WebtoolConstants.get("security.description"); //$NON-NLS-1$
  private static final String STR_TABLE_DESCRIPTION = WebtoolConstants.get("table.description"); //$NON-NLS-1$
  private static final String STR_WRITABLE_DESCRIPTION = WebtoolConstants.get("writable.description"); //$NON-NLS-1$
  private static final String STR_AGGREGATE_DESCRIPTION = WebtoolConstants.get("aggregate.description"); //$NON-NLS-1$
  
  private static final String NL_CSV_ICON = "FileNew"; //$NON-NLS-1$
  private static final String NL_ADD_DB_ICON = "AddDB"; //$NON-NLS-1$
  private static final String NL_DB_TOOL_ICON = "DBTool"; //$NON-NLS-1$
  private static final String NL_EXCEL_ICON = "Excel"; //$NON-NLS-1$
  private static final String NL_FILE_NEW = "FileNew"; //$NON-NLS-1$
  private static final String NL_SECURITY_ICON = "SecurityWizard"; //$NON-NLS-1$
  private static final String NL_TABLE_ICON = "Browse"; //$NON-NLS-1$
  private static final String NL_WRITABLE_ICON = "XMLSigner"; //$NON-NLS-1$
  private static final String NL_AGGREGATE_ICON = "XSLT"; //$NON-NLS-1$
  private static final String NL_ELLIPSES = "..."; //$NON-NLS-1$
  
  private static final String NL_OTHER_ICON = "Localizer"; //$NON-NLS-1$

  /**
   * Create and show the Add Data Source wizard.
   * 
   * @param factory
   *           the {@link TerminalWizardStateFactory} used to create each wizard state and determine
   *           the WebRepresentation of each of the states (icon, name, description, and type)
   * @param dataSourceWizardModel
   *           a {@link WizardModel} for additional wizards which get chained onto the Add Data
   *           Source dialog. This parameter may be null, in which case a more complex wizard is
   *           not used
   * @see #createAddDataSourceWizard(TerminalWizardStateFactory,WizardModel,boolean)
   */
  public static void createAddDataSourceWizard(TerminalWizardStateFactory factory,
                                               WizardModel dataSourceWizardModel)
  {
    // The two-argument form offers the writable data source type only when WebtoolApp.isMelriRix()
    // is false.
    createAddDataSourceWizard(factory, dataSourceWizardModel, !WebtoolApp.isMelriRix());
  }

  /**
   * Create and show the Add Data Source wizard.
   * 
   * @param factory
   *           the {@link TerminalWizardStateFactory} used to create each wizard state and determine
   *           the WebRepresentation of each of the states (icon, name, description, and type)
   * @param dataSourceWizardModel
   *           a {@link WizardModel} for additional wizards which get chained onto the Add Data
   *           Source dialog. This parameter may be null, in which case a more complex wizard is
   *           not used
   * @param supportsWritableDataSource
   *           whether the current application supports creating WritableDataSources
   */
  public static void createAddDataSourceWizard(TerminalWizardStateFactory factory,
                                               WizardModel dataSourceWizardModel,
                                               boolean supportsWritableDataSource)
  {
    // Root branching state of the wizard; each state added to it below becomes a first-level
    // choice.
    DefaultBranchingWizardState dataState = new DefaultBranchingWizardState(
                                                                            STR_ADD_DATA_SOURCE,
                                                                            STR_ADD_DATA_SOURCE_DESCRIPTION,
                                                                            NL_ADD_DB_ICON);
    addDataSourceState(dataState, DataSourceTypeConstants.CSV, STR_CSV_DESCRIPTION, NL_CSV_ICON,
                       factory);
    addDataSourceState(dataState, DataSourceTypeConstants.DB, STR_DB_DESCRIPTION, NL_DB_TOOL_ICON,
                       factory);
    addDataSourceState(dataState, DataSourceTypeConstants.EXCEL, STR_EXCEL_DESCRIPTION,
                       NL_EXCEL_ICON, factory);
    addDataSourceState(dataState, DataSourceTypeConstants.TABLE, STR_TABLE_DESCRIPTION,
                       NL_TABLE_ICON, factory);

    // "Other..." groups the less common types and, when one is given, the chained wizard's state.
    DefaultBranchingWizardState otherState = new DefaultBranchingWizardState(STR_OTHER + NL_ELLIPSES,
                                                                             STR_OTHER_DESCRIPTION,
                                                                             NL_OTHER_ICON)
    {
      // Reports no next step only when this state is the current one and the base class has no
      // next step; in every other case it reports true.
      @Override
      public boolean hasNext() {
        if ((this == wizardModel.getCurrentState()) && !super.hasNext())
          return false;
        return true;
      }
    };
    // The state is attached to the root before its own children are added. The later
    // addWizardState calls still reach it through this same reference.
    dataState.addWizardState(otherState);

    addDataSourceState(otherState, DataSourceTypeConstants.AGGREGATE, STR_AGGREGATE_DESCRIPTION,
                       NL_AGGREGATE_ICON, factory);
    addDataSourceState(otherState, DataSourceTypeConstants.FILE, STR_FILE_DESCRIPTION,
                       NL_FILE_NEW, factory);
    addDataSourceState(otherState, DataSourceTypeConstants.SECURITY, STR_SECURITY_DESCRIPTION,
                       NL_SECURITY_ICON, factory);
    // The writable type is offered only when the caller allows it, so it is absent by default
    // under MelriRix.
    if (supportsWritableDataSource)
      addDataSourceState(otherState, DataSourceTypeConstants.WRITABLE, STR_WRITABLE_DESCRIPTION,
                         NL_WRITABLE_ICON, factory);

    DefaultWizardModel model = new DefaultWizardModel(dataState);

    // A null model leaves only the built-in types. Otherwise the chained model's current state
    // becomes one more choice under "Other...", and setNextModel hands control on to that model.
    if (null != dataSourceWizardModel) {
      otherState.addWizardState(dataSourceWizardModel.getCurrentState());
      model.setNextModel(dataSourceWizardModel);
    }
    // No reference to the dialog is kept. It is parented to the app console and uses Swing
    // branching containers.
    new WizardDialog(
                     App.getAppConsole(),
                     STR_ADD_DATA_SOURCE,
                     model,
                     new CompositeWizardContainerFactory(
                                                         new SwingBranchingWizardContainerFactory()));
  }

  /**
   * The factory builds a terminal state from the type, description and icon, and it is added as a
   * child of the given branching state.
   */
  private static void addDataSourceState(DefaultBranchingWizardState state, String type,
                                         String description, String iconName,
                                         TerminalWizardStateFactory factory)
  {
    state.addWizardState(factory.createTerminalState(type, description, iconName));
  }
}
