package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.tool.DualNameOutputProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

/**
 * An XMLToolOutputProvider with a name.
 */

public class NamedXMLToolOutputProvider extends XMLToolOutputProvider
  implements DualNameOutputProvider {

  /** Externalizable version */
  private static final int version = 2;

  private static final String STR_HTTP_TRAFFIC = WebtoolConstants.get("http.traffic");
  private static final String STR_HTTP_REQUEST = WebtoolConstants.get("http.request");
  private static final String STR_REQUEST_TRAFFIC = WebtoolConstants.get("request.traffic");
  private static final String STR_TRAFFIC = WebtoolConstants.get("traffic");

  protected String name;  // internal name
  protected String menuName = null;

  /** empty constructor for Externalizable */
  public NamedXMLToolOutputProvider() {
    this( null );
  }

  /**
   * Creates a NamedXMLToolOutputProvider with the given internal name.
   */
  public NamedXMLToolOutputProvider( String name ) {
    super();
    this.name = name;
  }

  public NamedXMLToolOutputProvider( String name, String menuName ) {
    this(name);
    this.menuName = menuName;
  }

  /**
   * @return the internal name for this provider. Null denotes that the
   * provider has no name.
   */
  public String getOutputProviderName() {
    return name;
  }

  /**
   * @return the name for this provider which will be used in the Output menu. If
   * no name is explicitly set the internal name will be returned.
   */
  public String getOutputProviderMenuName() {
    // A null or empty menu name falls back to the internal name.
    if ( menuName == null || menuName.length() == 0 ) {
      return name;
    }
    else
      return menuName;
  }

  public void setName( String name ) {
    this.name = name;
  }

  public void setMenuName( String menuName ) {
    this.menuName = menuName;
  }

  protected void readExternal( SerializationInput in )
    throws IOException, ClassNotFoundException {
    // Reads in the same order writeExternal writes: version, superclass fields, menu name, name.
    // The superclass fields are read before the version is checked.
    int version = in.readIntVersion();

    super.readExternal( in );

    if ( version > NamedXMLToolOutputProvider.version )
      throw new UnsupportedVersion( version );
    else if ( version == 1 ) {
      // no menu name stored
    }
    else if ( version == 2 ) {
      menuName = FileUtil.readUTF( in, "menuName" );
      // Old saved labels are mapped to their current ones when read. The name is mapped the same
      // way below.
      if ( STR_HTTP_TRAFFIC.equals( menuName ) ) {
        // Rename the old HTTP traffic menu entry
        menuName = STR_TRAFFIC;
      }
    }
    else
      throw new UnsupportedVersion( version );

    name = in.readUTF( "name" );
    if ( STR_HTTP_REQUEST.equals( name ) ) {
      name = STR_REQUEST_TRAFFIC;
    }
  }

  protected void writeExternal( SerializationOutput out )
    throws IOException
  {
    out.writeIntVersion( NamedXMLToolOutputProvider.version );
    super.writeExternal( out );
    FileUtil.writeUTF( out, menuName, "menuName" );
    out.writeUTF( name, "name" );
  }

  public boolean equals( Object obj ) {
    boolean ret = false;

    // Equality requires equal superclass state and equal name and menu name.
    if ( obj instanceof NamedXMLToolOutputProvider )
      ret = super.equals( obj ) &&
        StringUtil.equals( ((NamedXMLToolOutputProvider) obj).name, name ) &&
        StringUtil.equals( menuName, ((NamedXMLToolOutputProvider) obj).menuName );

    return ret;
  }

  public int hashCode() {
    int hashCode = super.hashCode();
    if (name != null) {
      // When name is set, the hash uses only the name, replacing the superclass value. Objects
      // that are equal share a name, so their hashes still match.
      hashCode = name.hashCode();
    }
    return hashCode;
  }
}
