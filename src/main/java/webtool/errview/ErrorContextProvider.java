package webtool.errview;

import java.io.PrintStream;

import javax.swing.tree.DefaultTreeModel;

/**
 * All classes with errors implement the errorContextProvider interface.
 *
 */
public interface ErrorContextProvider{

  /**
   * Called with the tree model and the node to refresh for this provider's errors.
   */
  public void update(DefaultTreeModel model, ErrorNode node);

  public void print(PrintStream out);

}
