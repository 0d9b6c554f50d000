/*
 * Runs reflective checks over each Tool class that the class visitor reaches, and checks a few
 * tool services directly. The visitor tests check the canAccept signature, that equals compares
 * names, that output providers order "Messages" first, that providers treat diff and recorder
 * outputs alike, and that each class declares DEFAULT_ICON. Other tests read text through several
 * usable adaptors and follow outputs through a ToolReference. Each test gets a fresh TestApp in
 * setUp, which tearDown exits, and tool instances hang off it as their parent branch.
 */
package webtool.tool;

import com.ellelia.file.ClassVisitor;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.Usable;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.ExceptionWrapper;
import com.ellelia.util.SingleIterator;
import com.ellelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.file.FileAdaptor;
import webtool.packet.TextUsable;

public class WebToolTest extends TestCase 
{
	private static final String STR_INCORRECT_SIGNATURE_ON = WebtoolConstants.get("incorrect.signature.on.canaccept");

	private static final String STR_ACCEPTS_DOESN_T = WebtoolConstants.get("accepts.doesn.t.conform");

	private static final String NL_CAN_ACCEPT = "canAccept";

	private static final String NL_MY_GOOFY_TOOL = "my goofy tool name";

	private static final String NL_EQUALS_DOES_NOT = ".equals() does not check name.";

	private static final String NL_EQUALS = ".equals() or ";

	private static final String NL_EQUALS_BROKEN = ".equals() is broken.";

	private static final String NL_QUICK = "quick";

	private TestApp app;

	public WebToolTest(final String s)
	{
		super(s);
	}

	public void setUp() throws Exception
	{
		super.setUp();
		app = TestApp.setUp(this);
	}

	public void tearDown() throws Exception
	{
		super.tearDown();
		app.exit();
	}

	/**
	 * Runs the diff/recorder check on each provider of t. If t supplies several providers, a
	 * provider named "Messages" may only come first. When the first is unnamed or is "Messages",
	 * any later "Messages" fails: [unnamed, Messages] fails, and [A, Messages] passes because
	 * check stays false.
	 */
	protected void testOutputProviders(final Tool t)
	{
		Iterator it;
		OutputProvider op;
		it = getOutputProviders(t);
		while (it.hasNext())
		{
			op = (OutputProvider)it.next();
			checkDiffAndResultCollector(op);
		}
		if (t instanceof OutputProviderProvider)
		{
			OutputProviderProvider opp = (OutputProviderProvider)t;
			// A fresh iterator is taken because the loop above has used up the earlier one.
			it = opp.getOutputProviders();
			boolean check = false;
			if (it.hasNext())
			{
				Object first = it.next();
				if (!(first instanceof NamedOutputProvider) ||
						((NamedOutputProvider)first).getOutputProviderName().equals("Messages"))
					check = true;
			}
			if (check)
			{
				while (it.hasNext())
				{
					Object next = it.next();
					if (next instanceof NamedOutputProvider)
					{
						NamedOutputProvider named = (NamedOutputProvider)next;
						if (named.getOutputProviderName().equals("Messages"))
							this.fail(Util.debugString(opp) + " has Messages output out of order.");
					}
				}
			}
		}
	}

	/**
	 * Turns any tool into an iterator of output providers so that callers can use one loop. A
	 * provider of providers yields its list, a plain provider yields itself, and any other tool
	 * yields nothing.
	 */
	protected Iterator getOutputProviders(final Tool tool)
	{
		if (tool instanceof OutputProviderProvider)
		{
			OutputProviderProvider opp = (OutputProviderProvider)tool;
			return opp.getOutputProviders();
		}
		else if (tool instanceof OutputProvider)
			return new SingleIterator(tool);
		else
			return new EmptyIterator();
	}

	public void testToolSimpleEquals() throws Throwable
	{
		final Vector tools = new Vector();
		// apply is never called on these tools, even when they are ready and accept null input;
		// isInstance also matches their subclasses.
		final Class[] nonApplyableTools =
			{
				Class.forName("webtool.browsertest.BrowserTestingTool"),
				Class.forName("webtool.site.ScanningTool"),
				Class.forName("webtool.site.WebSiteLoaderTestHelperTool"),
				Class.forName("webtool.sniffer.SnifferTool"),
				Class.forName("webtool.soap.ClientTester"),
				Class.forName("webtool.soap.client.ClientTester"),
				Class.forName("webtool.eventmonitor.MonitorTool")
			};
		ToolClassVisitor visitor = new ToolClassVisitor()
		{			
			public void visitToolClass(Class toolClass) throws Exception
			{
				Tool first = (Tool)toolClass.newInstance();
				first.setParentBranch(app);
				try
				{
					// A canAccept that takes Usable counts as a wrong signature; only the
					// ToolUsable form may exist.
					toolClass.getMethod(NL_CAN_ACCEPT, Usable.class);
					fail(STR_INCORRECT_SIGNATURE_ON + " " + toolClass);
				}
				catch (NoSuchMethodException nsme)
				{
					// good
				}
				try
				{
					Method canAccept = toolClass.getMethod(NL_CAN_ACCEPT, ToolUsable.class);
					// Invoked with a null receiver, so it is called as a static method with one
					// null argument. If it refuses null while the instance's accepts takes null,
					// the two disagree.
					Boolean result = (Boolean)canAccept.invoke(null, new Object[1]);
					if (!result.booleanValue() && first.accepts((ToolUsable)null))
						fail(toolClass.getName() + " " + STR_ACCEPTS_DOESN_T);
				}
				catch (NoSuchMethodException nsme)
				{
					// ok
				}
				testOutputProviders(first);
				// apply is only run, with null input, when the tool both takes null and reports it
				// is ready.
				if (first.accepts((ToolUsable)null) && first.isReady())
				{
					boolean canCallApply = true;
					for (int i = 0; i < nonApplyableTools.length; ++i)
					{
						if (nonApplyableTools[i] != null && nonApplyableTools[i].isInstance(first))
							canCallApply = false;
					}
					if (canCallApply)
						ToolUtil.apply(first, null);
				}
				assertEquals(first, first);
				Tool second = (Tool)toolClass.newInstance();
				second.setParentBranch(app);
				// Two fresh filters may hold different timestamps. Copying the first one's
				// timestamp lets equality be judged on the remaining state.
				if (second instanceof TimestampFilter)
				{
					TimestampFilter firstFilter = (TimestampFilter)first;
					TimestampFilter secondFilter = (TimestampFilter)second;
					secondFilter.setTimestamp(firstFilter.getTimestamp());
				}
				testOutputProviders(second);
				assertEquals(first, second);
				// Naming only first must break equality, and giving second the same name must
				// restore it.
				String name = NL_MY_GOOFY_TOOL;
				first.setName(name);
				if (first.equals(second))
					fail(first.getClass().getName() + NL_EQUALS_DOES_NOT);
				second.setName(name);
				assertEquals(first, second);
				// tools keeps one named instance per visited class, all with the same name. A
				// match against an earlier entry therefore means equals takes two different
				// classes as equal.
				if (tools.contains(first))
				{
					int index = tools.indexOf(first);
					fail(first.getClass().getName() + NL_EQUALS +
							tools.get(index).getClass().getName() + NL_EQUALS_BROKEN);							
				}
				else
				{
					tools.add(first);
				}
			}
		};
		try
		{
			visitor.visit();
		}
		catch (Throwable t)
		{
			// Exceptions from a visited class come back wrapped by ToolClassVisitor.visit, so the
			// underlying cause is rethrown when Util.getCause finds one.
			Throwable cause = Util.getCause(t);
			if (cause != null)
				throw cause;
			throw t;
		}
		// Requires more than 100 classes, so a scan that reaches few classes cannot pass without
		// notice.
		assertTrue("visited " + visitor.numClassesVisited() + " Tool classes; expected at least 100", visitor.numClassesVisited() > 100);
	}

	/**
	 * A provider must accept a DiffTool and an OutputRecorder alike, taking both or refusing both.
	 * DiffTool is loaded by name, and any failure to load or create it becomes a test failure.
	 */
	public void checkDiffAndResultCollector(final OutputProvider ip)
	{
		try
		{
			Class diffToolClass = Class.forName("webtool.diff.DiffTool");
			Object diffTool = diffToolClass.newInstance();
			boolean acceptsDiff = ip.isValidOutput(diffTool);
			boolean acceptsOutputRecorder = ip.isValidOutput(new OutputRecorder());
			if (acceptsDiff != acceptsOutputRecorder)
				fail(ip.getClass().getName() + " acceptsDiff: " + acceptsDiff +
						", acceptsOutputRecorder: " + acceptsOutputRecorder);
		}
		catch (ClassNotFoundException cnfe)
		{
			fail(cnfe.getMessage());
		}
		catch (InstantiationException ie)
		{
			fail(ie.getMessage());
		}
		catch (IllegalAccessException iae)
		{
			fail(iae.getMessage());
		}
	}

	/**
	 * Text from a TextUsable must come back unchanged. Then this very source file, read through
	 * four adaptor types, must end with its END OF FILE marker, which shows the whole file was
	 * read.
	 */
	public void testReadString() throws Exception
	{
		String text = "I do not like green eggs and ham.";
		TextUsable usable = new TextUsable(text);
		assertEquals(text, WebTool.readString(usable));
		File file = new File(FileUtil.findBLDROOT(), "../../test/java/webtool/tool/WebToolTest.java");
		ToolUsable[] usables = new ToolUsable[]
			{
				new FileAdaptor(file),
				new FileUsable(file),
				new InputUsable(usable, new FileAdaptor(file), 2),
				new WebtoolInputAdaptor(file)
			};
		for (int i = 0; i < usables.length; ++i)
		{
			String contents = WebTool.readString(usables[i]).trim();
			if (!contents.endsWith("// END OF FILE"))
			{
				fail(Util.debugString(usables[i]) + " ends with " +
						(contents.length() <= 15 ? contents : contents.substring(contents.length() - 15)));
			}
			// Each adaptor's input source must carry a file URL naming this source file.
			String id = WebTool.getInputSource(usables[i]).getSystemId();
			assertTrue(id.startsWith("file://"));
			assertTrue(id.endsWith("WebToolTest.java"));
		}
	}

	public void testToolDefaultIcon() throws Throwable
	{
		ToolClassVisitor visitor = new ToolClassVisitor()
		{			
			public void visitToolClass(Class toolClass) throws Exception
			{
				Tool first = (Tool)toolClass.newInstance();
				first.setParentBranch(app);
				try
				{
					// getDeclaredField only looks at the class itself, so an inherited
					// DEFAULT_ICON does not count, and each Tool class must declare its own.
					toolClass.getDeclaredField("DEFAULT_ICON");
				}
				catch (NoSuchFieldException nsfe)
				{
					fail("Tool class " + toolClass.getName() + " should contain a " +
							"DEFAULT_ICON" + " field.");
				}
			}
		};
		try
		{
			visitor.visit();
		}
		catch (Throwable t)
		{
			Throwable cause = Util.getCause(t);
			if (cause != null)
				throw cause;
			throw t;
		}
		assertTrue("visited " + visitor.numClassesVisited() + " Tool classes; expected at least 100", visitor.numClassesVisited() > 100);
	}

	/**
	 * The HTTPClient gets an XMLtoDataSource as an output. getAllOutputs on a reference wrapping
	 * it must then include an object of that class, matched by class name.
	 */
	public void testToolReferenceOutput() throws Exception
	{
		Class httpClientClass = Class.forName("webtool.soap.http.HTTPClient");
		Class xmlDataBankClass = Class.forName("webtool.xml.XMLtoDataSource");
		Tool httpClient = (Tool)httpClientClass.newInstance();
		Tool xmlDataBank = (Tool)xmlDataBankClass.newInstance();
		assertTrue(httpClient instanceof OutputProvider);
		((OutputProvider)httpClient).addOutput(xmlDataBank);
		ToolReference ref = new ToolReference(httpClient);
		Set outputs = ToolUtil.getAllOutputs(ref);
		assertTrue(outputs != null);
		Iterator it = outputs.iterator();
		boolean foundXMLDataBank = false;
		while (it.hasNext())
		{
			Object obj = it.next();
			if (obj.getClass().getName().equals("webtool.xml.XMLtoDataSource"))
			{
				foundXMLDataBank = true;
				break;
			}
		}
		assertTrue(foundXMLDataBank);
	}

	public static Test suite()
	{
		// Giving the "quick" system property any value yields an empty suite, so none of these
		// tests run.
		if (System.getProperty(NL_QUICK) != null)
			return new TestSuite();
		else
			return new TestSuite(WebToolTest.class);
	}

	/**
	 * Run all the tests.
	 */
	public static void main(String[] args)
	{
		start(WebToolTest.class, args);
	}

	/**
	 * Passes only Tool types on to visitToolClass and counts them. IllegalAccessException and
	 * InstantiationException, such as newInstance throws for classes it cannot create, are
	 * ignored. Any other Exception is wrapped in ExceptionWrapper, because visit(Class) declares
	 * none.
	 */
	private static abstract class ToolClassVisitor extends ClassVisitor
	{
		public void visit(Class theClass)
		{
			if (Tool.class.isAssignableFrom(theClass))
			{
				// The counter goes up before the visit, so classes skipped through the ignored
				// exceptions still count toward numClassesVisited.
				++this.classVisitCounter;
				try
				{
					visitToolClass(theClass);
				}
				catch (IllegalAccessException e)
				{
					// don't worry about it.
				}
				catch (InstantiationException e)
				{
					// don't worry about it.
				}
				catch (Exception e)
				{
					throw new ExceptionWrapper(e);
				}
			}
		}

		public void visitNonDirectory(File f) throws IOException
		{
			// These four class files never reach the base visitor, so they are not checked.
			if
			(
				f.getAbsolutePath().endsWith("WcfConfigurationFilePropertiesControl.class") ||
				f.getAbsolutePath().endsWith("WcfSecurityPropertiesControl.class") ||
				f.getAbsolutePath().endsWith("GradientViewport.class") ||
				f.getAbsolutePath().endsWith("TestTreeRenderer.class")
			)
			{
				return;
			}
			else
			{
				super.visitNonDirectory(f);
			}
		}

		/**
		 * Does the per-class check for each Tool class passed on by visit and may throw any
		 * Exception.
		 */
		public abstract void visitToolClass(Class theClass) throws Exception;
	}
}
// END OF FILE
