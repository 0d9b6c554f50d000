/*
 * Provides the constrain-request and constrain-headers flags to preferences code. In default mode
 * each getter defers to the parent DefaultCustomConstrain, which may itself defer further up the
 * chain; in custom mode it asks the RequestHeaderConstrainProvider. Nothing is stored locally:
 * setters only forward to the provider, so without a provider the setters do nothing and the
 * getters return true. Serialization writes only a version byte and the base-class state.
 */
package webtool.tool;

import com.ellelia.preferences.ConstrainPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * This class provides default constrain value.
 */
public class DefaultCustomConstrain extends DefaultCustomObject 
    implements ConstrainPreferenceProvider 
{
    private static final int VERSION = 1;
    public static final boolean DEFAULT_CONSTRAIN_HEADERS = true;
    public static final boolean DEFAULT_CONSTRAIN_REQUEST = true;
    
    /**
     * Holds the actual flag values; it must be set through setProvider before the setters have any
     * effect.
     */
    private RequestHeaderConstrainProvider _provider;
    
    public DefaultCustomConstrain() 
    {
        super();
    }
    
    public DefaultCustomConstrain(boolean useDefault, Branch branch)
    {
        super(useDefault, branch);
    }
    
    public void setProvider(RequestHeaderConstrainProvider provider)
    {
        _provider = provider;
    }
    
    public boolean getConstrainRequest() 
    {
        // In default mode the value comes from getDefaultValue, so the parent chain is consulted
        // first.
        if (useDefault)
        {
            return getDefaultValue();
        }
        
        if (_provider != null)
        {
            return _provider.getConstrainRequest();
        }
        
        return true;
    }
    
    /**
     * Uses the parent's effective value if the parent is a DefaultCustomConstrain; otherwise uses
     * this object's own provider, or true when there is none.
     */
    public boolean getDefaultValue() {
        DefaultCustomObject obj = getParentDefaultCustomObject();
        if (obj instanceof DefaultCustomConstrain) {
            return ((DefaultCustomConstrain)obj).getConstrainRequest();
        }
        if(_provider != null) {
            return _provider.getConstrainRequest();
        }
        return true;
    }
    
    /**
     * Works the same way as getDefaultValue but for the headers flag.
     */
    public boolean getDefaultHeaderValue()
    {
        DefaultCustomObject obj = getParentDefaultCustomObject();
        if (obj instanceof DefaultCustomConstrain)
        {
            return ((DefaultCustomConstrain)obj).getConstrainHeaders();
        }
        
        if(_provider != null) 
        {
            return _provider.getConstrainHeaders();
        }
        
        return true;
    }

    public void setConstrainRequest(boolean constrain) 
    {
        if (_provider != null)
        {
            _provider.setConstrainRequest(constrain);
        }
    }

    public boolean getConstrainHeaders() 
    {
        if (useDefault) 
        {
            return getDefaultHeaderValue();
        }
        
        if (_provider != null)
        {
            return _provider.getConstrainHeaders();
        }
        
        return true;
    }

    public void setConstrainHeaders(boolean constrain)
    {
        if (_provider != null)
        {
            _provider.setConstrainHeaders(constrain);
        }
    }
    
    /* 
     * @see com.ellelia.util.DefaultCustomObject#readExternal(com.ellelia.util.SerializationInput)
     */
    protected void readExternal(SerializationInput in) throws IOException {
        // Only version 1 is accepted. The version check runs before the base state is read, so an
        // unsupported stream fails without reading further; version 1 has no fields of its own.
        int version = in.readByteVersion();
        if(version > VERSION || version < VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in); // must read default custom stuff
        switch(version) {
        case 1:
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }
    
    /* 
     * @see com.ellelia.util.DefaultCustomObject#writeExternal(com.ellelia.util.SerializationOutput)
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        // Writes in the same order that readExternal reads: version, then base state.
        out.writeByteVersion(VERSION);
        super.writeExternal(out); // must write default custom stuff
    }

}
