/*
 * A Swing panel for editing one extraction: a property-name field sits above an
 * ApplyableConfigurationPanel that holds the validation, extraction, isolation and locator
 * settings controls, plus any extra entries a subclass supplies. When update is called, it first
 * applies pending edits back into the extraction the controls currently hold, then points every
 * settings control and the name field at the new extraction. Enabling depends on both
 * App.isAppLocked and whether an extraction is shown, and setEnabled passes the state on to the
 * name field and the configuration panel. Subclasses replace the XPath locator by overriding
 * initLocatorComponent together with updateLocatorComponent, and add panels through
 * getUniqueConfigurations.
 */
package webtool.html.extract;

import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.swing.ClipboardUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;

/**
  * GUI for a single extraction.
  *
  */
public class ExtractionControl extends JPanel {
    private static final String STR_PROPERTY = WebtoolConstants.get("property2");
    private static final String STR_VALIDATION_EXTRACTION = WebtoolConstants.get("validation.and.extraction");

    /**
     * Editable only when the constructor's allowEditProperty is true. Listeners registered through
     * addListener watch this field's document, and getPropertyValue reads its raw text.
     */
    private JTextField propertyLabel;
    private ValidationSettingsControl validationControl;
    private ExtractionSettingsControl extractionControl;
    private IsolationSettingsControl isolationControl;
    /**
     * Only the default initLocatorComponent assigns this field, and the default
     * updateLocatorComponent uses it, so a subclass that overrides one of the pair must override
     * the other.
     */
    private XPathSettingsControl xPathControl;
    private ApplyableConfigurationPanel configPanel;

    /**
      * Constructor.
      * @param allowEditProperty Allow user to edit the property name.
      */
    public ExtractionControl(ExtractionUser user, boolean showParameterized, boolean allowEditProperty) {
        // initComponents must run before layoutComponents, because the layout adds propertyLabel
        // and configPanel, which are created there.
        initComponents(user, showParameterized, allowEditProperty);
        layoutComponents();
    }

    private void initComponents(ExtractionUser user, boolean showParameterized, boolean allowEditProperty) {
        propertyLabel = new JTextField();
        propertyLabel.setEditable(allowEditProperty);
        ClipboardUtil.addMenu(propertyLabel);
        validationControl = new ValidationSettingsControl(user, showParameterized);
        extractionControl = new ExtractionSettingsControl();
        isolationControl = new IsolationSettingsControl();

        Vector configurations = new Vector();
        configurations.add(validationControl);
        configurations.add(extractionControl);
        configurations.add(isolationControl);
        // The configuration order is validation, extraction and isolation, then any subclass
        // extras, then the locator, which initLocatorComponent appends last. A null result from
        // the hook simply adds no extras.
        Vector uniqueConfigurations = getUniqueConfigurations();
        if (uniqueConfigurations != null){
            configurations.addAll(uniqueConfigurations);
        }
        initLocatorComponent(configurations);

        // Setting weighty to 0 keeps the settings controls from stretching vertically, and the
        // panel reports a fixed preferred size of 550x150 and a minimum of 350x100.
        configPanel =new ApplyableConfigurationPanel(configurations, null) {
            protected void configureConstraints() {
                controlConstraints.weighty = 0.0;
            }
            public Dimension getPreferredSize() {
                return new Dimension(550, 150);
            }
            public Dimension getMinimumSize() {
                return new Dimension(350, 100);
            }
        };
        configPanel.setDividerLocation(150);

        // The panel starts disabled while the app is locked; update recomputes this whenever an
        // extraction is shown.
        setEnabled(!App.isAppLocked());
    }

    protected void initLocatorComponent(Vector configurations) {
        xPathControl = new XPathSettingsControl();
        configurations.add(xPathControl);
    }

    private void layoutComponents() {
        setBorder(new TitledBorder(STR_VALIDATION_EXTRACTION));

        // The grid has two columns. Row 0 holds the label and a name field that takes all extra
        // width. Row 1 holds the configuration panel, which spans both columns, fills both ways
        // and takes all extra height, with a 10-pixel top gap.
        setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = new Insets(0, 5, 0, 5);

        JLabel label = new JLabel(STR_PROPERTY);
        add(label, cons);

        cons.gridx++;
        cons.weightx = 1;
        add(propertyLabel, cons);
        // Resetting gridx and weightx stops the name field's settings from carrying over into the
        // next row.
        cons.gridx = 0;
        cons.weightx = 0;

        cons.gridy++;
        cons.fill = GridBagConstraints.BOTH;
        cons.weighty = 1.0;
        cons.gridwidth = 2;
        cons.insets.top = 10;
        add(configPanel, cons);
        cons.gridy++;
    }

    /**
     * Updates GUI to reflect the given extraction.
     */
    public void update(Extraction extraction) {
        // Applying first writes any edits into the extraction the controls still hold. Without
        // this, edits made before switching to another extraction would be lost.
        apply();
        validationControl.update(extraction);
        extractionControl.update(extraction);
        isolationControl.update(extraction);
        updateLocatorComponent(extraction);

        // A null extraction blanks the name field and, further down, disables the whole panel.
        String propertyName = "";
        if (extraction != null) {
            propertyName = extraction.getPropertyName();
        }
        propertyLabel.setText(propertyName);

        configPanel.repaint();

        setEnabled(!App.isAppLocked() && (extraction != null));
    }

    protected void updateLocatorComponent(Extraction extraction) {
        xPathControl.update(extraction);
    }

    /**
     * Fills in the extraction object with the GUI data.
     */
    public void apply() {
        configPanel.apply();
    }

    /**
     * Enables or disables GUI.
     */
    public void setEnabled(boolean b) {
        // This override is also called from initComponents, after propertyLabel and configPanel
        // exist, so both can be enabled or disabled directly.
        super.setEnabled(b);
        propertyLabel.setEnabled(b);
        configPanel.setEnabled(b);
    }

    /**
     * Column names from the data source go only to the validation control.
     */
    protected void updateColumnNames(DataSource source) {
        validationControl.updateColumnNames(source);
    }

    /**
     * Hook for subclasses: return extra configuration entries to insert before the locator
     * control; null means none.
     */
    protected Vector getUniqueConfigurations() {
        return null;
    }

    public void addListener(DocumentListener l) {
        propertyLabel.getDocument().addDocumentListener(l);
    }

    /**
     * Returns the field's current text, which may differ from the extraction's stored property
     * name until it is applied elsewhere.
     */
    public String getPropertyValue() {
        return propertyLabel.getText();
    }
}
