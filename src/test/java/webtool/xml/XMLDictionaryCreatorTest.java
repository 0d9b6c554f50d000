/*
 * Creates node dictionaries from an XML document and from a DTD with XMLDictionaryCreator, reads
 * them back and checks the element nodes they hold. It also regenerates the document's dictionary
 * after the source changes. A second test runs the application's XML dictionary tool on a file, on
 * its folder and on the dictionary file itself. Each test works in a folder made in place of a
 * deleted temporary file.
 */
package webtool.xml;

import java.io.File;
import java.io.FileWriter;

import com.ellelia.gui.BatchExecutor;
import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.file.FileAdaptor;
import wizard.node.NodeDictionary;

public class XMLDictionaryCreatorTest extends TestCase {

  public XMLDictionaryCreatorTest(String name) {
    super(name);
  }

  private static File write(File dir, String name, String text) throws Exception {
    File f = new File(dir, name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  public void testDocumentAndDTDGiveReadableRegeneratableDictionary() throws Exception {
    // The temporary file is deleted and a folder is made under the same name, which gives a fresh
    // folder.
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
    // Elements are looked up by their bracketed names, and the attribute sku has no node under its
    // bare name.
    assertNotNull(dict.lookup("<order>"));
    assertNotNull(dict.lookup("<item>"));
    assertNull(dict.lookup("sku"));
    // A dictionary made from a file must be regeneratable, and its MIME types must list text/xml
    // as set by setAppliesTo.
    assertTrue(dict.isRegeneratable());
    assertEquals("text/xml", dict.getMIMETypes().nextElement());

    // Regenerating reads the changed source again into the same file.
    write(dir, "order.xml", "<order><extra/></order>");
    // The source now holds an extra element, and regenerating must rewrite order.cwd to include
    // it.
    creator.regenerate(dict);
    assertNotNull(NodeDictionary.readFile(target).lookup("<extra>"));

    File dtd = write(dir, "book.dtd", "<!ELEMENT book (title)><!ELEMENT title (#PCDATA)>"
        + "<!ATTLIST book kind (a|b) #REQUIRED>");
    creator.create(dtd, new File(dir, "book.cwd"));
    NodeDictionary bookDict = NodeDictionary.readFile(new File(dir, "book.cwd"));
    assertNotNull(bookDict.lookup("<title>"));
    assertNotNull(bookDict.lookup("<book>"));
  }

  public void testToolBarRunOnFilesTreeFileWritesDictionary() throws Exception {
    TestApp app = TestApp.setUp(this);
    File dir = File.createTempFile("dict", "");
    dir.delete();
    dir.mkdir();
    File xml = write(dir, "order.xml", "<order><item/></order>");
    try {
      // the tool bar hands the Files tree's selected row over as it is
      Tool tool = WebtoolApp.getWebtoolApp().getTool("XML dictionary");
      // Run on the file, the tool writes order.cwd beside it in the same folder.
      assertTrue(BatchExecutor.apply(tool, new FileAdaptor(xml)));
      File cwd = new File(dir, "order.cwd");
      // run again on the folder and on the dictionary picked alone: a dictionary is no source
      assertTrue(BatchExecutor.apply(tool, new FileAdaptor(dir)));
      // The result of the run on the dictionary file is not checked. The test only requires that
      // order.cwd still reads with its item node afterwards.
      BatchExecutor.apply(tool, new FileAdaptor(cwd));
      assertNotNull(NodeDictionary.readFile(cwd).lookup("<item>"));
    } finally {
      app.exit();
    }
  }
}
