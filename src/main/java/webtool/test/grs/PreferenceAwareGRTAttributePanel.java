package webtool.test.grs;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;
import webtool.gui.GRTAttributePanel;

/**
 * The attribute table of a root test suite's reporting settings, with the choice of reporting to
 * a custom group instead of the one the preferences set.
 */
public class PreferenceAwareGRTAttributePanel extends GRTAttributePanel
{
    private static final String STR_CUSTOM = WebtoolConstants.get("custom");

    private TestGRSSettings settings;
    private JCheckBox custom = new JCheckBox(STR_CUSTOM);

    public PreferenceAwareGRTAttributePanel(TestGRSSettings settings)
    {
        super(attributesOf(settings));
        this.settings = settings;
        custom.setSelected(settings.getIsCustom());
        add(custom, BorderLayout.NORTH);
    }

    private static Hashtable<String, String> attributesOf(TestGRSSettings settings)
    {
        if (settings.getGRSAttributes() == null)
            settings.setGRSAttributes(new Hashtable<String, String>());
        return settings.getGRSAttributes();
    }

    public void apply()
    {
        super.apply();
        settings.setIsCustom(custom.isSelected());
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        custom.setEnabled(enabled);
    }
}
