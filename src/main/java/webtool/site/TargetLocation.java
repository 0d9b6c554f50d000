/*
 * Holds a publishing target: its name and id, boolean and transform filter name lists, publish
 * flags, post-publish commands and a tree of per-item checksums rooted at a TLWebDirectory.
 * writeExternal always writes the newest layout. readExternal reads any layout from 1 to VERSION,
 * using switch fall-through so that each older version reads a tail of the newest field order.
 * readFrom builds an empty instance and fills it between startClass and endClass. getItem builds
 * the checksum tree on demand, following each item's directory path down from the WebRoot.
 */
package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VectorUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * Stores information about a target.
 */
public class TargetLocation extends Location
{
  private static final String DEFAULT_NAME = "Default";
  /**
   * Filter names that files older than version 8 kept in booleanFilters; readExternal moves them
   * into transformFilters.
   */
  private static final String CRUNCHER_NAME = "Cruncher";
  private static final String LOCALIZER_NAME = "Localizer";
  protected String name;
  protected int id;
  protected Vector<String> booleanFilters = new Vector<String>();
  protected Vector<String> transformFilters = new Vector<String>();

  /**
   * Per-item checksum tree; null means no publish information, which is what hasPublishInfo
   * reports.
   */
  protected TLWebDirectory root = null;
  /**
   * Null and an empty list both mean no commands, and writeExternal writes either one as a count
   * of 0.
   */
  protected Vector<Command> postPublishCommands = null;
  protected boolean publishDynamic = false;
  protected boolean publish = true;

  /**
   * Written first by writeExternal; readExternal rejects any stored version above this value.
   */
  private static final int VERSION = 9;

  public TargetLocation()
  {
  }

  /**
   * Starts as Default with id 0, and copy(loc) then takes over the inherited Location data.
   */
  public TargetLocation(Location loc)
  {
    this.name = DEFAULT_NAME;
    this.id = 0;
    copy(loc);
  }

  public TargetLocation(String newName, int newId)
  {
    this.name = newName;
    this.id = newId;
  }

  public int getID()
  {
    return id;
  }

  public void setID(int newId)
  {
    this.id = newId;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String newName)
  {
    // Null names are rejected because the name is later written by writeExternal and returned by
    // toString.
    if (newName == null)
      throw new IllegalArgumentException();

    this.name = newName;
  }

  /**
   * Reads what the inherited writeOn wrote, as a target.
   */
  public static TargetLocation readFrom(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    in.startClass();
    // Created empty with the no-argument constructor, so name and id stay unset until readExternal
    // reaches its final case.
    TargetLocation target = new TargetLocation();
    target.readExternal(in);
    in.endClass();
    return target;
  }

  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readIntVersion();

    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);

    // The Location part comes first in every version, matching the order writeExternal uses.
    super.readExternal(in);

    // This static flag stays true for versions below 5, so versions 3 and 4 read their root
    // through TLWebItem.readFrom with it set. Versions 5 and up clear it at case 5, before the
    // root is read.
    TLWebItem.oldFormat = true;

    int len;

    switch (version)
    {
      // Version 1 stored only the id and the name after the Location data.
      case 1:
        id = in.readInt("id");
        name = in.readUTF("name");
        return;
      // From here on every case falls through: a version-n stream enters at case n and reads each
      // later case down to case 2. A version-7 stream, for example, reads publish, publishDynamic,
      // the commands, the root, booleanFilters, id and name.
      case 9:
        FileUtil.readUTF(in, "filter", transformFilters);
      case 8:
        // The guard is needed because version 9 falls into this case after reading its filters;
        // version 8 stored an explicit count followed by that many strings.
        if (version < 9)
        {
          for (len = in.readInt("transformFiltersSize"); len > 0; len--)
            transformFilters.add(FileUtil.readUTF(in, "filter"));
        }
      case 7:
        publish = in.readBoolean("publish", true);
      case 6:
        publishDynamic = in.readBoolean("publishDynamic");
      case 5:
        TLWebItem.oldFormat = false;
      case 4:
        // A count of 0 or less leaves postPublishCommands unchanged, which is null for an instance
        // created by readFrom.
        len = in.readInt("postPublishCommandsSize");
        if (len > 0)
        {
          postPublishCommands = new Vector<Command>();

          while (len > 0)
          {
            postPublishCommands.addElement(Command.readFrom(in));
            len--;
          }
        }
      case 3:
        // A false flag means no checksum tree was saved, and root stays null.
        boolean hasRoot = in.readBoolean("root");

        if (hasRoot)
          root = (TLWebDirectory) TLWebItem.readFrom(in);
        else
          root = null;

      // This intentionally falls through the case!!!!
      case 2:
        // Every version from 2 onward stores this serialized Vector at this point in the stream.
        booleanFilters = (Vector<String>) in.readObject("booleanFilters");

        if (version < 8)
        {
          //for older versions, transform Cruncher and Localizer filters into transform filters
          for (int i = 0; i < booleanFilters.size(); i++)
          {
            // This local shadows the name field; the field itself is set only at the end of the
            // case.
            String name = booleanFilters.elementAt(i);
            if (name.equals(CRUNCHER_NAME) ||
                name.equals(LOCALIZER_NAME))
            {
              transformFilters.add(name);
              booleanFilters.removeElementAt(i);
              // Step back so the element that shifted into slot i is checked too. With [Cruncher,
              // Localizer, X], both names move to transformFilters and booleanFilters ends as [X].
              i--;
            }
          }
        }

        // The id and the name come last in every version from 2 onward.
        id = in.readInt("id");
        name = in.readUTF("name");
        return;
    }

    throw new UnsupportedVersion(version);
  }

  protected void writeExternal(SerializationOutput out)
    throws IOException
  {
    // Writes the version-9 order that readExternal's case 9 reads back, so both methods must
    // change together.
    out.writeIntVersion(VERSION);

    super.writeExternal(out);

    FileUtil.writeUTF(out, transformFilters, "filter");

    out.writeBoolean(publish, "publish", true);
    out.writeBoolean(publishDynamic, "publishDynamic");

    // A null list is written as a count of 0, which readExternal turns back into null.
    if (postPublishCommands != null)
    {
      out.writeInt(postPublishCommands.size(), "postPublishCommandsSize");

      for (Command item : postPublishCommands)
        item.writeOn(out);
    }
    else
    {
      out.writeInt(0, "postPublishCommandsSize");
    }

    if (root == null)
    {
      out.writeBoolean(false, "root");
    }
    else
    {
      out.writeBoolean(true, "root");
      root.writeOn(out);
    }

    out.writeObject(booleanFilters, "booleanFilters");
    out.writeInt(id, "id");
    out.writeUTF(name, "name");
  }

  /**
   * Returns the inherited Location name, while toString returns this target's own name.
   */
  public String displayString()
  {
    return super.getName();
  }

  public String toString()
  {
    return name;
  }

  /**
   * Keeps the caller's Vector itself, so later changes to it show here; the Enumeration overload
   * refills the current list instead.
   */
  public void setBooleanFilters(Vector<String> filters)
  {
    booleanFilters = filters;
  }

  public void setBooleanFilters(Enumeration<String> filters)
  {
    // Cleared first, so an empty enumeration leaves no filters.
    booleanFilters.removeAllElements();

    while (filters.hasMoreElements())
    {
      booleanFilters.addElement(filters.nextElement());
    }
  }

  public Vector<String> getBooleanFilters()
  {
    return booleanFilters;
  }

  public void setTransformations(Vector<String> filters)
  {
    transformFilters = filters;
  }

  public void setTransformations(Enumeration<String> filters)
  {
    transformFilters.removeAllElements();

    while (filters.hasMoreElements())
    {
      transformFilters.addElement(filters.nextElement());
    }
  }

  public Vector<String> getTransformations()
  {
    return transformFilters;
  }

  /**
   * Recursive: climbs parents up to the WebRoot, creating root on first use, then asks each
   * TLWebDirectory on the way down for the matching child. For a/b/c.html it resolves root, then
   * a, then b, then c.html, so every item's parent chain must end at a WebRoot.
   */
  private TLWebItem getItem(StaticItem item)
  {
    if (item instanceof WebRoot)
    {
      if (root == null)
        root = new TLWebDirectory((WebRoot) item);

      return root;
    }

    WebDirectory dir = item.getParent();

    TLWebDirectory myParent = (TLWebDirectory) getItem(dir);
    return myParent.get(item);
  }

  public long getCheckSum(StaticItem item)
  {
    return getItem(item).getCRC();
  }

  public void setCheckSum(StaticItem item, long sum)
  {
    getItem(item).setCRC(sum);
  }

  /**
   * Dropping the tree forgets every checksum; the next getItem call starts again from a new, empty
   * root.
   */
  public void clearCheckSums()
  {
    this.root = null;
  }

  public Vector<Command> getPostPublishCommands()
  {
    return postPublishCommands;
  }

  public void setPostPublishCommands(DefaultListModel model)
  {
    // An empty model stores null rather than an empty Vector.
    if (model.size() == 0)
    {
      postPublishCommands = null;
    }
    else
    {
      postPublishCommands = new Vector<Command>();
      VectorUtil.add(model, postPublishCommands);
    }
  }

  public boolean hasPublishInfo()
  {
    if (root != null)
      return true;

    return false;
  }

  public boolean getPublishDynamic()
  {
    return publishDynamic;
  }

  public void setPublishDynamic(boolean flag)
  {
    publishDynamic = flag;
  }

  public boolean getPublish()
  {
    return publish;
  }

  public void setPublish(boolean flag)
  {
    publish = flag;
  }
}
