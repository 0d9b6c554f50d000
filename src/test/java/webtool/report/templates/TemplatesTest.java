package webtool.report.templates;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The report templates that the summaries and the test error view fill. */
public class TemplatesTest {

    @Test
    public void summaryRowsShowTheLastTextSetAndJoinTheReport() {
        Report page = new Report();
        Summary1 sum = Summary1.create(page.getDocument());
        sum.setTextCount("3");
        sum.setTextCount("4");
        sum.setTextDescription("Files tested");
        page.getElementSummary().appendChild(sum.getFragment());
        assertEquals(1, page.getElementSummary().getChildNodes().getLength());
        assertEquals("4Files tested", page.getElementSummary().getTextContent());
    }

    @Test
    public void errorRowWithoutTrafficHasAnEmptyLink() {
        Report page = new Report();
        TestToolTable table = TestToolTable.create(page.getDocument());
        TestErrorRow row = TestErrorRow.create(page.getDocument());
        table.getElementTestErrorRows().appendChild(row.getFragment());
        row.setTextTest("t1");
        row.setTextTrafficLink("View");
        row.setTextTrafficLink(null);
        assertEquals("", row.getElementTrafficLink().getTextContent());
        assertEquals("t1", row.getElementTest().getTextContent());
    }
}
