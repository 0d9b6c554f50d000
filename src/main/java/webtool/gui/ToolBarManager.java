/*
 * Creates the console's main tool bar and the panel that holds it. When a perspectives manager
 * with perspectives exists, the panel is a two-column gradient panel with the perspective chooser
 * beside the tool bar. Otherwise it is a border-layout panel holding the tool bar alone. The class
 * also reads and writes the location entry's text and stores the tool bar's visibility in
 * preferences.
 */
package webtool.gui;

import com.ellelia.gui.GradientPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

import webtool.app.WebtoolApp;

public class ToolBarManager implements PerspectiveChangedListener
    {
    private WebtoolApp app;
    private WebtoolToolBar toolBar;
    private JPanel toolBarPanel;
    private PerspectivesChoicePanel pcp;

    public ToolBarManager(WebtoolApp app, WebtoolConsole console)
        {
        this.app = app;
        toolBar = new WebtoolToolBar(console, 0);
        // Visibility comes from preferences before the tool bar is registered as a feature.
        toolBar.setVisible(app.getWebtoolPreferences().isItemVisible(0));
        app.addFeature(toolBar);
        // Must run after toolBar exists, since the panel adds it.
        initToolBarPanel();
        }

    /**
     * Initialize the tool bar panel.
     * 
     */
    private void initToolBarPanel()
        {
        PerspectivesManager pm = (PerspectivesManager)app.getFeature(PerspectivesManager.class);
        // A missing manager, or one without perspectives, gives the plain layout.
        if (pm != null && pm.hasPerspectives())
            {
            toolBarPanel = new GradientPanel(new GridLayout(1, 2));
            toolBarPanel.add(toolBar);
            pcp = pm.getPerspectivesChoicePanel();
            pm.addPerspectiveChangedListener(this);
            toolBarPanel.add(pcp);
            }
        else
            {
            toolBarPanel = new JPanel(new BorderLayout());
            toolBarPanel.add(toolBar);
            }
        }

    /**
     * Returns the toolBarPanel.
     * 
     * @return JPanel - toolBarPanel
     */
    JPanel getToolBarPanel()
        {
        return toolBarPanel;
        }

    String getLocationFromToolBar()
        {
        // Returns null both when there is no location entry and when its text is empty; other
        // text, even blank spaces, is returned as is.
        LocationEntry location = toolBar.getLocationEntry();
        if (location != null)
            {
            String text = location.getValue();
            if (text.length() > 0)
                return text;
            return null;
            }
        return null;
        }

    void setLocation(String text)
        {
        // Callers must ensure the tool bar has a location entry, as it is used here without a null
        // check.
        LocationEntry location = toolBar.getLocationEntry();
        location.setText(text);
        }

    void saveWindowGeometry()
        {
        app.getWebtoolPreferences().setVisibility(toolBar);
        }

    WebtoolToolBar getToolBar()
        {
        return toolBar;
        }

    public void perspectiveChanged(PerspectiveChangedEvent pce)
        {
        // Nothing to update on a perspective change.
        }

    }
