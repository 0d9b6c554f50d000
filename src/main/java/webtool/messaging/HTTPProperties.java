/*
 * Holds the settings for sending an HTTP message: keep-alive flags for HTTP 1.0 and 1.1, chunking
 * and a protocol. Method, headers, authentication, cookies and client-side SSL are delegated to a
 * CommonHTTPProperties object. getApplyableConfigurations chooses which settings an editor shows
 * from mode bits, and createControl wraps them in a panel. writeExternal saves the current format
 * behind a version byte, and readExternal also accepts every older format from 1 to 12. writeXML
 * renders the settings as a Configuration element with optional headers, and copy produces a
 * duplicate bound to another protocol.
 */
package webtool.messaging;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.AbstractApplyableConfiguration;
import com.ellelia.gui.ApplyableBooleanConfiguration;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableConfigurationGroup;
import com.ellelia.util.Branch;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.security.KeyStoreException;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;

import webtool.app.SOAPConstantsInterface;
import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.NameValueProperties;
import webtool.environment.StaticVariableResolverUtil;
import webtool.security.Authentication;
import webtool.security.ClientSideSSLProperties;
import webtool.security.KeyStoreData;
import webtool.security.KeyStoreDataProvider;

public class HTTPProperties extends ProtocolProperties implements SOAPConstantsInterface, KeyStoreDataProvider
{
	/**
	 * Format written by writeExternal; readExternal accepts versions 1 through this value.
	 */
	private static final int VERSION = 12;

	protected static final String STR_CONNECTION_SETTINGS = WebtoolConstants.get("connection.settings");
	private static final String STR_KEEP_ALIVE = WebtoolConstants.get("keep.alive.connection");
	private static final String STR_CLOSE_CONNECTION=WebtoolConstants.get("close.connection");
	private static final String STR_DEFAULT=WebtoolConstants.get("default4");
	protected static final String STR_MESSAGING_EXCHANGE_PATTERN = WebtoolConstants.get("message.exchange.pattern");
	protected static final String STR_HTTP_CHUNKING = WebtoolConstants.get("http.chunking");
	protected static final String STR_SECURITY = WebtoolConstants.get("security");

    /**
     * The NL_ strings are written verbatim by writeXML as attribute names or connection values.
     */
    private static final String NL_ENDPOINT = "endpoint";
	private static final String NL_AUTHENTICATION = "authentication";
	private static final String NL_CHUNKING = "chunking";
	private static final String NL_CLIENT_SIDE_SSL = "clientSideSSLKeyStore";
	private static final String NL_CLOSE_CONNECTION="Close Connection";
	private static final String NL_KEEP_ALIVE="Keep Alive";
	private static final String NL_CONNECTION= "connection";
	
	/**
	 * Each protocol version has its own keep-alive flag; getKeepAlive reads the one matching
	 * _protocol.
	 */
	private ApplyableBooleanConfiguration keepAlive1_0;
	private ApplyableBooleanConfiguration keepAlive1_1;
	private ApplyableBooleanConfiguration useChunking;
	
	private CommonHTTPProperties _commonProperties;
	
	private Protocol _protocol = Protocol.HTTP10;

	
	public HTTPProperties()
	{
        this( null, Protocol.HTTP10 );
	}

	public HTTPProperties( Branch parent, Protocol protocol )
	{
		// Defaults to HTTP 1.1 keep-alive on, with no headers, authentication or key store name.
		this( parent, true,null,null,null, protocol );
	}

	public HTTPProperties( Branch parent, boolean keepAlive,
			NameValueProperties httpHeaders,
			Authentication auth,
			String keyStoreDataName,
            Protocol protocol)
	{
		super( parent );
		_commonProperties = new CommonHTTPProperties(this,httpHeaders,auth,keyStoreDataName);
		// HTTP 1.0 keep-alive starts off and HTTP 1.1 keep-alive takes the keepAlive argument. The
		// init calls set the labels, marking close as the 1.0 default and keep-alive as the 1.1
		// default.
		keepAlive1_0 = new ApplyableBooleanConfiguration(false);
		initKeepAlive1_0();
        keepAlive1_1 = new ApplyableBooleanConfiguration(keepAlive);
        initKeepAlive1_1();
		useChunking = new ApplyableBooleanConfiguration(false);
		initUseChunking();
		_protocol = protocol;
	}
	
	
	/**
	 * Builds the editor list in display order: message exchange settings, connection settings, a
	 * Security group, then headers and reset-cookies options.
	 */
	public Vector<ApplyableConfiguration> getApplyableConfigurations( int modes )
	{
		Vector<ApplyableConfiguration> ret = new Vector<ApplyableConfiguration>();
		_commonProperties.addMessageExchangeApplyableConfiguration(ret, modes);
		// If bit 0x400 of modes is set, no connection settings are added. Otherwise, bit 0x10
		// selects the HTTP 1.0 keep-alive flag alone, and without it the HTTP 1.1 flag and
		// chunking are added. Example: modes 0x10 adds only keepAlive1_0.
		if( (modes & 0x400) == 0 )
		{
		    if( (modes & 0x10) == 0 )
		    {
		        ret.add( keepAlive1_1 );
				ret.add( useChunking );
		    }
		    else
		    {
		        ret.add( keepAlive1_0 );
		    }
		}
		Vector<ApplyableConfiguration> v = new Vector<ApplyableConfiguration>();
		_commonProperties.addSecurityApplyableConfiguration(v, modes);
		// The Security group is added only when CommonHTTPProperties supplied at least one
		// setting, so an empty group never appears.
		if( v.size() > 0 )
		{
			ret.add(new ApplyableConfigurationGroup(v,STR_SECURITY));
		}
	 	_commonProperties.addHTTPHeadersApplyableConfiguration(ret, modes);
		_commonProperties.addResetCookiesApplyableConfiguration(ret, modes);
			
		return ret;
	}
    
	public boolean getResetCookies()
	{
        return _commonProperties.getResetCookies();
	}
	
    public final HTTPPropertiesPanel createControl( int modes, Branch parent )
    {
        return new HTTPPropertiesPanel( this, parent, modes );
    }

    public boolean getKeepAlive()
    {
		// Any protocol other than HTTP11 uses the HTTP 1.0 flag.
		if (_protocol == Protocol.HTTP11){
			return keepAlive1_1.getValue();
		} else{
			return keepAlive1_0.getValue();
		}
    }

	public boolean getUseChunking()
	{
		return useChunking.getValue();
	}

	public void setUseChunking( boolean bool )
	{
		useChunking.setValue(bool);
	}

	public Authentication getRuntimeAuthentication() {
		return _commonProperties.getRuntimeAuthentication();
	}

	public Authentication getAuthentication() {
		return _commonProperties.getAuthentication();
	}

	public void setAuthentication(Authentication auth) {
		_commonProperties.setAuthentication(auth);
	}

	public void setHTTPHeaders(NameValueProperties props) {
		_commonProperties.setHTTPHeaders(props);
	}

	public NameValueProperties getHTTPHeaders()
	{
		return _commonProperties.getHTTPHeaders();
	}
	
    public boolean isUsingDataSource( Set<String> columns )
    {
    	return _commonProperties.isUsingDataSource(columns);
    }

    public void keyStoreDataNameChanged(String oldName, String newName) {
    	_commonProperties.keyStoreDataNameChanged(oldName, newName);
	}

	public boolean usesKeyStoreData(String name) {
		return _commonProperties.usesKeyStoreData(name);
	}

	public void addKeyStoreData(KeyStoreData data) {
		_commonProperties.addKeyStoreData(data);
		
	}

	public SortedSet<String> getKeyStoreDatas() {
		return _commonProperties.getKeyStoreDatas();
	}

	public KeyStoreData getKeyStoreData(String name) throws KeyStoreException {
		return _commonProperties.getKeyStoreData(name);
	}

	public KeyStoreData getKeyStoreData() throws KeyStoreException {
		return _commonProperties.getKeyStoreData();
	}
	
	public HTTPMethod getHTTPMethod() {
		return _commonProperties.getHTTPMethod();
	}
	
	public String getHTTPMethodString()
	{
		return _commonProperties.getHTTPMethodString();
	}
	
	public void setHTTPMethod( HTTPMethod method )
	{
		_commonProperties.setHTTPMethod(method);
	}
	
	public void setHTTPMethod( String m )
	{
		_commonProperties.setHTTPMethod(m);
	}
	
	public String getHeader( String str )
    {
        return null;
    }
	
	
	protected void writeExternal( SerializationOutput out ) throws IOException
	{
		// The field order must match the version 12 path of readExternal: version, common
		// properties, protocol type, chunking, then the 1.0 and 1.1 keep-alive flags.
		out.writeByteVersion(VERSION);
		_commonProperties.writeOn(out);
		out.writeInt(_protocol.getType(), "protocol");

		useChunking.writeOn( out );
		keepAlive1_0.writeOn( out );
		keepAlive1_1.writeOn( out );
	}
	
	protected void readExternal( SerializationInput in )
		throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// Versions outside 1 to 12 are rejected before any field is read.
		if( version > VERSION || version < 1 )
		{
			throw new UnsupportedVersion( version );
		}

		// These hold fields that older formats stored directly in this object. After the switch
		// they are moved into _commonProperties or turned into configurations.
		HTTPMethod method = null;
		ApplyableBooleanConfiguration resetCookies = null;
		ClientSideSSLProperties sslProp =null;
		NameValueProperties httpHeaders = null;
		Authentication authentication = null;

		boolean oldResetCookies = false;
		boolean useClientKeystore = false;
		String keyStoreDataName = null;
		boolean oldKeepAlive1_0 = false;
		boolean oldKeepAlive1_1 = false;
		boolean oldUseChunking = false;

		// Each case falls through to the ones below it. Reading starts at the stored version and
		// continues through every older case, and the version checks inside skip fields that newer
		// formats no longer store at that point. Example: version 9 reads both keep-alive
		// configurations, reset cookies, SSL properties, the old chunking flag and the headers,
		// then authentication after the switch.
		switch( version )
		{
			case 12:
			    // Version 12 replaces the whole common-properties object, so the later calls that
			    // fill in the method, headers and security run only for older versions.
			    _commonProperties = CommonHTTPProperties.readFrom(in,this);
			    int protocol = in.readInt("protocol");
			    _protocol = Protocol.toProtocol(protocol);
			case 11:
			    if( version < 12 )
			    {
			        method = new HTTPMethod(in.readString("method"));
			    }
			case 10:
				useChunking=(ApplyableBooleanConfiguration)
					AbstractApplyableConfiguration.readFrom( in, this );
			case 9:
				keepAlive1_0=(ApplyableBooleanConfiguration)
					AbstractApplyableConfiguration.readFrom( in, this );
				keepAlive1_1=(ApplyableBooleanConfiguration)
					AbstractApplyableConfiguration.readFrom( in, this );
			case 8:
			    if( version < 12 )
			    {
			        resetCookies=(ApplyableBooleanConfiguration)
					AbstractApplyableConfiguration.readFrom( in, this );
			    }
			case 7:
			    if( version < 12 )
			    {
			        sslProp = ClientSideSSLProperties.readFrom( in, this );
			    }
			case 6:
				// Formats before 8 stored reset cookies as a plain boolean, which is turned into a
				// configuration further down.
				if (version < 8) {
					oldResetCookies = in.readBoolean("oldResetCookies");
				}
			case 5:
				if (version < 10) {
					oldUseChunking = in.readBoolean("oldUseChunking");
				}
			case 4:
				if( version < 7 )
				{
					useClientKeystore = in.readBoolean( "useClientKeystore" );
				}
			case 3:
				if (version < 9) {
					oldKeepAlive1_0 = in.readBoolean("oldKeepAlive1_0");
				}
			case 2:
			    if( version < 12 )
			    {
			        httpHeaders = NameValueProperties.readFrom( in, this );
			    }
			case 1:
				break;
		
			default:
				throw new UnsupportedVersion( version );
		}
		
		// Older formats wrote these fields after everything read in the switch, so the order of
		// these reads must not change.
		if (version < 7) {
			keyStoreDataName = FileUtil.readUTF(in, "keyStoreDataName");
		}

		if (version < 12) {
			authentication = Authentication.readFrom(in);
		}
		
		if( version < 2 )
		{
			// Version 1 stored headers as a count followed by pairs; a count of zero or less
			// leaves httpHeaders null.
			int size = in.readInt( "httpHeadersSize" );
			if( size > 0 )
			{
				Vector<NameValuePair> v = new Vector<NameValuePair>();
				for( int i = 0; i < size; ++i )
				{
					NameValuePair httpHeader = NameValuePair.readFrom( in, this );
					v.add( httpHeader );
				}
				httpHeaders = new NameValueProperties(v);
			}
		}
		
		if( version < 9 )
		{
			oldKeepAlive1_1 = in.readBoolean( "oldKeepAlive1_1" );
		}
		
		// Formats before 7 stored only a use-keystore flag and a key store name, which are rebuilt
		// here into client-side SSL properties.
		if (version < 7) {
			sslProp = new ClientSideSSLProperties(useClientKeystore, keyStoreDataName, this);
		}
		
		if (version < 8) {
            resetCookies = new ApplyableBooleanConfiguration( oldResetCookies );
		}
		
		// Only version 11 stored the method on its own; earlier formats leave the method already
		// held in _commonProperties unchanged.
		if( version > 10 && version < 12 )
		{
		    _commonProperties.setHTTPMethod( method );
		}
		
		// For formats before 12, the loaded pieces are pushed into the _commonProperties object
		// this instance already holds.
		if( version < 12 )
		{
		    _commonProperties.setResetCookies(resetCookies);
		    _commonProperties.setSSLProperties(sslProp);
		    _commonProperties.setHTTPHeaders(httpHeaders);
		    _commonProperties.setAuthentication(authentication);
		    _commonProperties.initResetCookies();
		}


		if (version < 9) {
			keepAlive1_0 = new ApplyableBooleanConfiguration( oldKeepAlive1_0);
            keepAlive1_1 = new ApplyableBooleanConfiguration( oldKeepAlive1_1 );
		}
		// These calls run for every version, so configurations that were read and ones rebuilt
		// from booleans all carry this class's labels.
		initKeepAlive1_0();
		initKeepAlive1_1();

		if (version < 10) {
			useChunking = new ApplyableBooleanConfiguration( oldUseChunking );
		}
		initUseChunking();
	}

    public ClientSideSSLProperties getSSLProperties()
    {
		return _commonProperties.getSSLProperties();
    }

	private void initKeepAlive1_0()
	{
		keepAlive1_0.init( STR_CONNECTION_SETTINGS, STR_KEEP_ALIVE, STR_CLOSE_CONNECTION + " " + STR_DEFAULT);
	}
	private void initKeepAlive1_1() {
		keepAlive1_1.init( STR_CONNECTION_SETTINGS ,STR_KEEP_ALIVE + " " + STR_DEFAULT, STR_CLOSE_CONNECTION);							   
	}
	private void initUseChunking()
	{
		useChunking.init( STR_HTTP_CHUNKING, STR_HTTP_CHUNKING, null );
	}
	
    public void writeXML( Writer out ) throws IOException
    {
        out.write( "<Configuration" );

        // The endpoint attribute is written only if the resolved text is not blank. In this class
        // getEndpointAsString returns null, so the attribute appears only when a subclass supplies
        // an endpoint.
        String endPoint = StaticVariableResolverUtil.resolve( getEndpointAsString(), false, this );

        if( endPoint != null && endPoint.trim().length() != 0 )
        {
            out.write( XMLUtil.getAttribute( NL_ENDPOINT, endPoint ) );
        }
		out.write( XMLUtil.getAttribute( NL_CHUNKING, useChunking.getValue() ) );
        
        Authentication runTimeAuth = getRuntimeAuthentication();
        if (runTimeAuth != null && runTimeAuth.getUseAuth()) {
            out.write( XMLUtil.getAttribute(NL_AUTHENTICATION, runTimeAuth.getAuthLabel()));
        }
        if (_commonProperties.getSSLProperties().getUseClientKeystore()) {
        	out.write( XMLUtil.getAttribute(NL_CLIENT_SIDE_SSL, _commonProperties.getSSLProperties().getKeyStoreDataName()));
        }
		// The connection attribute follows the parent TransportProperties keep-alive value, not
		// getKeepAlive. It is left out when the parent is of any other type.
		if( _parentBranch instanceof TransportProperties )
		{
			TransportProperties transportProperties = (TransportProperties) _parentBranch;
			boolean keepAlive = transportProperties.getKeepAlive();
			if ( keepAlive ){
				out.write(XMLUtil.getAttribute(NL_CONNECTION, NL_KEEP_ALIVE));
			}else{
				out.write(XMLUtil.getAttribute(NL_CONNECTION, NL_CLOSE_CONNECTION));
			}
		}
        // Subclass attributes come after the built-in ones, just before the start tag is closed.
        writeConfigurationAttributes( out );
        out.write( ">" );

		Iterator<NameValuePair> it = _commonProperties.getHTTPHeaders().iterator();
		// A Headers element is written only when at least one header exists. Each value is the
		// stubbed value passed through XMLUtil.toXML.
		if( it.hasNext() )
		{
			out.write( "<Headers>" );
			while( it.hasNext() )
			{
				NameValuePair pair = it.next();
				out.write( "<Header" );
				out.write( XMLUtil.getAttribute( "name", pair.getName() ) );
				out.write( ">" );
				out.write( XMLUtil.toXML( pair.getStubbedValue(), true ) );
				out.write( "</Header>" );
			}
			out.write( "</Headers>" );
		}
        out.write( "</Configuration>" );
    }

    protected String getEndpointAsString()
    {
        return null;
    }

    public void writeConfigurationAttributes( Writer out ) throws IOException
    {
        //override to add attributes to the configuration element
    }

    public CommonHTTPProperties getCommonHTTPProperties(){
        return _commonProperties;
    }
    
    public void setCommonHTTPProperties( CommonHTTPProperties commonProperties ){
        _commonProperties = commonProperties;
        // Makes this instance the parent of the given object, so a common-properties object passed
        // between instances reports the last receiver as its parent.
        _commonProperties.setParentBranch( this );
    }
    
    public boolean isReady()
    {
        return true;
    }

    public Protocol getProtocol(){
        return _protocol;
    }
    
    /**
     * Copy this HTTPProperties so that the protocol is the given one
     */
    public final HTTPProperties copy( Protocol protocol ){
        
        HTTPProperties copy = null;
        // If CopyUtil.copy fails, a new instance from createHTTPProperties takes the same
        // CommonHTTPProperties object and becomes its parent branch. Either way, the copy then
        // gets the requested protocol.
        try{
            copy = (HTTPProperties) CopyUtil.copy( this );
        }catch( CopyFailedException e ){
            copy = createHTTPProperties( protocol );
            copy.setCommonHTTPProperties( _commonProperties );
        }
        copy._protocol = protocol;
        return copy;
    }
    
    protected HTTPProperties createHTTPProperties( Protocol protocol )
    {
        // Overriding this changes which type copy creates when CopyUtil.copy fails.
        return new HTTPProperties( _parentBranch, protocol );
    }
}
