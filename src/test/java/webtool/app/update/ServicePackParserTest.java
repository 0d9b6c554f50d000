/*
 * Unit tests for `ServicePackParser` using three XML descriptor resources. File 01 describes pack
 * 2.0 with one patch file and three patches. File 02 has no pack: version 0.0, a null pack date,
 * empty URLs, no files and no patches. File 03 describes pack 3.0 with four release features, two
 * patch files and six patches. Every test builds a fresh parser for each file and checks one
 * accessor across all of them. `suite` and `main` let JUnit or the framework's `TestCase.start`
 * run the class.
 */
package webtool.app.update;

import com.ellelia.test.TestCase;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ServicePackParserTest extends TestCase {

  /**
   * The resource is resolved relative to this class's package. Any read, parse or descriptor error
   * propagates and fails the calling test.
   */
  private ServicePackParser getNewServicePackParser(String fileName)
  throws IOException, ParserConfigurationException, SAXException, SPDescriptorException {
    InputStream is = this.getClass().getResourceAsStream(fileName);
    Document doc = XMLUtil.buildDocument(is);
    return new ServicePackParser(doc);
  }

  public ServicePackParserTest(String name) {
    super(name);
  }

  public void testGetProductName() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    assertEquals("soatest", spp1.getProductName());

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    assertEquals("soatest", spp2.getProductName());
  }

  public void testGetProductVersion() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    assertEquals("4.5.1", spp1.getProductVersion());

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    assertEquals("4.5.1", spp2.getProductVersion());

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    assertEquals("5.0", spp3.getProductVersion());
  }

  public void testGetReleaseDate() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    assertEquals("2006-07-26", spp1.getReleaseDate());

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    assertEquals("2006-07-26", spp2.getReleaseDate());

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    assertEquals("2007-01-15", spp3.getReleaseDate());
  }

  public void testGetProductDetailsUrl() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    assertEquals("http://www.vendor.example/jsp/products/home.jsp?product=SOAP",
        spp1.getProductDetailsUrl());

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    // A descriptor without these URLs yields an empty string rather than null.
    assertEquals("", spp2.getProductDetailsUrl());

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    assertEquals("", spp3.getProductDetailsUrl());
  }

  public void testGetProductDownloadUrl() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    assertEquals(
        "http://www.vendor.example/jsp/trial_request.jsp?product=SOAP&itemId=305", spp1.getProductDownloadUrl());

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    assertEquals("", spp2.getProductDownloadUrl());

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    assertEquals("", spp3.getProductDownloadUrl());
  }

  public void testGetSpReleaseDate() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    assertEquals("2006-08-15", spp1.getSpReleaseDate());

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    // Unlike the URLs, a missing pack release date comes back as null.
    assertNull(spp2.getSpReleaseDate());

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    assertEquals("2006-09-31", spp3.getSpReleaseDate());
  }

  public void testGetSpVersion() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    assertEquals(new Version(2, 0), spp1.getSpVersion());

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    // A descriptor with no pack reports version 0.0 rather than null.
    assertEquals(new Version(0, 0), spp2.getSpVersion());

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    assertEquals(new Version(3, 0), spp3.getSpVersion());
  }

  /**
   * For file 01, local versions 2.0 and 1.0 are compatible, but 0.0 and null are not. Files 02 and
   * 03 accept every version, including null, so the null result depends on the descriptor.
   */
  public void testIsFileCompatible() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    assertTrue(spp1.isFileCompatible(new Version("2.0")));
    assertTrue(spp1.isFileCompatible(new Version("1.0")));
    assertFalse(spp1.isFileCompatible(new Version("0.0")));
    assertFalse(spp1.isFileCompatible(null));

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    assertTrue(spp2.isFileCompatible(new Version("0.0")));
    assertTrue(spp2.isFileCompatible(null));

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    assertTrue(spp3.isFileCompatible(new Version("3.0")));
    assertTrue(spp3.isFileCompatible(new Version("2.1")));
    assertTrue(spp3.isFileCompatible(new Version("2.0")));
    assertTrue(spp3.isFileCompatible(new Version("1.0")));
    assertTrue(spp3.isFileCompatible(new Version("0.0")));
    assertTrue(spp3.isFileCompatible(null));
  }

  /**
   * The count grows as the given local version falls. For file 03: 3.0 gives 0, 2.1 gives 2, 2.0
   * gives 3, 1.0 gives 5 and 0.0 gives 6. Passing the installed pack version therefore yields only
   * the patches released after it.
   */
  public void testGetPatchesSinceSPRelease() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    assertEquals(0, spp1.getPatchesSinceSPRelease(new Version(2, 0)).size());
    assertEquals(2, spp1.getPatchesSinceSPRelease(new Version(1, 0)).size());
    assertEquals(3, spp1.getPatchesSinceSPRelease(new Version(0, 0)).size());
    // Entries are plain strings compared with `equals`. Index 1 is the second of the two patches
    // newer than 1.0.
    assertEquals(
        "Changed SOAP Client to always send requests in UTF-8 encoding regardless of the "
        + "encoding selected in the preferences",
        spp1.getPatchesSinceSPRelease(new Version(1, 0)).get(1));

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    assertEquals(0, spp2.getPatchesSinceSPRelease(new Version(2, 0)).size());
    // With no pack in the descriptor, every version gets an empty Vector, never null.
    assertEquals(0, spp2.getPatchesSinceSPRelease(new Version(1, 0)).size());
    assertEquals(0, spp2.getPatchesSinceSPRelease(new Version(0, 0)).size());

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    assertEquals(0, spp3.getPatchesSinceSPRelease(new Version(3, 0)).size());
    assertEquals(2, spp3.getPatchesSinceSPRelease(new Version(2, 1)).size());
    assertEquals(3, spp3.getPatchesSinceSPRelease(new Version(2, 0)).size());
    assertEquals(5, spp3.getPatchesSinceSPRelease(new Version(1, 0)).size());
    assertEquals(6, spp3.getPatchesSinceSPRelease(new Version(0, 0)).size());
  }

  public void testGetReleaseFeatureDescriptions() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    Vector vec = spp1.getReleaseFeatureDescriptions();
    // Files 01 and 02 have no features; the result is an empty Vector, not null.
    assertTrue(vec.size() == 0);

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    vec = spp2.getReleaseFeatureDescriptions();
    assertTrue(vec.size() == 0);

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    vec = spp3.getReleaseFeatureDescriptions();
    assertTrue(vec.size() == 4);
    // Features keep the order they appear in the descriptor.
    assertEquals("feature 1", vec.get(0));
    assertEquals("feature 2", vec.get(1));
    assertEquals("feature 3", vec.get(2));
    assertEquals("feature 4", vec.get(3));
  }

  public void testGetFileSet() throws Exception {
    final ServicePackParser spp1 = this.getNewServicePackParser("sp-soatest-test-01.xml");
    Vector files = spp1.getFileSet();
    assertEquals(1, files.size());
    // Each entry is a `PatchFile`; in file 01 the source and destination names are identical.
    assertEquals("aaa-sp-soatest-4-5-1.jar", ((PatchFile) files.get(0)).getFrom());
    assertEquals("aaa-sp-soatest-4-5-1.jar", ((PatchFile) files.get(0)).getTo());

    final ServicePackParser spp2 = this.getNewServicePackParser("sp-soatest-test-02.xml");
    files = spp2.getFileSet();
    assertEquals(0, files.size());

    final ServicePackParser spp3 = this.getNewServicePackParser("sp-soatest-test-03.xml");
    files = spp3.getFileSet();
    assertEquals(2, files.size());
    // Source and destination can differ. Here a file under a version-named folder in the pack is
    // installed under a different directory.
    assertEquals("2.0/foo.xsd", ((PatchFile) files.get(1)).getFrom());
    assertEquals("schemas/foo.xsd", ((PatchFile) files.get(1)).getTo());
  }
  /**
   * Builds a suite from every public `test*` method of this class.
   */
  public static Test suite() {
    return new TestSuite(ServicePackParserTest.class);
  }
  /**
   * Lets the tests run as a standalone program through the framework's `TestCase.start`.
   */
  public static void main(String[] args) {
    TestCase.start(ServicePackParserTest.class, args);
  }
}
