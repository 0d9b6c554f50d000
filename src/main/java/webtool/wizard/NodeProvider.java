/*
 * Gives access to a node and a value tied to it.
 */
package webtool.wizard;

public interface NodeProvider
{
  Object getNode();
  Object getValue();
}
