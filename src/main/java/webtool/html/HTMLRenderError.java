/*
 * Describes an error found while rendering HTML. Beyond the page, line and message kept by
 * HTMLError, it holds a header, a category list and help text, and getLabel returns the shared
 * html.errors string for every instance. The external form is versioned: writing produces version
 * 2, whose strings go through a string cache, while reading also accepts version 1, whose strings
 * are written inline with labels.
 */
package webtool.html;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.site.WebItem;

public class HTMLRenderError extends HTMLError
{
  private static final String STR_HTML_ERRORS = WebtoolConstants.get("html.errors");
  private static final String NL_UNSUPPORTED_HTMLRENDER_ERROR_VERSION = "Unsupported HTMLRenderError version: ";
  /**
   * Written by writeExternal and used as the upper bound when reading, so a newer stream is
   * rejected before anything else is consumed.
   */
  private static final byte version = 2;

  String header, categories[];
  String help;

  /**
   * Leaves header, categories and help null; they are expected to be filled by readExternal or
   * copyFrom before use.
   */
  public HTMLRenderError()
  {
    super();
  }

  public HTMLRenderError(WebItem page, int line, String msg, String hdr, String[] cat, String help)
  {
    super(page, line, msg);
    this.header = hdr;
    this.categories = cat;
    this.help = help;
  }

  public String[] getCategories()
  {
    return this.categories;
  }

  public String getHeader()
  {
    return this.header;
  }

  public String getHelp()
  {
    return this.help;
  }

  public String getLabel()
  {
    return STR_HTML_ERRORS;
  }

  /**
   * Reads in the same order writeExternal writes: version byte, HTMLError fields, header, category
   * count, each category, help.
   */
  protected void readExternal(ErrorContextLoader loader, SerializationInput in) throws IOException,
      ClassNotFoundException
  {
    byte version = in.readByteVersion();
    // A version above the supported one fails here with a bare IOException; zero or negative
    // versions pass this check and fail in the default branch with a message.
    if (version > HTMLRenderError.version) {
      throw new IOException();
    }
    // The parent's fields must be read before this class's own, matching the write order, or the
    // stream would be misaligned.
    super.readExternal(loader, in);
    switch (version) {
      case 1:
        // Version 1 stores each string inline under a label, so it is read directly from the
        // input.
        this.header = in.readUTF("header");
        int len = in.readInt("categoriesSize");
        this.categories = new String[len];
        for (int i = 0; i < len; i++) {
          this.categories[i] = in.readUTF("category");
        }
        this.help = in.readUTF("help");
        break;

      case 2:
        // Version 2 strings were written through StrCacheWriter, so they are resolved through the
        // loader, which pairs with that cache.
        this.header = loader.readUTF(in);
        len = in.readInt("categoriesSize");
        this.categories = new String[len];
        for (int i = 0; i < len; i++) {
          this.categories[i] = loader.readUTF(in);
        }
        this.help = loader.readUTF(in);
        break;

      default:
        throw new IOException(NL_UNSUPPORTED_HTMLRENDER_ERROR_VERSION + version);
    }
  }

  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException
  {
    out.writeByteVersion(version);
    super.writeExternal(out, scw);
    scw.write(out, this.header);
    // Expects categories to be non-null, since its length is written first; that count lets
    // readExternal size the array before reading each entry.
    out.writeInt(this.categories.length, "categoriesSize");
    for (int i = 0; i < this.categories.length; i++) {
      scw.write(out, this.categories[i]);
    }
    scw.write(out, this.help);
  }

  /**
   * The argument must be an HTMLRenderError or the cast throws; the categories array is shared,
   * not copied, and HTMLError copies the message.
   */
  public void copyFrom(ErrorContext error)
  {
    super.copyFrom(error);
    this.header = ((HTMLRenderError)error).header;
    this.categories = ((HTMLRenderError)error).categories;
    this.help = ((HTMLRenderError)error).help;
  }

}
