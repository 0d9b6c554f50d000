/*
 * Runs user methods written in Jython and JavaScript. setUp clears the shared calls list, creates
 * a new DefaultHook, and has a ScriptingLanguageManager load both languages before any code is
 * built. The Jython test builds a UserMethod from a named function, calls it with a context,
 * checks argument counting, and writes the method out and reads it back. The JavaScript test
 * registers script functions on the static hook and fires it.
 */
package com.ellelia.scripting;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.javascript.JavaScriptInterpreter;
import com.ellelia.scripting.javascript.JavaScriptLanguage;
import com.ellelia.scripting.jython.JythonCode;
import com.ellelia.scripting.jython.JythonLanguage;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * Calls user methods written in Python and JavaScript through their interpreters.
 */
public class ScriptingTest extends TestCase
{
	/**
	 * calls and hook are public and static so that scripts can reach them by class name through
	 * Packages; setUp resets both.
	 */
	public static final Vector calls = new Vector();
	public static DefaultHook hook;

	/** A context holding plain values. */
	static class MapContext implements ScriptingContext
	{
		private final HashMap map = new HashMap();

		public Object get(String key) { return map.get(key); }
		public Object put(String key, Object value) { return map.put(key, value); }
		public void clear() { map.clear(); }
		public Iterator getKeys() { return map.keySet().iterator(); }
		public Context getParentContext() { return null; }
		public Context getContext(String type) { return null; }
		/**
		 * Returns this context only for keys it holds, so a name it does not hold leads to no
		 * context.
		 */
		public Context getContextContaining(String name) { return map.containsKey(name) ? this : null; }
		public Context getNamedContext(String name) { return null; }
		public String getContextType() { return "Test"; }
		public String getContextName() { return "Test"; }
	}

	protected void setUp()
	{
		calls.clear();
		hook = new DefaultHook("Hook");
		ScriptingLanguageManager slm = new ScriptingLanguageManager();
		slm.getLanguage(JythonLanguage.class);
		slm.getLanguage(JavaScriptLanguage.class);
	}

	public void testJythonUserMethodGetsContextAndSurvivesSaving() throws Exception
	{
		JythonCode code = new JythonCode();
		// The function takes the value and the context, and appends the suffix it reads from the
		// context.
		code.getScriptingInput().setText("def check(x, context):\n    return x + context.get('suffix')\n");
		UserMethod method = new UserMethod(code, code.getMethodIdentifier("check"));
		MapContext context = new MapContext();
		context.put("suffix", "!");

		// An unknown function name gives a null identifier.
		assertNull(code.getMethodIdentifier("missing"));
		// The context parameter is counted, so the count is 2.
		assertEquals(2, method.getArgumentCount());
		assertEquals("y!", method.invoke(new SingleObjectUserCodeArguments("y"), context));
		try
		{
			// ExpectedArgs of {0} allows only methods without parameters, so this two-parameter
			// method must be refused with a UserMethodException.
			method.invoke(new SingleObjectUserCodeArguments("y"), new ExpectedArgs(new int[] { 0 }), context);
			fail("a method with two parameters was run where none are expected");
		}
		catch (UserMethodException expected)
		{
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
		method.writeOn(out);
		out.close();
		// Equality and a new call with "z" show that the code and the method name came back
		// intact.
		UserMethod read = UserMethod.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		assertEquals(method, read);
		assertEquals("z!", read.invoke(new SingleObjectUserCodeArguments("z"), context));
	}

	public void testJavaScriptFunctionsOnHook() throws Exception
	{
		// record adds its argument to calls and returns false only for 'no'; once removes record
		// from the hook and returns true. record is added first.
		new JavaScriptInterpreter().eval(
			"var T = Packages.com.ellelia.scripting.ScriptingTest;\n"
			+ "function record(v) { T.calls.add(v); return v != 'no'; }\n"
			+ "function once() { T.hook.remove(record); return true; }\n"
			+ "T.hook.add(record);\n"
			+ "T.hook.add(once);\n");
		MapContext context = new MapContext();

		assertEquals(2, hook.size());
		// collect runs both functions: record returns false for "no", so the combined result is
		// false, and once then removes record, leaving one function.
		assertFalse(hook.isTrue(hook.collect(new Object[] { "no" }, context)));
		assertEquals(1, hook.size());
		// Only once is left, so "again" is not recorded and calls still holds just "no".
		hook.invoke(new Object[] { "again" }, context);
		assertEquals(1, calls.size());
		assertEquals("no", calls.elementAt(0));
		// With only once left, which returns true, the hook's result is true.
		assertTrue(hook.isTrue(hook.collect(new Object[] { "yes" }, context)));
	}
}
