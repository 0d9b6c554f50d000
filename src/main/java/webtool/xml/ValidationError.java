/*
 * Records one XML validation message as an error context with a source line, ordering, help topic,
 * label and a matching suppression. Instances are written and read through a versioned format: the
 * version byte comes first, then the base fields, then the message. Version 1 data also carries an
 * integer code that is read and dropped, and version 2 stores only the message.
 */
package webtool.xml;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorContextSourceRange;
import webtool.errview.StaticAnalysisError;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

/**
 * XML validation error.<p>
 * <b>Extends</b>: <code>ErrorContext</code>
 */
public class ValidationError extends ErrorContext implements StaticAnalysisError {
    private static final String STR_XML_VALIDATION_ERRORS    = WebtoolConstants.get("xml.validation.errors");
    private static final String STR_UNSUPPORTED_VALIDATION_ERROR_VERSION = WebtoolConstants.get("unsupported.validationerror.version");
    /**
     * Version byte always written by writeExternal; readExternal accepts versions 1 and 2 only.
     */
    private static final byte VERSION = 2;

    protected String message;

    /**
     * Constructor.
     */
    public ValidationError() {
    }

    /**
     * Constructor.
     */
    public ValidationError(WebItemReference ref, int line, String message) {
        // The error context gets a source range for the single given line and a final argument of
        // 0.
        super(ref,new ErrorContextSourceRange(line),0L);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getID() {
        return XMLERROR_ID;
    }

    @Override
    public int compareTo(ErrorContext e) {
        // Errors of another type are ordered by ID difference alone, and their messages are
        // ignored.
        if (!(e instanceof ValidationError))
            return e.getID() - getID();
        ValidationError me = (ValidationError) e;
        int ret = -1;
        // Null messages: both null gives 0, a null argument message against a non-null one gives
        // -1, and the reverse gives 1. Otherwise the argument's message is compared to this one,
        // so the order runs backwards; for example this "a" against argument "b" gives
        // "b".compareTo("a"), a positive value.
        if (me.message == null) {
            if (this.message == null)
                ret = 0;
        }
        else if (this.message != null)
            ret = me.message.compareTo(this.message);
        else
            ret = 1;
        return ret;
    }

    @Override
    public String getHelp() {
        return "notvalid.htm";
    }

    @Override
    public String getLabel() {
        return STR_XML_VALIDATION_ERRORS;
    }

    @Override
    public Suppression createSuppression(int scope) {
        // A scope of 0 is passed to the suppression as its flag; the suppression keeps only this
        // error's message.
        return new ValidationSuppression(this, scope == 0);
    }

    /**
     * Reads a serialized instance of this class from
     * the given input.
     *
     * @exception java.io.IOException
     *      IO error reading from the base input
     *      class.
     */
    @Override
    protected void readExternal (ErrorContextLoader loader, SerializationInput in)
      throws IOException,ClassNotFoundException
    {
        byte version = in.readByteVersion();
        // A version newer than VERSION is rejected before any base field is read, so the input is
        // not consumed further.
        if(version > VERSION)
            throw new IOException();

        super.readExternal(loader, in);

      switch (version) {
        case 1:
          message = loader.readUTF(in);
          // The version 1 integer code is read only to move past it.
          in.readInt("code");
          break;
        case 2:
          message = loader.readUTF(in);
          break;
        // Reached only for versions below 1.
        default:
          throw new IOException(STR_UNSUPPORTED_VALIDATION_ERROR_VERSION + " " + version);
        }
    }

    /**
     * Writes a serialized instance of this class to the the given output.
     *
     * @throws java.io.IOException
     *      IO error writing the base output fields.
     */
    @Override
    protected void writeExternal (SerializationOutput out, StrCacheWriter scw)
      throws IOException
    {
        // This order must mirror readExternal: version byte, base fields, then the message through
        // the string cache writer.
        out.writeByteVersion(VERSION);
        super.writeExternal(out, scw);
        scw.write(out,message);
    }

    @Override
    public void copyFrom(ErrorContext error) {
        // Copies only the message, and the cast throws ClassCastException for any other error
        // type.
        message = ((ValidationError)error).message;
    }
}
