package webtool.wizard.html;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.mime.MIMEType;
import webtool.wizard.Engine;
import webtool.wizard.RuleEnforcer;

/**
 * The enforcer is the template for checkers, it contains all the knowledge
 * of the  rule set created by the wizard, such as the nodes dictionary and
 * parsed creation actions.
 *
 */
public class JSPEnforcer extends HTMLEnforcer
{

    private static final String NL_JSP = "JSP";

    private static final int VERSION = 1;

    public JSPEnforcer(Engine engine, RuleEnforcer parent) {
        // 2 matches the value JSPAutoCreator passes, so created rulesets and this enforcer agree.
        super(engine,  parent,  2);
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        // The version byte is written before the superclass data; readExternal must read it first,
        // in the same order.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    protected void readExternal (SerializationInput in)
    throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();

        // Unknown versions are rejected before any superclass data is read, so the stream is not
        // half-consumed.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }

        super.readExternal(in);

        // Per-version handling after the superclass data goes here; version 1 needs none.
        switch (version) {
        case VERSION:
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * There might be many different rulesets registered under the same name,
     * for example, there can be alternative JSP rulesets available. Thus,
     * this method should rarely be used.
     */

    public String getName() {
        return NL_JSP;
    }

    /**
     * Compares the specified mime-type with the mime-type associated
     * with this ruleset. Only the JSP mime-type is supported.
     */
    public boolean accepts(MIMEType type) {
    	// A null type is never accepted.
    	if (type != null && type.equals(MIMEType.TEXT_JSP)) return true;

        return false;
    }

    public MIMEType getDefaultType() {
    	return MIMEType.TEXT_JSP;
    }
}
