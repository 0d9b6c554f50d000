package webtool.xml.encryption;

import org.apache.xml.security.Init;

/**
 * Sets up XML encryption support when the class is first loaded.
 */
public class Encryption {

  static {
    Init.init();
  }
}
