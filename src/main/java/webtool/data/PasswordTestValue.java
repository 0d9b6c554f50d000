/*
 * Holds a password string as a test value and returns it unchanged from every getter and from
 * toString. It is persisted as a version byte, then the superclass data, then the password as an
 * encrypted string. Two instances are compared by matches on their password text, not by identity.
 */
package webtool.data;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class PasswordTestValue extends TestValue {
    private static final int VERSION = 1;
    private String _password;

    public PasswordTestValue() {
    }

    public PasswordTestValue( String password ) {
        _password = password;
    }

    public String getValue() {
        return _password;
    }

    public void setValue(String password) {
        _password = password;
    }

    @Override
    public String toString() {
        return _password;
    }

    public String getValue(BatchContext bc) {
        return _password;
    }

    @Override
    protected void readExternal( SerializationInput in, String externalName )
        throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();

        // Only version 1 is accepted, and the version byte is read before the superclass fields,
        // so this order must mirror writeExternal exactly.
        if (version < VERSION || version > VERSION) {
            throw new UnsupportedVersion( version );
        }

        super.readExternal( in, externalName );

        switch (version) {
            case 1:
                _password = in.readEncryptedString( "password" );
                break;
            // add any additional version here
            default:
                throw new UnsupportedVersion( version );
        }
    }

    @Override
    protected void writeExternal( SerializationOutput out, String externalName )
        throws IOException {
        // The write order is version byte, superclass data, then encrypted password, which is the
        // order readExternal reads back.
        out.writeByteVersion( VERSION );
        super.writeExternal( out, externalName );

        out.writeEncryptedString(_password, "password");
    }
    
    /**
     * Two values match when both passwords are null or both hold equal text; any value that is not
     * a PasswordTestValue, including null, never matches.
     */
    public boolean matches(TestValue value) {
        if (value == this) {
            return true;
        }

        if (!(value instanceof PasswordTestValue)) {
            return false;
        }

        PasswordTestValue other = (PasswordTestValue) value;

        if (_password == null && other._password == null) {
            return true;
        }

        // A null password compared with a non-null one, in either direction, falls through to
        // false.
        if (_password != null && _password.equals(other._password)) {
            return true;
        }

        return false;
    }
}
