/*
 * Preferences page with three check boxes (tool bar shown, status bar shown, large icons)
 * above-center a ToolBarConfigurationPanel for the button list. The boxes start from the console's
 * current state. apply pushes them to the console, records visibility in preferences, toggles
 * large icons only when the choice differs, then applies the button list. connect forwards tool
 * set changes to the inner panel so its lists follow added and removed tools.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.app.Preferences;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.gui.ToolSetPanel;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class ToolBarPanel extends PreferencesPanel implements Lockable
    {
    private static final String STR_SHOW_TOOLBAR = WebtoolConstants.get("show.toolbar");
    private static final String STR_SHOW_STATUS_BAR = WebtoolConstants.get("show.status.bar");
    private static final String STR_USE_LARGE_ICONS = WebtoolConstants.get("use.large.icons");
    
    private static final String NL_SOUTH = "South";
    private static final String NL_CENTER = "Center";
    
    WebtoolConsole console;
    JCheckBox showToolBar;
    JCheckBox showStatusBar;
    JCheckBox largeIcons;
    ToolBarConfigurationPanel panel;
    
    public void lock()
        {
        showToolBar.setEnabled(false);
        showStatusBar.setEnabled(false);
        largeIcons.setEnabled(false);
        panel.setEnabled(false);
        }
    
    public void unlock()
        {
        showToolBar.setEnabled(true);
        showStatusBar.setEnabled(true);
        largeIcons.setEnabled(true);
        panel.setEnabled(true);
        }

    public ToolBarPanel()
        {
        this((WebtoolConsole)App.getAppConsole());
        }

    /**
     * The Preferences argument is ignored; both delegating constructors use the application
     * console, which must be a WebtoolConsole.
     */
    public ToolBarPanel(Preferences p)
        {
        this((WebtoolConsole)App.getAppConsole());
        }

    public ToolBarPanel(WebtoolConsole console)
        {
        super(new BorderLayout());
        WebtoolApp app = console.getApp();
        this.console = console;

        JPanel boxes = new JPanel();
        showToolBar = new JCheckBox(STR_SHOW_TOOLBAR, console.getToolBar().isVisible());
        showStatusBar = new JCheckBox(STR_SHOW_STATUS_BAR, console.getStatusBar().isVisible());
        // Large icons start from the application setting, not from preferences.
        largeIcons = new JCheckBox(STR_USE_LARGE_ICONS, app.getLargeIcons());
        boxes.add(showToolBar);
        boxes.add(showStatusBar);
        boxes.add(largeIcons);
        this.add(boxes, NL_SOUTH);

        panel = new ToolBarConfigurationPanel();
        this.add(panel, NL_CENTER);
        }

    public void apply()
        {
        WebtoolApp app = console.getApp();
        console.getToolBar().setVisible(showToolBar.isSelected());
        console.getStatusBar().setVisible(showStatusBar.isSelected());
        app.getWebtoolPreferences().setVisibility(console.getToolBar());
        app.getWebtoolPreferences().setVisibility(console.getStatusBar());
        // Flipping only on a difference avoids needless icon reloads; after a flip the tool bar
        // redraws with the new size.
        if (largeIcons.isSelected() != app.getLargeIcons())
            {
            app.setLargeIcons(!app.getLargeIcons());
            console.getToolBar().iconsChanged();
            }
        // The button list is applied last; it also refreshes the console tool bar's icons.
        panel.apply();
        }

    void connect(ToolSetPanel toolSet)
        {
        toolSet.addToolChangeListener(panel);
        }
    }
