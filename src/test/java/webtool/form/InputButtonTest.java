/*
 * Checks that a button's onclick handler survives serialization. It first loads a stored fixture
 * file, then builds a button from a tag string. It writes that button to memory and reads it back
 * through Input.readFrom. Each of the three objects must report the same handler.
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
import java.io.FileInputStream;
import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class InputButtonTest extends TestCase {

    public InputButtonTest(String name) {
        super(name);
    }
    
    public void testSerialization() throws IOException, ClassNotFoundException {
        SerializationInput in = new ObjectSerializationInputStream(new FileInputStream(getFile("v1.dat"))); //$NON-NLS-1$
        InputButton b = null;
        try {
            // readFrom returns an Input, so the cast fails if the stored object is not a button.
            b = (InputButton)Input.readFrom(in, null);
        } finally {
            in.close();
        }
        // The handler is read from the restored tag, not from a separately stored field.
        assertEquals("foo()", b.onClick()); //$NON-NLS-1
        
        BeginAnchor tag = new BeginAnchor(null, "<input type=button onclick='foo()'>", 1, 0); //$NON-NLS-1$
        InputButton button = new InputButton(tag);
        assertEquals("foo()", button.onClick()); //$NON-NLS-1

        ByteArrayOutputStream bs_out = new ByteArrayOutputStream();
        SerializationOutput out = new ObjectSerializationOutputStream(bs_out);
        try {
            // writeOn is the counterpart of Input.readFrom, so the round trip goes through the
            // same entry points as the fixture.
            button.writeOn(out);
        } finally {
            out.close();
        }
        // Reads back exactly the bytes just written.
        ByteArrayInputStream bs_in = new ByteArrayInputStream(bs_out.toByteArray());
        in = new ObjectSerializationInputStream(bs_in);
        InputButton button2 = null;
        try {
            button2 = (InputButton)Input.readFrom(in, null);
        } finally {
            in.close();
        }
        
        // Passes only if the tag, and with it the onclick attribute, is restored intact.
        assertEquals("foo()", button2.onClick()); //$NON-NLS-1
    }
    
    public static Test suite() {
        return new TestSuite(InputButtonTest.class);
    }
    
    public static void main(String[] args) {
        TestRunner.run(suite());
    }
}
