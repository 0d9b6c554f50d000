package webtool.messaging;

import com.ellelia.gui.AbstractApplyableConfiguration;
import com.ellelia.gui.ApplyableBooleanConfiguration;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.security.KeyStoreException;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.NameValueProperties;
import webtool.security.Authentication;
import webtool.security.AuthenticationUtil;
import webtool.security.ClientSideSSLProperties;
import webtool.security.KeyStoreData;
import webtool.security.KeyStoreDataProvider;

/**
 * Common properties between HTTP client and SOAP.
 * 
 */
public class CommonHTTPProperties implements RelocatableBranch, KeyStoreDataProvider {
	/**
	 * readExternal rejects every version except this one. A change to the field layout needs a new
	 * value here and a matching case there.
	 */
	private static final int VERSION = 1;
	
	private static final String STR_COOKIES = WebtoolConstants.get("cookies2");
	private static final String STR_RESET_COOKIES_BEFORE_SEND = WebtoolConstants.get("reset.cookies.before.sending");

	protected static final String STR_MESSAGING_EXCHANGE_PATTERN = WebtoolConstants.get("message.exchange.pattern");
	private static final String STR_EXPECT_SYNC_RESPONSE = WebtoolConstants.get("expect.sync.response");
	
	private ClientSideSSLProperties _sslProp;

	// holds custom HTTP headers sent by the HTTP/SOAP clients
	private NameValueProperties _httpHeaders = new NameValueProperties();

	private Authentication _authentication;
	
	private ApplyableBooleanConfiguration _resetCookies;
	
	protected HTTPMethod _method;

	/**
	 * Not part of the stream. readFrom sets it from its parent argument, and the no-argument
	 * constructor leaves it null.
	 */
	private transient Branch _parentBranch;

	/**
	 * Constructs default properties with no parent.
	 */
	public CommonHTTPProperties() {
		// Results in an empty header list, a new Authentication, no key store name and the GET
		// method.
		this(null, null, null, null);
	}

	/**
	 * Contructs the properties with the given objects.
	 * 
	 * @param parent the parent.
	 * @param headers the HTTP headers (null will be converted to
	 * 		  a new NameValueProperties object).
	 * @param auth the authentication (null will create a new authentication object).
	 * @param keyName the KeyStoreData name/connection (can be null).
	 */
	public CommonHTTPProperties(Branch parent, NameValueProperties headers, Authentication auth, String keyName) {
		_parentBranch = parent;
		// The SSL properties get this object as their provider before the headers and
		// authentication are assigned.
		_sslProp = new ClientSideSSLProperties(false, keyName, this);
		_httpHeaders = headers;
		if (_httpHeaders == null) {
			_httpHeaders = new NameValueProperties();
		}
		_authentication = auth;
		if (_authentication == null) {
			_authentication = new Authentication();
		}
		_resetCookies = new ApplyableBooleanConfiguration(false);
		// Labels are set after construction. readExternal sets them again on the configuration it
		// reads, so both calls are needed.
		initResetCookies();

		_method = new HTTPMethod("GET");
	}
	

	void initResetCookies() {
		_resetCookies.init(STR_COOKIES, STR_RESET_COOKIES_BEFORE_SEND, null);
	}
	
	/**
	 * Adds property sheet controls for message exchange.
	 * 
	 * @param applyable the vector that is updated when things are selected via gui
	 * 		  (cannot be null).
	 * @param modes the modes for the property sheet.
	 */
	void addMessageExchangeApplyableConfiguration(Vector<ApplyableConfiguration> applyable, int modes) {
		
		// Searches the branch hierarchy for TransportProperties. The result is null when this
		// object is not attached to one.
		TransportProperties transportProperties = (TransportProperties) BranchUtil.getBranch(this, TransportProperties.class);
		
		// no TransportProperties found up the branch hierarchy
		if (transportProperties != null) {
			// 4: hide the message exchange pattern
			if ((modes & 4) == 0) {

				ApplyableBooleanConfiguration abc = transportProperties.getMessageExchangePattern();
				// Sets the labels on the shared transport configuration every time it is added.
				abc.init(STR_MESSAGING_EXCHANGE_PATTERN, STR_EXPECT_SYNC_RESPONSE, null);
				applyable.add(abc);
			}
		} else {
			Logger.getLogger().warn("Branch not connected!");
		}
	}
	
	/**
	 * Adds property sheet controls for security.
	 * 
	 * @param applyable the vector that is updated when things are selected via gui
	 * 		  (cannot be null).
	 * @param modes the modes for the property sheet.
	 */
	void addSecurityApplyableConfiguration(Vector<ApplyableConfiguration> applyable, int modes) {
		// 0x1000: hide SSL
		if ((modes & 0x1000) == 0) {
			applyable.add(_sslProp);
		}
		// 0x2000: hide authentication
		if ((modes & 0x2000) == 0) {
			applyable.add(_authentication);
		}
	}
	
	/**
	 * Adds property sheet controls for HTTP headers.
	 * 
	 * @param applyable the vector that is updated when things are selected via gui
	 * 		  (cannot be null).
	 * @param modes the modes for the property sheet.
	 */
	void addHTTPHeadersApplyableConfiguration(Vector<ApplyableConfiguration> applyable, int modes) {
		// 0x20: hide HTTP headers
		if ((modes & 0x20) == 0) {
			applyable.add(new HTTPHeadersApplyableConfiguration(_httpHeaders));
		}
	}
	
	/**
	 * Adds property sheet controls for resetting cookies.
	 * 
	 * @param applyable the vector that is updated when things are selected via gui
	 * 		  (cannot be null).
	 * @param modes the modes for the property sheet.
	 */
	void addResetCookiesApplyableConfiguration(Vector<ApplyableConfiguration> applyable, int modes) {
		// 0x800: hide cookies
		if ((modes & 0x800) == 0) {
			applyable.add(_resetCookies);
		}
	}
	
	/**
	 * Should cookies be reset before sending?
	 * 
	 * @return true if cookies should be reset.
	 */
	public boolean getResetCookies() {
		// Depends on setResetCookies never having been given null.
		return _resetCookies.getValue();
	}
	
	/**
	 * Sets should cookies be reset before sending.
	 * 
	 * @param resetCookies the reset cookies configuration.
	 */
	public void setResetCookies(ApplyableBooleanConfiguration resetCookies) {
		_resetCookies = resetCookies;
	}
	
	/**
	 * Gets the parent branch.
	 * 
	 * @return the parent branch (might be null
	 * 		   if deserialized and not relocated).
	 */
	public Branch getParentBranch() {
		return _parentBranch;
	}

	/**
	 * Sets the parent branch.
	 * 
	 * @param parentBranch the parent branch.
	 */
	public void setParentBranch(Branch parentBranch) {
		_parentBranch = parentBranch;
	}
	
	/**
	 * Returns the global authentication if this one should use global,
	 * otherwise this object's own authentication.
	 * 
	 * @return the authentication to use at runtime.
	 */
	public Authentication getRuntimeAuthentication() {
		// The global authentication is used only when this object's own settings ask for it.
		if (_authentication != null && _authentication.shouldUseGlobal()) {
			return AuthenticationUtil.getGlobalAuthentication();
		}
		return _authentication;
	}

	/**
	 * Gets the authentication properties.
	 * 
	 * @return the authentication.
	 */
	public Authentication getAuthentication() {
		return _authentication;
	}

	/**
	 * Sets the authentication properties.
	 * 
	 * @param auth the authentication whose values are applied.
	 */
	public void setAuthentication(Authentication auth) {
		// Copies values into the existing object instead of replacing it, so a reference already
		// added to a property sheet vector stays current.
		_authentication.attemptSetValue(auth);
	}
	
	/**
	 * Sets the HTTP headers that are passed to client requests.
	 * 
	 * @param props the HTTP headers that will be sent to HTTP
	 * 		  clients in addition to standard HTTP headers (null
	 * 		  will be converted to a new NameValueProperties object).
	 */
	public void setHTTPHeaders(NameValueProperties props) {
		_httpHeaders = props;
		if (_httpHeaders == null) {
			_httpHeaders = new NameValueProperties();
		}
	}
	
	/**
	 * Gets the HTTP headers that are passed to client requests.
	 * 
	 * @return the HTTP headers that will be sent to HTTP clients
	 * 		   in addition to standard HTTP headers.
	 */
	public NameValueProperties getHTTPHeaders() {
		// Guards against a null left by deserialization, so callers never get null.
		if (_httpHeaders == null) {
			_httpHeaders = new NameValueProperties();
		}
		return _httpHeaders;
	}
	
	/**
	 * Checks if any variables contained in this object will use
	 * a data source with the given possible column names.
	 * 
	 * @param columns the column names to look for.
	 * @return true if any value will use one of the given column names.
	 */
	public boolean isUsingDataSource(Set<String> columns) {
		if (_httpHeaders != null) {
			Iterator<NameValuePair> it = _httpHeaders.iterator();
			while (it.hasNext()) {
				NameValuePair pair = it.next();
				if (pair.getUseDataSource(columns)) {
					return true;
				}
			}
		}
		if (_authentication.isUsingDataSource(columns)) {
			return true;
		}
		return false;
	}


	/**
	 * @see webtool.security.KeyStoreDataProvider#keyStoreDataNameChanged(String, String)
	 */
	public void keyStoreDataNameChanged(String oldName, String newName) {
		_sslProp.keyStoreDataNameChanged(oldName, newName);
	}
	
	/**
	 * @see webtool.security.KeyStoreDataProvider#usesKeyStoreData(String)
	 */	
	public boolean usesKeyStoreData(String name) {
		return _sslProp.usesKeyStoreData(name);
	}
	
	/**
	 * @see webtool.security.KeyStoreDataProvider#addKeyStoreData(KeyStoreData)
	 */	
	public void addKeyStoreData(KeyStoreData data) {
		_sslProp.addKeyStoreData(data);
	}
	
	/**
	 * @see webtool.security.KeyStoreDataProvider#getKeyStoreDatas()
	 */	
	public SortedSet<String> getKeyStoreDatas() {
		return _sslProp.getKeyStoreDatas();
	}
	
	/**
	 * @see webtool.security.KeyStoreDataProvider#getKeyStoreData(String)
	 */	
	public KeyStoreData getKeyStoreData(String name) throws KeyStoreException {
		return _sslProp.getKeyStoreData(name);
	}
	
	/**
	 * Gets the key store data object for this client.
	 * 
	 * @return the key store data that is used (might be null).
	 * @exception KeyStoreException when the key store data can't be obtained.
	 */
	public KeyStoreData getKeyStoreData() throws KeyStoreException {
		return _sslProp.getKeyStoreData();
	}

	//method

	public HTTPMethod getHTTPMethod() {
		return _method;
	}

	/**
	 * Just gets the method.
	 */
	public String getHTTPMethodString() {
		// Returns an empty string when no method is set.
		String ret = "";
		if (_method != null) {
			ret = _method.getMethod();
		}
		return ret;
	}

	public void setHTTPMethod(HTTPMethod method) {
		_method = method;
	}

	/**
	 * Sets the method.
	 * @param m the method
	 */
	public void setHTTPMethod(String m) {
		// Updates the existing HTTPMethod in place, so an object returned by getHTTPMethod sees
		// the change. The HTTPMethod overload replaces the reference instead.
		if (_method != null) {
			_method.setMethod(m);
		} else {
			_method = new HTTPMethod(m);
		}
	}
	
	//ssl propertes
	
	public void setSSLProperties(ClientSideSSLProperties sslProp) {
		this._sslProp = sslProp;
	}
	
	/**
	 * Get the ssl Properties
	 */
	public ClientSideSSLProperties getSSLProperties() {
		return this._sslProp;
	}
	
	/**
	 * Deserializes the common HTTP properties object.
	 * 
	 * @param in where to read from.
	 * @param parent the parent.
	 * @return the deserialized object.
	 * @exception IOException when an i/o exception occurs.
	 * @exception ClassNotFoundException when the class is not found.
	 */
	public static CommonHTTPProperties readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
		in.startClass(); // CommonHTTPProperties
		// The class name from the stream picks the concrete subclass. That class needs an
		// accessible no-argument constructor, or the failure is rethrown as IOException with only
		// its message.
		String className = in.readClassName();
		try {
			CommonHTTPProperties properties = (CommonHTTPProperties) Class.forName(className).newInstance();
			// The parent is set before readExternal so nested readers see a connected branch.
			properties._parentBranch = parent;
			properties.readExternal(in);
			in.endClass();
			return properties;
		}
		catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		}
		catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
	}

	protected void readExternal(SerializationInput in) throws IOException,
	ClassNotFoundException {
		int version = in.readByteVersion();
		// Rejects both older and newer versions.
		if (version > VERSION || version < VERSION) {
			throw new UnsupportedVersion(version);
		}

		switch (version) {
		case 1:
			// Read order must match writeExternal exactly: method, reset cookies, SSL, headers,
			// authentication.
			this._method = new HTTPMethod(in.readString("method"));
			// Replaces the configuration created by the constructor.
			_resetCookies = (ApplyableBooleanConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
			this._sslProp = ClientSideSSLProperties.readFrom(in, this);
			this._httpHeaders = NameValueProperties.readFrom(in, this);
			this._authentication = Authentication.readFrom(in);

			initResetCookies();
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}
	
	/**
	 * Serializes the common HTTP properties.
	 * 
	 * @param out where to write the object.
	 * @exception IOException when an i/o exception occurs.
	 */
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this); // CommonHTTPProperties
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		// Requires _method to be non-null. The constructors and readExternal always set one.
		out.writeString(this._method.getMethod(), "method");
		_resetCookies.writeOn(out);

		this._sslProp.writeOn(out);
		this._httpHeaders.writeOn(out);
		this._authentication.writeOn(out);
	}
}
