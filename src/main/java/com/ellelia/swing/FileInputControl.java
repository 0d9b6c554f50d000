package com.ellelia.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;

/** A file field with a button that browses for the file; it gives the file as a RelativeLocation. */
public class FileInputControl extends JPanel {
    private static final String NL_FILES = "files";

    private Branch parent;
    private JTextField field = new JTextField(30);
    private JButton browse;

    public FileInputControl(RelativeLocation file, Branch parent, String browseText) {
        super(new BorderLayout(4, 0));
        this.parent = parent;
        if (file != null && file.getFile() != null) {
            field.setText(file.getFile().toString());
        }
        ClipboardUtil.addMenu(field);
        browse = new JButton(browseText);
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BaseLocationChooser chooser = new BaseLocationChooser(browseTitle(), getTCMPath());
                configureChooser(chooser);
                chooser.setParent(FileInputControl.this);
                BaseLocation loc = chooser.getSelectedLocation();
                if (loc != null) {
                    field.setText(loc.toString());
                }
            }
        });
        add(field, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
    }

    private String browseTitle() {
        return browse.getText();
    }

    /** Sets the chooser up before it is shown; nothing to set here. */
    protected void configureChooser(BaseLocationChooser chooser) {
    }

    /** The key under which the chooser remembers its folder. */
    protected String getTCMPath() {
        return NL_FILES;
    }

    public String getText() {
        return field.getText();
    }

    /** The location in the field, or null where it is empty. */
    public BaseLocation getSelectedFile() {
        String text = field.getText().trim();
        return text.length() == 0 ? null : BaseLocationFactory.getLocation(text);
    }

    /** The file in the field under the parent branch, or null where it is empty. */
    public RelativeLocation createRelativeLocation() {
        String text = field.getText().trim();
        if (text.length() == 0) {
            return null;
        }
        return new RelativeLocation(BaseLocationFactory.getLocation(text), parent);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        browse.setEnabled(enabled);
    }
}
