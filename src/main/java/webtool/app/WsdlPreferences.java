/*
 * Keeps WSDL-related settings. The honourAllSchemaLocations flag lives in this object and is
 * copied into two static fields by apply(). The WSDL URI list and the save-WSDLs flag are not
 * stored here: every call looks up a WsdlVectorProvider plug-in through the Preferences object.
 * Without Preferences (no-arg constructor), getters return false or an empty vector and setters do
 * nothing. writeOn and readFrom frame the data with an int version and the concrete class name,
 * then a byte-versioned body written by writeExternal and read by readExternal.
 */
package webtool.app;

import com.ellelia.app.Preferences;
import com.ellelia.preferences.WsdlPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.ws.wsdl.WsdlWrapper;
import com.ellelia.xml.SchemaUtil;

import java.io.IOException;
import java.util.Vector;

public class WsdlPreferences implements WsdlPreferenceProvider {

    /**
     * Outer format version, which readFrom must match exactly; the inner body version is the
     * separate byte written by writeExternal.
     */
    private static final int VERSION = 1;

    /**
     * Null after the no-arg constructor; readFrom fills it only when the parent branch is a
     * WebtoolPreferences.
     */
    private Preferences preferences;

    private boolean honourAllSchemaLocations = false;

    public WsdlPreferences() {
    }

    public WsdlPreferences( Preferences preferences ) {
        this.preferences = preferences;
    }

    public boolean getSaveWsdlsUsedInProjects() {
        WsdlVectorProvider vectorProvider = getWsdlVectorProvider();
        // The provider's directUpdate flag is what the save-WSDLs preference reads; with no
        // provider the answer is false.
        return vectorProvider != null ? vectorProvider.directUpdate() : false;
    }

    public void setSaveWsdlsUsedInProjects( boolean b ) {
        WsdlVectorProvider vectorProvider = getWsdlVectorProvider();
        if ( vectorProvider != null ) {
            vectorProvider.allowDirectUpdate( b );
        }
    }

    public SortableVector<String> getWsdlVector() {
        WsdlVectorProvider vectorProvider = getWsdlVectorProvider();
        // With no provider a new empty vector is returned each time, so anything added to it is
        // not kept.
        return vectorProvider != null ? vectorProvider.getWsdlVector() : new SortableVector();
    }

    public void insertUniqueWsdl( String wsdlUri ) {
        WsdlVectorProvider vectorProvider = getWsdlVectorProvider();
        if ( vectorProvider != null ) {
            SortableVector<String> wsdlVector = vectorProvider.getWsdlVector();
            Sorter<String> sorter = new Sorter<String>() {
                @Override
                public int compare( String o1, String o2 ) {
                    // Case-insensitive order, so "A.wsdl" and "a.wsdl" compare as 0 when
                    // insertUnique checks the list.
                    return o1.compareToIgnoreCase( o2 );
                }
            };
            wsdlVector.insertUnique( sorter, wsdlUri );
        }
    }

    public void setWsdlVector( Vector<String> wsdlVector ) {
        WsdlVectorProvider vectorProvider = getWsdlVectorProvider();
        if ( vectorProvider != null ) {
            SortableVector<String> currentVector = vectorProvider.getWsdlVector();
            // The provider's own vector is emptied and refilled in place, so the provider keeps
            // the same vector object.
            currentVector.clear();
            currentVector.addAll( wsdlVector );
        }
    }

    private WsdlVectorProvider getWsdlVectorProvider() {
        // Looked up on every call, so a plug-in registered after construction is still found.
        return preferences != null ?
                ( WsdlVectorProvider ) preferences.getPlugInSet().findPlugIn( WsdlVectorProvider.class ) : null;
    }

    public boolean getHonourAllSchemaLocations() {
        return honourAllSchemaLocations;
    }

    public void setHonourAllSchemaLocations( boolean honourAllSchemaLocations ) {
        this.honourAllSchemaLocations = honourAllSchemaLocations;
        // The new value reaches the static fields at once, with no separate apply() call needed.
        apply();
    }

    public void apply() {
        // These fields are static, so the instance that called apply() last decides the behaviour
        // for all WSDL and schema handling.
        WsdlWrapper.honourAllSchemaLocations = this.honourAllSchemaLocations;
        SchemaUtil.honourAllSchemaLocations = this.honourAllSchemaLocations;
    }

    public static WsdlPreferences readFrom( SerializationInput in, Branch parent )
            throws IOException, ClassNotFoundException {
        in.startClass();
        int tver = in.readIntVersion();
        if ( tver != VERSION ) {
            throw new UnsupportedVersion( tver );
        }

        String name = in.readClassName();
        WsdlPreferences wsdlPrefs;
        try {
            Class<?> preferencesClass = Class.forName( name );
            // The class named in the stream needs an accessible no-arg constructor; a
            // ClassNotFoundException from forName propagates as declared.
            wsdlPrefs = ( WsdlPreferences ) preferencesClass.newInstance();
        } catch ( InstantiationException e ) {
            throw new IOException( e.getMessage() );
        } catch ( IllegalAccessException e ) {
            throw new IOException( e.getMessage() );
        }

        // Calls readExternal on the created instance, so a subclass named in the stream reads its
        // own body; apply() is not called here.
        wsdlPrefs.readExternal( in );

        in.endClass();

        // the wsdl provider is looked up through the webtool preferences
        if ( parent instanceof WebtoolPreferences ) {
            // Set after readExternal, because reading the body does not need the provider lookup.
            wsdlPrefs.preferences = ( WebtoolPreferences ) parent;
        }

        return wsdlPrefs;
    }

    protected void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException {
        byte version = in.readByteVersion();
        // Values outside 1..VERSION are rejected before the switch; the default branch is reached
        // only if VERSION grows without a matching case.
        if ( version < 1 || version > VERSION ) {
            throw new UnsupportedVersion( version );
        }

        switch ( version ) {
            case 1:
                honourAllSchemaLocations = in.readBoolean( "honourAllSchemaLocations" );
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
        // False is passed as the flag's default value.
        out.writeBoolean( honourAllSchemaLocations, "honourAllSchemaLocations", false );
    }
}
