package webtool.site;

/**
 * An interface used by the <code>PasswordProviderUtil</code> to indicate that
 * the implemented class will be notified when changes are made to a 
 * <code>PasswordProvider</code>.
 * 
 * @see PasswordProviderUtil
 */
public interface PasswordProviderListener {
    
    /**
     * Notifies any listeners whenever the state of a <code>PasswordProvider</code>
     * is changed.
     * 
     * @param provider        The provider that was changed.
     * @param eventDetails    The event details.
     */
    public void passwordProviderChanged(PasswordProvider provider, PasswordProviderEvent eventDetails);
}
