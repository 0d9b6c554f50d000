/*
 * Holds a file path that is stored either absolute or relative to a base file, and converts
 * between the two forms using a Branch to find that base. getBaseFile tries several sources in a
 * fixed order, and getFile, getResolvedPath and the two path-conversion methods all depend on it.
 * Before writing, writeExternal calls updateFilePath, which re-expresses a relative path against
 * the current base and notifies change listeners. readFrom reads an int version and a class name,
 * creates that class reflectively, and lets readExternal read the path and the relative flag.
 */
package webtool.file;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.AppTestManager;
import webtool.app.WebtoolConstants;

public class DisconnectedFileReference
{
    /**
     * Only version 1 exists: writeExternal writes it, and readExternal rejects any other byte.
     */
    private static final int VERSION = 1;
    
    /**
     * Holds either an absolute path or, when persistAsRelativePath is set, a path relative to the
     * base file; every reader relies on the flag to interpret it.
     */
    private String filePath;
    private boolean persistAsRelativePath;
    
    /**
     * Listeners told when updateFilePath rewrites the path; transient, so they are not part of the
     * persisted state.
     */
    private transient Vector listeners = new Vector();

    /**
     * Base file cached by the last relative-path conversion; getUpdatedRelativePath treats it as
     * the base that the stored relative path was made against.
     */
    private transient BaseFile baseFile;
    
    /**
     * Returns null when no path is set, or when the path is relative and no base file can be found
     * for the branch.
     */
    public File getFile(Branch branch)
    {
        File ret = null;
        if (filePath != null)
        {
            if (persistAsRelativePath)
            {
                String absolutePath = getAbsolutePathFromRelativePath(filePath, branch);
                if (absolutePath != null)
                {
                    ret = new File(absolutePath);
                }
            }
            else
            {
                ret = new File(filePath);
            }
        }
        return ret;
    }

    /**
     * Turns a chosen file into the string to store: its absolute path, or that path made relative
     * to the branch's base file when relPath is set (null if no base is found).
     */
    String getResolvedPath(File file, boolean relPath, Branch branch)
    {
        String ret = file.getAbsolutePath();
        if (relPath)
        {
            ret = getRelativePathFromAbsolutePath(ret, branch);
        }
        return ret;
    }
    
    /**
     * Tries the branch's base location, then the registered base location, then the test manager's
     * test-suite file. If the one found is not a BaseFile, it falls back to the app's base
     * location. Returns null when none of these yields a BaseFile.
     */
    private BaseFile getBaseFile(Branch branch)
    {
        BaseFile baseFile = null;
        BaseLocation base = BranchUtil.getBaseLocation(branch);
        if (base == null)
        {
            base = BaseLocationUtil.getRegisteredBaseLocation();
        }
        if (base == null)
        {
            AppTestManager atm = AppFeatureProvider.getAppFeature(AppTestManager.class);
            base = atm.getFileForTestSuite();
        }

        if (base instanceof BaseFile)
        {
            baseFile = (BaseFile) base;
        }
        if (baseFile == null)
        {
            base = App.getApp().getBaseLocation();
            if (base instanceof BaseFile)
            {
                baseFile = (BaseFile) base;
            }
        }
        return baseFile;
    }
    
    String getRelativePathFromAbsolutePath(String absolutePath, Branch branch)
    {
        String ret = null;
        // Also refreshes the cached baseFile, so a later getUpdatedRelativePath starts from this
        // base.
        baseFile = getBaseFile(branch);
        if (baseFile != null)
        {
            try
            {
                // An IOException from the relative-path computation is logged, and null is
                // returned.
                ret = FileUtil.getRelativePath(baseFile.getFile(), new File(absolutePath));
            }
            catch (IOException ioe)
            {
                AppLogger.logException(ioe);
            }
        }
        else
        {
            AppLogger.firewall("Could not find baseFile");
        }
        return ret;
    }

    /**
     * Resolves relPath against the base file and canonicalizes the result; returns null, after a
     * firewall log, when no base is found.
     */
    String getAbsolutePathFromRelativePath(String relPath, Branch branch)
    {
        String ret = null;
        BaseFile bf = getBaseFile(branch);
        if (bf != null)
        {
            ret = FileUtil.getAbsolutePathFromRelative(bf.getFile(), relPath);
            try
            {
                // normalize the path
                ret = new File(ret).getCanonicalPath();
            }
            catch (IOException e)
            {
                String[] args =
                    {
                            bf.getFile().toString(), relPath };
                AppLogger.showMessage(WebtoolConstants.get("unable.to.resolve.path.compound", args));
                // If canonicalization fails, the user is shown a message and the unresolved
                // relative path is returned instead of null.
                ret = relPath;
            }
        }
        else
        {
            AppLogger.firewall("Could not find baseFile");
        }
        return ret;
    }

    /**
     * Runs just before writing, so a relative path is re-expressed against the current base;
     * listeners are notified whenever the path is relative and non-empty, even if the string ends
     * up unchanged.
     */
    private void updateFilePath()
    {
        if (StringUtil.hasContent(filePath) && persistAsRelativePath)
        {
            // A null branch is passed, so getBaseFile has no branch to start its lookup from.
            filePath = getUpdatedRelativePath(filePath, null);
            alertListeners();
        }
    }
    
    /**
     * Keeps the target file fixed while the base moves. relPath is first resolved against the
     * cached base, which is looked up only if none is cached. The base is then looked up again,
     * and the absolute path is made relative to it. For example, a stored "img/a.png" made against
     * an old base becomes whatever path reaches the same file from the new base. On any failure
     * the input is returned unchanged.
     */
    private String getUpdatedRelativePath(String relPath, Branch branch)
    {
        String ret = relPath;
        
        if (baseFile == null)
        {
            baseFile = getBaseFile(branch);
        }
        if (baseFile != null)
        {
            try
            {
                String absolute = FileUtil.getAbsolutePathFromRelative(baseFile.getFile(), relPath);
                baseFile = getBaseFile(branch);
                if (baseFile != null)
                {
                    ret = FileUtil.getRelativePath(baseFile.getFile(), new File(absolute));
                }
            }
            catch (IOException ioe)
            {
                AppLogger.logException(ioe);
            }
        }
        else
        {
            AppLogger.firewall("Could not find baseFile");
        }
        return ret;
    }

    public String getFilePath()
    {
        return filePath;
    }
    
    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
    
    public boolean getPersistAsRelativePath()
    {
        return persistAsRelativePath;
    }
    
    public void setPersistAsRelativePath(boolean persistAsRelativePath)
    {
        this.persistAsRelativePath = persistAsRelativePath;
    }
    
    /**
     * Returns null when getFile cannot resolve a file; otherwise wraps the resolved file together
     * with the branch and the relative flag.
     */
    public RelativeLocation toRelativeLocation(Branch branch)
    {
        File theFile = getFile(branch);
        if (theFile != null)
        {
            return new RelativeLocation(new BaseFile(theFile), branch, persistAsRelativePath);
        }
        return null;
    }
    
    // serialization support
    
    public void writeOn(SerializationOutput out) throws IOException
    {
        // Writes an int version and the class name ahead of the fields; readFrom reads them back
        // in the same order and uses the name to choose the class to instantiate.
        out.startClass(this);
        out.writeIntVersion(VERSION);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }
    
    protected void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        
        // Must run before filePath is written, so the stored relative path matches the current
        // base.
        updateFilePath();
        
        FileUtil.writeUTF(out, filePath, "filePath");
        out.writeBoolean(persistAsRelativePath, "persistAsRelativePath");
    }
    
    public static DisconnectedFileReference readFrom(SerializationInput in) throws IOException,
        ClassNotFoundException
    {
        DisconnectedFileReference reference;
        in.startClass();
        // The int version is read only to advance the stream; readExternal checks the byte version
        // that guards the fields.
        in.readIntVersion();
        
        String name = in.readClassName();
        try
        {
            // Reflective creation needs an accessible no-argument constructor; instantiation
            // failures are rethrown as IOException carrying the cause's message.
            Class referenceClass = Class.forName(name);
            reference = (DisconnectedFileReference) referenceClass.newInstance();
        }
        catch (InstantiationException e)
        {
            throw new IOException(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e.getMessage());
        }
        reference.readExternal(in);
        in.endClass();
        return reference;
    }
    
    protected void readExternal(SerializationInput in) throws IOException
    {
        int version = in.readByteVersion();
        // Rejects versions outside 1..VERSION before the switch; the switch default repeats the
        // same rejection.
        if (version > VERSION || version < 1)
        {
            throw new UnsupportedVersion(version);
        }
        switch (version)
        {
            case VERSION:
                filePath = FileUtil.readUTF(in, "filePath");
                persistAsRelativePath = in.readBoolean("persistAsRelativePath");
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }
    
    /**
     * Recreates the list when the field is null before adding the listener.
     */
    public void addChangeListener(ChangeListener listener)
    {
        if (this.listeners == null)
        {
            this.listeners = new Vector();
        }
        listeners.add(listener);
    }
    
    protected void alertListeners()
    {
        alertListeners(new ChangeEvent(this));
    }
    
    /**
     * Notifies listeners in insertion order on the calling thread;
     * DisconnectedFileReferenceControl is one such listener and reloads its widgets.
     */
    protected void alertListeners(ChangeEvent e)
    {
        if (this.listeners != null)
        {
            Iterator it = listeners.iterator();
            while (it.hasNext())
            {
                ChangeListener listener = (ChangeListener) it.next();
                listener.stateChanged(e);
            }
        }
    }
}
