/*
 * Builds a preferences panel that edits the complete schema map as a two-column namespace and
 * location table through the inherited map table panel. Beneath the table it stacks a panel of
 * namespaces that skip validation and an editable list of XML catalog locations. All three are
 * loaded from the schema preference provider when the panel is built, and are written back only
 * when apply runs. Apply also adds default schemas from the schemas directory and tells the user
 * when any were added. Enabling or disabling the panel reaches both nested panels too.
 */
package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.SchemaPreferenceProvider;
import com.ellelia.util.AppLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.Vector;

import javax.swing.border.TitledBorder;

import webtool.app.SchemaPreferenceUtil;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.gui.EditableLocationListPanel;
import webtool.gui.MapTablePanel;
import webtool.gui.NamespaceValidationSkipPanel;

/**
 * Displays editable list of the schema files. Also includes
 * nested panels for namespaces to skip validation and XML catalog locations.
 */
public class SchemaTablePanel extends MapTablePanel {

    private static final String STR_NAMESPACE = WebtoolConstants.get("namespace"); //$NON-NLS-1$
    private static final String STR_LOCATION = WebtoolConstants.get("location"); //$NON-NLS-1$
    private static final String STR_SCHEMA = WebtoolConstants.get("schema"); //$NON-NLS-1$

    private static final String STR_SCHEMAS_IN = WebtoolConstants.get("schemas.in"); //$NON-NLS-1$
    private static final String STR_HAVE_BEEN_ADDED = WebtoolConstants.get("have.been.added.automatically"); //$NON-NLS-1$
    private static final String STR_OASIS_XML_CATALOG = WebtoolConstants.get("oasis.xml.catalog.locations"); //$NON-NLS-1$

    private static final int ROWS = 13;

    private NamespaceValidationSkipPanel namespacesPanel;
    private EditableLocationListPanel catalogPanel;
    private SchemaPreferenceProvider schemaPreferenceProvider;

    public SchemaTablePanel(WebtoolPreferences prefs) {
        super(AppPreferenceProvider.getSchemaPreferenceProvider().getCompleteSchemaMap(), new String[]{STR_NAMESPACE,
                STR_LOCATION}, STR_SCHEMA, new TargetNamespaceExtractor(), ROWS);
        // Must be set before the two add calls below, because both read their initial values from
        // this provider; moving it after them would leave it null when they run.
        schemaPreferenceProvider = AppPreferenceProvider.getSchemaPreferenceProvider();

        addNamespaceValidationSkipTable();
        addXMLCatalogTable();
    }

    public void apply() {
        super.apply();

        // This runs after super.apply, so it works on the map as just applied. A count of zero
        // skips the message. An IOException while building the message is logged, so the
        // namespaces and catalog locations below are still stored.
        if (SchemaPreferenceUtil.addDefaultSchemas(idMap) > 0)
            try {
                AppLogger.showMessage(STR_SCHEMAS_IN + " " + FileUtil.attemptCanonicalPath(SchemaPreferenceUtil.getSchemasDir()) //$NON-NLS-1$
                        + " " + STR_HAVE_BEEN_ADDED); //$NON-NLS-1$
            } catch (IOException ioe) {
                AppLogger.logException(ioe);
            }

        // namespaces
        Object[] objs = namespacesPanel.getNamespaces();
        schemaPreferenceProvider.setNamespacesToSkipValidation(objs);

        // catalog
        objs = catalogPanel.getListModel().toArray();
        schemaPreferenceProvider.setCatalogLocations(objs);
    }

    private void addNamespaceValidationSkipTable() {
        GridBagLayout bag = (GridBagLayout) this.getLayout();
        Vector v = schemaPreferenceProvider.getNamespacesToSkipValidation();
        namespacesPanel = new NamespaceValidationSkipPanel(this, v.iterator());

        // Full weights in both directions and a REMAINDER width give the nested panel its own row
        // that grows with the panel; the catalog panel repeats this, so the two share any extra
        // space.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;

        bag.setConstraints(namespacesPanel, c);
        this.add(namespacesPanel);
    }

    private void addXMLCatalogTable() {

        GridBagLayout bag = (GridBagLayout) this.getLayout();
        Vector v = schemaPreferenceProvider.getCatalogLocations();
        catalogPanel = new EditableLocationListPanel(this, v.iterator(), STR_OASIS_XML_CATALOG, STR_LOCATION);
        catalogPanel.setBorder(new TitledBorder(STR_OASIS_XML_CATALOG));
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;

        bag.setConstraints(catalogPanel, c);
        this.add(catalogPanel);

    }

    /**
     * Passes the state on to the nested panels, since enabling or disabling a Swing container does
     * not change the components inside it.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        namespacesPanel.setEnabled(b);
        catalogPanel.setEnabled(b);
    }

}
