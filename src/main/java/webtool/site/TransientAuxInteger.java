/*
 * An AuxInteger whose isTransient always returns true.
 */
package webtool.site;

public class TransientAuxInteger extends AuxInteger
{

  public TransientAuxInteger(int value)
  {
    super(value);
  }

  public boolean isTransient()
  {
    return true;
  }
}
