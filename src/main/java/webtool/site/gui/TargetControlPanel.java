/*
 * Tabbed editor for one publish target: the location tab is built at once, while the files, gates,
 * transformations and post-publish tabs come from factories that set their panel fields when run.
 * apply commits the location panel first and then only the tab panels that were created, since the
 * other fields stay null. The display name is copied from the target, can be changed with
 * setTargetName and is what toString returns, but it reaches the target only through apply.
 */
package webtool.site.gui;

import com.ellelia.gui.ControlFactory;
import com.ellelia.swing.LazyJTabbedPane;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;

import webtool.app.WebtoolConstants;
import webtool.site.TargetLocation;
import webtool.site.WebSite;

class TargetControlPanel extends LazyJTabbedPane {

    private static final String STR_TARGET = WebtoolConstants.get("target");
    private static final String STR_FILES = WebtoolConstants.get("files");
    private static final String STR_GATES = WebtoolConstants.get("gates");
    private static final String STR_TRANSFORMATIONS = WebtoolConstants.get("transformations");
    private static final String STR_POST_PUBLISH_COMMANDS = WebtoolConstants.get("post.publish.commands");

    LocationPanel locationPanel;
    PublishChooserPanel publishChooser;
    FilterChooser gates;
    FilterChooser transformations;
    CommandsPanel postPublish;
    TargetLocation target;
    String name;
    WebSite site;

    TargetControlPanel(final Window parent, WebSite webSite, TargetLocation targetLocation) {
        checkLockable(true);

	site = webSite;
	target = targetLocation;
	name = target.toString();

	locationPanel = new LocationPanel(parent, target);
	add(STR_TARGET, locationPanel);

	addLazyTab(STR_FILES, new ControlFactory() {
		public Component createControl() {
		    publishChooser = new PublishChooserPanel(site, target);
		    return publishChooser;
		}
	    });
	addLazyTab(STR_GATES, new ControlFactory() {
		public Component createControl() {
		    gates = new FilterChooser(TargetControlPanel.this, true);
		    return gates;
		}
	    });
	addLazyTab(STR_TRANSFORMATIONS, new ControlFactory() {
		public Component createControl() {
		    transformations = new FilterChooser(TargetControlPanel.this, false);
		    return transformations;
		}
	    });
	addLazyTab(STR_POST_PUBLISH_COMMANDS, new ControlFactory() {
		public Component createControl() {
		    postPublish = new CommandsPanel(parent, target);
		    return postPublish;
		}
	    });
    }

    public boolean apply(boolean force) {
	// When the location panel refuses and force is false, no other tab is applied and the target
	// keeps its name.
	if (!locationPanel.apply(force) && !force) return false;

	if (publishChooser != null) publishChooser.apply();
	if (gates != null) gates.apply();
	if (transformations != null) transformations.apply();
	if (postPublish != null) postPublish.setValues();
	target.setName(name);
	return true;
    }

    public void addActionListener(ActionListener listener) {
	locationPanel.addActionListener(listener);
    }

    public TargetLocation getTarget() {
	return target;
    }

    public String toString() {
	return name;
    }

    public void setTargetName(String name) {
	this.name = name;
    }

    public String getTargetName() {
	return name;
    }

    /**
     * Returns this instance's identity hash code in decimal, e.g. "366712642"; it depends on the
     * panel object, not on the target or the name.
     */
    public String address() {
        return Integer.toString(System.identityHashCode(this));
    }
}
