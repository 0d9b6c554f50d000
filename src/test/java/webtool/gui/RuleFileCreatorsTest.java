/*
 * Starts the test program, reads the text form of the registered file creators and checks that it
 * names Rule, XML dictionary and Dataflow rule entries, then exits the program.
 */
package webtool.gui;

import com.ellelia.test.TestCase;

import webtool.app.TestApp;

/** New file offers the rule editor's files once the program has started. */
public class RuleFileCreatorsTest extends TestCase {

	public RuleFileCreatorsTest(String name) {
		super(name);
	}

	public void testNewFileOffersRulesDictionariesAndDataflowRules() throws Exception {
		TestApp app = TestApp.setUp(this);
		try {
			String offered = FileCreator.getCreators().toString();
			// The pattern needs Rule as a whole entry, preceded by an opening bracket or space and
			// followed by a comma or closing bracket.
			assertTrue(offered, offered.matches(".*[\\[ ]Rule[,\\]].*"));
			assertTrue(offered, offered.indexOf("XML dictionary") >= 0);
			assertTrue(offered, offered.indexOf("Dataflow rule") >= 0);
		} finally {
			app.exit();
		}
	}
}
