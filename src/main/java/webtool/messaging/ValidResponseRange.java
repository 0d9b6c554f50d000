/*
 * Holds a text pattern of acceptable response codes, builds its editor panel, serializes itself
 * and decides whether a response code counts as a failure. writeOn writes an int version, the
 * class name and then byte-versioned fields, and readFrom mirrors that order exactly.
 */
package webtool.messaging;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.RangeUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

public class ValidResponseRange implements ControlFactory
{
  
  /**
   * Outer version, written as an int by writeOn; readFrom rejects any other value.
   */
  private final static int   VERSION              = 1;
  private String             validResponseRange;

  public ValidResponseRange()
  {
    // An empty range means no range is specified, so only the 2XX rule applies.
    this("");
  }

  public ValidResponseRange(String range)
  {
    validResponseRange = range;
  }

  public Component createControl()
  {
    return new HTTPRangePanel(this);
  }

  public String getValidResponseRange()
  {
    return validResponseRange;
  }

  public void setValidResponseRange(String validResponseRange)
  {
    this.validResponseRange = validResponseRange;
  }

  public final void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    out.writeIntVersion(VERSION);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  public static ValidResponseRange readFrom(SerializationInput in) throws IOException, ClassNotFoundException
  {
    in.startClass();
    int tver = in.readIntVersion();

    if (tver != VERSION)
    {
      throw new UnsupportedVersion(tver);
    }

    String className = in.readClassName();

    try
    {
      // Instantiates the class named in the stream, so a subclass with a no-argument constructor
      // reads back as itself.
      ValidResponseRange vrr = (ValidResponseRange) Class.forName(className).newInstance();
      vrr.readExternal(in);
      in.endClass();
      return vrr;
    }
    catch (InstantiationException e)
    {
      throw new IOException(e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Inner field-layout version, written as a byte and checked independently of VERSION.
   */
  private static final int VERSION1 = 1;

  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION1);
    FileUtil.writeUTF(out, validResponseRange, "validResponseRange");
  }

  protected void readExternal(SerializationInput in) throws IOException
  {
    int version = in.readByteVersion();
    switch (version)
    {
      case VERSION1:
      {
        validResponseRange = FileUtil.readUTF(in, "validResponseRange");
        break;
      }
      default:
      {
        throw new UnsupportedVersion(version);
      }
    }
  }

  
  /**
   * A code fails when it is outside 200-299 or a non-blank range is set, and RangeUtil reports it
   * out of range. A 401 is excused when ignore401 is true. Example: 200 with a blank range returns
   * false without consulting RangeUtil, and 401 with ignore401 true returns false whatever the
   * range.
   */
  public boolean shouldFail(int responseCode, boolean ignore401)
  {
    if ((isNot2XX(responseCode) || isRangeSpecified())
        && !RangeUtil.isInRange(validResponseRange, responseCode))
    {
      if (!ignore401 || responseCode != 401)
      {
        return true;
      }
    }
    return false;
  }

  private boolean isNot2XX(int responseCode)
  {
    if (responseCode < 200 || responseCode > 299) return true;
    return false;
  }
  
  private boolean isRangeSpecified()
  {
    // null and whitespace-only text both count as no range.
    if (validResponseRange == null || validResponseRange.trim().length() == 0)
         return false;
    return true;
  }

}
