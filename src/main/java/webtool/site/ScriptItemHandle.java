/*
 * Serializes and resolves a reference to one script attached to a web item: the inherited
 * WebItemHandle data locates the item, and the script ID selects an entry among its script
 * arguments. Every write emits a version byte, then the WebItemHandle data, then the ID, through
 * the string cache when one is given, and readExternal reads that order back. getWebItem turns the
 * handle into a live ScriptItem, and matches compares it against a reference.
 */
package webtool.site;

import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;

import webtool.app.WebtoolConstants;
import webtool.monkey.MonkeyItem;

public class ScriptItemHandle extends WebItemHandle
{
    private static final String NL_POST = "Post";
    
    /*
     * Version 1 stored 'id' as UTF (empty meaning null); version 2 stores it
     * as a regular serialized string.
     */
    private static final int VERSION = 2;
    
    /*
     * Script ID of the referenced ScriptItem, in addition to the regular
     * WebItemHandle data. Distinguishes ScriptItems on the same URL.
     */
    String id;
    
    ScriptItemHandle()
    {
    }
    
    protected ScriptItemHandle(ScriptItem anItem)
    {
        super(anItem.getItem());
        this.id = anItem.getScriptID();
        if (id == null)
        {
            // A script item without an ID is reported, yet the handle is still built with a null
            // ID.
            AppLogger.firewall("");
        }
    }
    
    protected void readExternal(SerializationInput in, StrCacheReader scr, int useVersion) throws IOException, ClassNotFoundException
    {
        // The version byte comes before the inherited data, matching the write order in
        // writeExternal and writeAsExternal; anything outside 1 to 2 is rejected before more is
        // read.
        int ver = in.readByteVersion();
        if (ver >= 1 && ver <= VERSION)
        {
            super.readExternal(in, scr, 0);
            switch (ver)
            {
            case 1:
                if (scr == null)
                {
                    id = in.readUTF("id");
                }
                else
                {
                    id = scr.read(in);
                }
                // Version 1 could not hold null, so an empty ID read from it becomes null; an
                // empty string read as version 2 is kept as is.
                if (id != null && id.length() == 0)
                {
                    id = null;
                }
                break;
            case 2:
                if (scr == null)
                {
                    id = in.readString("id");
                }
                else
                {
                    id = scr.read(in);
                }
                break;
            default:
                throw new UnsupportedVersion(ver);
            }
        }
        else
        {
            throw new UnsupportedVersion(ver);
        }
    }    
        
    /*
     * Writes a ScriptItem in the same format as a ScriptItemHandle,
     * without creating a handle.
     */
    static void writeAsExternal(ScriptItem item, SerializationOutput out, StrCacheWriter scw)
        throws IOException
    {
        // Writes the same layout as a handle's writeExternal, always at the current version, so
        // readExternal can load the result as a ScriptItemHandle.
        out.writeByteVersion(VERSION);
        WebItemHandle.writeAsExternal(item, out, scw);        
        if (scw == null)
        {
            out.writeString(item.getScriptID(), "id");
        }
        else
        {
            scw.write(out, item.getScriptID());
        }
    }
    
    static void writeAsExternal(MonkeyItem item, SerializationOutput out, StrCacheWriter scw)
        throws IOException
    { 
        // Same layout as the ScriptItem overload, taking the base data and ID from a MonkeyItem.
        out.writeByteVersion(VERSION);
        WebItemHandle.writeAsExternal(item, out, scw);        
        if (scw == null)
        {
            out.writeString(item.getScriptID(), "id");
        }
        else
        {
            scw.write(out, item.getScriptID());
        }
    }
    
    protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException
    {
        out.writeByteVersion(VERSION);
        super.writeExternal(out, scw);
        if (scw == null)
        {
            out.writeString(id, "id");
        }
        else
        {
            scw.write(out, id);
        }
    }
    
    public WebItem getWebItem()
    {
        WebItem item = super.getWebItem();
        if (item == null)
        {
            return null;
        }
        // Resolution has two steps: the base item from the inherited handle data, then a linear
        // scan of its script arguments for the first entry whose ID equals this one. It returns
        // null if the item, its arguments or a match is absent, and it casts each argument to
        // ScriptItem.
        AuxDataVector vec = item.getScriptArgs();
        if (vec == null)
        {
            return null;            
        }
        for (Iterator it = vec.iterator(); it.hasNext(); )
        {
            ScriptItem s = (ScriptItem) it.next();
            if (StringUtil.equals(s.getScriptID(), id))
            {
                return s;
            }
        }
        return null;
    }
    
    public boolean matches(WebItemReference ref)
    {
        // When the reference already holds its item, that item must be a ScriptItem with the same
        // ID whose underlying item passes staticMatches. Otherwise only another ScriptItemHandle
        // can match, and it needs a path of equal length, the same ID and equal elements, compared
        // from the last one back.
        WebItem w = ref.getCachedItem();
        if (w != null)
        {
            if (!(w instanceof ScriptItem))
            {
                return false;
            }
            ScriptItem d = (ScriptItem) w;
            if (!StringUtil.equals(d.getScriptID(), id))
            {
                return false;
            }
            return staticMatches(d.getItem());
        }        
        if (!(ref instanceof ScriptItemHandle))
        {
            return false;
        }
        ScriptItemHandle handle = (ScriptItemHandle) ref;
        if (item.length != handle.item.length)
        {
            return false;
        }
        if (!StringUtil.equals(handle.id, id))
        {
            return false;
        }
        for (int i = item.length - 1; i >= 0; i--)
        {
            if (!item[i].equals(handle.item[i]))
            {
                return false;
            }
        }
        return true;
    }
    
    public String displayString(boolean fullURL)
    {
        if (id == null)
        {
            return super.displayString(fullURL);
        }
        // An ID of "Post" wraps the base text in the post.compound template. Any other ID is
        // appended with no separator, so base text "a/b" with ID "x" gives "a/bx".
        if (id.equals(NL_POST))
        {
            return WebtoolConstants.get("post.compound", super.displayString(fullURL));
        }
        else
        {
            return super.displayString(fullURL) + id;
        }
    }

    public int getType()
    {
        return 1;
    }
}
