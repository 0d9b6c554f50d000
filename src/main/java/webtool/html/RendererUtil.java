package webtool.html;

import com.ellelia.gui.PopupUtil;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;
import org.w3c.dom.events.MouseEvent;

import webtool.app.WebtoolConstants;
import webtool.html.extract.ExtractionUser;
import webtool.html.extract.ExtractionUserControl;
import webtool.html.extract.ExtractionUserControlCreator;
import webtool.html.extract.ExtractionUtil;

/**
 * This class contains helper methods for rendering web items / set of web items.  
 */
public class RendererUtil {
    
    /**
     * The renderer is never created on these two exact Java releases, or on any version starting
     * with "1.5", for example "1.5.0_06".
     */
    private static final String NL_WEBTOOL_HTML_HTMLRENDERERFACTORY = "webtool.html.HTMLRendererFactory";
    private static final String NL_JAVA_VERSION = "java.version";
    private static final String NL_1_4_2_11 = "1.4.2_11";
    private static final String NL_1_4_2_12 = "1.4.2_12";
    private static final String NL_1_5 = "1.5";
    
    //
    // Public
    //
    
    /**
     * Shows the tasks (right-click) menu in a location that originates 
     * from a specified HTML renderer event.
     * <p>
     * May be called from any thread.
     * 
     * @param event           The event indicating which menu to display
     * @param user            The object that the install link update is 
     *                        sent to when a menu item is selected 
     * @param userControl     The object that is the source of the site model
     *                        and data model
     * @param controlCreator  A creator of user controls
     * @param invoker         The component directly used to invoke the popup
     */
    public static void showTasksMenu(final HTMLRendererEvent        event, 
                                     final ExtractionUser           user, 
                                     final ExtractionUserControl    userControl, 
                                     final ExtractionUserControlCreator controlCreator, 
                                     final Component                invoker) {
        // The cast requires the triggering event to be a DOM MouseEvent; any other type throws
        // ClassCastException. Screen coordinates are read here, on the caller's thread.
        MouseEvent mouseEvent = (MouseEvent)event.getTriggeringEvent();
        final int x = mouseEvent.getScreenX(); 
        final int y = mouseEvent.getScreenY(); 
        
        // The source component's screen position has to be read on the Swing thread, so the
        // conversion happens inside the runnable. For example, a click at screen (500, 300) on a
        // component at (420, 250) gives a menu position of (80, 50).
        SwingUtil.invokeSoonest(new Runnable() {
            public void run() {
                Point p = event.getSourceComponent().getLocationOnScreen();
                showTasksMenu(event, user, userControl, controlCreator, invoker, x - p.x, y - p.y);
            }
        });
    }
    
    //
    // Private
    //
    
    /**
     * Shows the tasks (right-click) menu in a location that originates 
     * from a specified HTML renderer event.
     * 
     * @param event           The event indicating which menu to display
     * @param user            The object that the install link update is 
     *                        sent to when a menu item is selected 
     * @param userControl     The object that is the source of the site model
     *                        and data model
     * @param controlCreator  A creator of user controls
     * @param invoker         The component directly used to invoke the popup
     * @param x               The X location on the event's source component to show the menu
     * @param y               The Y location on the event's source component to show the menu
     */
    private static void showTasksMenu(final HTMLRendererEvent        event, 
                                      final ExtractionUser           user, 
                                      final ExtractionUserControl    userControl, 
                                      final ExtractionUserControlCreator controlCreator,
                                      final Component                invoker, 
                                      final int                      x, 
                                      final int                      y) {
        // Precondition: this runs on the Swing thread. The public overload ensures it by going
        // through invokeSoonest.
        SwingUtil.assertSwingThread();
        
        // With no node there is nothing to offer, so no menu is shown.
        Node node = event.getNode();
        if (node == null) {
            return;
        }
        
        // Menu items are built for the equivalent node of the extraction user, not for the
        // renderer's own node. If there is no equivalent node, the failure is logged and no menu
        // appears.
        Node equivNode = ExtractionUtil.getEquivalentNode(node, user);
        if (equivNode != null) {
            node = equivNode;
        } else {
            AppLogger.firewall("Unable to find equivalent node!");
            return;
        }
        
        SwingHTMLRendererMenuCreator creator = new SwingHTMLRendererMenuCreator(user, userControl, controlCreator, invoker);
        Iterator menuItems = creator.createMenuItems(node, event.getSelectionRange());
        // An empty item list shows no popup at all, rather than an empty menu.
        if (menuItems.hasNext()) {
            JPopupMenu menu = new JPopupMenu();
            while (menuItems.hasNext()) {
                // Each listener captures its own final menuItem, so choosing an entry runs only
                // that entry's action.
                final HTMLRendererMenuItem menuItem = (HTMLRendererMenuItem)menuItems.next();
                JMenuItem item = new JMenuItem(menuItem.getText());
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        menuItem.getMenuAction().run();
                    }
                });
                menu.add(item);
            }
            // x and y are relative to the event's source component, not to the invoker.
            PopupUtil.show(menu, event.getSourceComponent(), x, y);
        } 
    }

    /**
     * Adds a rendered view tab to <code>pane</code> if the Renderable 
     * <code>item</code> can be rendered.  Otherwise, a 
     * RendererFillerPanel is added to the tab pane.
     * 
     * @param item        The Renderable item for which to create a rendered view
     * @param pane        The tab pane to which the rendered view will be added
     * @param allowFrames Chooses whether or not frame support should be enabled
     */
    public static void addRendererTab(Renderable item, JTabbedPane pane, boolean allowFrames) {
        // The pane supplies renderer configuration only if it implements RendererConfigurer;
        // otherwise configurer stays null.
        RendererConfigurer configurer = null;
        if (pane instanceof RendererConfigurer) {
            configurer = (RendererConfigurer)pane;
        }
        Component comp = createRendererComponent(item, configurer, allowFrames);
        addRendererTab(pane, comp);
    }
    
    /**
     * Adds the <code>comp</code> to <code>pane</code> as an HTML renderer view.
     * 
     * @param pane The tabbed pane to which the component is added.
     * @param comp The component to be added.
     */
    public static void addRendererTab(JTabbedPane pane, Component comp) {
        String tabName = WebtoolConstants.get("rendered.view"); 
        pane.addTab(tabName, comp);
    }
    
    /**
     * Creates a rendered view of the Renderable <code>item</code> if the the
     * item can be rendered.  Otherwise, a RendererFillerPanel is returned that 
     * displays a string describing why the item could not be rendered.
     * 
     * @param item        The Renderable item for which to create a rendered view
     * @param configurer  The configurer to use or <code>null</code> if no custom configuring is wanted.
     * @param allowFrames Chooses whether or not frame support should be enabled
     * @return A rendered view of the Renderable <code>item</code> or a RendererFillerPanel.
     */
    public static Component createRendererComponent(Renderable item, RendererConfigurer configurer, boolean allowFrames) {
        Component ret = null;
        
        HTMLRendererFactory factory = (HTMLRendererFactory)AppFeatureProvider.getAppFeature(NL_WEBTOOL_HTML_HTMLRENDERERFACTORY);
        String version = System.getProperty(NL_JAVA_VERSION);
        boolean javaVersionSupported = !NL_1_4_2_11.equals(version) && !NL_1_4_2_12.equals(version) && !version.startsWith(NL_1_5);
        
        // All three must hold. The factory is null when the application does not provide the
        // feature.
        if (javaVersionSupported && item.canRender() && factory != null) {            
            HTMLRenderer renderer = factory.createRenderer(allowFrames);

            // Configuration is applied before the control is created from the renderer.
            if (configurer != null) {
                configurer.configure(renderer);
            }
            ret = renderer.createControl();
        } else {
            String msg = null;
            // On a supported version the generic message is used, which also covers an item that
            // cannot render and a missing factory. Otherwise the message names the running Java
            // version.
            if (javaVersionSupported) {
                msg = WebtoolConstants.get("to.see.rendered.view"); 
            } else {
                // The version string is the only format argument.
                Object[] obj = new String[] {version};
                msg = WebtoolConstants.get("melririx.is.using", obj);
            }
            ret = new RendererFillerPanel(msg);
        }
        
        return ret; 
    }
    
}
