/*
 * An AuxInteger, empty or holding an int, whose isTransient returns true.
 */
package webtool.site;

public class TransientInteger extends AuxInteger {

  public TransientInteger()
  {
  }

  public TransientInteger( int i )
  {
    super( i );
  }

  public boolean isTransient()
  {
    return true;
  }

}
