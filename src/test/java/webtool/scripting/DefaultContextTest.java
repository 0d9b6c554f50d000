/*
 * Checks DefaultContext.isSerializable on an array, a collection and a map, and checks that a
 * context written with writeOn and read back with readFrom keeps its entries.
 */
package webtool.scripting;

import com.ellelia.test.TestCase;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.TreeMap;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.AppContext;

public class DefaultContextTest 
	extends TestCase 
{
    public DefaultContextTest(final String name) {
        super(name); 
    }
    
    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    public void testIsSerializable() throws Exception {
    	// The element type is not primitive, so each element is checked: String is in a java.
    	// package and Serializable, and the empty Vector passes its element loop and is itself
    	// Serializable.
    	Object[] array = {"hello", new Vector() };
    	assertTrue("Not serializable",DefaultContext.isSerializable(array));
    	Vector v = new Vector();
    	// The anonymous subclass is in package webtool.scripting rather than a java. package, so
    	// this element fails and the whole Vector is rejected.
    	v.add(new Object() {});
    	assertFalse("Should not be serializable", DefaultContext.isSerializable(v));
    	TreeMap map = new TreeMap();
    	// java.lang.Object is not Serializable, so the map's single value fails and the map is
    	// rejected.
    	map.put("myKey", new Object());
    	assertFalse("Should not be serializable", DefaultContext.isSerializable(map));
    }
    
    public void testReadFrom() throws Exception {
    	AppContext context = new AppContext();
    	// An empty key is accepted by put, and the round trip below must bring this entry back.
    	context.put("", "valueWithEmptyStringAsKey");
    	TreeMap map = new TreeMap();
    	map.put("k", "v");
    	// A TreeMap of strings passes isSerializable, so writeExternal keeps it instead of
    	// dropping it.
    	context.put("map", map);
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	SerializationOutput out1 = new ObjectSerializationOutputStream(out);
    	context.writeOn(out1);
    	// A null parent branch is allowed; readFrom picks the class to create from the class name
    	// that writeOn wrote.
    	AppContext c1 = (AppContext)AppContext.readFrom(new ObjectSerializationInputStream(new ByteArrayInputStream(out.toByteArray())), null);
    	assertEquals("valueWithEmptyStringAsKey", c1.get(""));
    	assertEquals(map, c1.get("map"));
    }
    
    public static Test suite() {
    	return ( new TestSuite(DefaultContextTest.class) );
    }

    public static void main(String[] args) {
    	start(DefaultContextTest.class, args);
    }
}
