/*
 * JUnit tests for InputRadio, which groups several radio tags under one name. They cover the
 * disabled state of a group, reading stored radios from two data files through Input.readFrom, a
 * round trip through writeOn and readFrom in memory, and signature copies. Each read checks the
 * option values in order and the onclick token of each tag.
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
import java.util.Iterator;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class InputRadioTest extends TestCase
{
	public InputRadioTest(String name)
	{
		super(name);
	}

	/**
	 * The group counts as disabled only when its tags are disabled. With just the first tag
	 * disabled the group is not; once both carry disabled it is.
	 */
	public void testDisabled()
	{
		BeginAnchor tag1 = new BeginAnchor(null, "<input name=foo value=a type=radio disabled>", 1, 0);
		BeginAnchor tag2 = new BeginAnchor(null, "<input name=foo type=radio value=b>", 1, 0);
		InputRadio radio = new InputRadio(tag1);
		radio.add(tag2);
		assertEquals("foo", radio.getName());
		assertTrue(!radio.isDisabled());

		tag1 = new BeginAnchor(null, "<input name=foo value=a type=radio disabled>", 1, 0);
		tag2 = new BeginAnchor(null, "<input name=foo type=radio value=b disabled>", 1, 0);
		radio = new InputRadio(tag1);
		radio.add(tag2);
		assertTrue(radio.isDisabled());
	}

	public void testSerialization() throws IOException, ClassNotFoundException
	{
		// Reads a stored radio from a test data file; readFrom is given a null parent.
		SerializationInput in =
			new ObjectSerializationInputStream(new FileInputStream(getFile("v3.dat")));
		InputRadio r = null;
		try
		{
			r = (InputRadio)Input.readFrom(in, null);
		}
		finally
		{
			// Closing in finally releases the file even when the read or the cast to InputRadio
			// throws.
			in.close();
		}
		Vector opt = r.getOptions();
		assertEquals(1, opt.size());
		// This stored radio has one option, "on". Its single tag carries onclick foo() and value
		// on.
		assertEquals("on", opt.elementAt(0));
		Iterator it = r.getTags();
		int ct = 0;
		while (it.hasNext())
		{
			ct++;
			String tag = (String)it.next();
			assertEquals("foo()", BeginAnchor.getTokenValue(tag, "onclick"));
			assertEquals("on", Input.getValueAttribute(tag));
		}
		assertEquals(1, ct);
		in = new ObjectSerializationInputStream(new FileInputStream(getFile("v4.dat")));
		try
		{
			r = (InputRadio)Input.readFrom(in, null);
		}
		finally
		{
			in.close();
		}
		opt = r.getOptions();
		assertEquals(2, opt.size());
		assertEquals("a", opt.elementAt(0));
		assertEquals("b", opt.elementAt(1));
		it = r.getTags();
		ct = 0;
		while (it.hasNext())
		{
			ct++;
			String tag = (String)it.next();
			if (ct == 1) assertEquals("foo()", BeginAnchor.getTokenValue(tag, "onclick"));
			else assertEquals("bar()", BeginAnchor.getTokenValue(tag, "onclick"));
		}
		assertEquals(2, ct);

		// Builds the same two-tag radio from markup so that it can be serialized and read back
		// below.
		BeginAnchor tag = new BeginAnchor(null,
			"<input name=foo value=a type=radio disabled onclick='foo()'>", 1, 0);
		InputRadio radio = new InputRadio(tag);
		tag = new BeginAnchor(null, "<input name=foo type=radio value=b onclick='bar()'>", 1, 0);
		radio.add(tag);
		opt = radio.getOptions();
		assertEquals(2, opt.size());
		assertEquals("a", opt.elementAt(0));
		assertEquals("b", opt.elementAt(1));
		it = radio.getTags();
		ct = 0;
		while (it.hasNext())
		{
			ct++;
			String tag2 = (String)it.next();
			if (ct == 1) assertEquals("foo()", BeginAnchor.getTokenValue(tag2, "onclick"));
			else assertEquals("bar()", BeginAnchor.getTokenValue(tag2, "onclick"));
		}
		assertEquals(2, ct);

		// Writes the radio into a byte buffer and reads it back from those bytes. Both options and
		// each tag's onclick must come through unchanged.
		ByteArrayOutputStream bs_out = new ByteArrayOutputStream();
		SerializationOutput out = new ObjectSerializationOutputStream(bs_out);
		try
		{
			radio.writeOn(out);
		}
		finally
		{
			out.close();
		}
		ByteArrayInputStream bs_in = new ByteArrayInputStream(bs_out.toByteArray());
		in = new ObjectSerializationInputStream(bs_in);
		InputRadio radio2 = null;
		try
		{
			radio2 = (InputRadio)Input.readFrom(in, null);
		}
		finally
		{
			in.close();
		}
		opt = radio2.getOptions();
		assertEquals(2, opt.size());
		assertEquals("a", opt.elementAt(0));
		assertEquals("b", opt.elementAt(1));
		it = radio2.getTags();
		ct = 0;
		while (it.hasNext())
		{
			ct++;
			String tag2 = (String)it.next();
			if (ct == 1) assertEquals("foo()", BeginAnchor.getTokenValue(tag2, "onclick"));
			else assertEquals("bar()", BeginAnchor.getTokenValue(tag2, "onclick"));
		}
		assertEquals(2, ct);
	}

	public void testGetSignatureCopy()
	{
		BeginAnchor tag1 = new BeginAnchor(null, "<input type=radio name=radio value=true>", 0, 0);
		BeginAnchor tag2 = new BeginAnchor(null, "<input type=radio name=radio value=false>", 0, 0);

		InputRadio radio = new InputRadio(tag1);
		radio.add(tag2);
		InputRadio copy = (InputRadio)radio.getSignatureCopy();
		// Reads the package-visible tags field directly to confirm that the copy keeps both tags.
		assertEquals(2, copy.tags.size());
	}

	/**
	 * Builds a suite from every test method of this class.
	 */
	public static Test suite()
	{
		return new TestSuite(InputRadioTest.class);
	}

	/**
	 * Runs the suite with the text runner.
	 */
	public static void main(String[] args)
	{
		TestRunner.run(suite());
	}
}
