package webtool.html;

import com.ellelia.gui.OkCancelApplyableDialog;

import java.awt.Dimension;
import java.util.Vector;

import org.w3c.dom.Node;

import webtool.html.extract.ExtractionCreationDialog;
import webtool.html.extract.ExtractionUser;
import webtool.html.extract.ExtractionUserControl;
import webtool.html.extract.ExtractionUserControlCreator;

/**
 * Creates HTML renderer menu items whose extraction dialogs are shown with Swing.
 */
public class SwingHTMLRendererMenuCreator extends HTMLRendererMenuCreator {

    /**
     * Creates a menu creator for HTML renderers.
     * 
     * @param user            The object that the install link update is sent
     *                        to when a menu item is selected 
     * @param userControl     The object that is the source of the site model
     *                        and data model
     * @param controlCreator  A creator of user controls
     * @param invoker         The component directly used to invoke the popup
     */
    public SwingHTMLRendererMenuCreator(ExtractionUser          user,
                                   ExtractionUserControl    userControl,
                                   ExtractionUserControlCreator controlCreator,
                                   Object                   invoker) {
        super(user, userControl, controlCreator, invoker);
    }

    /**
     * {@inheritDoc}
     */
    protected void showNodeExtractionDialog(Node node, Vector possibleExtractions) {
        // This method only constructs the dialog; the resulting object is not kept.
        new ExtractionCreationDialog(node, user, possibleExtractions, (ExtractionUserControl)userControl);
    }

    /**
     * {@inheritDoc}
     */
    protected void showSelectionExtractionDialog(String title, Vector extractions) {
        // controlCreator must return an ExtractionUserControl, or this cast throws. userControl is
        // then registered to hear about added extractions.
        ExtractionUserControl control = (ExtractionUserControl)controlCreator.createControl(user, extractions);   
        control.setExtractionAddedListener(userControl);
        new OkCancelApplyableDialog(control, title) {
            
            // Caps the preferred width at 600 and leaves the height unchanged, so 750x400 becomes
            // 600x400.
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                if (d.width > 600) {
                    d.width = 600;
                }
                return d;
            }
        }.display();
    }


 
}
