/*
 * Panel for StaticAnalysisConfigState: a checkbox for running static analysis above a tool
 * selector bound to the state's local tool, or a single message when the state has no tool. Edits
 * stay in the widgets until apply, which pushes the selector's changes and writes the checkbox
 * into the state's run flag.
 */
package webtool.gui.welcome;

import com.ellelia.gui.ToolControl;
import com.ellelia.gui.WizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolConstants;
import webtool.tool.FunctionalTestingTool;
import webtool.tool.gui.ComboToolControl;

public class StaticAnalysisConfigStateControl extends WizardPanel
{
    private static final String STR_RUN_STATIC_ANALYSIS = WebtoolConstants.get("run.static.analysis");
    private static final String STR_NO_STATIC_ANALYSIS_TOOLS_FOUND = WebtoolConstants.get("no.static.analysis.tools.found");
    private JCheckBox runToolBox;
    private ToolControl toolControl;
    private FunctionalTestingTool staticAnalysisTool;
    private StaticAnalysisConfigState owner;

    public StaticAnalysisConfigStateControl(StaticAnalysisConfigState state)
    {
        staticAnalysisTool = state.getLocalTool();
        owner = state;

        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 1;

        setLayout(bag);
        // Both widgets sit in column 0, stretched horizontally, the checkbox in row 0 and the
        // selector in row 1.
        if (staticAnalysisTool != null)
        {
            runToolBox = new JCheckBox(STR_RUN_STATIC_ANALYSIS);
            runToolBox.setSelected(owner.getRunTool());
            runToolBox.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent event)
                {
                    // The selector is enabled only while the box is ticked, matched here on each
                    // change and once at construction.
                    toolControl.setEnabled(runToolBox.isSelected());
                }
            });
            bag.setConstraints(runToolBox, c);
            add(runToolBox);
            c.gridy++;
            toolControl = new ComboToolControl(staticAnalysisTool, "satool.htm");
            bag.setConstraints(toolControl, c);
            toolControl.setEnabled(runToolBox.isSelected());
            add(toolControl);
        } else
        {
            add(new JLabel(STR_NO_STATIC_ANALYSIS_TOOLS_FOUND));
        }

    }

    public void apply()
    {
        if (toolControl != null)
            toolControl.apply();
        // Without a checkbox, as when no tool exists, the run flag is set to false.
        owner.setRunTool(runToolBox != null && runToolBox.isSelected());
    }
}
