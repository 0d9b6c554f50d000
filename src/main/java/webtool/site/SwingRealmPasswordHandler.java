package webtool.site;

import webtool.project.gui.RealmPasswordDialog;

/**
 * Realm password handler that prompts the user with a Swing dialog.
 */
public class SwingRealmPasswordHandler implements RealmPasswordHandler
{
	/**
	 * Asks for the password.
	 * @return true if it was set (ie. the user clicked OK and not Cancel)
	 */
	public boolean askForPassword( RealmPassword password, PasswordProvider passport )
	{
		RealmPasswordDialog rpd = new RealmPasswordDialog( password, passport );
		return rpd.getOk();
	}
}
