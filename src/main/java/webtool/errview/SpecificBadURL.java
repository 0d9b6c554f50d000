/*
 * Records a URL error that carries one specific message from the localized constants below, such
 * as an empty URL, stray spaces or several pound signs. The message drives its display text, its
 * sort order, its label and its suppression matching. getSpecificSuppressions puts an "all errors
 * like this" button in front of the inherited buttons. createSuppression maps index 0 to a
 * SpecificBadURLSuppression and shifts every higher index down by one for the superclass.
 * Serialization writes a version byte, then the superclass data, then the message.
 */
package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

public class SpecificBadURL extends BadURL
{
  private static final String STR_URL_HAS_MULTIPLE = WebtoolConstants.get("url.has.multiple.slashes");
  private static final String STR_EMPTY_URL = WebtoolConstants.get("empty.url");
  private static final String STR_URL_CONTAINS_NEW = WebtoolConstants.get("url.contains.a.new");
  private static final String STR_URL_CONTAINS_SPACE = WebtoolConstants.get("url.contains.a.space");
  private static final String STR_URL_CONTAINS_TAB = WebtoolConstants.get("url.contains.a.tab");
  private static final String STR_URL_CONTAINS_MORE = WebtoolConstants.get("url.contains.more.than");
  private static final String STR_EMAIL_ADDRESS_APPEARS = WebtoolConstants.get("email.address.appears.invalid");
  
  /**
   * Written by writeExternal; readExternal also accepts version 1, which stored the message as
   * plain UTF instead of through the string cache.
   */
  private static final byte VERSION = 2;

  public static final String MULTIPLESLASHES = STR_URL_HAS_MULTIPLE;
  public static final String EMPTYURL = STR_EMPTY_URL;
  public static final String WRONGSLASHES = WebtoolConstants.get("url.uses.wrong.slashes", "\\");
  public static final String CONTAINSNEWLINE = STR_URL_CONTAINS_NEW;
  public static final String CONTAINS_SPACE = STR_URL_CONTAINS_SPACE;
  public static final String CONTAINS_TAB = STR_URL_CONTAINS_TAB;
  public static final String SEVERAL_POUND_SIGNS = STR_URL_CONTAINS_MORE;
  public static final String INVALIDEMAIL = STR_EMAIL_ADDRESS_APPEARS;
  
  /**
   * Holds one of the message constants above, since getPrimaryMessage checks it with equals
   * against EMPTYURL; it is also the key that SpecificBadURLSuppression matches on.
   */
  String message;

  public SpecificBadURL()
  {
    super();
  }

  public SpecificBadURL(WebItemReference handle,
                        ErrorContextSourceRange range,
                        long stamp, String url, String msg)
  {
    super(handle, range, stamp, url);
    message = msg;
  }

  public String getPrimaryMessage()
  {
    // An empty URL has nothing worth appending, so its message is shown alone; every other message
    // becomes "message: url".
    if (message.equals(EMPTYURL))
      return message;
    else
      return message + ": " + url;
  }

  public int getID()
  {
    return SPECIFICBADURL_ID;
  }
  
  public String getRawMessage()
  {
    return message;
  }

  public int compareTo(ErrorContext e)
  {
    // Errors of other kinds are ordered by ID difference; two SpecificBadURLs are ordered by
    // message first and URL second.
    if (!(e instanceof SpecificBadURL))
      return getID() - e.getID();
    SpecificBadURL sbu = (SpecificBadURL)e;
    int diff = message.compareTo(sbu.getRawMessage());
    if (diff != 0) return diff;
    return url.compareTo(sbu.url);    
  }

  public String getLabel()
  {
    return message;
  }

  protected void readExternal(ErrorContextLoader loader, SerializationInput in) throws java.io.IOException, ClassNotFoundException
  {
    final byte version = in.readByteVersion();
    if (version < 1 || version > 2)
      throw new UnsupportedVersion(version);
    // The version byte comes before the superclass data, so reading must follow the same order
    // that writeExternal uses.
    super.readExternal(loader, in);
    switch (version)
    {
    case 1:
      message = FileUtil.readUTF(in, "message");
      break;
    case 2:
      // Version 2 reads through the loader's string cache, to match the StrCacheWriter used in
      // writeExternal.
      message = loader.readUTF(in);
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws java.io.IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);
    scw.write(out, message);
  }

  public JRadioButton[] getSpecificSuppressions()
  {
    JRadioButton[] existing = super.getSpecificSuppressions();
    if (existing == null) existing = new JRadioButton[0];
    // The new button always takes slot 0. For example, two inherited buttons give an array of
    // three with the inherited ones at slots 1 and 2, which is the offset that createSuppression
    // undoes.
    JRadioButton[] buttons = new JRadioButton[existing.length + 1];
    buttons[0] = new JRadioButton(WebtoolConstants.get("all.errors.like.compound", message));
    buttons[0].setMnemonic('e');
    for (int i = 0; i < existing.length; i++)
      buttons[i + 1] = existing[i];
    return buttons;
  }

  public Suppression createSuppression(int type)
  {
    // Negative types pass straight through. Type 0 is this class's button, and higher types lose
    // one to reach the superclass index, so type 2 becomes super type 1.
    if (type < 0)
      return super.createSuppression(type);
    else if (type == 0)
      return new SpecificBadURLSuppression(this);
    else
      return super.createSuppression(type - 1);
  }

  public void copyFrom(ErrorContext error) {
    super.copyFrom(error);
    // The cast requires the source to be a SpecificBadURL; any other ErrorContext throws
    // ClassCastException after the superclass has already copied its fields.
    message = ((SpecificBadURL)error).message;
  }
}
