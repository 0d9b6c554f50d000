package wizard.autocreate.java;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.AutoCreationOptions;
import wizard.node.DictionaryReadingException;
import wizard.node.NodeDictionary;
import wizard.rule.RuleUtil;

/**
 * Base of the tests of an auto-creator: rules created from the samples SampleText&lt;i&gt;.txt are
 * compared with the control rules Control&lt;i&gt;_a.rule (white space ignored) and _b.rule (kept),
 * which lie beside the test class. The dictionary is read from wizard/db under the build root: the
 * build root when it holds wizard/db, else the class path folder that holds wizard/db.
 */
public abstract class AutoCreatorTest extends TestCase {
	protected File bldroot;
	protected AutoCreationContext context;

	public AutoCreatorTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		bldroot = FileUtil.findBLDROOT();
		if (bldroot == null || !new File(bldroot, "wizard/db").isDirectory()) {
			URL db = NodeDictionary.class.getResource("/wizard/db");
			bldroot = (db == null) ? new File(System.getProperty("user.dir")) : FileUtil.getFile(db).getParentFile().getParentFile();
		}
		File dictionaryFile = new File(bldroot, "wizard/db/" + getDictionaryFile());
		NodeDictionary dictionary;
		try {
			dictionary = NodeDictionary.readFile(dictionaryFile);
		} catch (DictionaryReadingException e) {
			throw new IOException(e.getLengthyDescription());
		}
		context = dictionary.createAutoCreationContext();
	}

	protected abstract int getNumberOfControls();

	protected abstract String getDictionaryFile();

	protected abstract String getDictionaryName();

	/**
	 * Creates the rule for the sample of that number in the context.
	 */
	protected abstract void createRuleForSample(int sampleNumber) throws IOException, InterruptedException, AutoCreateFailedException;

	protected abstract void createControls() throws IOException, InterruptedException, AutoCreateFailedException;

	/**
	 * The folder of the test data relative to the build root: the test class's package.
	 */
	protected String getTestDirectoryName() {
		return getClass().getPackage().getName().replace('.', '/');
	}

	/**
	 * Writes the control rules of one sample: _a with white space ignored, _b with it kept.
	 */
	protected void createControl(int sampleNumber) throws IOException, InterruptedException, AutoCreateFailedException {
		AutoCreationOptions options = context.getCurrentOptions();
		options.setIncludeSampleText(true);
		options.setIgnoreWhiteSpace(true);
		createRuleForSample(sampleNumber);
		assertTrue(RuleUtil.writeRule(getTestFile("Control" + sampleNumber + "_a.rule"), context.getRule()));
		options.setIgnoreWhiteSpace(false);
		createRuleForSample(sampleNumber);
		assertTrue(RuleUtil.writeRule(getTestFile("Control" + sampleNumber + "_b.rule"), context.getRule()));
	}
}
