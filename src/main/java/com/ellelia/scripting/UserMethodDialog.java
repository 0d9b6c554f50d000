package com.ellelia.scripting;

import com.ellelia.gui.OkCancelDialog;

import java.util.Iterator;

/**
 * A modal dialog around a user method control; OK stores what was edited.
 */
public class UserMethodDialog extends OkCancelDialog
{
	private final UserMethodControl control;
	private boolean ok;

	public UserMethodDialog(UserMethodControl control, String title)
	{
		this(control, title, true);
	}

	private UserMethodDialog(UserMethodControl control, String title, boolean show)
	{
		super(title);
		this.control = control;
		addContent(control);
		if (show)
			display();
	}

	protected void onOk()
	{
		control.apply();
		ok = true;
		super.onOk();
	}

	/**
	 * Shows the dialog; answers the methods of the code after OK, or null after Cancel.
	 */
	public static Iterator getMethodsFromModalDialog(UserMethodControl control, String title)
	{
		UserMethodDialog dialog = new UserMethodDialog(control, title, false);

		dialog.display();
		return dialog.ok ? control.getMethods() : null;
	}
}
