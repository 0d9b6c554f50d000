/*
 * Presents a command's arguments, working directory, exit-code and publish-only flags, and
 * optionally a pre/post publish choice. These are written back into the Command only when OK is
 * pressed. The constructor builds the controls with init and then calls display. onOk copies the
 * values into the command, notifies an optional OkListener and then defers to the superclass.
 * belongsOnFirstList lets the caller read whether the pre or post list was chosen.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ArgvControl;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.OkListener;
import com.ellelia.gui.TextFieldPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.site.Command;

/**
 * Dialog for editing a command.
 */
public class CommandDialog extends OkCancelDialog
{
	private static final String STR_DIRECTORY =
		WebtoolConstants.get("directory");
	private static final String STR_COMMAND_DIRECTORY =
		WebtoolConstants.get("command.directory");
	private static final String STR_IGNORE_EXIT_CODE =
		WebtoolConstants.get("ignore.exit.code");
	private static final String STR_EXECUTE_ONLY_WHEN =
		WebtoolConstants.get("execute.only.when.file");
	private static final String STR_PRE_PUBLISH =
		WebtoolConstants.get("pre.publish");
	private static final String STR_POST_PUBLISH =
		WebtoolConstants.get("post.publish");

	protected Command cmd;
	protected ArgvControl ctrl;
	protected TextFieldPanel dir;
	protected JCheckBox stopOnError;
	protected JCheckBox executeOnPublish;
	protected JRadioButton pre;
	protected JRadioButton post;
	protected OkListener okListener;

	/**
	 * Same as the full constructor with no OK listener.
	 */
	public CommandDialog(String description, Command cmd, int prepost)
	{
		this(description, cmd, prepost, null);
	}

	/**
	 * cmd and okListener are assigned before init, which reads cmd, and before display is called.
	 */
	public CommandDialog(String description, Command cmd, int prepost, OkListener okListener)
	{
		super(WebtoolApp.getAppConsole(), WebtoolConstants.get("command.compound", description));
		this.cmd = cmd;
		this.okListener = okListener;
		init(prepost);
		display();
	}

	private void init(int prepost)
	{
		GridBagLayout bag = new GridBagLayout();
		JPanel panel = new JPanel(bag);

		GridBagConstraints c = new GridBagConstraints();
		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;

		// The argument and directory rows stretch horizontally; the later rows reset fill and
		// weight so the checkboxes keep their natural size.
		ctrl = new ArgvControl(cmd.getArgv());
		bag.setConstraints(ctrl, c);
		panel.add(ctrl);

		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		dir = new TextFieldPanel(STR_DIRECTORY, cmd.getWhere(), STR_COMMAND_DIRECTORY);
		dir.setBrowseDir(true);
		dir.setMnemonic('D');
		bag.setConstraints(dir, c);
		panel.add(dir);

		c.weightx = 0.0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		// Both checkboxes show the negation of a command flag: "ignore exit code" is checked when
		// stopOnError is false, and "execute only when" is checked when executeAlways is false.
		// onOk negates them back.
		stopOnError = new JCheckBox(STR_IGNORE_EXIT_CODE, !cmd.getStopOnError());
		stopOnError.setMnemonic('I');
		bag.setConstraints(stopOnError, c);
		panel.add(stopOnError);

		c.gridy++;
		executeOnPublish = new JCheckBox(STR_EXECUTE_ONLY_WHEN, !cmd.getExecuteAlways());
		executeOnPublish.setMnemonic('o');
		bag.setConstraints(executeOnPublish, c);
		panel.add(executeOnPublish);

		// prepost 0 omits the radio pair; a negative value preselects pre and a positive one
		// preselects post.
		if (prepost != 0)
		{
			pre = new JRadioButton(STR_PRE_PUBLISH);
			post = new JRadioButton(STR_POST_PUBLISH);
			ButtonGroup bg = new ButtonGroup();
			bg.add(pre);
			bg.add(post);
			JPanel p = new JPanel();
			p.setBorder(new EtchedBorder());
			p.add(pre);
			p.add(post);
			c.gridy++;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.HORIZONTAL;
			bag.setConstraints(p, c);
			panel.add(p);
			if (prepost < 0)
				pre.setSelected(true);
			else
				post.setSelected(true);
		}
		else
			pre = post = null;
		addContent(panel);
	}

	/**
	 * True when there are no radio buttons or pre is selected, so a dialog built with prepost 0
	 * always reports the first list.
	 */
	public boolean belongsOnFirstList()
	{
		if (pre == null)
			return(true);
		return(pre.isSelected());
	}

	protected void onCancel()
	// Called when the user hits Cancel.
	{
		super.onCancel();
	}

	protected void onOk()
	// Called when the user hits OK; stores the edited values
	// in the command and notifies the OK listener.
	{
		// All fields are copied into cmd before the listener fires; the listener receives null,
		// and super.onOk runs last.
		ctrl.setValues();
		cmd.setStopOnError(!stopOnError.isSelected());
		cmd.setExecuteAlways(!executeOnPublish.isSelected());
		cmd.setWhere(dir.getText());
		if (okListener != null)
			okListener.onOk(null);
		super.onOk();
	}

	protected void doit()
	// Sizes the dialog and centers it.
	{
		// pack runs before centering so the dialog's final size is used for the position.
		pack();
		App.centerDialog(this);
	}

	public void setOkListener(OkListener okListener)
	{
		this.okListener = okListener;
	}
}
