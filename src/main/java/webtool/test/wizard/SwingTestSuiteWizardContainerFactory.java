/*
 * Builds the Swing page for the new test suite wizard's WSDL state: a label with the state's name
 * beside a text field whose every edit is copied into the state. createContainer answers null for
 * any other state, including the branching source choice.
 */
package webtool.test.wizard;

import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.SwingWizardContainer;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Makes the pages of the new test suite wizard's own states: the WSDL location page.
 */
public class SwingTestSuiteWizardContainerFactory implements WizardContainerFactory
{
    public WizardContainer createContainer(WizardModelState state)
    {
        if (!(state instanceof TestSuiteWizardModel.WsdlState))
            return null;
        return new WsdlPage((TestSuiteWizardModel.WsdlState)state);
    }

    private static class WsdlPage extends JPanel implements SwingWizardContainer
    {
        WsdlPage(final TestSuiteWizardModel.WsdlState state)
        {
            super(new BorderLayout());
            // Seeded from the state, so the page shows a location entered before it was rebuilt.
            final JTextField location = new JTextField(state.getLocation(), 40);
            // Insertions, removals and attribute changes all resend the full text. WsdlState trims
            // it and alerts its listeners, so a field holding only spaces keeps canFinish false.
            location.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    state.setLocation(location.getText());
                }

                public void removeUpdate(DocumentEvent e)
                {
                    state.setLocation(location.getText());
                }

                public void changedUpdate(DocumentEvent e)
                {
                    state.setLocation(location.getText());
                }
            });
            JPanel row = new JPanel(new BorderLayout());
            row.add(new JLabel(state.getName()), BorderLayout.WEST);
            row.add(location, BorderLayout.CENTER);
            add(row, BorderLayout.NORTH);
        }

        public Component getComponent()
        {
            return this;
        }
    }
}
