package webtool.site;

/**
 * Prompts for credentials and edits the given password in place.
 */
public interface RealmPasswordHandler {

	/**
	 * Displays dialog with possibility to input user credentials
	 * @param password object with default values updated with user input
	 * @param passwordProvider provider of stored passwords
	 * @return true if user confirmed dialog, false otherwise
	 */
	boolean askForPassword( final RealmPassword password, final PasswordProvider passwordProvider );
}
