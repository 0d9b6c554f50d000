/*
 * An AuxString, empty or holding a string, whose isTransient returns true.
 */
package webtool.site;

public class TransientString extends AuxString {

  public TransientString()
  {
  }

  public TransientString( String s )
  {
    super( s );
  }

  public boolean isTransient()
  {
    return true;
  }

}
