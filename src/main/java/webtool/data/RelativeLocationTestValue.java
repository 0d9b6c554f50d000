/*
 * Wraps a RelativeLocation as a test value, resolving it to a file whose string form is the value
 * and whose existence can be checked. The parent branch is held in a transient field, so it is not
 * serialized and must be set again after reading. Serialization writes a version byte, the
 * superclass data, a presence flag, and then the location only when it is present.
 * RelativeLocationMultiValue uses this class as its fixed part.
 */
package webtool.data;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.IRelativeLocationProvider;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Relative location implemented as a TestValue.
 */
public class RelativeLocationTestValue extends TestValue implements RelocatableBranch, IRelativeLocationProvider, ITestValueRelativeLocationCreator
{
    private static final int VERSION = 1;

    /**
     * May be null: toString, getValue and getVariablePathReference then give null, exists gives
     * false, and createRelativeLocation returns null.
     */
    private RelativeLocation _location;

    /** The parent Branch of this RelativeLocation. */
    private transient Branch _parentBranch;

    public RelativeLocationTestValue()
    {
    }

    public RelativeLocationTestValue( RelativeLocation location )
    {
        _location = location;
    }

    public String toString()
    {
        return _location != null ? _location.toString() : null;
    }

    protected void readExternal( SerializationInput in, String externalName)
      throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();

        if (version < VERSION || version > VERSION)
        {
            throw new UnsupportedVersion( version );
        }

        super.readExternal(in, externalName);
        
        switch (version)
        {
            case VERSION:
                // The flag written by writeExternal tells whether a location follows; when it is
                // false the field is left as it was, which is null for a fresh instance.
                if (in.readBoolean("location"))
                {
                    _location = RelativeLocation.readFrom( in, this);
                }

                break;
            // add any additional version here
            default:
                throw new UnsupportedVersion( version );
        }
    }

    protected void writeExternal( SerializationOutput out, String externalName)
      throws IOException
    {
        out.writeByteVersion(VERSION);

        super.writeExternal(out, externalName);

        if ( _location == null )
        {
            out.writeBoolean(false,"location");
        }
        else
        {
            out.writeBoolean(true,"location");
            _location.writeOn(out);
        }
    }

    /**
     * Two values match when both locations are null or the locations are equal by
     * RelativeLocation.equals; any other TestValue type never matches.
     */
    public boolean matches( TestValue value )
    {
        if (value == this)
        {
            return true;
        }

        if (!( value instanceof RelativeLocationTestValue ) )
        {
            return false;
        }

        RelativeLocation otherLocation = ((RelativeLocationTestValue)value)._location;
        if (_location == null)
        {
            return otherLocation == null;
        }

        return _location.equals(otherLocation);
    }

    public void setRelativeLocation(RelativeLocation location)
    {
        _location = location;
    }

    public RelativeLocation getRelativeLocation()
    {
        return _location;
    }

    /**
     * Resolves the location to its file and returns the file's string form; a missing location or
     * unresolved file gives null, and bc is not used.
     */
    public String getValue( BatchContext bc )
    {
        String ret = null;
        
        if (_location != null)
        {
            BaseLocation file = _location.getFile();
            if (file != null)
            {
                ret = file.toString();
            }
        }
        
        return ret;
    }

    public void setParentBranch( Branch branch )
    {
        _parentBranch = branch;
    }

    public Branch getParentBranch()
    {
        return _parentBranch;
    }

    /**
     * False when there is no location or it resolves to no file; otherwise the file's own exists
     * answer.
     */
    public boolean exists()
    {
        boolean ret = false;

        if (_location != null)
        {
            BaseLocation loc = _location.getFile();
            if (loc != null)
            {
                ret = loc.exists();
            }
        }

        return ret;
    }

    public String getVariablePathReference()
    {
        String ret = null;

        if (_location != null)
        {
            ret = _location.getVariablePathReference();
        }

        return ret;
    }

    /**
     * Ignores both arguments and returns the stored location, which may be null;
     * RelativeLocationMultiValue gets its location this way when this value is selected.
     */
    public RelativeLocation createRelativeLocation(BatchContext bc, Branch b)
    {
        return getRelativeLocation();
    }
}
