package webtool.wizard;

/**
 * Defines an object that can compare two nodes 
 */

public interface NodeComparator
{
  /**
   * Returns true if the 2 nodes are equal
   * @param node1 the first node to be compared
   * @param node2 the second node to be compared
   */
  public boolean isEqual(Object node1, Object node2);
}
