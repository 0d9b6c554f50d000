/*
 * Runs a wizard in a modal dialog. It listens both to the model, whose events mean the current
 * state changed, and to the state shown, whose events mean its input changed. showState rebuilds
 * the header and page from the state's container, and updateButtons enables Next and Finish only
 * while the container reports itself ready. Next and Finish apply the page before the model moves
 * on or finishes. With controls the constructor shows the dialog, and being modal it returns only
 * once the dialog is closed.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.gui.wizard.ReadyProvidingContainer;
import com.ellelia.gui.wizard.SwingWizardContainer;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

/**
 * The dialog of a wizard: a header with the current state's name and description, that state's
 * page, and the control panel; with controls it shows itself at once.
 */
public class WizardDialog extends JDialog implements WizardControlListener, WizardChangeListener {
    private WizardModel model;
    private WizardContainerFactory factory;
    private WizardControlPanel controls;
    private JLabel titleLabel = new JLabel();
    private JLabel descriptionLabel = new JLabel();
    private JPanel pagePanel = new JPanel(new BorderLayout());
    private WizardContainer container;
    /**
     * The state whose listener registration this dialog holds, so it can be removed when another
     * state is shown.
     */
    private WizardModelState shownState;

    public WizardDialog(JFrame parent, String title, WizardModel model) {
        this(parent, title, model, null, null, true);
    }

    public WizardDialog(JFrame parent, String title, WizardModel model, WizardContainerFactory factory) {
        this(parent, title, model, factory, null, true);
    }

    public WizardDialog(JFrame parent, String title, WizardModel model, WizardContainerFactory factory,
            boolean hasControl) {
        this(parent, title, model, factory, null, hasControl);
    }

    public WizardDialog(JFrame parent, String title, WizardModel model, WizardContainerFactory factory,
            WizardLayout layout, boolean hasControl) {
        super(parent, title, true);
        this.model = model;
        this.factory = factory;
        // The dialog listens to the model from here on; that registration is never removed.
        model.addWizardChangeListener(this);
        JPanel header = new JPanel(new BorderLayout());
        header.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        header.add(titleLabel, BorderLayout.NORTH);
        header.add(descriptionLabel, BorderLayout.CENTER);
        controls = getWizardControlPanel(hasControl);
        (layout != null ? layout : new WizardLayout()).layout(getContentPane(), header, pagePanel, controls);
        // Closing the window goes through cancel, which neither applies the page nor finishes the
        // model.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        // The first page and the buttons are set before sizing, so the dialog has its content
        // before it is shown.
        showState();
        setSize(model.getPreferredWidth(), model.getPreferredHeight());
        if (hasControl) {
            DialogUtil.centerDialog(parent, this);
            // Blocks here until the dialog is closed, since the dialog is modal.
            setVisible(true);
        }
    }

    protected WizardControlPanel getWizardControlPanel(boolean hasControl) {
        return new WizardControlPanel(this, hasControl, false);
    }

    public WizardModel getModel() {
        return model;
    }

    /** Shows the page of the current state and sets the buttons. */
    private void showState() {
        WizardModelState state = model.getCurrentState();
        // Stops listening to the state left behind, so its later changes no longer touch these
        // buttons.
        if (shownState != null) {
            shownState.removeWizardChangeListener(this);
        }
        shownState = state;
        pagePanel.removeAll();
        container = null;
        if (state != null) {
            state.addWizardChangeListener(this);
            titleLabel.setText(state.getName());
            titleLabel.setIcon(state.getIcon());
            descriptionLabel.setText(state.getDescription());
            // A composite factory is used when none was given.
            container = state.createContainer(factory != null ? factory : new CompositeWizardContainerFactory());
            Component c = null;
            // A container that is neither a Swing container nor a component leaves the page area
            // empty.
            if (container instanceof SwingWizardContainer) {
                c = ((SwingWizardContainer)container).getComponent();
            } else if (container instanceof Component) {
                c = (Component)container;
            }
            if (c != null) {
                pagePanel.add(c, BorderLayout.CENTER);
            }
        }
        pagePanel.revalidate();
        pagePanel.repaint();
        updateButtons();
    }

    private void updateButtons() {
        // A container that does not report readiness counts as always ready.
        boolean ready = !(container instanceof ReadyProvidingContainer)
            || ((ReadyProvidingContainer)container).isReady();
        controls.setEnabledBackButton(model.hasBack());
        controls.setEnabledNextButton(ready && model.hasNext());
        controls.setEnabledFinishButton(ready && model.canFinish());
        // Set after the enabling, since the default button depends on whether Next is enabled.
        getRootPane().setDefaultButton(controls.getDefaultButton());
    }

    private void applyPage() {
        if (container instanceof Applyable) {
            ((Applyable)container).apply();
        }
    }

    public void stateChanged(WizardChangeEvent e) {
        // A model event rebuilds the whole page; an event from the shown state only refreshes the
        // buttons.
        if (e.getSource() == model) {
            showState();
        } else {
            updateButtons();
        }
    }

    /**
     * Going back does not apply the page.
     */
    public void back() {
        model.back();
    }

    public void next() {
        // The page's input is applied before the model moves to the next state.
        applyPage();
        model.next();
    }

    /** Applies the page, closes the dialog and finishes the wizard. */
    public void finish() {
        // The dialog is closed before the model finishes.
        applyPage();
        setVisible(false);
        dispose();
        model.finish();
    }

    public void cancel() {
        setVisible(false);
        dispose();
    }
}
