package webtool.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import wizard.node.NodeDictionary;

public class XMLDictionaryCreatorTest {

  private static File write(File dir, String name, String text) throws Exception {
    File f = new File(dir, name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  @Test
  public void testDocumentAndDTDGiveReadableRegeneratableDictionary() throws Exception {
    File dir = File.createTempFile("dict", "");
    dir.delete();
    dir.mkdir();
    File xml = write(dir, "order.xml", "<order id='1'><item sku='a'/><note>x</note></order>");
    File target = new File(dir, "order.cwd");
    XMLDictionaryCreator creator = new XMLDictionaryCreator();
    creator.useHook(false);
    creator.setAppliesTo(false, new Object[] {"text/xml"});
    creator.create(xml, target);
    NodeDictionary dict = NodeDictionary.readFile(target);
    assertNotNull(dict.lookup("<order>"));
    assertNotNull(dict.lookup("<item>"));
    assertNull(dict.lookup("sku"));
    assertTrue(dict.isRegeneratable());
    assertEquals("text/xml", dict.getMIMETypes().nextElement());

    // Regenerating reads the changed source again into the same file.
    write(dir, "order.xml", "<order><extra/></order>");
    creator.regenerate(dict);
    assertNotNull(NodeDictionary.readFile(target).lookup("<extra>"));

    File dtd = write(dir, "book.dtd", "<!ELEMENT book (title)><!ELEMENT title (#PCDATA)>"
        + "<!ATTLIST book kind (a|b) #REQUIRED>");
    creator.create(dtd, new File(dir, "book.cwd"));
    NodeDictionary bookDict = NodeDictionary.readFile(new File(dir, "book.cwd"));
    assertNotNull(bookDict.lookup("<title>"));
    assertNotNull(bookDict.lookup("<book>"));
  }
}
