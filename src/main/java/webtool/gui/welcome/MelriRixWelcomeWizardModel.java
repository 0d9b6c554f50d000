/*
 * Wizard model whose only initial state is a WelcomeWizardState chained to SelectActionState, so
 * navigation begins on the welcome page and continues into the action choices. It fixes the window
 * at 480 by 670 and leaves finishing to whichever state is current.
 */
package webtool.gui.welcome;

import com.ellelia.gui.WizardModel;
import com.ellelia.gui.WizardModelState;

import java.util.Vector;

public class MelriRixWelcomeWizardModel extends WizardModel {
    
    private static final int WIZARD_WIDTH = 480;
    private static final int WIZARD_HEIGHT = 670;

    
    public MelriRixWelcomeWizardModel() {
        Vector v = new Vector();
        WizardModelState nextState = new SelectActionState();
        
        WelcomeWizardState welcomeWizardState = new WelcomeWizardState(this, nextState); 
        v.add(welcomeWizardState);
        
        initialize(v);
    }

    /* (non-Javadoc)
     * @see com.ellelia.gui.WizardModel#finish()
     */
    public void finish() {
        // Finishing is delegated, so the outcome is whatever the active state's finish does, for
        // example project creation from the scan branch.
        currentState.finish();
        
    }

    /* (non-Javadoc)
     * @see com.ellelia.gui.WizardModel#getPreferredWidth()
     */
    public int getPreferredWidth() {
        return WIZARD_WIDTH;
    }
    /* (non-Javadoc)
     * @see com.ellelia.gui.WizardModel#getPreferredHeight()
     */
    public int getPreferredHeight() {
        return WIZARD_HEIGHT;
    }

    /* (non-Javadoc)
     * @see com.ellelia.gui.WizardModel#getHelpFile()
     */
    public String getHelpFile() {
        return "buildpro.htm";
    }



}
