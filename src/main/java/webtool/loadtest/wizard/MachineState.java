/*
 * Collects the machines of a load test as host and port pairs typed into a wizard page, and keeps
 * them in a vector that a list on the page shows. The page is built once through getPage of the
 * base step. Its Add button and its apply both run addTyped, which parses the fields, rejects a
 * machine the configuration already has and skips one already listed. finish runs addTyped once
 * more and then hands each collected machine to the configuration, showing each failure and going
 * on with the rest.
 */
package webtool.loadtest.wizard;

import com.ellelia.gui.WizardPanel;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.SimulatorConfigurationException;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;

/** The wizard step that names the machines of a load test by host and port; finishing adds them to the configuration. */
public class MachineState extends LTWizardState {

    private static final String STR_MACHINES = WebtoolConstants.get("machines");
    private static final String STR_MACHINES_DESCRIPTION = WebtoolConstants.get("machines.description");
    private static final String STR_HOST = WebtoolConstants.get("host");
    private static final String STR_PORT = WebtoolConstants.get("port");
    private static final String STR_ADD = WebtoolConstants.get("add");

    protected final SimulatorConfiguration config;
    /**
     * Holds InstanceInfo objects in the order they were added; the list is given this vector, and
     * getInstances returns the field itself.
     */
    private final Vector instances = new Vector();
    private final JTextField host = new JTextField();
    private final JTextField port = new JTextField();
    private final JList list = new JList();

    public MachineState(SimulatorConfiguration config) {
        super(STR_MACHINES, STR_MACHINES_DESCRIPTION);
        this.config = config;
    }

    /** The machines named so far. */
    public Vector getInstances() {
        return instances;
    }

    /** Adds the machine typed in, unless it has no host, a bad port, or is listed or in the configuration already. */
    void addTyped() {
        // A blank host ends the method silently and leaves the port field as typed.
        String h = host.getText().trim();
        if (h.length() == 0) {
            return;
        }
        int p;
        try {
            // The text is trimmed first, so " 8080 " gives 8080; "80a" or an empty field throws,
            // is shown with the untrimmed text, and both fields stay as typed.
            p = Integer.parseInt(port.getText().trim());
        } catch (NumberFormatException e) {
            AppLogger.showMessage(WebtoolConstants.get("bad.port.compound", port.getText()));
            return;
        }
        InstanceInfo info = new InstanceInfo(h, p);
        // A match with any machine already in the configuration is reported and returns before the
        // fields are cleared.
        for (int i = 0; i < config.getAllInstances().size(); i++) {
            if (config.getAllInstances().elementAt(i).getInfo().equals(info)) {
                AppLogger.showMessage(ResourceBundleManager.getString("machine.exists.compound", new Object[] {info}));
                return;
            }
        }
        // contains uses InstanceInfo.equals, so typing the same host and port twice lists it once,
        // and the list is refreshed only when the vector grows.
        if (!instances.contains(info)) {
            instances.addElement(info);
            list.setListData(instances);
        }
        // Reached after a new or already listed machine, never after an error.
        host.setText("");
        port.setText("");
    }

    protected WizardPanel createPage() {
        WizardPanel page = new WizardPanel() {
            public void apply() {
                addTyped();
            }
        };
        page.setLayout(new BorderLayout());
        // Three rows of two cells: host label and field, port label and field, then an empty label
        // so the Add button lines up under the fields.
        JPanel fields = new JPanel(new GridLayout(3, 2));
        fields.add(new JLabel(STR_HOST));
        fields.add(host);
        fields.add(new JLabel(STR_PORT));
        fields.add(port);
        JButton add = new JButton(STR_ADD);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addTyped();
            }
        });
        fields.add(new JLabel());
        fields.add(add);
        page.add(fields, BorderLayout.NORTH);
        page.add(new JScrollPane(list), BorderLayout.CENTER);
        return page;
    }

    /** Takes the machine typed last, then adds every machine to the configuration. */
    public void finish() {
        // Text still in the fields counts as one more machine; a bad port shows a message, and the
        // listed machines are still added.
        addTyped();
        for (int i = 0; i < instances.size(); i++) {
            try {
                // Each machine is added on its own, so one rejected machine does not stop the
                // rest.
                config.attemptAddInstance((InstanceInfo) instances.elementAt(i));
            } catch (SimulatorConfigurationException e) {
                AppLogger.showMessage(e.getMessage());
            }
        }
    }
}
