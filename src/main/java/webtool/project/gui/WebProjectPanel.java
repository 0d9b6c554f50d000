/*
 * Builds a top-aligned tabbed editor for a web project's properties. The basic tab is built at
 * once inside a scroll pane, while the dictionary and realm password tabs are created only when
 * the lazy tabbed pane calls their factories. apply pushes edits back through each panel that
 * exists and skips tabs never built, since their fields stay null until a factory runs. Name and
 * file changes go only to the basic properties panel.
 */
package webtool.project.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.NameChangeListener;
import com.ellelia.gui.NameChanger;
import com.ellelia.swing.LazyJTabbedPane;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.NotYetImplementedException;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import webtool.app.WebtoolConstants;
import webtool.gui.GRTAttributePanel;
import webtool.project.WebProject;
import webtool.spelltool.gui.DictionaryPanel;

public
class WebProjectPanel extends LazyJTabbedPane implements Applyable, NameChanger
{
    private static final String STR_BASIC = WebtoolConstants.get("basic");
    private static final String STR_DICTIONARY = WebtoolConstants.get("dictionary");
    private static final String STR_PASSWORDS = WebtoolConstants.get("passwords2");


    WebProjectPanel(WebProject _project)
    {
        super(JTabbedPane.TOP);
        checkLockable(true);
        project = _project;

        // The basic panel is created eagerly, so apply, applyName and setFile can call it without
        // a null check.
        basic = new BasicProperties(project, true);
        addTab(STR_BASIC, new JScrollPane(basic));

        // Dictionary Tab
        addLazyTab(STR_DICTIONARY, new ControlFactory() {
            public Component createControl()
            {
                // The factory stores the panel in the field as a side effect, so apply can find it
                // later; until the tab is first created the field stays null.
                dictTab = new DictionaryPanel(project);
                App.setHelp(dictTab, "panelpra.htm");
                return dictTab;
            }
        }
        );

        addLazyTab(STR_PASSWORDS, new ControlFactory() {
            public Component createControl()
            {
                passwordTab = new RealmPasswordPanel(project);
                App.setHelp(passwordTab, "panelpra.htm");
                return passwordTab;
            }
        }
        );
    }


    public
    void apply()
    {
        basic.apply();
        // The null checks let apply run whether or not each lazy tab has been opened.
        if(dictTab != null) { dictTab.apply(); }
        if(attrs != null) { attrs.apply(); }
        // The password panel commits its edits through setValues rather than apply.
        if(passwordTab != null) { passwordTab.setValues(); }
    }


    public
    void applyName()
    {
        basic.applyName();
    }


    public
    void addNameChangeListener(NameChangeListener listener)
    {
        throw new NotYetImplementedException();
    }


    public
    void setFile(BaseLocation file)
    {
        basic.setFile(file);
    }


    WebProject project;
    BasicProperties basic;
    /**
     * Assigned only by the dictionary tab's factory; protected, unlike the package-private fields.
     */
    protected DictionaryPanel dictTab;
    GRTAttributePanel attrs;
    protected RealmPasswordPanel passwordTab;
}
