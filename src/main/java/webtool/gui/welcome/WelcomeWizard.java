/*
 * Startup wizard contract: check whether to appear, then show under a parent frame.
 */
package webtool.gui.welcome;

import javax.swing.JFrame;

public interface WelcomeWizard
{
    public void showDialog(JFrame parent);

    public boolean shouldShowWizard();
}
