/*
 * Builds the Swing page for the stub creation wizard's file state: a text field mirrored into the
 * state on every edit, plus a browse button that fills that field from a save dialog. The page
 * keeps no path of its own, so the state is the single store. Both typing and browsing reach it
 * through the same document listener. createContainer answers null for any state other than
 * StubFileState.
 */
package webtool.test.wizard;

import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.SwingWizardContainer;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;

/**
 * Makes the pages of the stub creation wizard: the stub file page.
 */
public class SwingStubCreationWizardContainerFactory implements WizardContainerFactory
{
    private static final String STR_BROWSE = WebtoolConstants.get("browse");

    public WizardContainer createContainer(WizardModelState state)
    {
        if (!(state instanceof StubCreationWizardModel.StubFileState))
            return null;
        return new StubFilePage((StubCreationWizardModel.StubFileState)state);
    }

    private static class StubFilePage extends JPanel implements SwingWizardContainer
    {
        StubFilePage(final StubCreationWizardModel.StubFileState state)
        {
            super(new BorderLayout());
            // Seeded from the state's current path, so a page rebuilt for the same state shows
            // what was already entered.
            final JTextField path = new JTextField(state.getPath(), 40);
            // Every kind of document change, including a removal that empties the field, resends
            // the whole text. The state trims it and alerts its listeners, so a blank or all-space
            // entry keeps canFinish false.
            path.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    state.setPath(path.getText());
                }

                public void removeUpdate(DocumentEvent e)
                {
                    state.setPath(path.getText());
                }

                public void changedUpdate(DocumentEvent e)
                {
                    state.setPath(path.getText());
                }
            });
            JButton browse = new JButton(STR_BROWSE);
            browse.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JFileChooser chooser = new JFileChooser();
                    if (chooser.showSaveDialog(StubFilePage.this) == JFileChooser.APPROVE_OPTION)
                        path.setText(chooser.getSelectedFile().getPath());
                }
            });
            JPanel row = new JPanel(new BorderLayout());
            row.add(path, BorderLayout.CENTER);
            row.add(browse, BorderLayout.EAST);
            add(row, BorderLayout.NORTH);
        }

        public Component getComponent()
        {
            return this;
        }
    }
}
