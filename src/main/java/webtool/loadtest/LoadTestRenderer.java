/*
 * Draws each row of the load test tree. The JTree asks the renderer for a cell, and the renderer
 * styles itself for that node and returns itself wrapped in a left-aligned panel. Folder nodes get
 * the folder font and expand or collapse icons. Setting nodes get a status dot or a type icon
 * chosen from their user object, and report nodes are drawn in italics. Fonts come from GUI
 * preferences and sit in static fields shared by every renderer; when those preferences change,
 * the renderer reloads both fonts and asks the tab to repaint the tree.
 */
package webtool.loadtest;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;
import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.GUIPreferencesObserver;
import com.ellelia.gui.IconUtil;
import com.ellelia.monitor.Monitor;
import com.ellelia.simulator.AgentGroup;
import com.ellelia.simulator.Instance;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.logger.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import webtool.app.WebtoolApp;
import webtool.loadtest.sim.qos.QOS;
import webtool.loadtest.sim.report.LoadTestReport;
import webtool.loadtest.sim.view.tree.LoadTestConfigNode;
import webtool.monkey.MachineProfile;

/**
 * Swing reuses one instance of this renderer for every row, so each call must set the font, icon
 * and background again rather than rely on what the previous row left behind.
 */
class LoadTestRenderer extends DefaultTreeCellRenderer implements GUIPreferencesObserver{
    private static final String NL_EXPAND = "expand";
    private static final String NL_COLLAPSE = "collapse";
    /**
     * Static, so every renderer shares the last fonts loaded; they stay null when the app had no
     * Preferences at construction, and rendering then falls back to the component's own font.
     */
    private static Font treeFont;
    private static Font folderFont;
    private static final Icon expandedIcon = App.getAppIcon(NL_EXPAND);
    private static final Icon collapsedIcon = App.getAppIcon(NL_COLLAPSE);
    private static final Color transparentColor = new Color(0, 0, 0, 0);

    private static final String NL_GREEN_DOT_NAME = "GreenDot";
    private static final String NL_RED_DOT_NAME = "RedDot";
    private static final String NL_YELLOW_DOT_NAME = "YellowDot";
    private static final String NL_GREY_DOT_NAME = "GreyDot";
    private static final String NL_REPORT_ICON_NAME = "LoadTestReport";
    private static final String NL_PROFILE_ICON_NAME = "LoadTestProfile";
    private static final String NL_QOS_ICON_NAME = "QoS";

    private static final Icon greenDotIcon = App.getAppIcon(NL_GREEN_DOT_NAME);
    private static final Icon redDotIcon = App.getAppIcon(NL_RED_DOT_NAME);
    private static final Icon yellowDotIcon = App.getAppIcon(NL_YELLOW_DOT_NAME);
    private static final Icon greyDotIcon = App.getAppIcon(NL_GREY_DOT_NAME);
    private static final Icon ltReportIcon = App.getAppIcon(NL_REPORT_ICON_NAME);
    private static final Icon ltProfileIcon = App.getAppIcon(NL_PROFILE_ICON_NAME);
    private static final Icon qosIcon = App.getAppIcon(NL_QOS_ICON_NAME);


    /**
     * Kept only so that update can change the row height; rendering uses the tree passed to each
     * call instead.
     */
    private JTree tree;

    LoadTestRenderer(JTree tree) {
        super();
        this.tree = tree;
        // Without Preferences the renderer never registers as an observer and never loads fonts,
        // so preference changes are not picked up.
        Preferences p = App.getApp().getPreferences();
        if (p != null) {

            GUIPreferences prefs = p.getGUIPreferences();
            prefs.addObserver(this);
            resetTreeFont(prefs);
            resetFolderFont(prefs);
        }
        setLeafIcon(null);
        setBackgroundNonSelectionColor(null);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        // A row height of 0 makes JTree ask the renderer for each row's height; this restores that
        // after update forced the height to 1.
        tree.setRowHeight(0);
        // DefaultTreeCellRenderer returns itself, so ret is this renderer; super also sets the
        // text and the selection colours before the node-specific styling below.
        LoadTestRenderer ret = (LoadTestRenderer) super
                .getTreeCellRendererComponent(tree, value,
                        selected, expanded, leaf, row, hasFocus);
        Font theFont = treeFont;
        int fontStyle = Font.PLAIN;
        Icon icon = null;
        Color bg = tree.getBackground();
        // Folder-type nodes get the folder font and an icon that follows their expanded state; no
        // other node type changes theFont.
        if (value instanceof LoadTestNode || value instanceof SettingsNode) {
            theFont = folderFont;
            if (expanded) {
                icon = expandedIcon;
            } else {
                icon = collapsedIcon;
            }
        }
        else if (value instanceof SettingNode) {
            Object userObject = ((SettingNode) value).getUserObject();

            // This is true only when the plug-in exists, the simulator has a configuration, and
            // the master instance is running. Only the MachineProfile branch reads it.
            boolean simRunning = false;
            LoadtestPlugIn plugIn = LoadtestPlugIn.getPlugIn();
            if (plugIn != null) {
                Simulator sim = plugIn.getSimulator();
                if (sim.getConfiguration() != null) {
                    Instance local = sim.getInstance(InstanceInfo.createMasterInstance());
                    if (local.getState() == Instance.RUNNING) {
                        simRunning = true;
                    }
                }
            }else {
                Log.firewall("Unexpected value"); //$NON-NLS-1$
            }

            // The instance's status comes from the configuration held by the tree's root, not from
            // the simulator. If the root is not a LoadTestConfigNode, or no instance's info equals
            // ii, the icon stays null.
            if (userObject instanceof InstanceInfo) {
                InstanceInfo ii = (InstanceInfo) userObject;
                SimulatorConfiguration config = null;
                Object root = tree.getModel().getRoot();
                if (root instanceof LoadTestConfigNode) {
                    config = ((LoadTestConfigNode) root).getConfig();
                }
                Enumeration instances = null;
                if (config != null) {
                    instances = config.getAllInstances().elements();
                }

                while (instances != null && instances.hasMoreElements()) {
                    Instance instance = (Instance) instances.nextElement();
                    // Only the first matching instance is used, because the loop breaks after
                    // handling it.
                    if (!instance.getInfo().equals(ii)) {
                        continue;
                    }

                    int state = instance.getState();
                    // When either WebtoolApp check is true, the shared preloaded dot icons are
                    // used; otherwise a fresh 9-pixel dot is drawn against the tree background on
                    // every paint. For example, state 1 gives greenDotIcon or a new green dot, and
                    // any state above 2 gives grey or a black circle.
                    boolean newIcons = WebtoolApp.isSOAtest() || WebtoolApp.isELT();
                    if (newIcons) {
                        switch (state) {
                            case 0:
                                icon = redDotIcon;
                                break;
                            case 1:
                                icon = greenDotIcon;
                                break;
                            case 2:
                                icon = greyDotIcon;
                                break;
                            default:
                                icon = greyDotIcon;
                                break;
                        }
                    }else {
                        switch (state) {
                            case 0:
                                icon = new ImageIcon(IconUtil.getDot(9, Color.red, bg, true));
                                break;
                            case 1:
                                icon = new ImageIcon(IconUtil.getDot(9, Color.green, bg, true));
                                break;
                            case 2:
                                icon = new ImageIcon(IconUtil.getDot(9, Color.gray, bg, true));
                                break;
                            default:
                                icon = new ImageIcon(IconUtil.getCircle(9, Color.black, bg));
                                break;
                        }
                    }
                    break;
                }

                // A disabled instance is greyed even when no matching instance was found.
                if (!ii.isEnabled()){
                    ret.setForeground(Color.gray);
                }
            }
            else if (userObject instanceof MachineProfile) {
                MachineProfile mp = (MachineProfile) userObject;

                // With the simulator running, the icon follows the live Instance looked up by the
                // profile's name and port. Otherwise it follows the profile's own status, whose
                // numbers map differently: status 0 is green and 1 is red, while instance state 0
                // is red and 1 is green.
                if (simRunning){
                    InstanceInfo ii = new InstanceInfo(mp.getName(), mp.getPort());
                    if (plugIn != null) {
                        Instance i = plugIn.getSimulator().getInstance(ii);
                        if (i != null) {
                            switch (i.getState()) {
                                case 0:
                                    icon = new ImageIcon(IconUtil.getDot(9, Color.red, bg, true));
                                    break;
                                case 1:
                                    icon = new ImageIcon(IconUtil.getDot(9, Color.green, bg, true));
                                    break;
                                case 2:
                                    icon = new ImageIcon(IconUtil.getDot(9, Color.gray, bg, true));
                                    break;
                                default:
                                    icon = new ImageIcon(IconUtil.getCircle(9, Color.black, bg));
                                    break;
                            }
                        }
                    }else {
                        Log.firewall("Unexpected value");
                    }
                }else { // simulator is not running

                    switch(mp.getStatus()) {
                        case 0:
                            icon = new ImageIcon(IconUtil.getDot(9, Color.green, bg, true));
                            break;
            
                        case 1:
                            icon = new ImageIcon(IconUtil.getDot(9, Color.red, bg, true));
                            break;
            
                        case 2:
                            icon = new ImageIcon(IconUtil.getDot(9, Color.gray, bg, true));
                            break;
                        default:
                            icon = new ImageIcon(IconUtil.getCircle(9, Color.black, bg));
                    }
                }
            }

            else if (userObject instanceof Monitor) {
                Monitor monitor = (Monitor) userObject;
                boolean newIcons = WebtoolApp.isSOAtest() || WebtoolApp.isELT();
                if(newIcons){
                    // Monitor states 3 and 4 share the red icon, and any state other than 1 to 4
                    // falls to the default.
                    switch (monitor.getState()) {
                        case 1:
                            icon = greenDotIcon;
                            break;
                        case 2:
                            icon = yellowDotIcon;
                            break;
                        case 3:
                        case 4:
                            icon = redDotIcon;
                            break;
                        default:
                            icon = greyDotIcon;
                            break;
                    }
                }else{
                    switch (monitor.getState()) {
                        case 1:
                            icon = new ImageIcon(IconUtil.getDot(9, Color.green, bg, true));
                            break;
                        case 2:
                            icon = new ImageIcon(IconUtil.getDot(9, Color.yellow, bg, true));
                            break;
                        case 3:
                        case 4:
                            icon = new ImageIcon(IconUtil.getDot(9, Color.red, bg, true));
                            break;
                        default:
                            icon = new ImageIcon(IconUtil.getCircle(9, Color.black, bg));
                            break;
                    }
                }
            }
            else if (userObject instanceof Scenario) {
                // Scenarios always use the shared icons, whatever the WebtoolApp checks return.
                switch (((Scenario) userObject).getRunStatus()) {
                    case 1:
                        icon = greenDotIcon;
                        break;
                    case 2:
                        icon = redDotIcon;
                        break;
                    case 3:
                        icon = yellowDotIcon;
                        break;
                    default:
                        icon = greyDotIcon;
                        break;
                }
            } 

            else if (userObject instanceof AgentGroup) {
                AgentGroup agentGroup = (AgentGroup)userObject;
                // A disabled group keeps its profile icon and only its text is greyed.
                if(agentGroup.isDisabled()){
                    ret.setForeground(Color.gray);
                }
                icon = ltProfileIcon;
            }

            else if (userObject instanceof QOS) {
                icon = qosIcon;
            } 

        }
        else if (value instanceof ReportNode) {
            // Reports are always italic, and are greyed when their source has no output.
            LoadTestReport report = ((ReportNode) value).getReport();

            fontStyle = Font.ITALIC;

            // If the output is null
            if (report.getSource().getOutput() == null) {
                ret.setForeground(Color.gray);
            }

            icon = ltReportIcon;
        }

        // The preference fonts apply only when either WebtoolApp check is true; otherwise, or when
        // the chosen font was never loaded, the renderer keeps its current font.
        boolean nodesAreBold = WebtoolApp.isSOAtest() || WebtoolApp.isELT();
        if (!nodesAreBold || theFont == null){
            theFont = ret.getFont();
        }       
        
        // deriveFont keeps the family and size and changes only the style, so a report row uses
        // the same size as the other rows.
        ret.setFont(theFont.deriveFont(fontStyle));
        
        ret.setIcon(icon);
        // The label itself is never filled; the row background comes from the wrapping panel, or
        // from the viewport when gradient trees are on.
        ret.setBackground(transparentColor);

        // Read on every paint, so turning gradient trees on or off takes effect at the next
        // repaint without any observer call.
        final boolean gradient =
                App.getApp().getPreferences() != null &&
                        App.getApp().getPreferences().getGUIPreferences() != null &&
                        App.getApp().getPreferences().getGUIPreferences().useGradientTrees();
        ret.setOpaque(!gradient);

        // The panel reports itself opaque only when gradients are off, and it is built anew for
        // each row, so every row gets its own wrapper around the shared label.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1)) {
            public boolean isOpaque() {
                return !gradient;
            }
        };
        if (!gradient)
        {
            panel.setBackground(tree.getBackground());
        }
        panel.add(ret);

        return panel;
    }

    /**
     * Changing this static field affects every renderer at once; the style is always plain, and
     * bold or italic are derived later at paint time.
     */
    private void resetTreeFont(GUIPreferences prefs) {
        String fontName = prefs.getLtTreeFontName();
        int fontSize = prefs.getLtTreeFontSize();
        treeFont = new Font(fontName, Font.PLAIN, fontSize);
    }

    private void resetFolderFont(GUIPreferences prefs) {
        String fontName = prefs.getLtFolderFontName();
        int fontSize = prefs.getLtFolderFontSize();
        folderFont = new Font(fontName, Font.PLAIN, fontSize);
    }

    /**
     * Called by GUIPreferences when its values change. Both fonts are reloaded before the repaint
     * so that the next rendering pass sees them.
     */
    public void update(GUIPreferences o, Object arg) {
        resetFolderFont(o);
        resetTreeFont(o);

        // just to repaint tree
        tree.setRowHeight(1);
        LoadTestTab.refreshTree();
    }
}
