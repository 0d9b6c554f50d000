package webtool.site;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import webtool.app.WebtoolConstants;

/** Class for enumerating all files below a web directory.
*/
public class WebEnumerator implements Enumeration<StaticItem> {
	/**
	 * An index of -1 means the current element is dir itself; otherwise it is dir.children[index].
	 * A null dir marks the end.
	 */
	protected int index;
	protected WebDirectory dir;
	protected WebDirectory base;
	protected boolean visitDirectories;
	protected TargetLocation target;

	private static final String STR_WEB_ENUMERATOR = WebtoolConstants.get( "webenumerator"); //$NON-NLS-1$

	/** Creates an enumerator for all files under the specified
	    directory, and which are not skipped for the specified target.
	*/
	public WebEnumerator( WebDirectory dir, TargetLocation target, boolean vd) {
		base = dir;
		this.dir = dir;
		index = -1;
		this.target = target;
		visitDirectories = vd;
		// With directories visited, the base itself is the first element; otherwise advance to the
		// first file.
		if( !vd) { findNext(); }
	}
	/**
	 * Depth-first, pre-order step. When a directory's children are used up, climb to its parent
	 * and resume just after it. Reaching base again ends the walk.
	 */
	private void findNext() {
		for( ; ; ) {
			index++;
			if( dir.children == null || index >= dir.children.size()) {
				if( dir == base) { dir = null; return; }
				WebDirectory old = dir;
				dir = old.getParent();
				index = dir.children.indexOf( old);
				continue;
			}
			Object obj = dir.children.elementAt( index);
			// A skipped directory is passed over before descending, so its whole subtree is left
			// out.
			if( target != null && ((StaticItem)obj).skipOne( target)) { continue; }
			if( obj instanceof WebDirectory) {
				dir = (WebDirectory) obj;
				index = -1;
				if( visitDirectories) { break; }
			} else break;
		}
	}
	/** Whether there are more files.  */
	public boolean hasMoreElements() {
		if( dir != null) { 	return true; }
		return false;
	}
	/** Get next web file.  */
	public StaticItem nextElement() {
		if( dir == null) { throw new NoSuchElementException( STR_WEB_ENUMERATOR); }
		StaticItem ret;
		if( index == -1) { ret = dir; }
		else ret = dir.children.elementAt( index);
		findNext();
		return ret;
	}
	/** Skip the rest of the directory skipDir, including its subdirectories.
	    @param skipDir the directory to skip
	*/
	public void skipDirectory( WebDirectory skipDir) {
		if( dir == null) { return; }
		// Acts only when the current position is skipDir or inside it. The walk then resumes after
		// skipDir in its parent.
		if( skipDir == dir || skipDir.isAncestorOf( dir)) {
			if( skipDir == base) { dir = null; return; }
			dir = skipDir.getParent();
			index = dir.children.indexOf( skipDir);
			findNext();
		}
	}
}
