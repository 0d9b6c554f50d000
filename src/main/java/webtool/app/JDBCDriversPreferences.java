/*
 * Holds the classpath URLs for JDBC drivers and saves or restores them through the serialization
 * streams. writeOn frames the data with a class start, an int version and the class name, then
 * writeExternal writes a byte version and the URLs as strings. readFrom checks the int version,
 * creates the named class by reflection and lets readExternal check the byte version and rebuild
 * each URL. Both versions are 1, so any other value raises UnsupportedVersion.
 */
package webtool.app;

import com.ellelia.preferences.JDBCDriversPreferenceProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Preferences for the JDBC drivers GUI.
 */
public class JDBCDriversPreferences implements JDBCDriversPreferenceProvider {

  private static final int VERSION = 1;
  private URL[] classpathUrls = new URL[ 0 ];

  public URL[] getClasspathURLs() {
    return classpathUrls;
  }

  public void setClasspathURLs( URL[] classpathUrls ) {
    this.classpathUrls = classpathUrls;
  }

  // /////////////////////////////
  // Serialization

  public static JDBCDriversPreferences readFrom( SerializationInput in )
    throws IOException, ClassNotFoundException {
    int classVersion;
    String name;
    JDBCDriversPreferences jdbcPrefs;

    in.startClass();
    classVersion = in.readIntVersion();
    switch (classVersion) {
      case 1 : // normal case
        break;
      default : // not supported version
        throw new UnsupportedVersion( classVersion );
    }
    name = in.readClassName();
    try {
      Class preferencesClass;

      // The stream chooses the class, which must be this class or a subclass with an accessible
      // no-argument constructor, or newInstance or the cast fails.
      preferencesClass = Class.forName( name );

      jdbcPrefs = (JDBCDriversPreferences)preferencesClass.newInstance();
    }
    catch ( InstantiationException e ) {
      throw new IOException( e.getMessage() );
    }
    catch ( IllegalAccessException e ) {
      throw new IOException( e.getMessage() );
    }
    jdbcPrefs.readExternal( in );
    in.endClass();
    return jdbcPrefs;
  }

  protected void readExternal( SerializationInput in )
      throws IOException, ClassNotFoundException {
    byte version;

    version = in.readByteVersion();
    if ( version < VERSION || version > VERSION ) {
        throw new UnsupportedVersion( version );
    }
    switch (version) {
      case 1 :
        Collection<String> urls = new ArrayList<String>();
        in.readUTF( "classpathUrls", urls );
        Collection<URL> classpathUrlList = new ArrayList<URL>( urls.size() );
        for ( String url : urls ) {
          // A malformed string throws MalformedURLException, an IOException, which aborts the
          // whole read.
          classpathUrlList.add( new URL( url ) );
        }
        // The empty array only supplies the element type: for two strings toArray allocates a new
        // URL[2], and with none the empty array is kept.
        classpathUrls = classpathUrlList.toArray( classpathUrls );
        break;
      default:
          throw new UnsupportedVersion( version );
    }
  }

  public void writeOn( SerializationOutput out ) throws IOException {
    out.startClass( this );
    out.writeIntVersion( VERSION );
    out.writeClassName();
    writeExternal( out );
    out.endClass();
  }

  protected void writeExternal( SerializationOutput out ) throws IOException {
    out.writeByteVersion( VERSION );

    // Each URL is stored as its string form, the same strings that readExternal turns back into
    // URL objects.
    Collection<String> urls = new ArrayList<String>();
    for ( URL url : classpathUrls ) {
      urls.add( url.toString() );
    }
    out.writeUTF( urls, "classpathUrls" );
  }
}
