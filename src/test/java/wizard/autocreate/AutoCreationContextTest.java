package wizard.autocreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webtool.wizard.xml.XMLAutoCreator;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.RuleUtil;

public class AutoCreationContextTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String create(AutoCreationContext context, String sample, boolean ignoreWhiteSpace) throws Exception {
		context.setSample(sample);
		context.getCurrentOptions().setIgnoreWhiteSpace(ignoreWhiteSpace);
		context.createRule();
		return RuleUtil.toXML(context.getRule().getRuleFragment().getHead());
	}

	@Test
	public void createsRuleFromXmlSampleWithShippedDictionary() throws Exception {
		NodeDictionary xml = DictionaryServer.getDictionaryServer().getDictionary("XML");
		AutoCreationContext context = xml.createAutoCreationContext();
		assertEquals(XMLAutoCreator.class, context.getCurrentCreator().getClass());

		String head = create(context, "<list><item id=\"7\">Apple</item></list>", true);
		assertTrue(head, head.matches("(?s).*\"\\^list\\$\".*\"\\^item\\$\".*<Type name=\"Attr\"/>.*\"\\^id\\$\".*\"\\^7\\$\".*"
			+ "<Type name=\"Text\"/>.*\"\\^\\\\s\\*Apple\\\\s\\*\\$\".*"));
		File file = new File(tmp.getRoot(), "list.rule");
		assertTrue(RuleUtil.writeRule(file, context.getRule()));
		NodeComponent read = wizard.rule.Rule.getRule(file).getRuleFragment().getHead();
		assertTrue(read.isEqualTo(context.getRule().getRuleFragment().getHead()));

		head = create(context, "<a> <b/></a>", false);
		assertTrue(head, head.indexOf("pattern=\"^\\s*$\"") > 0 && head.indexOf("\"^b$\"") > 0);
	}
}
