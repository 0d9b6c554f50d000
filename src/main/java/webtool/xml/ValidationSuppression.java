package webtool.xml;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;

import java.io.IOException;

import webtool.errview.ErrorContext;
import webtool.errview.SuppressFile;

/**
 * Suppression for ValidationError errors.
 */
public class ValidationSuppression extends SuppressFile {
    /**
     * Written as an int, so readExternal must read it with readIntVersion.
     */
    private static final int VERSION = 1;
    protected String message;

    /**
     * No-arg constructor.
     */
    public ValidationSuppression() {
    }

    /**
     * Constructor.
     *
     * @param error - the <code>Error</code> to suppress
     */
    public ValidationSuppression(ValidationError error, boolean gen) {
        message = error.getMessage();
    }

    @Override
    public boolean _suppress(ErrorContext error) {
        // Only ValidationError instances are considered.
        if (!(error instanceof ValidationError))
            return false;
        return super._suppress(error) && StringUtil.equals(message, ((ValidationError) error).getMessage());
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Reads a serialized instance of this class from
     * the given input.
     *
     * @exception java.io.IOException
     *      IO error reading from the base input class.
     */
    @Override
    protected void readExternal(SerializationInput in)
        throws IOException,ClassNotFoundException
    {
        int version = in.readIntVersion();
        if (version > VERSION)
            throw new IOException();

        // Version 1 adds no fields beyond the base class, so there is nothing more to read.
        super.readExternal(in);

        switch (version) {
            case 1:
                break;
            default:
                throw new IOException();
        }
    }

    /**
     * Serialization method.
     *
     * @throws java.io.IOException
     *      IO error writing the output
     */
    @Override
    protected void writeExternal(SerializationOutput out)
        throws java.io.IOException
    {
        // The version goes first, then the base fields. The message field is not written.
        out.writeIntVersion(VERSION);
        super.writeExternal(out);
    }
}
