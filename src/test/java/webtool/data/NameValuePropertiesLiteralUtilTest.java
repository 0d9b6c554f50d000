package webtool.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The literal view of name/value pairs: written as one line, edited as text and read back, with
 * '&' and '=' inside names and values kept and {column} read as a data source column.
 */
public class NameValuePropertiesLiteralUtilTest {

  @Test
  public void testEditedLiteralReadBack() {
    NameValueProperties props = new NameValueProperties();
    props.addProperty(new NameValuePair("a=b", "x&y"));
    props.addProperty(new NameValuePair("q", "1"));
    String text = NameValuePropertiesLiteralUtil.getFormattedStringFromProperties(props);
    assertEquals("a&eq;b=x&amp;y&q=1", text);

    NameValuePropertiesLiteralUtil.updatePropertiesUsingProvidedText(true, null, props, text + "&user={User Name}&flag");
    assertEquals(4, props.size());
    assertEquals("x&y", props.getPair("a=b").getActualValue());
    assertEquals("1", props.getPair("q").getActualValue());
    assertEquals("{User Name}", props.getPair("user").getDisplayValue());
    assertEquals("", props.getPair("flag").getActualValue());
    assertEquals(text + "&user={User Name}&flag=", NameValuePropertiesLiteralUtil.getFormattedStringFromProperties(props));
  }
}
