/*
 * Offers a relative location either as a fixed value or as a parameterized boolean column, using
 * the MultiValue base to hold a RelativeLocationTestValue and a ParameterizedTestBooleanValue.
 * Location get and set are answered by the fixed part. Existence and the variable path reference
 * switch to the parameterized side when isParameterized is true. After reading, the parameterized
 * part is forced to the boolean type and its label is set again, as in the constructor.
 */
package webtool.data;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.IRelativeLocationProvider;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;

public class RelativeLocationMultiValue extends MultiValue implements IRelativeLocationProvider
{
    private static final int VERSION = 1;

    public RelativeLocationMultiValue()
    {
        // Delegates with no parent branch; setParentBranch can supply one later.
        this(null);
    }

    public RelativeLocationMultiValue(Branch parentBranch)
    {
        // The fixed part starts as an empty RelativeLocationTestValue, and the parameterized part
        // starts as a boolean value built from an empty string.
        super(
            new RelativeLocationTestValue(),
            new ParameterizedTestBooleanValue(""),
            false);
        
        // The label is applied here and again after readExternal, because reading may install a
        // different parameterized value.
        initBooleanValueLabel();

        setParentBranch(parentBranch);
    }

    /**
     * Uses whichever value is currently selected, so a location is produced only if that value
     * implements ITestValueRelativeLocationCreator; otherwise the result is null.
     */
    public RelativeLocation createRelativeLocation(BatchContext bc)
    {
        RelativeLocation loc = null;
        TestValue value = getSelectedTestValue();

        if (value instanceof ITestValueRelativeLocationCreator)
        {
            loc = ((ITestValueRelativeLocationCreator)value).createRelativeLocation(bc, this);
        }

        return loc;
    }

    public RelativeLocation getRelativeLocation()
    {
        RelativeLocation loc = null;
        RelativeLocationTestValue value = getRelativeLocationTestValue();
        
        if (value != null)
        {
            loc = value.getRelativeLocation();
        }

        return loc;
    }

    public void setRelativeLocation(RelativeLocation loc)
    {
        RelativeLocationTestValue value = getRelativeLocationTestValue();
        
        if (value != null)
        {
            value.setRelativeLocation(loc);
        }
    }

    /**
     * A parameterized value is reported as existing without any check. A fixed value exists only
     * if its location resolves to an existing file, and a fixed part of the wrong type also leaves
     * the result true.
     */
    public boolean exists()
    {
        boolean ret = true;

        if (!isParameterized())
        {
            RelativeLocationTestValue value = getRelativeLocationTestValue();
            
            if (value != null)
            {
                ret = value.exists();
            }
        }

        return ret;
    }

    public String getVariablePathReference()
    {
        return getVariablePathReference(null);
    }

    /**
     * For a parameterized value the result is the column value resolved with bc, where bc is null
     * when called through the no-argument overload. Otherwise it is the fixed location's own path
     * reference, or null.
     */
    public String getVariablePathReference(BatchContext bc)
    {
        String ret = null;
        if (isParameterized())
        {
            ret = getValue(bc);
        }
        else
        {
            RelativeLocationTestValue value = getRelativeLocationTestValue();
            if (value != null)
            {
                ret = value.getVariablePathReference();
            }
        }

        return ret;
            
    }

    /**
     * Returns null and logs through the firewall when the fixed value has another type, so every
     * caller must check for null.
     */
    private RelativeLocationTestValue getRelativeLocationTestValue()
    {
        RelativeLocationTestValue value = null;

        if (getFixedTestValue() instanceof RelativeLocationTestValue)
        {
            value = (RelativeLocationTestValue)getFixedTestValue();
        }
        else
        {
            AppLogger.firewall("TestValue should be an instance of RelativeLocationTestValue, but was: " + Util.debug(getFixedTestValue()));
        }

        return value;
    }

    public void readExternal( SerializationInput in )
        throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();

        if (version < VERSION || version > VERSION)
        {
            throw new UnsupportedVersion( version );
        }

        super.readExternal( in );
        
        // Must follow super.readExternal, which restores the parameterized value; a stored value
        // of another type is replaced, keeping its column, type and delimiter.
        ensureIsUsingParameterizedTestBooleanValue();

        initBooleanValueLabel();

        switch (version)
        {
            case VERSION:
                break;
            // add any additional version here
            default:
            {
                throw new UnsupportedVersion( version );
            }
        }
    }

    public void writeExternal( SerializationOutput out )
      throws IOException
    {
        // Writes only the version byte here; the rest is stored by MultiValue, in the same order
        // readExternal reads it.
        out.writeByteVersion(VERSION);

        super.writeExternal(out);
    }

    /**
     * Replaces a parameterized value of any other type with a
     * ParameterizedTestBooleanValue using the same column, type and delimiter.
     */
    private void ensureIsUsingParameterizedTestBooleanValue()
    {
        ParameterizedTestValue value = getParameterizedTestValue();
        if (!(value instanceof ParameterizedTestBooleanValue))
        {
            setParameterizedTestValue(new ParameterizedTestBooleanValue(value.getColumn(), value.getType(), value.getDelimiter()));
        }
    }

    /**
     * Applies the persist-as-relative-path label only when the parameterized value is boolean;
     * other types are left unchanged.
     */
    private void initBooleanValueLabel()
    {
        ParameterizedTestValue value = getParameterizedTestValue();
        if (value instanceof ParameterizedTestBooleanValue)
        {
            ((ParameterizedTestBooleanValue)value).setBoolValueLabel(
                DataConstants.get("persist.as.relative.path"));
        }
    }
}
