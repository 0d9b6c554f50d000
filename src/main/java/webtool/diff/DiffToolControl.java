package webtool.diff;

import com.ellelia.gui.ToolControl;

import webtool.mime.MIMEType;
import webtool.tool.RegressionInfoPanel;

/**
 * Settings of a diff tool: its regression controls, editable, and its ignored differences.
 */
public class DiffToolControl extends ToolControl
{
    private RegressionInfoPanel panel;

    public DiffToolControl(DiffTool tool)
    {
        super(tool);
        panel = new RegressionInfoPanel((MIMEType)null, tool.getInfo());
        add(panel, true);
    }

    public void apply()
    {
        super.apply();
        panel.apply();
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        panel.setEnabled(enabled);
    }
}
