/*
 * Checks XML rule creation against stored control rules. For each numbered sample, testAutoCreator
 * builds one rule with whitespace ignored and one without, compares each head with its control
 * file, writes any mismatching rule to a temp file and asserts at the end that none failed. A
 * second test checks where a sibling lands after a nested element, and main selects the SAX driver
 * before running.
 */
package webtool.wizard.xml;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.util.WebtoolCommonUtil;

import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationOptions;
import wizard.autocreate.java.AutoCreatorTest;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

/**
 * This class tests the XMLAutoCreator.
 */
public class XMLAutoCreatorTest extends AutoCreatorTest
{	
	/**
	 * Sole constructor.
	 */
	public XMLAutoCreatorTest(String name)
	{
		super(name);
	}
	
	/**
	 * Returns the number of control files used for this test.
	 */
	protected int getNumberOfControls()
	{
		// Samples are numbered from 1 to this count, so each number needs SampleText<i>.txt,
		// Control<i>_a.rule and Control<i>_b.rule.
		return 5;
	}

	protected String getDictionaryFile()
	{
        // Resolved under wizard/db in the build root by createRuleForSample.
        return "XML.cwd";
	}
	
	protected String getDictionaryName()
	{
		return "XML";
	}
	
	
	/**
	 * Runs the test.
	 */
	public void testAutoCreator() throws IOException, InterruptedException, AutoCreateFailedException
	{
		// Mismatches are counted instead of asserted at once, so every sample is tried and each
		// failing rule is written out before the single final assert.
		int failures = 0;
		String location = bldroot.getAbsolutePath() + "/wizard/db";
		for(int i=1; i<=getNumberOfControls(); i++)
		{
			Rule tempRule1;
			AutoCreationOptions options = context.getCurrentOptions();
			options.setIncludeSampleText(true);
			options.setIgnoreWhiteSpace(true);
			createRuleForSample(i);
			// Kept before the second pass, which reuses the same context and options object.
			tempRule1 = context.getRule();
			
			Rule tempRule2;
			options.setIncludeSampleText(true);
			options.setIgnoreWhiteSpace(false);				
			createRuleForSample(i);
			tempRule2 = context.getRule();
			
			assertTrue(tempRule1 != null);
			File controlFile1 = getTestFile("Control" + Integer.toString(i) + "_a" + ".rule");
			assertTrue(controlFile1 != null);
			Rule controlRule1 = Rule.createRuleFromFile(controlFile1,location);
			assertTrue(controlRule1 != null);
			// Only the heads of the two rule fragments are compared, through isEqualTo.
			if (!tempRule1.getRuleFragment().getHead().isEqualTo(controlRule1.getRuleFragment().getHead()))
			{
				System.out.println("CONTROL #" + i + "_a" + " FAILED");
				// The whitespace-ignored output goes to temp<i>a.rule; the other case below writes
				// temp<i>.rule without a letter.
				RuleUtil.writeRule(new File(bldroot, getTestDirectoryName() + "/" + "temp" + Integer.toString(i) + "a" + ".rule"), tempRule1);
				failures++;
			}
	
			assertTrue(tempRule2 != null);
			File controlFile2 = getTestFile("Control" + Integer.toString(i) + "_b" + ".rule");
			assertTrue(controlFile2 != null);
			Rule controlRule2 = Rule.createRuleFromFile(controlFile2,location);
			assertTrue(controlRule2 != null);
			if (!tempRule2.getRuleFragment().getHead().isEqualTo(controlRule2.getRuleFragment().getHead()))
			{
				System.out.println("CONTROL #" + i + "_b" + " FAILED");
				RuleUtil.writeRule(new File(bldroot, getTestDirectoryName() + "/" + "temp" + Integer.toString(i) + ".rule"), tempRule2);
				failures++;
			}		
		}
		assertTrue(failures == 0);
	}

	/**
	 * A sibling after an element with two children follows that element, not its first child.
	 */
	public void testSiblingAfterElementWithTwoChildren() throws Exception
	{
		context.getCurrentOptions().setIgnoreWhiteSpace(true);
		// The head is r and a is its Body; the assert requires d to be attached as a's Next, not
		// placed under a's children b or c.
		context.setSample("<r><a><b/><c/></a><d/></r>");
		context.createRule();
		NodeComponent a = child(context.getRule().getRuleFragment().getHead(), "Body");
		assertNotNull(child(a, "Next"));
	}

	/**
	 * Returns the first child NodeComponent whose name matches exactly, or null; children that are
	 * not NodeComponents are skipped.
	 */
	private static NodeComponent child(NodeComponent nc, String name)
	{
		for(Enumeration e = nc.getChildren(); e.hasMoreElements();)
		{
			Object c = e.nextElement();
			if(c instanceof NodeComponent && name.equals(((NodeComponent)c).getName()))
				return (NodeComponent)c;
		}
		return null;
	}

	/**
	 * Returns a suite of tests run by this class - in this case, it is this
	 * class itself.
	 */
	public static Test suite()
	{
		return new TestSuite(XMLAutoCreatorTest.class);
	}
	
	/**
	 * Creates the control files associated with this class.
	 */
	protected void createControls() throws IOException, InterruptedException, AutoCreateFailedException
	{
		for(int i=1; i<=getNumberOfControls(); i++)
		{
			createControl(i);
		}
	}
	
	/**
	 * Creates the rule associated with a particular control file.
	 * @param sampleNumber - the corresponding sample number
	 */
	protected void createRuleForSample(int sampleNumber) throws IOException, InterruptedException, AutoCreateFailedException
	{
		File file = getTestFile("SampleText" + Integer.toString(sampleNumber) + ".txt");
		String contents = WebtoolCommonUtil.getContents(file);
		assertTrue(file.exists());
		NodeDictionary newDict;
		newDict = NodeDictionary.readFile(new File(bldroot, "wizard/db/" + getDictionaryFile()));
		assertTrue(newDict != null);
		context.setSample(contents);
		context.createRule();
	}

	/* Does nothing in this case. */	
	public void testParserOutput() throws IOException
	{
	}

	/**
	 * Main method - used to begin testing outside the test harness.
	 */
	public static void main(String args[])
	{
		Properties properties = System.getProperties();
		// XMLReaderFactory.createXMLReader reads this property to pick the parser class, so it
		// must be set before any sample is parsed.
		properties.setProperty(
				"org.xml.sax.driver",
				"org.apache.xerces.parsers.SAXParser");
		System.setProperties(properties);
	
		start(XMLAutoCreatorTest.class, args);
	}
}
