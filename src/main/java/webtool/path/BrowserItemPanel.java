/*
 * Builds the tabbed editor for one browser item in a path. It adds an event tab chosen by the
 * item's kind, then path, actions and comments tabs, and image, basic, control and hidden-control
 * tabs when the item has the matching data. Most tabs are added lazily through control factories,
 * so their panel fields stay null until a tab is first built, and apply() writes back only from
 * panels that exist. apply() then refreshes the item's icon and stores the selected tab title in a
 * static field that later panels use to reopen the same tab.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.swing.LazyJTabbedPane;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JScrollPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.form.FormSignature;
import webtool.form.gui.FormPanel;
import webtool.gui.ConfigurationMatcher;
import webtool.html.HTMLRenderer;
import webtool.html.HTMLRendererEvent;
import webtool.html.HTMLRendererEventListener;
import webtool.html.RendererConfigurer;
import webtool.html.RendererUtil;
import webtool.html.extract.ExtractionUserControlCreatorImpl;
import webtool.imagetest.ImageVerifier;
import webtool.imagetest.ImageVerifierContainer;
import webtool.imagetest.gui.ImageVerifierControl;
import webtool.monkey.MonkeyTest;
import webtool.path.gui.BrowserItemToolPanel;
import webtool.path.gui.JSTestList;
import webtool.site.AuxDataVector;
import webtool.site.gui.CommentsPanel;
import webtool.site.gui.ConfigurablePostArgsPanel;
import webtool.tool.RegressionInfo;
import webtool.tool.RegressionInfoPanel;

public class BrowserItemPanel extends LazyJTabbedPane implements Applyable, ConfigurationMatcher, ImageVerifierContainer, RendererConfigurer {
    private static final String STR_CONTROL = WebtoolConstants.get("control");
    private static final String STR_HTTPUNIT_OPTIONS = WebtoolConstants.get("httpunit.options");
    private static final String STR_EVENT = WebtoolConstants.get("event");
    private static final String STR_POST = WebtoolConstants.get("post3");
    private static final String STR_PATH = WebtoolConstants.get("path3");
    private static final String STR_ACTIONS = WebtoolConstants.get("actions");
    private static final String STR_COMMENTS = WebtoolConstants.get("comments");
    private static final String STR_BASIC = WebtoolConstants.get("basic");
    private static final String STR_HIDDEN_CONTROLS = WebtoolConstants.get("hidden.controls");
    
    BrowserItemAdaptor adaptor;
    BrowserItem item;
    /**
     * Key item of the path item; it is set only in the constructor's last branch, so it stays null
     * for script, form and mail-to items.
     */
    PathItem key;


    BrowserProperties pathTab;
    CommentsPanel commentsTab;
    LinkPanel linkTab;  // the event panel
    FormPanel formTab; // the event panel (for FormTests)
    BrowserItemToolPanel toolTab;
    MailToPanel mailTab;
    ImageVerifierControl imageVerifierTab;

    // basic properties tab and control tab for the key item
    PathProperties keyBasicTab;
    ConfigurablePostArgsPanel keyPostTab;
    RegressionInfoPanel keyControlTab;
    HiddenControls hiddenControlsTab;

    /**
     * Static, so one value is shared by every panel: the title of the tab that was selected when
     * apply() last ran on any panel.
     */
    private static String lastSelectedTab;

    public BrowserItemPanel(BrowserItem anItem, BrowserItemAdaptor anAdaptor) {
	super(TOP);
	checkLockable(true);
	item = anItem;
	adaptor = anAdaptor;
	// The renderer tab is added only on Windows or in development mode, and this panel is passed
	// in as its RendererConfigurer.
	if (FileUtil.usingWindows() || WebtoolApp.isDevelopment())
	    RendererUtil.addRendererTab(item, this, true);
	// At most one event-style tab is added, tried in this order: captured scripts, form test,
	// mail-to, then a post tab or a link panel.
	AuxDataVector v = (AuxDataVector)item.getData("PATHSCRIPT");
	if (v != null) {
	    // captured JavaScript is stored on the item as a vector of scripts
	    JSTestList scripts = new JSTestList(v);
	    addTab(STR_EVENT, new JScrollPane(scripts));
	} else if (item.isFormTest()) {
	    MonkeyTest mt = item.getTest();
	    FormSignature sig = item.getFormSignature();
	    if (sig != null) {
		formTab = new FormPanel(item, sig, mt);
		addTab(STR_EVENT, formTab);
	    } else {
		// With no form signature the form branch adds no tab and only calls AppLogger.firewall.
		AppLogger.firewall("");
	    }
	} else if (item.isMailTo()) {
	    // The key is held in a local variable here, so the key field stays null and the basic and
	    // control tabs further down are not added for mail-to items.
	    PathItem key = item.getKeyItem();
	    mailTab = new MailToPanel(key);
	    addTab(STR_EVENT, mailTab);
	} else {
	    this.key = item.getKeyItem();
	    // If item is not a Form, it still might have
	    // FormType post data. To access this post
	    // data the post panel must exist.
	    if (item.isAddedManually() && this.key != null
	        && this.key.getPostData() != null) {
            keyPostTab = new ConfigurablePostArgsPanel(this.key);
            App.setHelp(keyPostTab, "datasour.htm#1010643");
	        addTab(STR_POST, keyPostTab);
	    } else {
		linkTab = new LinkPanel(item, adaptor);
		addTab(STR_EVENT, linkTab);
	    }
	}

	// Each lazy factory runs only when its tab is first built, and it assigns the field that
	// apply() later checks for null.
	addLazyTab(STR_PATH, new ControlFactory() {
	    public Component createControl() {
		pathTab = new BrowserProperties(item, adaptor);
		App.setHelp(pathTab, "pgprppan.htm");
		return pathTab;
	    }
	});

	addLazyTab(STR_ACTIONS, new ControlFactory() {
	    public Component createControl() {
		toolTab = new BrowserItemToolPanel(item);
		App.setHelp(toolTab, "custptst.htm");
		return toolTab;
	    }
	});

	addLazyTab(STR_COMMENTS, new ControlFactory() {
	    public Component createControl() {
		commentsTab = new CommentsPanel(item);
		return commentsTab;
	    }
	});

	// The image tab is added only when this returns a verifier, which the factory then captures.
	final ImageVerifier verifier = item.getImageVerifier(false);
	if (verifier != null) {
	    addLazyTab(WebtoolConstants.get("image.tests"), new ControlFactory() {
		public Component createControl() {
		    imageVerifierTab = new ImageVerifierControl(verifier);
		    return imageVerifierTab;
		}
	    });
	}

	// Basic and control tabs edit the key item, so they need a non-null key and an item that is
	// not expandable.
	if (!item.isExpandable() && key != null) {
	    // add basic tab for item
	    addLazyTab(STR_BASIC, new ControlFactory() {
		public Component createControl() {
		    keyBasicTab = new PathProperties(key, adaptor);
		    App.setHelp(keyBasicTab, "pgprppan.htm");
		    return keyBasicTab;
		}
	    });

	    // add control tab for items that have regression info
	    final RegressionInfo info = RegressionInfo.getInfo(key, false);
	    // The control tab exists only when regression info is already present for the key;
	    // removeControl() can later take it away by its title.
	    if (info != null) {
		addLazyTab(STR_CONTROL, new ControlFactory() {
		    public Component createControl() {
			keyControlTab = new RegressionInfoPanel(key, info);
			return keyControlTab;
		    }
		});
	    }
	}

	if (item.hasHiddenControls()) {
	    addLazyTab(STR_HIDDEN_CONTROLS, new ControlFactory() {
		public Component createControl() {
		    hiddenControlsTab = new HiddenControls(item);
		    return hiddenControlsTab;
		}
	    });
	}
	// Restores the last tab by title; if this item has no tab with that title, indexOfTab gives -1
	// and the default selection stays.
	if (lastSelectedTab != null) {
	    int index = indexOfTab(lastSelectedTab);
	    if (index > -1 && index < getTabCount())
		setSelectedIndex(index);
	}
        checkForInstantiation();
    }

    //---------------------------------------------------------------------------------------------
    public void apply() {
	// Tabs that were never built have null fields and are skipped, so only panels the user opened
	// write back to the item.
	if (pathTab != null) {
	    pathTab.apply();
	}
	if (commentsTab != null) {
	    commentsTab.apply();
	}
	if (toolTab != null) {
	    toolTab.apply(true);
	}
	if (formTab != null) {
	    formTab.isOk(true);
	    formTab.apply();
	}
	if (linkTab != null) {
	    linkTab.apply();
	}

	if (mailTab != null) {
	    mailTab.apply();
	}

	if (keyBasicTab != null) {
	    keyBasicTab.apply();
	}
	if (keyControlTab != null) {
	    keyControlTab.apply();
	}
	if (keyPostTab != null) {
	    keyPostTab.apply();
	}
	if (hiddenControlsTab != null) 
	    hiddenControlsTab.apply();

	if (imageVerifierTab != null) {
	    imageVerifierTab.apply();
	}

	// The icon is refreshed only after every panel has written back, and the current tab title is
	// then kept for the next panel.
	item.iconStateChanged();
	lastSelectedTab = getTitleAt(getSelectedIndex());
    }

    //----------------------------------------------------------------------
    void removeControl() {
	// Finds the control tab by title and does nothing when it is absent; if it is selected, the
	// selection moves to the first tab before removal.
	int x = indexOfTab(STR_CONTROL);
	if (x >= 0) {
	    if (x == getSelectedIndex()) {
		// move the selection off the tab being removed
		setSelectedIndex(0);
	    }
	    remove(x);
	}
    }

    //---------------------------------------------------------------------------------------------
    public boolean matches(Object o) {
	// Uses identity, not equals(): the panel matches only its own item object or that item's key
	// object.
	if (o != item && o != key) return false;
	return true;
    }

    //---------------------------------------------------------------------------------------------
    public void configure(HTMLRenderer renderer) {
	// The listener is registered before the item is displayed; it maps the clicked document's URL
	// back to a path item through the item's temp files and opens the tasks menu for it.
	renderer.addRightClickEventListener(new HTMLRendererEventListener() {
	    public void handleEvent(HTMLRendererEvent event) {
		String url = event.getDocumentURL();
		PathItem pi = item.getItemFromTempFile(url);
		RendererUtil.showTasksMenu(event, pi, null, new ExtractionUserControlCreatorImpl(), BrowserItemPanel.this);
	    }
	});
	item.displayInRenderer(renderer);
    }

    //---------------------------------------------------------------------------------------------
    //- ImageVerifierContainer
    //---------------------------------------------------------------------------------------------
    public void resetImageVerifierControl(Vector imageCrits) {
	// If the image tab has not been built yet, nothing is changed here; the tab is created later
	// from the verifier captured in the constructor.
	if (imageVerifierTab != null) {
	    imageVerifierTab.setImageCriteria(imageCrits);
	}
    }
}
