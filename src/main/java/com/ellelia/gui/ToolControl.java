package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.ellelia.app.Lockable;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.WeightYProvider;
import com.ellelia.tool.Tool;
import com.ellelia.util.NamedObject;
import com.ellelia.util.UniqueNameProvider;

/**
 * The settings panel of a tool: a name field, to which subclasses add their controls in the
 * grid bag bag with the constraints c; applying takes the settings over into the tool and tells
 * the name listeners.
 */
public class ToolControl extends NamedObjectControl implements Applyable, Lockable, WeightYProvider {
    private static final String STR_NAME = GuiConstants.get("name");

    protected Tool tool;
    protected GridBagLayout bag = new GridBagLayout();
    protected GridBagConstraints c = new GridBagConstraints();
    protected JTextField nameField;
    private boolean toolValid = true;
    private Vector listeners = new Vector();
    private UniqueNameProvider uniqueNameProvider;

    public ToolControl(Tool tool) {
        this(tool, true);
    }

    /** With createName, the name field is made at once, else the subclass makes it. */
    protected ToolControl(Tool tool, boolean createName) {
        this.tool = tool;
        setLayout(bag);
        if (createName) {
            addSubpanels();
        }
    }

    /** Makes the name field and sets the constraints up; subclasses add their rows after it. */
    protected void addSubpanels() {
        createNameFieldAndInitConstraints();
        JLabel label = new JLabel(STR_NAME);
        label.setLabelFor(nameField);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        bag.setConstraints(label, c);
        add(label);
        c.gridx = 1;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(nameField, c);
        add(nameField);
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = GridBagConstraints.REMAINDER;
    }

    protected void createNameFieldAndInitConstraints() {
        nameField = new JTextField(tool == null || tool.getName() == null ? "" : tool.getName(), 20);
        ClipboardUtil.addMenu(nameField);
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
    }

    /**
     * Adds the component with the constraints c; with wholeRow it takes the rest of its row, and
     * the next row goes below it.
     */
    public void add(Component comp, boolean wholeRow) {
        int width = c.gridwidth;
        if (wholeRow) {
            c.gridwidth = GridBagConstraints.REMAINDER;
        }
        bag.setConstraints(comp, c);
        add(comp);
        c.gridwidth = width;
        if (wholeRow && c.gridy != GridBagConstraints.RELATIVE) {
            c.gridy++;
        }
    }

    public Tool getTool() {
        return tool;
    }

    public void setTool(Tool tool) {
        this.tool = tool;
    }

    public void setUniqueNameProvider(UniqueNameProvider provider) {
        uniqueNameProvider = provider;
    }

    /** Takes the name over into the tool, made unique where a provider is set. */
    public void apply() {
        if (tool == null || nameField == null) {
            return;
        }
        String name = nameField.getText().trim();
        if (uniqueNameProvider != null && !name.equals(tool.getName())) {
            name = uniqueNameProvider.getUniqueName(name, null);
        }
        tool.setName(name);
        applyName();
    }

    public NamedObject getNamedObject() {
        return tool;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (nameField != null) {
            nameField.setEnabled(enabled);
        }
    }

    public void lock() {
        setEnabled(false);
    }

    public void unlock() {
        setEnabled(true);
    }

    public boolean isToolValid() {
        return toolValid;
    }

    /** Records whether the settings are valid and tells the listeners. */
    public void setToolValid(boolean valid) {
        toolValid = valid;
        Vector v = (Vector)listeners.clone();
        for (int i = 0; i < v.size(); i++) {
            ((ToolControlListener)v.elementAt(i)).isValid(valid);
        }
    }

    public void addToolControlListener(ToolControlListener l) {
        listeners.addElement(l);
    }

    public void removeToolControlListener(ToolControlListener l) {
        listeners.removeElement(l);
    }

    public void removeListeners() {
        listeners.removeAllElements();
    }

    /** How much of the extra height the control wants, 0 for none. */
    public int getWeightY() {
        return 0;
    }

    /** Whether the control is shown inside a scroll pane. */
    public boolean embedInScrollPane() {
        return getWeightY() == 0;
    }

    /** Shows the control in a dialog; OK applies it, then the listener is told. */
    public void showDialog(final ActionListener onOk) {
        OkCancelDialog dialog = new OkCancelDialog(tool == null ? "" : tool.getName()) {
            protected void onOk() {
                if (!isToolValid()) {
                    return;
                }
                apply();
                super.onOk();
                if (onOk != null) {
                    onOk.actionPerformed(new ActionEvent(ToolControl.this, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        };
        JPanel content = new JPanel(new BorderLayout());
        content.add(this, BorderLayout.CENTER);
        dialog.addContent(content);
        dialog.display();
    }
}
