/*
 * An AuxDataVector whose isTransient override always returns true.
 */
package webtool.site;

public class TransientAuxVector extends AuxDataVector {
  public TransientAuxVector()
  {
  }

  public boolean isTransient()
  {
    return true;
  }
}
