/*
 * Modal dialog that lists a manager's temp files needing cleanup and offers three choices: check
 * in then delete, delete only, or cancel. The list model is filled once in the constructor and is
 * exactly what finish walks. flagCancel starts true and turns false only in finish, so a caller
 * reads getFlagCancel once the dialog closes to learn whether the user chose an action.
 */
package webtool.tfm.gui;

import com.ellelia.gui.Console;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.ModalDialog;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;
import webtool.tfm.TempFile;
import webtool.tfm.TempFileManager;

/**
 * Asks, before the program ends, what becomes of the temp files that still hold edits: check them in,
 * delete them, or cancel.
 */
public class GhostDialog extends ModalDialog
{
    private DefaultListModel files = new DefaultListModel();
    /**
     * Starts true so that Cancel or the window's close box both count as a cancel.
     */
    private boolean flagCancel = true;

    public GhostDialog(Console console, TempFileManager manager)
    {
        super(console, "");
        // Only files reporting requiresCleanup are listed. Their count appears in both the title
        // and the heading.
        for (Enumeration<TempFile> e = manager.elements(); e.hasMoreElements(); ) {
            TempFile tf = e.nextElement();
            if (tf.requiresCleanup())
                files.addElement(tf);
        }
        setTitle(WebtoolConstants.get("outstanding.edits.compound", Integer.toString(files.size())));

        JPanel content = new JPanel(new BorderLayout(0, 6));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JLabel(WebtoolConstants.get("outstanding.edits.compound", Integer.toString(files.size()))), BorderLayout.NORTH);
        content.add(new JScrollPane(new JList(files)), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton checkin = new JButton(WebtoolConstants.get("check.in3"));
        // Check-in is enabled only when the manager reports files to check in; delete is always
        // enabled.
        checkin.setEnabled(manager.hasFilesToCheckIn());
        checkin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish(true);
            }
        });
        buttons.add(checkin);
        JButton delete = new JButton(WebtoolConstants.get("delete"));
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish(false);
            }
        });
        buttons.add(delete);
        JButton cancel = new JButton(WebtoolConstants.get("cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // The close box is routed to close() below, like Cancel, leaving flagCancel true.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        pack();
        DialogUtil.centerDialog(console, this);
    }

    /**
     * Checks in the modified files that have an updater when asked to, then deletes every listed file.
     */
    private void finish(boolean checkin)
    {
        // For each file, check-in runs before deletion, so a modified file is checked in while it
        // still exists.
        for (int i = 0; i < files.size(); i++) {
            TempFile tf = (TempFile) files.elementAt(i);
            if (checkin && tf.isModified())
                tf.checkin();
            // requiresCleanup is read again here, after any check-in. A file that no longer
            // reports it is left in place. A failed delete is logged and the loop moves on.
            if (tf.requiresCleanup() && ! tf.delete())
                AppLogger.firewall(WebtoolConstants.get("error.deleting2") + " " + tf);
        }
        // Set even when some deletes failed, so the caller still sees a chosen action.
        flagCancel = false;
        close();
    }

    /**
     * True unless the user checked in or deleted the files.
     */
    public boolean getFlagCancel()
    {
        return flagCancel;
    }
}
