/*
 * Maps a node to a value and reports whether it was accepted.
 */
package webtool.wizard;

public interface Lookup
{
  public boolean accepted();
  public Object lookup(Object node);
}
