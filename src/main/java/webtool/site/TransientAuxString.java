/*
 * An AuxString whose isTransient override always returns true.
 */
package webtool.site;

public class TransientAuxString extends AuxString {

  public TransientAuxString( String string )
  {
    super( string );
  }

  public boolean isTransient()
  {
    return true;
  }
}
