/*
 * Writes a small configuration with security-tagged and plain entries, runs ProXMLBuilder.main
 * from that file to an output file, and checks what is left.
 */
package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileWriter;

/**
 * Builds the reduced start-up configuration that leaves out the security features.
 */
public class ProXMLBuilderTest extends TestCase {

    public ProXMLBuilderTest(String name) {
        super(name);
    }

    public void testDropsSecurityFeatures() throws Exception {
        File source = File.createTempFile("full", ".xml");
        File reduced = File.createTempFile("pro", ".xml");
        try {
            FileWriter writer = new FileWriter(source);
            // One plain tool, one tool marked Security, and a tab holding one Item marked security
            // and one plain Item.
            writer.write("<Config><App name=\"MelriRix\"/>"
                         + "<Tool class=\"webtool.tool.SearchTool\"/>"
                         + "<Tool class=\"webtool.security.Scanner\" feature=\"Security\"/>"
                         + "<Tab class=\"webtool.gui.Tab\"><Item feature=\"security\"/><Item/></Tab>"
                         + "</Config>");
            writer.close();

            ProXMLBuilder.main(new String[] {source.getPath(), reduced.getPath()});

            String text = FileUtil.getContents(reduced);
            assertTrue(text, text.indexOf("webtool.tool.SearchTool") > 0);
            assertTrue(text, text.indexOf("<Tab") > 0);
            // "ecurity" matches both "Security" and "security" as well as the scanner's package
            // name, so none of them may remain.
            assertEquals(text, -1, text.indexOf("ecurity"));
            // First and last <Item> positions are equal, so exactly one Item is left, the plain
            // one.
            assertEquals(text, text.indexOf("<Item"), text.lastIndexOf("<Item"));
        } finally {
            source.delete();
            reduced.delete();
        }
    }
}
