package webtool.test;

import com.ellelia.test.TestCase;

import java.util.List;

import webtool.tool.TextDataBankTool;
import webtool.tool.TextExtraction;

public class TextDatabankToolTest extends TestCase {
  public TextDatabankToolTest(final String name) {
    super(name);
  }
  
  // Verify extractions added with id's in their labels
  // are not given names which are prefixed with Extract
  // twice.
  public void testNewTextExtractionName() throws Exception {
    // 1. Configure the text databank tool
    final TextDataBankTool textDatabank = new TextDataBankTool(); 
    final TestSuite suite = new TestSuite();
    // The tool is placed in a suite before extractions are added.
    suite.addTool(textDatabank);

    final String valueToExtract = "968";
    final String source = "<a href=\"needsCorrectId.jsp?id=968\">next page</a>";
    final String columnName = "id";
    textDatabank.addNewExtraction(valueToExtract, source, columnName);

    // 2. Validate the extraction added is correct
    final List<TextExtraction> extractions = textDatabank.getExtractions();
    assertEquals(1, extractions.size());
    
    final TextExtraction extraction = extractions.get(0);
    // The name must be "Extract " followed by the column name once. A doubled prefix fails here.
    assertEquals("Extract id", extraction.getName());
  }
}
