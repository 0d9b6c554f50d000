package webtool.app;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;
import com.ellelia.xml.StopParsingException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class provides access to service pack information.
 */
public class ServicePack {
  private static final String NL_SP = "sp-";
  private static final String NL_XML = ".xml";

  private static final ServicePackVersionFinder finder = new ServicePackVersionFinder();
  private static URL spDescriptorFile = ClassLoader.getSystemResource(getServicePackFileName());

  /**
   * Get the version number, if present, from the service pack file.
   *
   * @return service pack version
   */
  public static String getVersion() {
    finder.reset();

    InputStream is = null;
    try {
      if (spDescriptorFile != null) {
        is = spDescriptorFile.openStream();
        try {
          XMLReader reader = XMLReaderFactory.createXMLReader();
          // Do not resolve external entities
          reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
          reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          reader.setContentHandler(finder);
          reader.parse(new InputSource(is));
        } catch (java.io.IOException e) {
          AppLogger.logException(e);
        } catch (SAXException e) {
          AppLogger.logException(e);
        } catch (StopParsingException spe) {
          // catch the exception thrown from the
          // ServicePackVersionFinder.
        }
      }
    } catch (java.io.IOException e) {
      AppLogger.logException(e);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (java.io.IOException e) {
          AppLogger.logException(e);
        }
      }
    }
    return finder.getVersionNumber();
  }

  public static String getServicePackFileName() {
    StringBuffer sb = new StringBuffer();
    sb.append(NL_SP);
    sb.append(App.getAppName().toLowerCase());
    sb.append(NL_XML);
    return sb.toString();
  }

  /**
   * Set the location of the service pack descriptor file.
   */
  public static void setSpDescriptorFile(URL file) {
    spDescriptorFile = file;
  }
}
