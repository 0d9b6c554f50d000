/*
 * Walks a WebDirectory subtree depth-first in pre-order without recursion. Its position is the
 * current directory plus a child index, where index -1 means the directory itself is the next
 * element. findNext advances that position and climbs back to parents through indexOf when a child
 * list runs out. It stops once the walk returns to the starting directory. Items whose skipOne on
 * the target returns true are left out, and skipDirectory prunes a subtree during the walk.
 */
package webtool.site;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class WebIterator implements Iterator {
	private static final String NL_WEB_ITERATOR = "WebIterator";
  protected WebDirectory base, dir;
  protected int index;
  protected TargetLocation target;
  protected boolean visitDirectories;
  
  public WebIterator(WebDirectory dir, TargetLocation targetLocation,
                     boolean visitDirectories) {
    base = dir;
    this.dir = dir;
    index = -1;
    target = targetLocation;
    this.visitDirectories = visitDirectories;
    // Without directory visits, the base itself must never be returned, so the position moves to
    // the first non-directory item before any next call.
    if (!visitDirectories)
      findNext();
  }
  
  private void findNext() {

    while (true) {
      index++;
      if (dir.children == null || index >= dir.children.size()) {
        // back up to parent dir, if possible
        if (dir == base) {
          // we're done
          dir = null;
          return;
        }
        WebDirectory old = dir;
        dir = old.getParent();
        // After climbing, the index points at the directory just finished, so the next increment
        // resumes at its following sibling.
        index = dir.children.indexOf(old);
        continue;
      }
      Object obj = dir.children.elementAt(index);
      if (target != null && ((StaticItem)obj).skipOne(target)) {
        //target has skippedOne once - do not include this item, continue
        continue;
      }
      if (obj instanceof WebDirectory) {
        // traverse into the subdir
        dir = (WebDirectory) obj;
        index = -1;
        if (!visitDirectories)
          // visit inside, but not the dir itself
          continue;
      }                                                         
      return;
    }
  }
  
  public boolean hasNext() {
    if (dir != null)
      return true;
    return false;
  }
  
  public Object next() {
    if (dir == null)
      throw new NoSuchElementException(NL_WEB_ITERATOR);
    Object ret;
    if (index == -1)
      ret = dir;
    else
      ret = dir.children.elementAt(index);
    findNext();
    return ret;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
  
  public void skipDirectory(WebDirectory skipDir) {
    if (dir == null)
      return;
    if (skipDir != dir && !skipDir.isAncestorOf(dir))
      return;
    if (skipDir == base) {
      dir = null;
      return;
    }
    // Moving to skipDir's parent at skipDir's own index and then calling findNext resumes at
    // skipDir's next sibling. Any position inside skipDir is dropped.
    dir = skipDir.getParent();
    index = dir.children.indexOf(skipDir);
    findNext();
  }
}
