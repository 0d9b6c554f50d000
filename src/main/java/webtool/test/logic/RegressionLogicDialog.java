/*
 * Lists one check box per test logic, labelled with its test's display name and preset from that
 * logic's regression-control flag. The dialog is modal and is shown from its constructor, so
 * constructing it blocks until it closes. OK copies each box's state into the logic at the same
 * index; Cancel closes the dialog without changes.
 */
package webtool.test.logic;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;

/**
 * Dialog that chooses, test by test, which tests of a suite create regression controls.
 */
public class RegressionLogicDialog extends JDialog
{
    private static final String STR_TITLE = WebtoolConstants.get("create.regression.controls");
    private static final String STR_OK = WebtoolConstants.get("ok");
    private static final String STR_CANCEL = WebtoolConstants.get("cancel");

    private Vector<TestLogic> logics;
    /**
     * Parallel to logics: boxes[i] edits logics.get(i), so the vector must keep its size and order
     * while the dialog is open.
     */
    private JCheckBox[] boxes;

    public RegressionLogicDialog(Vector<TestLogic> logics)
    {
        setTitle(STR_TITLE);
        setModal(true);
        this.logics = logics;
        JPanel list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.PAGE_AXIS));
        boxes = new JCheckBox[logics.size()];
        for (int i = 0; i < boxes.length; i++)
        {
            TestLogic logic = logics.get(i);
            // A logic without a test still gets a box, with an empty label.
            boxes[i] = new JCheckBox(logic.getTest() != null ? logic.getTest().getDisplayName() : "",
                                     logic.getCreateRegressionControl());
            list.add(boxes[i]);
        }
        JButton ok = new JButton(STR_OK);
        JButton cancel = new JButton(STR_CANCEL);
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                apply();
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
        // Must stay the last step: with setModal(true), setVisible blocks here, so every component
        // and listener has to be in place before it.
        setVisible(true);
    }

    void apply()
    {
        // Every box is written back, whether or not the user changed it.
        for (int i = 0; i < boxes.length; i++)
            logics.get(i).setCreateRegressionControl(boxes[i].isSelected());
    }
}
