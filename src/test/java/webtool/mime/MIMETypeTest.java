/*
 * Tests three things: MIMEType keys and whole entries written to the object serialization streams,
 * lookups through a MIMEManager filled by setDefaults, and the Swing file filter a type builds.
 * Keys are read back through the manager, so built-in types return as the same shared instances,
 * while a type unknown to the defaults is created once and then found again by name.
 */
package webtool.mime;

import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.filechooser.FileFilter;

import junit.framework.TestCase;

public class MIMETypeTest extends TestCase
{
	/**
	 * Keys saved with site items read back as the shared built-in types, or as types the manager
	 * makes and keeps.
	 */
	public void testSavedKeysReadBackThroughManager() throws Exception
	{
		MIMEManager man = new MIMEManager();
		man.setDefaults();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
		MIMEType.TEXT_HTML.writeKey(out);
		MIMEType.TEXT_CSS.writeKey(out);
		// Not among the defaults, so readType must create it; the checks below show it is treated
		// as XML and text but not HTML.
		new MIMEType("application/x-foo+xml", new String[0]).writeKey(out);
		out.close();
		ObjectSerializationInputStream in = new ObjectSerializationInputStream(
			new ByteArrayInputStream(bytes.toByteArray()));
		assertSame(MIMEType.TEXT_HTML, man.readType(in));
		assertSame(MIMEType.TEXT_CSS, man.readType(in));
		MIMEType foo = man.readType(in);
		assertTrue(foo.isXML() && foo.isText() && !foo.isHTML());
		// The created type is registered, so a later lookup by name returns that same object.
		assertSame(foo, man.getType("application/x-foo+xml"));
		// The extension match ignores case, so "b.CSS" finds text/css.
		assertSame(MIMEType.TEXT_CSS, man.getType(new File("a/b.CSS")));
		// Here the dot is in the directory name and the file "c" has no extension, so the lookup
		// gives CONTENT_UNKNOWN.
		assertSame(MIMEType.CONTENT_UNKNOWN, man.getType(new File("a.b/c")));
	}

	/**
	 * A saved entry keeps its extensions and flags.
	 */
	public void testEntryRoundTrip() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
		MIMEType.TEXT_PHP.writeOn(out);
		out.close();
		MIMEType read = MIMEType.readFrom(new ObjectSerializationInputStream(
			new ByteArrayInputStream(bytes.toByteArray())));
		// writeOn saves the whole entry, so the read type is equal and keeps its extensions,
		// joined by a single space, and its flags; the editor reads back as null.
		assertEquals(MIMEType.TEXT_PHP, read);
		assertEquals("php php3", read.getExtensionsAsString());
		assertTrue(read.isHTML() && !read.isXML() && read.isText());
		assertNull(read.getEditor());
	}

	public void testChooserFilter()
	{
		FileFilter filter = MIMEType.TEXT_XML.createChooserFileFilter();
		assertTrue(filter.accept(new File("a.xml")));
		assertFalse(filter.accept(new File("a.xsl")));
		// The description is the type name followed by its extension pattern; a.xsl is rejected
		// because only the extensions of text/xml are accepted.
		assertEquals("text/xml (*.xml)", filter.getDescription());
	}
}
