/*
 * Draws a one-query rule with RuleViewer, exports it as PNG, and checks box geometry, hit testing
 * and deletion through ComponentMenu. The look and feel is set before the rule fragment. The
 * assertions then read bounds from each component's getUI.
 */
package wizard.rule.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;

public class RuleViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ruleIsDrawnExportedAndEditedThroughItsBoxes() throws Exception {
		NodeDictionary xml = DictionaryServer.getDictionaryServer().getDictionary("XML");
		wizard.rule.Rule rule = new wizard.rule.Rule(xml);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(xml.lookup("Element"));
		rule.setHead(head);
		RuleComponent name = head.addQuery(head.lookupCommonProperty("Name"));
		RuleViewer viewer = new RuleViewer(null, null, null);
		viewer.setLookAndFeel(new DefaultRuleViewerUI(viewer));
		viewer.setRuleFragment(rule.getRuleFragment());

		File png = new File(tmp.getRoot(), "rule.png");
		assertTrue(viewer.getUI().writeIOImage(png, "png"));
		BufferedImage image = ImageIO.read(png);
		Rectangle box = name.getUI().getBounds();
		// The image must be wide enough to hold the Name box, and that box must lie to the right
		// of the head's box.
		assertTrue(image.getWidth() >= box.x + box.width && box.x > head.getUI().getBounds().x);
		// A point one pixel inside the top-left corner of the Name box must hit the Name UI.
		assertSame(name.getUI(), viewer.componentAt(box.x + 1, box.y + 1));

		assertTrue(ComponentMenu.delete(name));
		// A successful delete leaves the head with no queries.
		assertEquals(0, head.getLogicComponent().getQueryCount());
	}
}
