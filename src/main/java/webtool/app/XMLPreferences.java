/*
 * Holds XML tree-expansion settings: whether to expand all nodes and a depth that defaults to 4.
 * Serialization uses the same framing as the other preference classes here. writeOn writes the
 * class, an int version and the class name, then writeExternal adds a byte-versioned body.
 * readFrom checks the int version, creates the named class by reflection and lets readExternal
 * fill its fields.
 */
package webtool.app;

import com.ellelia.preferences.XMLPreferenceProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class XMLPreferences implements XMLPreferenceProvider {

    /**
     * Default used both for new instances and as the fallback passed to readInt and writeInt.
     */
    private static final int DEFAULT_EXPANSION_DEPTH = 4;
    /**
     * Outer int version; the body's byte version is written separately as 1.
     */
    private static final int VERSION = 1;
    /**
     * Expanding everything is the default, and the same true is passed on read and write.
     */
    private boolean expandAll = true;
    private int expansionDepth = DEFAULT_EXPANSION_DEPTH;

    public boolean shouldExpandAll() {
        return expandAll;
    }

    public void setExpandAll( boolean b ) {
        this.expandAll = b;
    }

    public int getExpansionDepth() {
        return expansionDepth;
    }

    public void setExpansionDepth( int defaultDepth ) {
        this.expansionDepth = defaultDepth;
    }

    public static XMLPreferences readFrom( SerializationInput in )
            throws IOException, ClassNotFoundException {
        in.startClass();
        int tver = in.readIntVersion();
        if ( tver != VERSION ) {
            throw new UnsupportedVersion( tver );
        }

        String name = in.readClassName();
        XMLPreferences preferences;
        try {
            Class preferencesClass = Class.forName( name );
            // Needs an accessible no-arg constructor; instantiation and access failures are
            // rethrown as IOException carrying only the message.
            preferences = ( XMLPreferences ) preferencesClass.newInstance();
        } catch ( InstantiationException e ) {
            throw new IOException( e.getMessage() );
        } catch ( IllegalAccessException e ) {
            throw new IOException( e.getMessage() );
        }

        preferences.readExternal( in );

        in.endClass();
        return preferences;
    }

    protected void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException {
        byte version = in.readByteVersion();
        // Range check first, so a byte version of 0 or 2 fails before the switch.
        if ( version < 1 || version > VERSION ) {
            throw new UnsupportedVersion( version );
        }

        switch ( version ) {
            case 1:
                expandAll = in.readBoolean( "expandAll", true );
                // The second argument supplies the fallback, the same value of 4 used for the
                // field.
                expansionDepth = in.readInt( "expansionDepth", DEFAULT_EXPANSION_DEPTH );
                break;
            default:
                throw new UnsupportedVersion( version );
        }
    }

    public void writeOn( SerializationOutput out ) throws IOException {
        out.startClass( this );
        out.writeIntVersion( VERSION );
        out.writeClassName();
        writeExternal( out );
        out.endClass();
    }

    protected void writeExternal( SerializationOutput out ) throws IOException {
        out.writeByteVersion( 1 );
        // Defaults are passed to match the ones readExternal uses.
        out.writeBoolean( expandAll, "expandAll", true );
        out.writeInt( expansionDepth, "expansionDepth", DEFAULT_EXPANSION_DEPTH );
    }
}
