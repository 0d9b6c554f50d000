/*
 * Checks that an Option built from an OPTION tag keeps its value through a writeOn and readFrom
 * round trip. The round trip uses an in-memory byte array, so the serialization output and input
 * streams must agree on format.
 */
package webtool.form;

import com.ellelia.html.BeginAnchor;
import com.ellelia.test.TestCase;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class OptionTest extends TestCase {
    public OptionTest(final String name) {
        super(name);
    }

    public void testSerialization() throws IOException, ClassNotFoundException {
        BeginAnchor tag = new BeginAnchor( null, "<OPTION>", 1, 0 );
        Option opt = new Option( tag );
        opt.setDisplay( "Display" );

        // Only setDisplay was called, so getValue is expected to report the display text.
        assertEquals( "Display", opt.getValue() );

        ByteArrayOutputStream bs_out = new ByteArrayOutputStream();
        SerializationOutput out = new ObjectSerializationOutputStream( bs_out );
        try {
            opt.writeOn( out );
        }
        finally {
            out.close();
        }

        ByteArrayInputStream bs_in = new ByteArrayInputStream( bs_out.toByteArray() );
        SerializationInput in = new ObjectSerializationInputStream( bs_in );
        Option opt2 = null;
        try {
            opt2 = Option.readFrom( in );
        }
        finally {
            in.close();
        }
        // The restored Option must report the same value as the one that was written.
        assertEquals( "Display", opt2.getValue() );
    }

    public static Test suite() {
        return new TestSuite( OptionTest.class );
    }

    /**
     * Runs the suite from the command line with the JUnit text runner.
     */
    public static void main(String args[]) {
        TestRunner.run( suite() );
    }
}
