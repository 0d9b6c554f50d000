package webtool.diff;

import com.ellelia.gui.ToolControl;

import webtool.mime.MIMEType;
import webtool.tool.RegressionInfoPanel;

/**
 * Settings of a diff tool: its regression controls, editable once it has made one, and its ignored
 * differences.
 */
public class DiffToolControl extends ToolControl
{
    private RegressionInfoPanel panel;

    public DiffToolControl(DiffTool tool)
    {
        super(tool);
        if (tool.getInfo().getCurrentControl() != null) {
            panel = new RegressionInfoPanel((MIMEType)null, tool.getInfo());
            add(panel, true);
        }
    }

    public void apply()
    {
        super.apply();
        if (panel != null) {
            panel.apply();
        }
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (panel != null) {
            panel.setEnabled(enabled);
        }
    }
}
