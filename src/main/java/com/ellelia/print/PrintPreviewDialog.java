/*
 * Builds a modal preview that renders every page of a PrintUtil into an image, stacks the images
 * vertically in a scroll pane, and offers Print and Close buttons. The constructor shows the
 * dialog itself, so it returns only after the dialog is closed.
 */
package com.ellelia.print;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Shows the pages laid out by a PrintUtil, with buttons to print them or close. */
public class PrintPreviewDialog extends JDialog {

    public PrintPreviewDialog(Component owner, final PrintUtil pu) {
        // The owner window is the component itself when it is a window, otherwise its nearest
        // window ancestor.
        super(owner instanceof Window ? (Window)owner : SwingUtilities.getWindowAncestor(owner),
            PrintConstants.get("print.preview"), ModalityType.APPLICATION_MODAL);
        JPanel pages = new JPanel();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        // getNumberOfPages builds the book on first use, so the page count and getPageImage share
        // one layout and one page format.
        for (int i = 0; i < pu.getNumberOfPages(); i++) {
            JLabel page = new JLabel(new ImageIcon(pu.getPageImage(i)));
            page.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            pages.add(page);
        }
        JButton print = new JButton(PrintConstants.get("print"));
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The preview is disposed before doPrint opens the printer dialog, so the modal
                // preview no longer blocks it.
                dispose();
                pu.doPrint();
            }
        });
        JButton close = new JButton(PrintConstants.get("close"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(print);
        buttons.add(close);
        getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(700, 800);
        setLocationRelativeTo(owner);
        // Because the dialog is APPLICATION_MODAL, this call blocks until Print or Close disposes
        // it.
        setVisible(true);
    }
}
