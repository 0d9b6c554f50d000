package webtool.path;

/***
 * Users of the "visitor pattern" can implement this interface and provide it
 * to the <code>walk</code> method in PathManager to iterate through the path
 * list.  This method will be invoked with every path item in the specified
 * collection.
 * @noextend This interface is not intended to be extended by clients.
 */
public interface PathVisitor {
  /**
   * The item arrives as a plain Object, so implementations cast it to the type they expect.
   */
  public void action(Object obj);
}
