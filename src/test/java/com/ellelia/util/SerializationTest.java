package com.ellelia.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.Vector;

import junit.framework.TestCase;

import com.ellelia.xml.XMLSerializationInput;
import com.ellelia.xml.XMLSerializationOutput;
import com.ellelia.xml.XMLSerializationUtil;

/** Round trips of the binary and XML save formats, as every readExternal and writeExternal use them. */
public class SerializationTest extends TestCase {

    /** A saved object with a version, optional fields, a list, a secret and a nested object. */
    static class Sample implements ParasoftExternalizable {
        static final int VERSION = 2;
        String name;
        String password;
        int count;
        boolean flag = true;
        long stamp;
        Vector<String> items = new Vector<String>();
        Object value;
        Sample child;

        public void writeExternal(SerializationOutput out) throws IOException {
            out.writeByteVersion(VERSION);
            out.writeUTF(name, "name");
            out.writeEncryptedString(password, "password");
            out.writeInt(count, "count", 0);
            out.writeBoolean(flag, "flag", true);
            out.writeLong(stamp, "stamp");
            out.writeUTF(items, "item");
            out.writeObject(value, "value");
            out.writeBoolean(child != null, "hasChild");
            if (child != null) {
                child.writeOn(out);
            }
        }

        public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
            int version = in.readByteVersion();
            if (version != VERSION) {
                throw new UnsupportedVersion(version);
            }
            name = in.readUTF("name");
            password = in.readEncryptedString("password");
            count = in.readInt("count", 0);
            flag = in.readBoolean("flag", true);
            stamp = in.readLong("stamp");
            in.readUTF("item", items);
            value = in.readObject("value");
            if (in.readBoolean("hasChild")) {
                child = readFrom(in);
            }
        }

        void writeOn(SerializationOutput out) throws IOException {
            out.startClass(this);
            out.writeClassName();
            out.startBufferingWrites();
            out.writeByte(7, "type");
            out.stopBufferingWrites();
            writeExternal(out);
            out.endClass();
        }

        static Sample readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
            in.startClass();
            assertEquals(Sample.class.getName(), in.readClassName());
            assertEquals(7, in.readByte("type"));
            Sample s = new Sample();
            s.readExternal(in);
            in.endClass();
            return s;
        }
    }

    private static Sample sample() {
        Sample s = new Sample();
        s.name = "a <name> & \"more\"\n\u0001";
        s.password = "s3cret";
        s.count = 0;
        s.flag = false;
        s.stamp = 1234567890123L;
        s.items.add("x");
        s.items.add(null);
        s.value = new Integer(42);
        s.child = new Sample();
        s.child.count = 5;
        return s;
    }

    private static void assertSameFields(Sample expected, Sample actual) {
        assertEquals(expected.name, actual.name);
        assertEquals(expected.password, actual.password);
        assertEquals(expected.count, actual.count);
        assertEquals(expected.flag, actual.flag);
        assertEquals(expected.stamp, actual.stamp);
        assertEquals(expected.items, actual.items);
        assertEquals(expected.value, actual.value);
        assertEquals(expected.child.count, actual.child.count);
        assertNull(actual.child.name);
        assertTrue(actual.child.flag);
    }

    public void testBinaryRoundTrip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
        sample().writeOn(out);
        out.close();
        assertFalse(new String(bytes.toByteArray(), "ISO-8859-1").indexOf("s3cret") >= 0);
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertFalse(XMLSerializationUtil.isXMLStream(in));
        assertSameFields(sample(), Sample.readFrom(new ObjectSerializationInputStream(in)));
    }

    public void testXMLRoundTrip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XMLSerializationOutput out = new XMLSerializationOutput(bytes, new SerializationOutputContext("1.0", "0", null, "Project"));
        sample().writeOn(out);
        out.close();
        String xml = bytes.toString("UTF-8");
        assertTrue(xml, xml.indexOf("<Project") >= 0);
        assertFalse(xml.indexOf("s3cret") >= 0);
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertTrue(XMLSerializationUtil.isXMLStream(in));
        assertSameFields(sample(), Sample.readFrom(new XMLSerializationInput(in, null)));
    }

    /** A value of a class that no saved file carries. */
    static class Foreign implements Serializable {
    }

    /** readObject of either format takes the JDK's classes and refuses any other. */
    public void testObjectOfOtherClassIsRefused() throws Exception {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        XMLSerializationOutput xmlOut = new XMLSerializationOutput(xml, null);
        ByteArrayOutputStream binary = new ByteArrayOutputStream();
        DataSerializationOutputStream binaryOut = new DataSerializationOutputStream(binary);
        SerializationOutput[] outs = {xmlOut, binaryOut};
        for (int i = 0; i < outs.length; i++) {
            outs[i].writeObject(new Foreign(), "value");
            outs[i].close();
        }
        SerializationInput[] ins = {new XMLSerializationInput(new ByteArrayInputStream(xml.toByteArray()), null),
            new DataSerializationInputStream(new ByteArrayInputStream(binary.toByteArray()))};
        for (int i = 0; i < ins.length; i++) {
            try {
                ins[i].readObject("value");
                fail();
            } catch (InvalidClassException e) {
                // refused
            }
        }
    }

    /** A file with a doctype is not read, so no entity of it reaches a value. */
    public void testXMLWithDoctypeIsRefused() throws Exception {
        File secret = File.createTempFile("secret", ".txt");
        secret.deleteOnExit();
        FileOutputStream out = new FileOutputStream(secret);
        out.write("hidden".getBytes("UTF-8"));
        out.close();
        String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE Project [<!ENTITY e SYSTEM \"" + secret.toURI() + "\">]>\n"
            + "<Project><Class type=\"x\"><name>&e;</name></Class></Project>";
        try {
            SerializationInput in = new XMLSerializationInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
            in.startClass();
            fail(in.readUTF("name"));
        } catch (IOException e) {
            // refused
        }
    }

    public void testNewerVersionIsRejected() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        out.writeByteVersion(Sample.VERSION + 1);
        out.close();
        try {
            new Sample().readExternal(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            fail();
        } catch (UnsupportedVersion e) {
            assertEquals(Sample.VERSION + 1, e.getVersion());
        }
    }

    public void testBufferedObjectCanBeSkipped() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        out.writeBufferedObject(sample());
        out.writeUTF("after", "after");
        out.close();
        SerializationInput in = new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        in.skip(in.readInt(""));
        assertEquals("after", in.readUTF("after"));
    }
}
