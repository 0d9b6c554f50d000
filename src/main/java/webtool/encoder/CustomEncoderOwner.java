package webtool.encoder;

import java.util.SortedSet;

public interface CustomEncoderOwner
{
  /**
   * return a SortedSet containing CustomEncoders
   */
  public SortedSet getCustomEncoders();
  /**
   * Looks up one of the owner's custom encoders by its name.
   */
  public CustomEncoder getCustomEncoder( String name );
}
