// Stand-in for the client of the maker's team server (TCM), which can't be had here: a file list that stays empty.
package com.ellelia.tcm;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import com.ellelia.util.BaseLocation;

/**
 * Lets the user pick a file on the team server; it tells its listener through the action command
 * whether the server is connected. Without a team server the list is empty.
 */
public class TCMFileSelectionBox extends JPanel {

    private static final String NL_CONNECTED = "connected";
    private static final String NL_DISCONNECTED = "disconnected";

    private final JComboBox files = new JComboBox();
    private final ActionListener listener;

    public TCMFileSelectionBox(TCMClient client, String id, BaseLocation selected, ActionListener listener) {
        super(new BorderLayout());
        this.listener = listener;
        add(files, BorderLayout.CENTER);
        refresh(client, selected);
    }

    /** Whether an action command of this box says that the server is connected. */
    public static boolean isConnected(String actionCommand) {
        return NL_CONNECTED.equals(actionCommand);
    }

    /** Lists the files of the server again and tells the listener whether it is connected. */
    public void refresh(TCMClient client, BaseLocation selected) {
        files.removeAllItems();
        boolean connected = client != null && client.isConnected();
        if (listener != null) {
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                connected ? NL_CONNECTED : NL_DISCONNECTED));
        }
    }

    /** The chosen file, or null when none is chosen. */
    public BaseLocation getSelectedLocation() {
        Object item = files.getSelectedItem();
        return item instanceof BaseLocation ? (BaseLocation)item : null;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        files.setEnabled(enabled);
    }
}
