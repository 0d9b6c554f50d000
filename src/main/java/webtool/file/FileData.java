/*
 * A File subclass that fills Swing tree nodes from directory listings. createAllNodes builds the
 * whole subtree at once, while createNodes builds only one level. In that one level, each
 * subdirectory is wrapped in a FileMutableTreeNode, which calls createNodes again only when its
 * children are first counted. Entries whose extension maps to an action set are wrapped in
 * FileNodeAdaptor.
 */
package webtool.file;

import com.ellelia.gui.AdaptorFactory;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.StringKey;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class FileData extends File {
	/**
	 * @param pwd String
	 */
	public FileData(String pwd) {
		super(pwd);
	}

	/**
	 * @param dir java.io.File
	 * @param file String
	 */
	public FileData(File dir, String file) {
		super(dir, file);
	}

	/**
	 * @param dir String
	 * @param file String
	 */
	public FileData(String dir, String file) {
		super(dir, file);
	}
	
	public void createAllNodes(DefaultMutableTreeNode top, AdaptorFactory factory) {
		// list() gives null when this is not a readable directory, and then nothing is added.
		String[] dirs = list();
		if (dirs == null) return;
        for (int i = 0; i<dirs.length; i++) {
            FileData f = new FileData(this, dirs[i]);
            DefaultMutableTreeNode node = factory.create(dirs[i]);
            // A name the factory rejects with null is skipped together with its whole subtree.
            if (node != null) {
            	top.add(node);
            	if (f.isDirectory()) {
            		f.createAllNodes(node, factory);		// will make sub-dirs first
            	}
            }
        }
	}

    public void createNodes(DefaultMutableTreeNode top, AdaptorFactory factory,
        ActionSetManager actions) { 

        String[] dirs = list();
        if (dirs == null) return;

        for (int i = 0; i<dirs.length; i++) {
            FileData f = new FileData(this, dirs[i]);
            Object o = factory.create(dirs[i]);
            if (actions != null) {
                // The extension is the text after the last dot: "a.tar.gz" looks up "gz", and a
                // name without a dot gets no action set.
                int idx = dirs[i].lastIndexOf('.');
                if (idx >= 0) {
                    ActionSet tool = 
                        actions.getActionSet(new StringKey(dirs[i].substring(idx+1)));
                    if (tool != null) {
                        o = new FileNodeAdaptor(o, tool);
                    }
                }
            }
            if (f.isDirectory()) {
                // A directory node wraps whatever o is by now, a FileNodeAdaptor included, and
                // delays listing its contents.
                o = new FileMutableTreeNode(f, factory, actions, o);
            }
            top.add((MutableTreeNode)o);
        }
    }

    public String getExtension() {
    
    	String s = getName();
   	int i = s.lastIndexOf('.');
 	// Gives null, not an empty string, when there is no dot; a trailing dot gives "".
 	return i>=0 ? s.substring(i+1):null;
    }
    
    public boolean endsWith(String str) {
    	String name = getName();
    	return name.endsWith(str);
    }

}
