package melririx.api;

import com.ellelia.test.TestCase;

import java.text.DateFormat;
import java.util.Date;

import wizard.rule.KeyedRuleListener;

/**
 * Reads the descriptive tags of a rule file through the public API.
 */
public class RuleInfoReaderTest extends TestCase {

    public RuleInfoReaderTest(String name) {
        super(name);
    }

    public void testReadsRuleInfo() throws Exception {
        String rule = getFile("info.rule").getAbsolutePath();
        assertEquals("QA", RuleInfoReader.getAuthor(rule));
        assertEquals("Images need alt text", RuleInfoReader.getHeader(rule));
        assertEquals("Reports IMG elements without an ALT attribute.", RuleInfoReader.getDescription(rule));
        assertEquals("Accessibility", RuleInfoReader.getCategories(rule));
        assertEquals("2", RuleInfoReader.getSeverity(rule));
        assertEquals("1.2", RuleInfoReader.getVersion(rule));
        assertEquals("img.htm", RuleInfoReader.getHelpFile(rule));
    }

    /** A time before the floor reads as the floor, while the readable form keeps the stored time. */
    public void testTimestampFloor() throws Exception {
        String rule = getFile("info.rule").getAbsolutePath();
        assertEquals(String.valueOf(KeyedRuleListener.DEFAULT_TIME), RuleInfoReader.getTimestamp(rule));
        assertEquals(DateFormat.getDateTimeInstance(1, 2).format(new Date(1000L)),
                     RuleInfoReader.getTimestampReadable(rule));
    }
}
