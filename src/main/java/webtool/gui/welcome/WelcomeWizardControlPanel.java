/*
 * Control area of the welcome dialog, supplying a tips panel as the message area and a
 * show-on-startup checkbox as the extension area. Both panels are built on first request and
 * reused afterwards. The checkbox reads and writes the show-dialog preference keyed by this
 * class's name, the same key both welcome wizards check before appearing.
 */
package webtool.gui.welcome;

import com.ellelia.app.App;
import com.ellelia.gui.WizardControlListener;
import com.ellelia.gui.WizardControlPanel;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.ShowDialogPreferenceProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.gui.TipsPanel;

public class WelcomeWizardControlPanel extends WizardControlPanel
{
    private static final String STR_SHOW_WELCOME_SCREEN_ON_STARTUP = WebtoolConstants.get("show.welcome.screen.on.startup", App.getAppName());
    private TipsPanel tipsPanel;
    private JPanel extensionPanel;
    private JCheckBox showBox;

    public WelcomeWizardControlPanel(WizardControlListener listener, boolean hasControl)
    {
        // Shows the message panel by default.
        this(listener, hasControl, true);
    }

    public WelcomeWizardControlPanel(WizardControlListener listener, boolean hasControl, boolean showMsgPanel)
    {
        super(listener, hasControl, showMsgPanel);
    }

    protected JPanel getMsgPanel()
    {
        if (tipsPanel == null)
        {
            tipsPanel = new TipsPanel();
        }
        return tipsPanel;
    }

    protected JPanel getExtensionPanel()
    {
        if (extensionPanel == null)
        {
            extensionPanel = new JPanel();
            final ShowDialogPreferenceProvider prefs = AppPreferenceProvider.getShowDialogPreferenceProvider();
            showBox = new JCheckBox(STR_SHOW_WELCOME_SCREEN_ON_STARTUP, prefs.isShown(WelcomeWizardControlPanel.class.getName()));
            showBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Each click saves the new value at once, so this setting needs no separate
                    // apply step.
                    prefs.setShown(WelcomeWizardControlPanel.class.getName(), showBox.isSelected());
                }
            });
            extensionPanel.add(showBox);
        }
        return extensionPanel;
    }

}
