/*
 * Suppresses errors by their referring page, matched with the stored reference's matches method. A
 * null item makes the suppression apply to every error. Description, suffix and item name all come
 * from the item's display string, or from a generic text when the item is null. Persisted with an
 * int version, a presence flag and then the handle, so that a null item survives a round trip.
 */
package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.site.WebSite;
import webtool.suppress.Suppression;

public class SuppressFile extends Suppression
{
  private static final String STR_SUPPRESS_ALL_ERRORS2 = WebtoolConstants.get("suppress.all.errors");
  private static final int VERSION = 2;

  /**
   * Null means "all errors": _suppress returns true, the generic description is used, the suffix
   * is empty and the item name is null.
   */
  protected WebItemReference item;

  public SuppressFile()
  {
    item = null;
  }

  public SuppressFile(StaticItem item)
  {
    this.item = WebItemHandle.create(item);
  }

  public SuppressFile(WebItemReference handle)
  {
    item = handle;
  }

  public void setPage(WebItemReference item)
  {
    this.item = item;
  }

  public boolean _suppress(ErrorContext e)
  {
    // With an item set, errors that have no referring page never match.
    if (item != null) {
      WebItemReference ref = e.getReferringPage();
      if (ref != null)
        return item.matches(ref);
      else
        return false;
    }
    return true;
  }

  public String getDescription()
  {
    if (item != null)
      return WebtoolConstants.get("suppress.all.errors.compound3", item.displayString());
    else
      return STR_SUPPRESS_ALL_ERRORS2;
  }

  public boolean equals (Object o) {
    if (o instanceof SuppressFile) {
      if (!super.equals(o)) return false;
      // Two SuppressFile instances are equal when their base state and their descriptions match,
      // so two items with the same display string count as equal.
      if (!StringUtil.equals(getDescription( ), ((SuppressFile) o). getDescription())) {
        return false;
      }
      return true;
    }
    return false;
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    final int version = in.readIntVersion();
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
    switch (version)
    {
    case 1:
      final String str = FileUtil.readUTF(in, "item");

      item = WebItemHandle.create (str);
      break;
    case 2:
      // Version 2 writes a presence flag before the handle; version 1 always stored an item
      // string.
      if (in.readBoolean("item"))
        item = WebItemHandle.readFrom(in, null);
      else
        item = null;
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeIntVersion(VERSION);
    super.writeExternal(out);
    if (item == null)
      out.writeBoolean(false, "item");
    else
    {
      out.writeBoolean(true, "item");
      item.writeHandle(out, null);
    }
  }

  /**
   * Gives the "in <item>" text, or an empty string when no item is set, so callers can append it
   * without checking for null.
   */
  protected String getSuffix()
  {
    if (item != null)
      return WebtoolConstants.get("in.compound", item.displayString());
    else
      return "";
  }

  protected String getItemName()
  {
    if (item != null)
      return item.displayString();
    else
      return null;
  }

  public boolean dependsOn(WebSite site)
  {
    if (item != null)
    {
      final WebItem w = item.getWebItem();
      if (w != null)
        return w.getSite() == site;
    }
    // With no item, or an item that no longer resolves, the suppression depends on no site.
    return false;
  }
}
