/*
 * Shows one test run. A combo box of the run's control keys, sorted by row, picks which sequence's
 * control fills the bottom panel, with an optional stack of named lists between them. Its item
 * listener applies the outgoing sequence control on deselection and builds the new one on
 * selection. Each list registered through addTestRunListListener is refilled by its listener on
 * every selection. apply() stores the selected key on the run and applies the sequence control.
 */
package webtool.traffic;

import com.ellelia.data.ControlKey;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.SwingUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import webtool.app.WebtoolConstants;

/**
 * Displays an invocation of a compound test, which consists of
 * one or more sequences, each with one or more invocations
 */
public class TestRunControl extends JPanel implements Applyable {
    private static final int VISIBLE_LIST_ROWS = 5;

    private static final String STR_DATA_SOURCE_ROW =
            WebtoolConstants.get("data.source.row");

    private TestRun tr;

    private JLabel dsRowLabel;
    private JComboBox dsRowBox;

    private JPanel seqPanel;
    private GridBagLayout seqLayout;
    private GridBagConstraints seqConstraints;
    private Component seqControl;

    private JPanel listenersPanel;
    private GridBagLayout listenerLayout;
    private GridBagConstraints listenersConstraints;

    /**
     * Name to list listener, written by addTestRunListListener; a repeated name replaces the entry
     * but still adds another list.
     */
    private Map listListeners;

    public TestRunControl(TestRun testRun) {
        tr = testRun;
        listListeners = new HashMap();
        createComponents();
        initComponents();
        layoutComponents();
        // Rebuilds after layout, because a selection made in initComponents can add a control
        // before seqPanel has its layout.
        showSelection();
    }

    private void createComponents() {
        //panel to hold sequence component
        seqPanel = new JPanel();

        //data source row selection components
        Object[] keys = tr.getControlKeys();

        dsRowLabel = new JLabel(STR_DATA_SOURCE_ROW);
        // Keys are ordered by their rows' compareToHelper result before the combo box is built, so
        // index positions follow this order.
        Arrays.sort(keys, new Comparator() {
            public int compare(Object a, Object b) {
                ControlKey k1 = (ControlKey) a;
                ControlKey k2 = (ControlKey) b;
                return k1.getRow().compareToHelper(k2.getRow(), false);
            }
        });
        dsRowBox = new JComboBox(keys);
        dsRowBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // Swing sends DESELECTED for the old item before SELECTED for the new one, so the
                // outgoing control's edits are applied before it is replaced.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    showSelection();
                } else if ((event.getStateChange() == ItemEvent.DESELECTED) && (seqControl instanceof Applyable)) {
                    ((Applyable) seqControl).apply();
                }
            }
        });

        //panel for listener lists
        listenersPanel = new JPanel();
        listenerLayout = new GridBagLayout();
        listenersConstraints = new GridBagConstraints();
        listenersPanel.setLayout(listenerLayout);

        //panel for sequence
        seqLayout = new GridBagLayout();
        seqConstraints = new GridBagConstraints();
    }

    private void initComponents() {
        // The combo box starts on the first sorted key; this moves it to the run's last selected
        // key only when that key is among the items.
        dsRowBox.setSelectedItem(tr.getLastSelectedKey());
        listenersConstraints.anchor = GridBagConstraints.WEST;
    }

    private void layoutComponents() {
        setOpaque(false);
        dsRowLabel.setOpaque(false);
        dsRowBox.setOpaque(false);

        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 2, 2, 2);
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;


        //add data source row
        int count = dsRowBox.getItemCount();
        // With a single key the row chooser is hidden, though that key is still selected and
        // shown.
        if (count > 1) {
            c.weightx = 0;
            c.gridwidth = 1;
            gbl.setConstraints(dsRowLabel, c);
            add(dsRowLabel);
            c.weightx = 1;
            c.gridwidth = GridBagConstraints.REMAINDER;
            gbl.setConstraints(dsRowBox, c);
            add(dsRowBox);
        }

        //add listeners panel
        listenersPanel.setLayout(listenerLayout);
        listenersPanel.setOpaque(false);
        c.weightx = 0;
        c.weighty = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(listenersPanel, c);
        add(listenersPanel);

        //sequence panel goes last
        c.weightx = 1;
        c.weighty = 1;
        // These constraints are reused on every rebuild with gridy fixed at 0, which works because
        // showSelection empties seqPanel first.
        seqConstraints.insets.left = 2;
        seqConstraints.insets.right = 2;
        seqConstraints.insets.top = 0;
        seqConstraints.fill = GridBagConstraints.BOTH;
        seqConstraints.gridwidth = GridBagConstraints.REMAINDER;
        seqConstraints.weightx = 2;
        seqConstraints.weighty = 2;
        seqConstraints.gridy = 0;
        seqPanel.setLayout(seqLayout);
        seqPanel.setOpaque(false);
        gbl.setConstraints(seqPanel, c);
        add(seqPanel);
    }

    private void showSelection() {
        seqPanel.removeAll();
        ControlKey key = getSelectedKey();
        if (key != null) {
            Sequence seq = tr.getSequence(key);
            if (seq != null) {
                seqControl = seq.createControl();
                // Called on every selection change, so a new sequence control is built each time.
                SwingUtil.addComponent(seqPanel, seqControl, seqLayout,
                        seqConstraints, seqConstraints.gridy, 0, 0, 0);
            }
        }
        revalidate();
    }

    public void apply() {
        // Stores the combo box selection, possibly null, so a new control for this run reopens on
        // it.
        tr.setLastSelectedKey(getSelectedKey());
        if (seqControl instanceof Applyable) {
            ((Applyable) seqControl).apply();
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dsRowLabel.setEnabled(enabled);
        dsRowBox.setEnabled(enabled);
        seqPanel.setEnabled(enabled);
        if (seqControl != null) {
            seqControl.setEnabled(enabled);
        }
    }

    public void removeListeners() {
        if (seqControl instanceof SequenceControl) {
            SequenceControl sc = (SequenceControl) seqControl;
            sc.removeListeners();
        }
    }

    private JList addNewListener(String name) {
        JList jlist = new JList();
        jlist.setVisibleRowCount(VISIBLE_LIST_ROWS);
        jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(jlist);

        listenersConstraints.insets.top = 15;
        listenersConstraints.insets.left = 15;
        listenersConstraints.insets.right = 15;
        // gridy starts at GridBagConstraints.RELATIVE (-1), so the first label goes in row 0 and
        // its list in row 1; the next label goes in row 3, since each call advances gridy three
        // times.
        listenersConstraints.gridy++;
        SwingUtil.addComponent(listenersPanel, new JLabel(name), listenerLayout,
                listenersConstraints, listenersConstraints.gridy, 0, 1, 1);
        listenersConstraints.insets.top = 5;
        listenersConstraints.gridy++;
        listenersConstraints.fill = GridBagConstraints.HORIZONTAL;
        listenersConstraints.gridwidth = GridBagConstraints.REMAINDER;
        listenersConstraints.weightx = 2;
        SwingUtil.addComponent(listenersPanel, scrollPane, listenerLayout,
                listenersConstraints, listenersConstraints.gridy, 0, 0, 1);
        listenersConstraints.gridy++;
        return jlist;
    }

    public ControlKey getSelectedKey() {
        // Null when the combo box has nothing selected.
        return (ControlKey) dsRowBox.getSelectedItem();
    }

    public JList addTestRunListListener(String name, TestRunListListener l) {
        listListeners.put(name, l);
        final JList list = addNewListener(name);
        dsRowBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    // On every new selection the listener refills the list before its height is
                    // fitted.
                    l.listSelectionChanged(list);
                    updateList(list);
                }

            }
        });
        // Fills the list once for the current selection, so it is populated before any selection
        // change.
        l.listSelectionChanged(list);
        updateList(list);
        return list;
    }

    private void updateList(JList list) {
        int size = list.getModel().getSize();
        // Fits the list height to its contents: 12 items show 5 rows, 3 items show 3, and an empty
        // list gets a fresh empty model.
        if (size > VISIBLE_LIST_ROWS) {
            list.setVisibleRowCount(VISIBLE_LIST_ROWS);
        } else if (size == 0) {
            list.setModel(new DefaultListModel());
        } else {
            list.setVisibleRowCount(list.getModel().getSize());
        }
    }

    public void setDataSourceRow(int row) {
        // The index follows the sorted key order; selecting fires the item listeners as a user
        // choice would, and JComboBox rejects an index outside -1 to count-1.
        dsRowBox.setSelectedIndex(row);
    }
}
