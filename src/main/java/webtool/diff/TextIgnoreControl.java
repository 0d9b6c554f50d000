/*
 * Shows the ignored differences in a titled panel with a remove button below the list. The list
 * starts as a copy of the given suppressions, and removals change only that copy until apply
 * passes what is left to the IgnoredDiffUser. The remove button is enabled only while the list is
 * enabled and has a selection.
 */
package webtool.diff;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolConstants;

/**
 * Lists the ignored differences of a regression control and lets the user take some out again.
 */
public class TextIgnoreControl extends JPanel
{
    private static final String STR_IGNORED = WebtoolConstants.get("ignore.all.differences");
    private static final String STR_REMOVE = WebtoolConstants.get("remove");

    private IgnoredDiffUser user;
    private DefaultListModel model = new DefaultListModel();
    private JList list = new JList(model);
    private JButton remove = new JButton(STR_REMOVE);

    public TextIgnoreControl(Vector suppressions, IgnoredDiffUser user)
    {
        super(new BorderLayout());
        this.user = user;
        // Elements are copied into the list model, so removals here leave the caller's Vector
        // untouched.
        for (int i = 0; i < suppressions.size(); i++)
            model.addElement(suppressions.elementAt(i));
        setBorder(BorderFactory.createTitledBorder(STR_IGNORED));
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(remove);
        add(buttons, BorderLayout.SOUTH);
        // Nothing is selected at first, so removing starts disabled.
        remove.setEnabled(false);
        list.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Checks the list's enabled state too, so a selection change cannot enable the
                // button while the panel is disabled.
                remove.setEnabled(list.isEnabled() && list.getSelectedIndex() != -1);
            }
        });
        remove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Removes every selected entry, not just the first; removeElement drops the first
                // equal element in the model.
                Object[] selected = list.getSelectedValues();
                for (int i = 0; i < selected.length; i++)
                    model.removeElement(selected[i]);
            }
        });
    }

    /**
     * Hands the ignored differences that are left to the user of this control.
     */
    public void apply()
    {
        Vector kept = new Vector();
        for (int i = 0; i < model.size(); i++)
            kept.add(model.elementAt(i));
        // An empty list is handed over as null rather than an empty Vector, so the user receives
        // null once every entry was removed.
        user.setIgnoredDiffs(kept.isEmpty() ? null : kept);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
        // Applies the same rule as the selection listener: the button is enabled only while
        // enabled and with a selection.
        remove.setEnabled(enabled && list.getSelectedIndex() != -1);
    }
}
