/*
 * A BooleanAuxData, empty or holding a given boolean, whose isTransient returns true.
 */
package webtool.site;

public class TransientBoolean extends BooleanAuxData 
{
  public TransientBoolean()
  {
  }
  
  public TransientBoolean( boolean b )
  {
    super( b );
  }

  public boolean isTransient() {
    return true;
  }
}
