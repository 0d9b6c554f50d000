/*
 * Looks up localized strings for the encoder package from one resource bundle loaded for the
 * default locale; localeChanged reloads it, but values already copied into static fields elsewhere
 * keep their old text.
 */
package webtool.encoder;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class EncoderConstants
{
  private static final String NL_ENCODER_CONSTANTS = "webtool.encoder.EncoderConstants";

  private static ResourceBundle bundle =
    ResourceBundle.getBundle(NL_ENCODER_CONSTANTS, Locale.getDefault());

  public static final void localeChanged()
  {
    bundle = ResourceBundle.getBundle(NL_ENCODER_CONSTANTS, Locale.getDefault());
  }

  public static String get( String key )
  {
    return LocalizationUtil.get(key, bundle, NL_ENCODER_CONSTANTS);
  }

  public static String get( String key, Object[] data )
  {
    return LocalizationUtil.get(key, data, bundle, NL_ENCODER_CONSTANTS);
  }

}
