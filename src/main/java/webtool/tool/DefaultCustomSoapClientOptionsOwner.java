package webtool.tool;

import com.ellelia.util.DefaultCustomObjectOwner;

/**
 * Owner of SOAP client options that can push one control's setting to every option.
 */
public interface DefaultCustomSoapClientOptionsOwner extends DefaultCustomObjectOwner {

/**
 * Apply the specified option to all.
 */
  public void applyOptionToAll(Object defaultCustomControl);

}
