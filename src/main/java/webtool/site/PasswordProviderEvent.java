package webtool.site;

import java.util.List;

/**
 * The class that details an event that occurs on a <code>PasswordProvider</code>.
 * 
 */
public class PasswordProviderEvent {

    // When the passwords are added.
    public static final int ADD_EVENT = 0;

    /**
     * Stays -1 until the constructor sets it; ADD_EVENT is the only type defined here.
     */
    private int eventType = -1;

    private List<RealmPassword> passwords;

    /**
     * Constructor for PasswordProviderEvent.
     * 
     * @param eventType      The type of event it was.
     */
    public PasswordProviderEvent(int eventType, List<RealmPassword> passwords){
        this.eventType = eventType;
        // The list is stored as given, so later changes by the caller show through
        // getAffectedPasswords.
        this.passwords = passwords;
    }
    
    /**
     * Returns the type of event.
     * 
     * @return The type of event.
     */
    public int getType(){
        return eventType;
    }
    
    public List<RealmPassword> getAffectedPasswords(){
        return passwords;
    }
}
