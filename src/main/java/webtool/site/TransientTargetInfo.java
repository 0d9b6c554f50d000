/*
 * An AuxTargetInfo, empty or built from an AuxDataIntArray, whose isTransient returns true.
 */
package webtool.site;

public class TransientTargetInfo extends AuxTargetInfo {

  public TransientTargetInfo()
  {
  }

  public TransientTargetInfo( AuxDataIntArray is )
  {
    super( is );
  }

  public boolean isTransient()
  {
    return true;
  }
}
