/*
 * Wraps a File so it can appear as a tree node, be handed to tools, be read as a stream or reader,
 * and be saved and restored. iterate runs a tool on this file and then on its direct children,
 * descending further only in recursive batches. The path is written either absolute or relative to
 * the base file found through the parent branch, as persistAsRelativePath decides. readExternal
 * accepts four layouts and resolves a relative stored path against the folder of that base file.
 */
package webtool.file;

import com.ellelia.api.Context;
import com.ellelia.file.FileProvider;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ActiveNode;
import com.ellelia.gui.ControlFactory;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

import javax.swing.event.TreeSelectionEvent;

public class FileAdaptor implements ActiveNode, BatchUsable, ControlFactory, FileProvider, RelocatableBranch,
        ToolUsable
{
    /**
     * Byte version written by writeExternal; readExternal also accepts versions 1, 2 and 3.
     */
    private static final int VERSION = 4;
    
    /**
     * Package-private; equals and hashCode depend on it.
     */
    File file;
    /**
     * Not persisted; readFrom sets it before reading, so the base-file lookup in readExternal can
     * reach it.
     */
    private transient Branch parentBranch;
    private boolean persistAsRelativePath;
    
    public FileAdaptor()
    {
        // Starts with new File(""), whose empty name makes isEmptyFile true and toString return an
        // empty string.
        this(new File(""));
    }
    
    public FileAdaptor(File f)
    {
        file = f;
    }
    
    public FileAdaptor(File f, Branch branch)
    {
        file = f;
        parentBranch = branch;
    }

    public void doSelect(TreeSelectionEvent e) { }

    public void doActivate() { }

    public void doPopup(Component invoker, MouseEvent event) { }

    public Component createControl()
    {
        return new FileAdaptorControl(this);
    }

    public File getFile()
    {
        return file;
    }
    
    public Branch getParentBranch()
    {
        return parentBranch;
    }

    public InputStream getInputStream() throws IOException
    {
        return new FileInputStream(file);
    }

    public Reader getReader() throws IOException
    {
        return new FileReader(file);
    }

    /**
     * Answers single-character keys: 'F' gives the absolute path, 'f' the bare name, 'l' the
     * constant "1"; any other key gives null.
     */
    public String getKeyValue(char key)
    {
        switch (key)
        {
            case 'F':
                return file.getAbsolutePath();
            case 'f':
                return file.getName();
            case 'l':
                return "1";
            default:
                return null;
        }
    }
    
    public String getAbsolutePath()
    {
        return file.getAbsolutePath(); 
    }
    
    /**
     * Returns the path relative to the base file, or the canonical path when there is no base; if
     * either throws, the error is logged and the absolute path is returned.
     */
    public String getRelativePath()
    {
        try
        {
            File parent = FileUtil.getBaseFile(this);
            return (parent == null) ? file.getCanonicalPath() : FileUtil.getRelativePath(parent, file); 
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
            return file.getAbsolutePath(); 
        }
    }

    public String getPath()
    {
        if (persistAsRelativePath)
        {
            return getRelativePath();
        }
        return getAbsolutePath();
    }
    
    public boolean getPersistAsRelativePath()
    {
        return persistAsRelativePath;
    }
    
    public void setPersistAsRelativePath(boolean persist)
    {
        persistAsRelativePath = persist;
    }
    
    public Object getSpecific()
    {
        return file;
    }
    
    /**
     * True for the default empty file, and also for filesystem roots, whose names are empty too.
     */
    public boolean isEmptyFile()
    {
        if (file.getName().length() == 0)
        {
            return true;
        }
        
        return false;
    }
    
    public void setFile(File theFile)
    {
        file = theFile;
    }
    
    public boolean setFileAliasing(boolean aliasing)
    {
        return false;
    }
    
    public String toString()
    {
        String ret;
        // Files with an empty name, roots included, render as an empty string; others use the
        // canonical path, falling back to File.toString if that fails.
        if (file.getName().length() != 0)
        {
            try
            {
                ret = file.getCanonicalPath();
            }
            catch (IOException e)
            {
                ret = file.toString();
            }
        }
        else
        {
            ret = "";
        }
        
        return ret;
    }

    public boolean iterate(Tool tool, BatchContext batchContext, Context context) throws InterruptedException
    {
        boolean ret = true;
        
        // Yields, then checks for interruption so long walks can be cancelled; Thread.interrupted
        // clears the flag before the exception is thrown.
        Thread.yield();
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        
        // A tool that takes the batch whole gets it once, wrapped, as each child below.
        if (tool.wrapBatchUsable(this))
        {
            return ToolUtil.isSuccess(tool, new BatchWrapper(this), batchContext, context);
        }
        
        // The tool runs on this adaptor first and then on the children; a failure makes the result
        // false, but the walk continues.
        ret = ToolUtil.isSuccess(tool, this, batchContext, context);
        
        // listFiles returns null for non-directories and unreadable folders, so for a plain file
        // the walk stops here.
        File[] list = file.listFiles();
        if (list != null)
        {
            for (int i=0; i<list.length; i++)
            {
                FileAdaptor fa = new FileAdaptor(list[i]);
                // Each child gets this adaptor as its parent branch, so base-file lookups made
                // from the child go through it.
                fa.setParentBranch(this);
                boolean success = true;
                if (tool.wrapBatchUsable(fa))
                {
                    success = ToolUtil.isSuccess(tool, new BatchWrapper(fa), batchContext, context);
                }
                else
                {
                    // Recursive batches descend through iterate, which runs the tool on the child
                    // and then on its children; otherwise only the child itself is processed.
                    if (batchContext.isRecursive())
                    {
                        success = fa.iterate(tool, batchContext, context);
                    }
                    else
                    {
                        success = ToolUtil.isSuccess(tool, fa, batchContext, context);
                    }
                }
                if (!success) ret = false;
            }
        }
        
        return ret;
    }
    
    public boolean hasNestedItems()
    {
        // True only for a directory that lists at least one entry.
        File[] list =  file.listFiles();
        if (list == null || list.length == 0)
        {
            return false;
        }
        
        return true;
    }

    public boolean contains(ToolUsable usable, boolean recurse)
    {
        return false;
    }
    
    public Vector<String> getArguments()
    {
        return null;
    }
    
    public boolean isDirectory()
    {
        return file.isDirectory();
    }
    
    private static String mapClassName(String className)
    {
        return FileUtil.mapFileAdaptorClassName(className);
    }

    //
    // readFrom
    // creates a FileAdaptor from serialized data
    //
    public static FileAdaptor readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
    {
        // Unlike DisconnectedFileReference, no int version comes before the class name. The name
        // is mapped through FileUtil before loading, and the class needs an accessible no-argument
        // constructor.
        in.startClass();
        
        String className = in.readClassName();
        className = mapClassName(className);
        try
        {
            FileAdaptor fileAdaptor = (FileAdaptor) Class.forName(className).newInstance();
            // The parent is set before readExternal, because readExternal resolves relative paths
            // through the base file found from this adaptor.
            fileAdaptor.setParentBranch(parent);
            fileAdaptor.readExternal(in);
            in.endClass();
            
            return fileAdaptor;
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

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        byte version = in.readByteVersion();
        String fileName;
        
        // Layouts by version: version 4 holds the flag, then the name. Versions 2 and 3 hold only
        // the name; version 3 derives the flag from whether the name is absolute, and version 2
        // leaves it false. Version 1 holds only the name and skips the createdObject registration.
        switch (version)
        {
            case VERSION:
                persistAsRelativePath = in.readBoolean("persistAsRelativePath");
                // fall through
            case 2:
            case 3:
                fileName = in.readString("fileName");
                // Backslashes become the platform separator, so "pages\a.html" reads as
                // "pages/a.html" on a system that uses '/'.
                fileName = fileName.replace('\\', File.separatorChar);
                file = new File(fileName);
                DeserializationUtil.createdObject(in, this);
                
                // version 3 derives persistAsRelativePath from the stored path
                if (version > 2 && version < 4)
                {
                    persistAsRelativePath = !file.isAbsolute();
                }
                break;
            case 1:
                fileName = in.readString("fileName");
                fileName = fileName.replace('\\', File.separatorChar);
                file = new File(fileName);
                break;
            default:
                throw new UnsupportedVersion(version);
        }
        
        // A relative name is resolved against the directory that contains the base file: with base
        // /proj/site.cfg, "pages/a.html" becomes /proj/pages/a.html. Without a base, the relative
        // File is kept.
        if (!file.isAbsolute())
        {
            File baseFile = FileUtil.getBaseFile(this);
            if (baseFile != null)
            {
                file = new File(baseFile.getParentFile(), fileName);
            }
        }
    }

    public void setParentBranch(Branch parent)
    {
        this.parentBranch = parent;
    }
    
    protected void writeExternal(SerializationOutput out) throws IOException
    {
        // Field order must match version 4 in readExternal: the flag first, then the name from
        // getPath in the form the flag selects.
        out.writeByteVersion(VERSION);
        
        out.writeBoolean(persistAsRelativePath, "persistAsRelativePath");
        out.writeString(getPath(), "fileName");
    }

    public void writeOn(SerializationOutput out) throws IOException
    {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }
    
    /**
     * Compares only the wrapped files, through FileUtil.equals; the parent branch and the relative
     * flag are ignored.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof FileAdaptor))
        {
            return false;
        }
        
        FileAdaptor other = (FileAdaptor) o;
        return FileUtil.equals(file, other.file);
    }
    
    public int hashCode()
    {
        return file.hashCode();
    }
}
