package webtool.encoder;

/**
 * Implemented by branches that refer to custom encoders by name; CustomEncoderPanel.apply finds
 * one through the parent branch.
 */
public interface CustomEncoderUser
{
  /**
   *  called when the name of a custom encoder changes
   */
  public void customEncoderNameChanged( String oldName, String newName );

  /**
   * return true if the user of the custom encoder uses an encoder named name
   */
  public boolean usesCustomEncoder( String name );
}
