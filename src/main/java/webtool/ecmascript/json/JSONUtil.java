package webtool.ecmascript.json;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.json.JsonParser;

/**
 * Utility methods for JSON text.
 */
public class JSONUtil {

  /**
   * True when the text parses as a JSON value; null or blank text is not JSON.
   */
  public static boolean isValidJSON(String text) {
    if (text == null || text.trim().length() == 0) {
      return false;
    }
    Context cx = Context.enter();
    try {
      new JsonParser(cx, cx.initStandardObjects()).parseValue(text);
      return true;
    } catch (JsonParser.ParseException x) {
      return false;
    } finally {
      Context.exit();
    }
  }
}
