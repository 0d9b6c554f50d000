/*
 * Reports whether a path's last segment has no trailing slash and no dot.
 */
package webtool.wizard.rules.HTML;

import com.ellelia.api.Context;

public final class TrailingSlash
{
  public static boolean hasDirWithNoTrailSlash(String body, Context context)
  {
    int lastIndex = body.lastIndexOf("/");
    if (lastIndex == body.length() - 1)
    {
      // already ends with a slash
      return false;
    }
    // With no slash, lastIndex is -1 and the whole body becomes the segment. So docs gives true
    // and a/b.html gives false, while an empty body already gives false at the first test.
    String subStr = body.substring(lastIndex + 1);
    if (subStr.indexOf(".") != -1)
    {
      // most likely a file
      return false;
    }
    else
    {
      return true;
    }
  }
}
