package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/** A modal dialog with OK and Cancel buttons around the content its subclass adds. */
public class OkCancelDialog extends JDialog {
    public static final String STR_OK = GuiConstants.get("ok");
    public static final String STR_CANCEL = GuiConstants.get("cancel");

    protected JButton okButton;
    protected JButton cancelButton;
    private boolean buttonsAdded;
    private Component relativeTo;

    public OkCancelDialog(String title) {
        this(title, true);
    }

    public OkCancelDialog(String title, boolean modal) {
        super((Frame)null, title, modal);
        init();
    }

    public OkCancelDialog(Frame owner, String title) {
        super(owner, title, true);
        init();
    }

    public OkCancelDialog(Console owner, String title, boolean modal) {
        super(owner, title, modal);
        init();
    }

    public OkCancelDialog(Dialog owner, String title) {
        super(owner, title, true);
        init();
    }

    /** A dialog over the window of the component. */
    public OkCancelDialog(Component component, String title) {
        this(SwingUtilities.getWindowAncestor(component), component, title);
    }

    public OkCancelDialog(Dialog owner, Component relativeTo, String title) {
        this((Window)owner, relativeTo, title);
    }

    private OkCancelDialog(Window owner, Component relativeTo, String title) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        this.relativeTo = relativeTo;
        init();
    }

    private void init() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        okButton = new JButton(STR_OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        cancelButton = new JButton(STR_CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().setDefaultButton(okButton);
    }

    /** Puts the content in the middle of the dialog and the buttons under it. */
    protected void addContent(Component content) {
        getContentPane().add(content, BorderLayout.CENTER);
        addButtonsPanel();
    }

    /** Sets up the dialog around its content. */
    protected void initDialog(Component content) {
        addContent(content);
    }

    /** Lets a subclass set up its buttons before they are placed. */
    protected void addButtons() {
    }

    /** Puts the OK and Cancel buttons at the bottom of the dialog, unless the subclass placed them. */
    protected void addButtonsPanel() {
        if (buttonsAdded) {
            return;
        }
        buttonsAdded = true;
        addButtons();
        if (okButton.getParent() != null) {
            return;
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** Keeps the dialog within the screen. */
    protected void adjustSize() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = getSize();
        if (d.width > screen.width || d.height > screen.height) {
            setSize(Math.min(d.width, screen.width), Math.min(d.height, screen.height));
        }
    }

    /** Adds the buttons and lays out and shows the dialog; a modal one returns when it is closed. */
    public void display() {
        addButtonsPanel();
        doit();
    }

    /** Packs, centres and shows the dialog; a subclass that its caller shows only lays it out. */
    protected void doit() {
        pack();
        adjustSize();
        DialogUtil.centerDialog(relativeTo != null ? relativeTo : getOwner(), this);
        setVisible(true);
    }

    public void display(int width, int height) {
        addButtonsPanel();
        pack();
        setSize(width, height);
        adjustSize();
        DialogUtil.centerDialog(relativeTo != null ? relativeTo : getOwner(), this);
        setVisible(true);
    }

    protected void onOk() {
        close();
    }

    protected void onCancel() {
        close();
    }

    public void close() {
        setVisible(false);
        dispose();
    }
}
