/*
 * Unit tests for two static helpers of DynamicItem. One test only runs the duplicate check on a
 * pair of query strings in both orders. The other pins down parsePostData on URL-encoded and
 * multipart bodies: pair order, the sort flag, empty input and empty values. It also checks that
 * names and values come back undecoded, and that multipart file parts yield the filename as their
 * value.
 */
package webtool.site;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.data.ArgumentVariable;

public class DynamicItemTest extends TestCase {
  public DynamicItemTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }

  /**
   * Asserts nothing. It passes if possibleDuplicate completes without throwing for either argument
   * order.
   */
  public void testPossibleDuplicate() {
    String arg1 = "?apple=on";
    String arg2 = "?banana=on&grape=on";
    DynamicItem.possibleDuplicate(arg1, arg2, true);
    DynamicItem.possibleDuplicate(arg2, arg1, true);
  }

  public void testParsePostData() {
    // A single "name=value" pair gives a one-element array.
    ArgumentVariable[] av = DynamicItem.parsePostData("a=1", false);
    assertEquals(1, av.length);
    assertEquals(av[0].getName(), "a");
    assertEquals(av[0].getValue(), "1");

    // Empty input gives null, not an empty array, so callers must check for null.
    av = DynamicItem.parsePostData("", false);
    assertNull(av);

    av = DynamicItem.parsePostData("a=", false);
    assertEquals(1, av.length);
    assertEquals(av[0].getName(), "a");
    assertEquals(av[0].getValue(), "");

    // Each "&"-separated pair with nothing after '=' still gives an entry, with an empty-string
    // value.
    av = DynamicItem.parsePostData("a=&b=", false);
    assertEquals(2, av.length);
    assertEquals(av[0].getName(), "a");
    assertEquals(av[0].getValue(), "");
    assertEquals(av[1].getName(), "b");
    assertEquals(av[1].getValue(), "");

    // With false, pairs keep their order in the body: "b" before "a".
    av = DynamicItem.parsePostData("b=1&a=2", false);
    assertEquals(2, av.length);
    assertEquals(av[0].getName(), "b");
    assertEquals(av[0].getValue(), "1");
    assertEquals(av[1].getName(), "a");
    assertEquals(av[1].getValue(), "2");

    // With true, the same body comes back ordered by name: "a" before "b".
    av = DynamicItem.parsePostData("b=1&a=2", true);
    assertEquals(2, av.length);
    assertEquals(av[0].getName(), "a");
    assertEquals(av[0].getValue(), "2");
    assertEquals(av[1].getName(), "b");
    assertEquals(av[1].getValue(), "1");

    // Multipart body with two text fields and a file part. Names come from the Content-Disposition
    // name parameter, and the file part's value is its filename, not its empty content.
    av = DynamicItem.parsePostData(
        "-----------------------------7d129f24150272\r\n" +
        "Content-Disposition: form-data; name=\"encpostField1\"\r\n" +
        "\r\n" +
        "a\r\n" +
        "-----------------------------7d129f24150272\r\n" +
        "Content-Disposition: form-data; name=\"encpostField2\"\r\n" +
        "\r\n" +
        "b\r\n" +
        "-----------------------------7d129f24150272\r\n" +
        "Content-Disposition: form-data; name=\"encpostFile\"; " +
          "filename=\"c:\\foo\"\r\n" +
        "Content-Type: application/octet-stream\r\n" +
        "\r\n" +
        "\r\n" +
        "-----------------------------7d129f24150272--\r\n",
        false);
    assertEquals(3, av.length);
    assertEquals("encpostField1", av[0].getName());
    assertEquals("a", av[0].getValue());
    assertEquals("encpostField2", av[1].getName());
    assertEquals("b", av[1].getValue());
    assertEquals("encpostFile", av[2].getName());
    assertEquals("c:\\foo", av[2].getValue());

    // '+' is not turned into a space in the URL-encoded form: names and values are returned as
    // written.
    av = DynamicItem.parsePostData("a+b=c+d", false);
    assertEquals(1, av.length);
    assertEquals(av[0].getName(), "a+b");
    assertEquals(av[0].getValue(), "c+d");

    // In multipart form, spaces inside the quoted name and in the content are kept.
    av = DynamicItem.parsePostData(
        "-----------------------------7d129f24150272\r\n" +
        "Content-Disposition: form-data; name=\"a b\"\r\n" +
        "\r\n" +
        "c d\r\n" +
        "-----------------------------7d129f24150272--\r\n",
        false);
    assertEquals(1, av.length);
    assertEquals(av[0].getName(), "a b");
    assertEquals(av[0].getValue(), "c d");

    // Percent escapes are not decoded, so "%2526" stays as written.
    av = DynamicItem.parsePostData("a=c%2526b", false);
    assertEquals(1, av.length);
    assertEquals(av[0].getName(), "a");
    assertEquals(av[0].getValue(), "c%2526b");

    // Multipart content is also returned without percent decoding.
    av = DynamicItem.parsePostData(
        "-----------------------------7d129f24150272\r\n" +
        "Content-Disposition: form-data; name=\"a\"\r\n" +
        "\r\n" +
        "c%26b\r\n" +
        "-----------------------------7d129f24150272--\r\n",
        false);
    assertEquals(1, av.length);
    assertEquals(av[0].getName(), "a");
    assertEquals(av[0].getValue(), "c%26b");

    // A body that stops after the file part's headers, with no closing boundary, still yields the
    // file entry.
    av = DynamicItem.parsePostData(
        "-----------------------------7d129f24150272\r\n" +
        "Content-Disposition: form-data; name=\"encpostFile\"; " +
          "filename=\"c:\\foo\"\r\n" +
        "Content-Type: application/octet-stream\r\n" +
        "\r\n",
        false);
    assertEquals(1, av.length);
    assertEquals("encpostFile", av[0].getName());
    assertEquals("c:\\foo", av[0].getValue());

    // Per-part Content-Type headers on text fields do not change the parsed names or values.
    av = DynamicItem.parsePostData(
        "-----------------------------7d129f24150272\r\n" +
        "Content-Disposition: form-data; name=\"encpostField1\"\r\n" +
        "Content-Type: text/plain; charset=iso-8859-1\r\n" +
        "\r\n" +
        "a\r\n" +
        "-----------------------------7d129f24150272\r\n" +
        "Content-Disposition: form-data; name=\"encpostField2\"\r\n" +
        "Content-Type: text/plain; charset=iso-8859-1\r\n" +
        "\r\n" +
        "b\r\n" +
        "-----------------------------7d129f24150272\r\n" +
        "Content-Disposition: form-data; name=\"encpostFile\"; " +
          "filename=\"c:\\foo\"\r\n" +
        "Content-Type: application/octet-stream\r\n" +
        "\r\n" +
        "\r\n" +
        "-----------------------------7d129f24150272--\r\n",
        false);
    assertEquals(3, av.length);
    assertEquals("encpostField1", av[0].getName());
    assertEquals("a", av[0].getValue());
    assertEquals("encpostField2", av[1].getName());
    assertEquals("b", av[1].getValue());
    assertEquals("encpostFile", av[2].getName());
    assertEquals("c:\\foo", av[2].getValue());
  }

  public static Test suite() {
    return new TestSuite(DynamicItemTest.class);
  }

  public static void main(String[] args) {
    start(DynamicItemTest.class, args);
  }
}
