/*
 * Edits the mail settings of a path item, which are kept in its data under MAILSUBJECT, MAILBODY
 * and MAILSKIP. The constructor fills a subject field, a body area and a do-not-send box from that
 * data, and apply() writes them back. The change listener and the overridden setEnabled together
 * keep the subject and body disabled whenever do-not-send is checked.
 */
package webtool.path;

import com.ellelia.app.Lockable;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.swing.ClipboardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolConstants;
import webtool.site.AuxString;
import webtool.site.WebItem;

class MailToPanel extends JPanel implements Lockable {
	private static final String STR_MAIL =
		WebtoolConstants.get("mail2");

	private static final String STR_SUBJECT =
		WebtoolConstants.get("subject2");

	private static final String STR_DO_NOT_SEND =
		WebtoolConstants.get("do.not.send.message");

	/**
	 * The item's data is read once in the constructor and written only by apply.
	 */
	PathItem item;
	TextFieldPanel subject;
	JTextArea body;
	JCheckBox skip;

	MailToPanel(PathItem item) {
		this.item = item;

		GridBagLayout bag = new GridBagLayout();
		setLayout(bag);
		setBorder(new TitledBorder(STR_MAIL));

		GridBagConstraints c = new GridBagConstraints();
		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0; c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// A missing subject shows as empty; any other stored object is shown through its toString.
		Object o = item.getData("MAILSUBJECT");
		subject = new TextFieldPanel(STR_SUBJECT, o == null ? "" : o.toString());
		bag.setConstraints(subject, c);
		add(subject);

		c.gridy++;
		// With weighty 1 and BOTH fill, the body area takes the extra space when the panel is
		// resized; the skip row below resets both weights to 0.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		body = new JTextArea(10, 50);
		o = item.getData("MAILBODY");
		if(o != null) {
			body.setText(o.toString());
		}
		ClipboardUtil.addMenu(body);
		JScrollPane scroll = new JScrollPane(body);
		bag.setConstraints(scroll, c);
		add(scroll);

		c.gridy++;
		// The box starts checked if anything at all is stored under MAILSKIP; only the key's
		// presence is tested, not its value.
		skip = new JCheckBox(STR_DO_NOT_SEND, item.getData("MAILSKIP") != null);
		skip.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				body.setEnabled(!skip.isSelected());
				subject.setEnabled(!skip.isSelected());
			}
		});
		// The listener fires only on later changes, so the starting skip state is applied to the
		// fields here.
		if(skip.isSelected()) {
			body.setEnabled(false);
			subject.setEnabled(false);
		}
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		bag.setConstraints(skip, c);
		add(skip);

		c.gridy++;
	}

	void apply() {
		// Body and subject are rewritten as AuxString values on every apply, even when sending is
		// skipped. Skip is stored as PERSISTENT_TRUE or removed, which matches the presence test
		// in the constructor.
		item.putData("MAILBODY", new AuxString(body.getText()));
		item.putData("MAILSUBJECT", new AuxString(subject.getText()));
		if(skip.isSelected()) {
			item.putData("MAILSKIP", WebItem.PERSISTENT_TRUE);
		} else {
			item.clearData("MAILSKIP");
		}
	}

	/* (javadoc copied from Lockable)
	 * @see com.ellelia.app.Lockable#lock()
	 */
	@Override
	public void lock() {
		setEnabled(false);
	}

	/* (javadoc copied from Lockable)
	 * @see com.ellelia.app.Lockable#unlock()
	 */
	@Override
	public void unlock() {
		setEnabled(true);
	}

	@Override
	public void setEnabled(boolean b) {
		// Disabling turns off all three controls. Enabling re-applies the skip rule, so unlock
		// does not turn back on fields that the skip box has disabled.
		super.setEnabled(b);
		skip.setEnabled(b);
		if(b) {
			body.setEnabled(!skip.isSelected());
			subject.setEnabled(!skip.isSelected());
		} else {
			body.setEnabled(false);
			subject.setEnabled(false);
		}
	}
}
