/*
 * Builds a panel with an optional label on the west and a text field in the centre. When a browse
 * title is given, a button on the east opens a file chooser and puts the chosen absolute path into
 * the field. Each change to the field's document is passed to the registered TextFieldListeners,
 * including changes made by browsing or setText. The protected constructor lets subclasses call
 * initialize themselves, for example to browse for folders.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.ellelia.swing.ClipboardUtil;

/** A labelled text field, with a button that browses for a file or folder where it has a title. */
public class TextFieldPanel extends JPanel {
    protected JLabel label;
    protected JTextField field;
    protected JButton button;
    private boolean browseDir;
    private Vector listeners = new Vector();

    /**
     * Builds only the layout; field stays null until initialize runs, and getText, setText and the
     * other field methods depend on it.
     */
    protected TextFieldPanel() {
        super(new BorderLayout(4, 0));
    }

    public TextFieldPanel(String labelText, String text) {
        this(labelText, text, null);
    }

    /** With a browse title, a button beside the field chooses a file under that title. */
    public TextFieldPanel(String labelText, String text, String browseTitle) {
        this();
        initialize(labelText, text, browseTitle, false);
    }

    protected void initialize(String labelText, String text, final String browseTitle, boolean browseDir) {
        this.browseDir = browseDir;
        if (labelText != null) {
            label = createLabel(labelText);
            add(label, BorderLayout.WEST);
        }
        // The field gets its start text before the document listener is added, so the start text
        // tells no listener.
        field = new JTextField(text == null ? "" : text);
        ClipboardUtil.addMenu(field);
        if (label != null) {
            label.setLabelFor(field);
        }
        // A setText that replaces text may arrive as a removal and then an insertion, so listeners
        // can be told twice for one change.
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireTextChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireTextChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                fireTextChanged();
            }
        });
        add(field, BorderLayout.CENTER);
        if (browseTitle != null) {
            // The browse title is both the button's text and the chooser's dialog title.
            button = new JButton(browseTitle);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browse(browseTitle);
                }
            });
            add(button, BorderLayout.EAST);
        }
    }

    protected JLabel createLabel(String s) {
        return new JLabel(s);
    }

    private void browse(String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        // browseDir is read at each browse, so setBrowseDir after construction still takes effect.
        chooser.setFileSelectionMode(browseDir ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        String text = field.getText().trim();
        // A blank field leaves the chooser at its default start; otherwise it opens at the typed
        // path.
        if (text.length() > 0) {
            chooser.setSelectedFile(new File(text));
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            field.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void fireTextChanged() {
        // Notifies a copy of the list, so a listener added during a notification is first told on
        // the next change.
        Vector v = (Vector)listeners.clone();
        for (int i = 0; i < v.size(); i++) {
            ((TextFieldListener)v.elementAt(i)).textChanged();
        }
    }

    public void addTextFieldListener(TextFieldListener l) {
        listeners.addElement(l);
    }

    public void setBrowseDir(boolean browseDir) {
        this.browseDir = browseDir;
    }

    public String getText() {
        return field.getText();
    }

    public void setText(String text) {
        field.setText(text);
    }

    public JTextField getTextField() {
        return field;
    }

    public void setColumns(int columns) {
        field.setColumns(columns);
    }

    public void setMnemonic(char mnemonic) {
        if (label != null) {
            label.setDisplayedMnemonic(mnemonic);
        }
    }

    public void addActionListener(ActionListener l) {
        field.addActionListener(l);
    }

    /**
     * Label and button follow the field, so a disabled panel can neither be typed into nor
     * browsed.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (label != null) {
            label.setEnabled(enabled);
        }
        field.setEnabled(enabled);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }
}
