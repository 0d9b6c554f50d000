package webtool.wizard;

/**
 * Defines an object that can display a node as a string
 */

public interface NodeDisplayer
{
  /**
   * Returns the string representation of this node
   * @param node the node to be displayed
   */
  String getDisplayString(Object node);
}
