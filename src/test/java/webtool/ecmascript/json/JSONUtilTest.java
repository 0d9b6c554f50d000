/*
 * Checks isValidJSON on a strict JSON object, on unquoted keys, on XML and on the empty string;
 * only the first is valid.
 */
package webtool.ecmascript.json;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JSONUtilTest {

  @Test
  public void testIsValidJSON() {
    assertTrue(JSONUtil.isValidJSON("{\"a\": [1, 2.5, true, null, \"x\"]}"));
    assertFalse(JSONUtil.isValidJSON("{a: 1}"));
    assertFalse(JSONUtil.isValidJSON("<a/>"));
    assertFalse(JSONUtil.isValidJSON(""));
  }
}
