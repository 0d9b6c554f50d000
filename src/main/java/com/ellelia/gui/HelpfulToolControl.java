package com.ellelia.gui;

import com.ellelia.data.DataSourceUtil;
import com.ellelia.help.HelpProvider;
import com.ellelia.tool.Tool;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A tool control that names the help page of its tool; what it makes belongs under its tool. */
public class HelpfulToolControl extends ToolControl implements HelpProvider, Branch {
    private String helpPage;
    private DataChooserControl dataChooser;

    public HelpfulToolControl(Tool tool, String helpPage) {
        this(tool, true, helpPage);
    }

    /** With createName, the name field is made at once, else the subclass makes it. */
    public HelpfulToolControl(Tool tool, boolean createName, String helpPage) {
        super(tool, createName);
        this.helpPage = helpPage;
    }

    public String getHelp() {
        return helpPage;
    }

    public Branch getParentBranch() {
        return tool;
    }

    /** Answers whether the owner of the tool holds data sources the tool may use. */
    protected boolean isDataSourceAvailable() {
        return DataSourceUtil.hasDataSources(tool);
    }

    /**
     * Answers a panel of the component with a chooser of the data source of the tool below it.
     * Without a data source name, the tool takes the first one.
     */
    protected JComponent getDataSourcePanel(JComponent component) {
        String[] names = DataSourceUtil.getAllDataSourceNames(tool);
        if (tool.getDataSourceName() == null && names.length > 0) {
            tool.setDataSourceName(names[0]);
        }
        dataChooser = new DataChooserControl(names, new DataChooserControlUser() {
            public Vector getDataSourceNames() {
                Vector chosen = new Vector();
                if (tool.getDataSourceName() != null) {
                    chosen.add(tool.getDataSourceName());
                }
                return chosen;
            }

            public void setDataSourceNames(Vector names) {
                tool.setDataSourceName(names == null || names.isEmpty() ? null : (String)names.elementAt(0));
            }

            public void dataSourceChanged() {
                tool.setDataSourceName(dataChooser.getSelectedDataSourceName());
            }
        });
        JPanel panel = new JPanel(new BorderLayout(0, 2));
        panel.add(component, BorderLayout.CENTER);
        panel.add(dataChooser, BorderLayout.SOUTH);
        return panel;
    }
}
