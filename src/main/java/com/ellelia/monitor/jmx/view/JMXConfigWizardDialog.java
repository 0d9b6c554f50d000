/*
 * Builds a window around a JMXConfigWizard, with the wizard's own URL field at the top and OK and
 * Cancel buttons at the bottom right. OK asks the wizard to finish and closes the window only when
 * finish returns true, so an empty URL leaves it open. Cancel closes it without making an agent.
 * display sizes, centres and shows the window.
 */
package com.ellelia.monitor.jmx.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The window of the JMX configuration wizard. */
public class JMXConfigWizardDialog extends JDialog {

    private static final String NL_URL = "JMX service URL:";
    private static final String NL_OK = "OK";
    private static final String NL_CANCEL = "Cancel";

    public JMXConfigWizardDialog(final JMXConfigWizard wizard, String title) {
        setTitle(title);
        getContentPane().setLayout(new BorderLayout());
        JPanel fields = new JPanel(new BorderLayout());
        fields.add(new JLabel(NL_URL), BorderLayout.WEST);
        // The field belongs to the wizard, so the text typed here is what finish reads. Calling
        // wizard.prepare beforehand fills in the default URL, since this constructor does not.
        fields.add(wizard.getURLField(), BorderLayout.CENTER);
        getContentPane().add(fields, BorderLayout.NORTH);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(NL_OK);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (wizard.finish()) {
                    dispose();
                }
            }
        });
        JButton cancel = new JButton(NL_CANCEL);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** Shows the dialog at the given size, centred on the screen. */
    public void display(int width, int height) {
        setSize(width, height);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
