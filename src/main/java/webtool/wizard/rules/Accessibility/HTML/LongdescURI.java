package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.net.PartialURL;

import java.net.URI;
import java.net.URISyntaxException;

import webtool.wizard.RuleContext;

/**
 * Utility class for the longdesc_uri rule. Checks that an URI to a long description of an image is a
 * valid URI.
 */
public class LongdescURI {
  /**
   * Check that the passed PartialURL contains a valid URI.
   *
   * @param purl PartialURL to evaluate
   * @param context current RuleContext
   * @return <code>true</code> if the URI in the PartialURL is invalid.
   */
  public static boolean isInvalidURI(PartialURL purl, RuleContext context) {

    String whole = purl.toString();

    try {
      new URI(whole);
    } catch (URISyntaxException e) {
      return true;
    }

    if (whole.trim().length() == 0) {
      return true;
    }

    return false;
  }
}
