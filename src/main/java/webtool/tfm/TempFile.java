package webtool.tfm;

import java.io.File;

import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;

/**
 * A temp file that a TempFileManager tracks under an integer key. It may be tied to a web item and
 * to an updater that checks its changes in.
 */
public class TempFile {

    protected TempFileManager mgr;
    /**
     * This is zero until updateStatus runs. File.lastModified also returns 0 for a missing file.
     */
    protected long lastModified = 0;
    protected boolean requiresCleanup;
    String forWhom;
    File temp;
    protected WebItemReference item = null;
    protected TempFileUpdater updater = null;
    private boolean alwaysDelete = false;
    int key;

    TempFile(TempFileManager mgr, File name, String forWhom, boolean r, int key) {
        this.mgr = mgr;
        temp = name.getAbsoluteFile();
        this.forWhom = forWhom;
        requiresCleanup = r;
        this.key = key;
    }

    /** @return whether the file is deleted on cleanup without asking */
    public boolean alwaysDelete() {
        return alwaysDelete;
    }

    public void setAlwaysDelete(boolean always) {
        alwaysDelete = always;
    }

    public int getKey() {
        return key;
    }

    public File getFile() { return temp; }
    public WebItemReference getWebItemReference() { return item; }

    public void updateStatus() {
        lastModified = temp.lastModified();
    }

    public void setItem(WebItem item) {
        // Only a static item whose source has an FTP connection gets an updater. For other items,
        // any existing updater is kept.
        if (item instanceof StaticItem
                && item.getSource() != null
                && item.getSource().hasFTPConnection())
            updater = new FTPTempFileUpdater((StaticItem)item, this);

        this.item = WebItemHandle.create(item);
    }

    public void setItem(WebItemReference item) {
        this.item = item;
    }

    public void remove() { // does not delete the temp file
        if (item != null) {
            WebItem realItem = item.getWebItem();
            // The ghost mark is cleared only if this file is still the item's ghost.
            if (realItem != null && realItem.getGhost() == this) {
                realItem.clearData("ghost");
                realItem.iconStateChanged();
            }
            item = null;
        }
        if (mgr != null) {
            mgr.remove(this);
            // After this, mgr is null, so isValid returns false for good.
            requiresCleanup = false; // If we are removing it, we no longer need to clean it up.
            mgr = null;
        }
    }

    public boolean isValid() {
        if (mgr == null) return false;
        if (! temp.exists()) { // Something has happened to the file. It's been deleted or even renamed!
            remove();
            return false;
        }
        return true;
    }

    public boolean isModified() {
        if (temp.lastModified() != lastModified) return true;
        return false;
    }

    public boolean requiresCleanup() {
        if (! isValid()) return false;
        return requiresCleanup;
    }

    public String toString() {
        return forWhom;
    }

    public boolean delete() {
        // isValid may itself call remove when the file has vanished from disk.
        if (! isValid()) return true; // No one knows about it; hence no one was able to delete it

        remove();
        // Deregistration happens before the delete. If the delete fails, the file is left on disk
        // but no longer tracked.
        return temp.delete();
    }

    public void setTempFileUpdater(TempFileUpdater u) { updater = u; }
    public TempFileUpdater getTempFileUpdater() { return updater; }

    public boolean checkin() {
        if (updater == null) return false;
        updater.checkin();
        isValid(); // Because the updater may have called remove.
        return true;
    }

}
