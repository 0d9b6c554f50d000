/*
 * Lists a password provider's realm credentials in a read-only table, with Add, Edit and Delete
 * buttons that open RealmPasswordDialog or remove rows. The table rows are filled in the order of
 * the provider's list, and Edit and Delete use the selected row numbers as indices into that same
 * list. Selection and enabled state together decide which buttons can be used.
 */
package webtool.project.gui;

import com.ellelia.app.Lockable;
import com.ellelia.swing.UneditableTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolConstants;
import webtool.site.PasswordProvider;
import webtool.site.RealmPassword;

public class RealmPasswordPanel extends JPanel implements Lockable {
	private static final String STR_PATH					= WebtoolConstants.get("path3");
	private static final String STR_REALM					= WebtoolConstants.get("realm");
	private static final String STR_USER					= WebtoolConstants.get("user");
	private static final String STR_PASSWORD				= WebtoolConstants.get("password");
	private static final String STR_ADD					= WebtoolConstants.get("add2");
	private static final String STR_EDIT					= WebtoolConstants.get("edit");
	private static final String STR_DELETE					= WebtoolConstants.get("delete");

	/**
	 * Markers added to the masked password column: a skipped credential with no password shows
	 * only "<skip>", and a password that has characters gets the version with a leading space.
	 */
	private static final String NL_SKIP                     = "<skip>";
	private static final String NL_SKIP2                    = " <skip>";
	private static final String NL_TEMPORARY                = " <temporary>";

	UneditableTableModel model;
	JTable table;
	JScrollPane scroll;	
	JButton add;
	JButton edit;
	JButton delete;
	
	public RealmPasswordPanel(final PasswordProvider provider) {
		super(new GridBagLayout());
		setBorder(new EmptyBorder(5, 5, 5, 5));
		
		model = new UneditableTableModel();
		model.addColumn(STR_PATH);
		model.addColumn(STR_REALM);
		model.addColumn(STR_USER);
		model.addColumn(STR_PASSWORD);
		
		// Rows are added in list order, so row i shows list element i; Edit and Delete depend on
		// this match.
		List passwords = provider.getPasswords();
		if (passwords != null) {
		    Iterator it = passwords.iterator();
		    while (it.hasNext()) {
		        RealmPassword p = (RealmPassword)it.next();
		        addPasswordRow(p);
		    }
		}
		table = new JTable(model);		
		scroll = new JScrollPane(table);

		GridBagLayout bag = (GridBagLayout) getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.weightx = 1.0;
		c.weighty = 1.0;
		bag.setConstraints(scroll, c);
		add(scroll);
		// Waits until the selection stops adjusting, then enables Edit only for exactly one
		// selected row and Delete for one or more.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (! event.getValueIsAdjusting()) {
					int sel[] = table.getSelectedRows();
					if (sel == null || sel.length == 0) {
						edit.setEnabled(false);
						delete.setEnabled(false);
					} else if (sel.length == 1) {
						edit.setEnabled(true);
						delete.setEnabled(true);
				    } else {
						edit.setEnabled(false);
						delete.setEnabled(true);				    	
				    }
				}
			}
		});
		
		c.weighty = 0.0;				
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		add = new JButton(STR_ADD);
		add.setMnemonic('A');
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog gets no provider, so when OK is pressed the credential goes into the
				// project-wide list and the row is added here only then.
				RealmPassword p = new RealmPassword("", null, false);
				RealmPasswordDialog rpd = new RealmPasswordDialog(p, null);
				if (rpd.getOk()) {
					addPasswordRow(p);					
				}
			}
		});
		bag.setConstraints(add, c);
		add(add);

		c.gridx = 1;
		edit = new JButton(STR_EDIT);
		edit.setMnemonic('E');
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The row is rewritten after the dialog closes whether or not OK was pressed;
				// after Cancel the credential is unchanged, so the same values are written back.
				int sel[] = table.getSelectedRows();
				if (sel != null && sel.length == 1) {
					List passwords = provider.getPasswords();
					if (passwords != null) {
					    RealmPassword p = (RealmPassword)passwords.get(sel[0]);
						new RealmPasswordDialog(p, null);
						model.setValueAt(p.getPath(), sel[0], 0);
						model.setValueAt(p.getRealm(), sel[0], 1);
						model.setValueAt(p.getUser(), sel[0], 2);
						model.setValueAt(getPassword(p), sel[0], 3);
					}
				}
			}
		});
		edit.setEnabled(false);
		bag.setConstraints(edit, c);
		add(edit);
		
		c.gridx = 2;
		delete = new JButton(STR_DELETE);
		delete.setMnemonic('D');
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int sel[] = table.getSelectedRows();
				if (sel != null && sel.length != 0) {
					List passwords = provider.getPasswords();
					if (passwords != null) {
						// Removes rows from the highest index down so each removal leaves lower
						// indices valid; for selected rows 1 and 3, row 3 goes first, then row 1.
						// The index is an int, so List.remove(int) removes by position.
						for (int i = sel.length - 1; i >= 0; i--) {
							passwords.remove(sel[i]);
							model.removeRow(sel[i]);
						}
					}
					edit.setEnabled(false);
					delete.setEnabled(false);
				}
			}
		});
		delete.setEnabled(false);
		bag.setConstraints(delete, c);
		add(delete);
	}
	
	private void addPasswordRow(RealmPassword p) {		
        Object[] row = new Object[4];
        row[0] = p.getPath();
        row[1] = p.getRealm();
        row[2] = p.getUser();
        row[3] = getPassword(p);
        model.addRow(row);
	}
	
	public void setValues() {
		
	}

	/**
	 * Replaces each character with '*' and then adds a marker. For example, "abc" skipped gives
	 * "*** <skip>", "" skipped gives "<skip>", "abc" temporary gives "*** <temporary>", and ""
	 * temporary gives "" because the temporary marker needs a non-empty password.
	 */
	String getPassword(RealmPassword p) {
	    StringBuffer b = new StringBuffer(p.getPassword());
	    for (int i = 0; i < b.length(); i++) b.setCharAt(i, '*');
		if (p.getSkip()) {
            if (b.length() == 0) {
                b.append(NL_SKIP);
            } else {
                b.append(NL_SKIP2);
            }
        } else if (p.isTemporary() && b.length() > 0) {
			b.append(NL_TEMPORARY);
		}
	    return b.toString();
	}
	
    public void lock() {
    	setEnabled(false);        
    }

    public void unlock() {
        setEnabled(true);
    }
    
    /**
     * Enabling repeats the selection listener's rules so Edit and Delete match the current
     * selection; disabling turns off all three buttons whatever is selected.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        table.setEnabled(b);                	   
        if (b) {
			int sel[] = table.getSelectedRows();
			if (sel == null || sel.length == 0) {
				edit.setEnabled(false);
				delete.setEnabled(false);
			} else if (sel.length == 1) {
				edit.setEnabled(true);
				delete.setEnabled(true);
		    } else {
				edit.setEnabled(false);
				delete.setEnabled(true);				    	
		    }
			add.setEnabled(true);
        } else {
            add.setEnabled(false);
            delete.setEnabled(false);
            edit.setEnabled(false);
        }
    }
}
