/*
 * Wraps a single URL as a WebItemReference that is not tied to a project item, so the item lookups
 * and parent queries return null or false. The URL drives the display text, the name, matching,
 * the MIME type and serialization. The MIME type is resolved on demand and cached. A popup menu
 * offers browsing the URL. getTempFilePath downloads the URL's content into a registered temporary
 * file.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.project.WebProject;
import webtool.tfm.TempFile;
import webtool.tool.WebTool;

/**
 * URL reference is a reference to a page that may or may not be referenced by
 * the website being checked.
 */
public class URLReference implements WebItemReference
{
  private static final int VERSION = 1;

  private static final String STR_BROWSE = WebtoolConstants.get("browse3");

  private URL url;
  /**
   * Filled lazily by getMIMEType and not written by writeHandle.
   */
  private transient MIMEType mimeType;

  /** Default constructor */
  public URLReference()
  {
  }

  /** Constructor */
  public URLReference( URL url )
  {
    this.url = url;
  }

  public WebItem getCachedItem()
  {
    return null;
  }

  public int depth()
  {
    return 1;
  }

  public WebItem getWebItem()
  {
    return null;
  }

  public WebItem getWebItem( WebProject proj )
  {
    return null;
  }

  public boolean isDirectory()
  {
    return false;
  }

  public String displayString()
  {
    return URLUtil.toString( url ).replace( '\\', '/' );
  }

  /** {@inheritDoc} */
  public String displayString( boolean urlFullPath )
  {
    return displayString();
  }

  public String getName()
  {
    // get url file (including query)
    String name = url.getFile();
    
    // remove directory path (if there is one)
    int x = name.lastIndexOf( '/' );
    if( x >= 0 ) 
    {
      return name.substring( x + 1 );
    }
    else
    {
      return name;
    }
  }

  /**
   * Writes a handle of type 3 (url entry) followed by the url.
   */
  public void writeHandle( SerializationOutput out, StrCacheWriter scw ) throws IOException
  {
    out.startClass( this );
    // version
    out.writeByteVersion( VERSION + 2 );
    out.startBufferingWrites();

    // type is used to choose how the reference is recreated
    out.writeByte( 3, "type" );
    // end buffered writes
    out.stopBufferingWrites();

    // data for this class
    out.writeByteVersion( VERSION );
    out.writeObject( url, "url" );

    out.endClass();
  }

  void readExternal( SerializationInput in, StrCacheReader scr ) 
    throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    // Only version 1 is accepted; any other value throws UnsupportedVersion before url is touched.
    switch( version )
    {
    case 1:
      url = (URL)in.readObject( "url" );
      return;
 
    default:
      throw new UnsupportedVersion( version );
    }
  }

  public WebItemReference getReferenceParent()
  {
    return null;
  }

  /** {@inheritDoc} */
  public boolean isReferenceParentOf( WebItemReference itemRef )
  {
    return false;
  }

  /** {@inheritDoc} */
  public boolean isReferenceAncestorOf( WebItemReference itemRef )
  {
    return false;
  }

  public boolean matches( WebItemReference ref )
  {
    // Only another URLReference can match, and the URLs are compared through URLUtil.equals.
    if( ref instanceof URLReference )
    {
      return URLUtil.equals( url, ( (URLReference)ref ).url );
    }
    else
    {
      return false;
    }
  }

  public String toString()
  {
    return displayString();
  }

  public MIMEType getMIMEType()
  {
    // A cached CONTENT_UNKNOWN is not trusted, so each call retries the lookup until a known type
    // is found.
    if( mimeType == null || mimeType == MIMEType.CONTENT_UNKNOWN )
    {
      MIMEManager mime = AppFeatureProvider.getAppFeature( MIMEManager.class );

      // Set first so that, when no MIMEManager is available, the method returns CONTENT_UNKNOWN
      // and not null.
      mimeType = MIMEType.CONTENT_UNKNOWN;
      if( mime != null )
      {
        mimeType = mime.getType( url );
        if( mimeType == MIMEType.CONTENT_UNKNOWN )
        {
          // guessType is used only when the manager has no registered type for the URL.
          mimeType = mime.guessType( url );
        }
      }
    }

    return mimeType;
  }

  /** {@inheritDoc} */
  public JPopupMenu standardPopup( JPopupMenu rtn, ToolUsable tool )
  {
    return doMIMEPopup( rtn, tool );
  }
  
  /** 
   * Add menu item to browse a URL
  */
  public JPopupMenu doMIMEPopup( JPopupMenu popup, ToolUsable tool )
  {
    JMenuItem item = new JMenuItem( STR_BROWSE );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        WebtoolApp.getBrowser().show(url.toString());
      }
    } );
    // The item is still added when the app is locked, but it is disabled.
    if ( App.isAppLocked() )
      item.setEnabled( false );
    popup.add( item );
    // addOpenMenu may return a different menu, so its result replaces popup and is what the caller
    // gets.
    popup = WebTool.addOpenMenu(popup, tool);
    return popup;
  }

  public URL getURL()
  {
    return url;
  }

  public String getSiteName()
  {
    return null;
  }

  public WebItemReference getSourceReference()
  {
    return this;
  }

  /**
   * Gets the path and filename of a temporary file containing the content of
   * this file.
   * @return the path and filename of the temporary file, which is already
   * registered with the appropriate auto-cleanup services.
   */
  public String getTempFilePath()
  {
    InputStream is = null;
    FileOutputStream fis = null;

    try
    {
      WebtoolApp wt = WebtoolApp.getWebtoolApp();
      URLConnectionHandle conn = URLUtil.openConnection( url );
      // The MIME type comes from the open connection here, not from the cached getMIMEType value.
      // It picks the temporary file's extension, for example "html" gives ".html".
      MIMEType   t = wt.getMIME().getType( conn );
      is = new BufferedInputStream(conn.getInputStream());
      TempFile tmp = wt.getTempFilename(url.toString(), "." + t.getDefaultExtension() );

      File fp = tmp.getFile();
      fis = new FileOutputStream(fp);
      int c;

      while( ( c = is.read( ) ) != -1 )
      {
        // read returns 0 to 255 and write keeps only the low 8 bits, so each byte is copied
        // unchanged despite the char cast.
        fis.write( (char)c );
      }
      // The temp file is linked to this reference and its status refreshed before the path is
      // returned.
      tmp.setItem( this );
      tmp.updateStatus();
      return fp.getCanonicalPath();
    }
    catch( IOException e ) 
    {
      // Any I/O failure while connecting, creating or copying is logged and the caller gets null.
      AppLogger.logException(e);
      return null;
    }
    finally
    {
      // Each stream is closed in its own try, so a failure closing the input still lets the output
      // be closed.
      if( is != null )
      {
        try
        {
          is.close();
        }
        catch( IOException e )
        {
          AppLogger.logException( e );
        }
      }

      if( fis != null )
      {
        try
        {
          fis.close();
        }
        catch( IOException e )
        {
          AppLogger.logException( e );
        }
      }
    }
  }
}
