/*
 * Serves DTD-related entities from a dtd folder under the install root instead of their system
 * identifiers. resolveEntity accepts system ids ending in .dtd, .ent, .dcl or .soc, reduces each
 * to its last path segment and opens that file in the folder. In every other case it returns null,
 * which leaves the parser to its default resolution.
 */
package webtool.xml;

import com.ellelia.util.ParaSystem;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves XML entities using a local DTD.
 */

public class LocalDTDEntityResolver implements EntityResolver {
  private static final String NL_DTD = "dtd";
  private static final String NL_DTD_EXTENSION = ".dtd";
  private static final String NL_ENT_EXTENSION = ".ent";
  private static final String NL_DCL_EXTENSION = ".dcl";
  private static final String NL_SOC_EXTENSION = ".soc";
  private static final String NL_HTTP_PROTOCOL = "http://";
  /**
   * Computed once when the class loads, so every instance shares the same folder.
   */
  private static String dtdPath;
  private static File dtdFolder;

  static {
    dtdPath = ParaSystem.getInstallRoot() + File.separator + NL_DTD;
    dtdFolder = new File( dtdPath );
  }

  public LocalDTDEntityResolver() {
  }

  @Override
  public InputSource resolveEntity( String publicId, String systemId ) throws SAXException, IOException {
    InputSource source = null;

    if ( systemId != null && isValidFileType( systemId ) && dtdFolder.exists() ) {
      File dtdFile = getMatchingDTD( systemId );
      // Public and system ids are copied onto the source, so the parser keeps reporting and
      // resolving against the original identifiers.
      if ( dtdFile != null && dtdFile.exists() ) {
        FileReader reader = new FileReader( dtdFile );
        source = new InputSource( reader );
        source.setPublicId( publicId );
        source.setSystemId( systemId );
      }

    }
    return source;
  }

  private boolean isValidFileType( String systemId ) {
    boolean isValidFileType = systemId.endsWith( NL_DTD_EXTENSION ) ||
      systemId.endsWith( NL_ENT_EXTENSION ) ||
      systemId.endsWith( NL_DCL_EXTENSION ) ||
      systemId.endsWith( NL_SOC_EXTENSION );

    return isValidFileType;
  }

  protected File getMatchingDTD( String systemId ) {
    File dtd = null;
    String path = getFileNameFromId( systemId );

    if ( path != null ) {
      dtd = new File( dtdFolder, path );
    }
    return dtd;
  }

  private String getFileNameFromId( String systemId ) {
    String path = null;

    if ( systemId.startsWith( NL_HTTP_PROTOCOL ) ) {
      systemId = systemId.replace( '\\', '/' );
      try {
        URL url = new URL( systemId );
        path = url.getPath();
      } catch (MalformedURLException e ) {}
    } else
      path = systemId;
    if ( path != null ) {
      int index = path.lastIndexOf( "/" );
      // Keeps everything from the last slash on, slash included, so "/a/b.dtd" becomes "/b.dtd";
      // an id with no slash stays whole.
      if ( index != -1 ) {
        path = path.substring( index );
      }
    }
    return path;
  }
}
