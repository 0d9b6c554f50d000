package com.ellelia.html;

import java.lang.ref.SoftReference;
import java.util.Vector;

/**
 * Keeps one parsed page in memory, valid for the reader type and modification time it was
 * parsed for. Caches that share a recent list keep at most the given number of pages: filling
 * one more clears the least recently filled.
 */
public class HTMLDataCache
{
    private Vector recent;
    private int limit;
    private SoftReference data;
    private int type;
    private long modified;

    /**
     * @param recent the list shared by the caches that count against one limit, or null
     * @param limit the most pages the shared list keeps; 0 for no limit
     */
    public HTMLDataCache(Vector recent, int limit)
    {
        this.recent = recent;
        this.limit = limit;
    }

    /** The cached page if it was parsed for this type and modification time, else null. */
    public synchronized HTMLData getHTML(int type, long modified)
    {
        if (data == null || type != this.type || modified != this.modified)
            return null;
        return (HTMLData) data.get();
    }

    public void setHTML(HTMLData html, int type, long modified)
    {
        synchronized (this) {
            this.data = html == null ? null : new SoftReference(html);
            this.type = type;
            this.modified = modified;
        }
        if (recent == null)
            return;
        HTMLDataCache oldest = null;
        synchronized (recent) {
            recent.removeElement(this);
            if (html != null)
                recent.addElement(this);
            if (limit > 0 && recent.size() > limit) {
                oldest = (HTMLDataCache) recent.elementAt(0);
                recent.removeElementAt(0);
            }
        }
        if (oldest != null)
            oldest.clear();
    }

    public void clearHTML()
    {
        setHTML(null, 0, 0L);
    }

    private synchronized void clear()
    {
        data = null;
    }
}
