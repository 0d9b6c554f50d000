package webtool.wizard.text;

import com.ellelia.textparser.programming.ProgrammingTokenizer;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.mime.MIMEType;
import webtool.wizard.Engine;
import webtool.wizard.RuleEnforcer;

/**
 * An enforcer to check conventions on a Java file.  This uses a Java parser
 * and works with a <code>RuleEnforcer</code>.
 *
 */
public class JavaEnforcer extends ProgrammingEnforcer {
    private static final String NL_JAVA = "Java";

    /**
     * Written ahead of the superclass state on every save. readExternal accepts versions 1 through
     * this value, so raising it needs a matching case when reading.
     */
    private static final int VERSION = 1;

    /**
     * Constructor.
     *
     * @param doc engine.
     * @param enforcer enforcer.
     */
    public JavaEnforcer( Engine doc, RuleEnforcer enforcer ) {
        super( doc, enforcer );
    }

    // interface ProgrammingEnforcer

    /**
     * Initialize this ProgrammingEnforcer by creating all needed objects.
     */
    void init() {
        // Create a parser/tokenizer for Java.
        parser = ProgrammingTokenizer.createParser(NL_JAVA);
    }

    /**
     * Get the name of this enforcer.
     *
     * @return the enforcer name
     */
    public String getName() {
        return NL_JAVA;
    }

    /**
     * Returns true if this enforcer is the correct kind of enforcer for
     * the given type.
     *
     * @param doc the document
     * @param type the MIME type of the document
     * @return true if it accepts, false otherwise
     */
    public boolean accepts( ToolUsable doc, MIMEType type ) {
        // Only the exact Java text type matches; the document itself is not examined.
        return type != null && type.equals( MIMEType.TEXT_JAVA );
    }

    /**
     * Must mirror writeExternal: the version byte comes first, then the superclass state.
     */
    protected void readExternal(SerializationInput iis)
    throws IOException, ClassNotFoundException {
        int version = iis.readByteVersion();

        // A version outside 1..VERSION aborts with UnsupportedVersion before any superclass state
        // is read.
        if (version >= 1 && version <= VERSION) {
            super.readExternal(iis);
        } else {
            throw new UnsupportedVersion(version);
        }

        // Per-version reading of fields added after version 1 belongs here; version 1 has none.
        switch (version) {
        case 1:
            break;
        }
    }

    protected void writeExternal(SerializationOutput oos)
    throws IOException {
        // The version byte must precede the superclass data so readExternal can check it before
        // delegating.
        oos.writeByteVersion(VERSION);
        super.writeExternal(oos);
    }
    
    /* (non-Javadoc)
     * @see webtool.wizard.text.ProgrammingEnforcer#getDefaultType()
     */
    public MIMEType getDefaultType() {
        return MIMEType.TEXT_JAVA;
    }
}
