/*
 * Lists the starters the locator gives and lets the user refresh that list or start the server
 * process on each selected machine. lock and unlock turn the list and both buttons off and on
 * together.
 */
package webtool.starter.view;

import com.ellelia.app.Lockable;
import com.ellelia.starter.Starter;
import com.ellelia.starter.StarterException;
import com.ellelia.starter.StarterLocator;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;

/** The list of the load-test machines, from which the server of the selected machines is started. */
public class WebtoolStarterListView extends JPanel implements Lockable {

    private static final String STR_START_SERVER = WebtoolConstants.get("start.server");
    private static final String STR_REFRESH = WebtoolConstants.get("refresh");

    private final StarterLocator locator;
    private final JList list = new JList();
    private final JButton startButton = new JButton(STR_START_SERVER);
    private final JButton refreshButton = new JButton(STR_REFRESH);

    public WebtoolStarterListView(StarterLocator locator) {
        super(new BorderLayout());
        this.locator = locator;
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(refreshButton);
        buttons.add(startButton);
        add(buttons, BorderLayout.SOUTH);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reload();
            }
        });
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startSelected();
            }
        });
        // Filled once here; later changes to the locator show only after Refresh.
        reload();
    }

    void reload() {
        // Swapping the list data resets the model and clears the current selection.
        list.setListData(locator.getStarters());
    }

    /** Starts the server process on each selected machine; a machine that can't be started is reported. */
    void startSelected() {
        // Returns the selection in list order; with nothing selected the loop does nothing.
        Object[] selected = list.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            // The cast takes every element the locator supplies to be a Starter.
            Starter starter = (Starter) selected[i];
            try {
                // Starts run one after another on the thread that handled the button event, so a
                // slow start holds up the window.
                starter.startServerProcess();
            } catch (StarterException e) {
                // The failure names the machine as host:port with the message, and the loop goes
                // on to the next selected machine.
                AppLogger.showMessage(WebtoolConstants.get("could.not.start.server.compound", new Object[] {starter.getHost() + ":" + starter.getPort(), e.getMessage()}));
            }
        }
    }

    public void lock() {
        list.setEnabled(false);
        startButton.setEnabled(false);
        refreshButton.setEnabled(false);
    }

    public void unlock() {
        list.setEnabled(true);
        startButton.setEnabled(true);
        refreshButton.setEnabled(true);
    }
}
