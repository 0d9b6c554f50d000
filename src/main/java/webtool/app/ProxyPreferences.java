/*
 * Holds proxy configuration as settings created from the application preferences, plus six plain
 * host and port strings for HTTP, HTTPS and FTP. getProxySpecifics chooses between the operating
 * system's proxy settings and the stored ones and copies the result onto the ProxySpecifics
 * instance, or returns null when no proxy applies. writeOn and readFrom persist everything through
 * a version envelope, and writeExternal and readExternal must keep the same field order. Each
 * setting has two setters: one changes the value inside the current setting object, the other
 * swaps in a new object unless it is null.
 */
package webtool.app;

import com.ellelia.app.BooleanSetting;
import com.ellelia.app.StringSetting;
import com.ellelia.preferences.ProxyPreferenceProvider;
import com.ellelia.proxy.ProxySpecifics;
import com.ellelia.proxy.ProxySpecificsProvider;
import com.ellelia.proxy.SystemProxySettings;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class ProxyPreferences implements ProxyPreferenceProvider, ProxySpecificsProvider, Branch {
    /**
     * Written twice by writeOn: once as the int envelope version, which readFrom requires to match
     * exactly, and once as the byte version, which readExternal accepts from 1 up to this value.
     * Raising it means adding a case to readExternal.
     */
    private static final int VERSION = 1;
    /**
     * Transient and never written by writeExternal. The constructor sets it, and readFrom sets it
     * again after the data is read.
     */
    private transient Branch parentBranch = null;

    /**
     * System property key the constructor reads to decide whether the system proxy option can stay
     * enabled.
     */
    private final static String NL_OS_NAME = "os.name";
    /**
     * Each of these keys is passed as the first argument to createBooleanSetting or
     * createStringSetting in the constructor.
     */
    private final static String NL_GET_SYSTEM_PROXY_SETTING = "getSystemProxySetting";
    private final static String NL_GET_USE_PROXY_SETTING = "getUseProxySetting";
    private final static String NL_GET_USE_PROXY_AUTO_CONFIG_SETTING = "getUseProxyAutoConfigSetting";
    private final static String NL_GET_PROXY_AUTO_CONFIG_URLSETTING = "getProxyAutoConfigURLSetting";
    private final static String NL_GET_USE_PROXY_AUTHENTICATION_SETTING = "getUseProxyAuthenticationSetting";
    private final static String NL_GET_USE_SAME_PROXY_SETTINGS_SETTING = "getUseSameProxySettingsSetting";
    private final static String NL_GET_PROXY_USER_ID_SETTING = "getProxyUserIdSetting";
    private final static String NL_GET_PROXY_PASSWD_SETTING = "getProxyPasswdSetting";
    private final static String NL_GET_PROXY_OVERRIDE_SETTING = "getProxyOverrideSetting";
    /**
     * Prefix that os.name is compared with to recognise Windows.
     */
    private final static String WINDOWS = WebtoolConstants.get("windows");
    
    /**
     * Created in the constructor only when preferences are given and left null otherwise. The
     * StringSetting and BooleanSetting setters below can swap in other objects, and readExternal
     * replaces them all.
     */
    private BooleanSetting systemProxy;
    private BooleanSetting useProxy;
    private BooleanSetting useProxyAutoConfig;
    private StringSetting proxyAutoConfigURL;
    private BooleanSetting useProxyAuthentication;
    private BooleanSetting useSameProxySettings;
    private StringSetting proxyUserId;
    private StringSetting proxyPasswd;
    private StringSetting proxyOverride;

    /**
     * Plain strings, not settings. They start empty and change only through their setters,
     * setProxyConfiguration or readExternal. getProxySpecifics reads them only when the stored
     * (non-system) settings are in use and auto-config is off.
     */
    private String httpProxyHost;
    private String httpProxyPort;
    private String httpsProxyHost;
    private String httpsProxyPort;
    private String ftpProxyHost;
    private String ftpProxyPort;

    /**
     * Creates proxy preferences backed by the application preferences
     */
    public ProxyPreferences() {
        // Uses the application's global preferences. readFrom reaches this constructor through
        // newInstance, so the settings exist before readExternal calls readValue on them.
        this(WebtoolApp.getWebtoolAppPreferences());
    }

    /**
     * Creates proxy preferences backed by the given preferences
     * @param webtoolPrefs
     */
    public ProxyPreferences(WebtoolPreferences webtoolPrefs) {
        // Stored even when null, so getParentBranch then returns null.
        parentBranch = webtoolPrefs;
        // Defaults: system proxy on and "use same settings" on. Every other flag starts off, and
        // every string starts empty.
        if (webtoolPrefs != null) {
            systemProxy = webtoolPrefs.createBooleanSetting( NL_GET_SYSTEM_PROXY_SETTING, true);
            useProxy = webtoolPrefs.createBooleanSetting( NL_GET_USE_PROXY_SETTING, false);
            useProxyAutoConfig = webtoolPrefs.createBooleanSetting( NL_GET_USE_PROXY_AUTO_CONFIG_SETTING, false);
            proxyAutoConfigURL = webtoolPrefs.createStringSetting( NL_GET_PROXY_AUTO_CONFIG_URLSETTING, "");
            useProxyAuthentication = webtoolPrefs.createBooleanSetting( NL_GET_USE_PROXY_AUTHENTICATION_SETTING, false);
            useSameProxySettings = webtoolPrefs.createBooleanSetting( NL_GET_USE_SAME_PROXY_SETTINGS_SETTING, true);
            proxyUserId = webtoolPrefs.createStringSetting( NL_GET_PROXY_USER_ID_SETTING, "");
            proxyPasswd = webtoolPrefs.createStringSetting( NL_GET_PROXY_PASSWD_SETTING, "");
            proxyOverride = webtoolPrefs.createStringSetting( NL_GET_PROXY_OVERRIDE_SETTING, "");
        } else {
            // Logs the problem and carries on, leaving all nine setting fields null.
            AppLogger.firewall( "null webtoolPrefs");
        }
        
        // The host and port strings start as empty strings rather than null.
        httpProxyHost = "";
        httpProxyPort = "";
        httpsProxyHost = "";
        httpsProxyPort = "";
        ftpProxyHost = "";
        ftpProxyPort = "";
        
        // If the property is absent, the default "" is used for the comparison. On a non-Windows
        // system the system proxy flag is forced off even though its default is true.
        if( ! System.getProperty( NL_OS_NAME, "").startsWith( WINDOWS)) {
        	// Checked because null preferences leave systemProxy unset.
        	if( systemProxy == null) {
        		AppLogger.firewall( "null systemProxy");
        	} else {
        		// The system proxy support is only available on Windows.
        		systemProxy.forceValue( false);
        	}
        }
    }

    /**
     * Returns the ProxySpecifics object for this instance, or null
     * if no proxy is to be used
     * @return ProxySpecifics
     */
    public ProxySpecifics getProxySpecifics()
    {
        // The fields below are set on the object returned by ProxySpecifics.getInstance, and this
        // method never clears them first. In the auto-config branches, for example, the host, port
        // and override fields keep whatever an earlier call left there.
        ProxySpecifics ps = ProxySpecifics.getInstance();
        
        // The system proxy flag picks the source: the refreshed operating system settings, or this
        // object's own settings and strings.
        if( getSystemProxyValue()) {
            SystemProxySettings sysProxy = SystemProxySettings.getInstance();
            // Refreshes the system settings before reading them, so each call sees the current
            // operating system configuration.
            sysProxy.updateSystemProxySettings();
            if( ! sysProxy.getUseProxy()) {
            	// Returns null when the operating system reports no proxy, and ps is left
            	// untouched.
            	return( null);
            }
	        // Credentials always come from the stored settings, even when the proxy addresses come
	        // from the operating system.
	        setSpecificAuthentication( ps);
	        // A system auto-config URL takes precedence, and then no host or port is copied.
	        // Otherwise the URL is cleared and the explicit addresses are used.
	        if( sysProxy.getAutoConfigURL() != null) {
		        ps.setProxyAutoConfigURL( sysProxy.getAutoConfigURL());
	        } else {
		        ps.setProxyAutoConfigURL( null);
		        ps.setHttpProxyHost( sysProxy.getHttpHost());
		        ps.setHttpProxyPort( sysProxy.getHttpPort());
		        ps.setProxyOverride( sysProxy.getOverride());
		        // With shared settings, the HTTP host and port are reused for HTTPS and FTP.
		        // Example: HTTP host "h" with port "8080" gives all three protocols "h" and
		        // "8080".
		        if( sysProxy.getUseSameSettings()) {
			        ps.setHttpsProxyHost( sysProxy.getHttpHost());
			        ps.setHttpsProxyPort( sysProxy.getHttpPort());
			        ps.setFtpProxyHost( sysProxy.getHttpHost());
			        ps.setFtpProxyPort( sysProxy.getHttpPort());
		        } else {
			        ps.setHttpsProxyHost( sysProxy.getHttpsHost());
			        ps.setHttpsProxyPort( sysProxy.getHttpsPort());
			        ps.setFtpProxyHost( sysProxy.getFtpHost());
			        ps.setFtpProxyPort( sysProxy.getFtpPort());
		        }
	        }
        } else {
	        // Stored-settings path: a false useProxy setting means no proxy and returns null.
	        if( ! getUseProxy().getValue()) {
	        	return( null);
	        }
	        setSpecificAuthentication( ps);
	        // useProxyAutoConfig only copies system values when the system flag is on. In this
	        // branch that flag is false, so the stored auto-config choice is used unchanged.
	        if( useProxyAutoConfig()) {
		        ps.setProxyAutoConfigURL( getProxyAutoConfigURL().getValue());
	        } else {
		        ps.setProxyAutoConfigURL( null);
		        ps.setHttpProxyHost( getHttpProxyHost());
		        ps.setHttpProxyPort( getHttpProxyPort());
		        ps.setProxyOverride( getProxyOverride().getValue());
		        if( getUseSameProxySettings().getValue()) {
			        // Reads back from ps the HTTP values just set on it, which copies this
			        // object's HTTP host and port to HTTPS and FTP.
			        ps.setHttpsProxyHost( ps.getHttpProxyHost());
			        ps.setHttpsProxyPort( ps.getHttpProxyPort());
			        ps.setFtpProxyHost( ps.getHttpProxyHost());
			        ps.setFtpProxyPort( ps.getHttpProxyPort());
		        } else {
			        ps.setHttpsProxyHost( getHttpsProxyHost());
			        ps.setHttpsProxyPort( getHttpsProxyPort());
			        ps.setFtpProxyHost( getFtpProxyHost());
			        ps.setFtpProxyPort( getFtpProxyPort());
		        }
	        }
        }
        // Returned only after the proxy flag was confirmed on, in either branch.
        return( ps);
    }
        
    /**
     * Retrieves authentication data from the settings and make it available
     * for use in the request.
     * @param ps
     */
    private void setSpecificAuthentication( ProxySpecifics ps) {
        // When authentication is off, the user id and password on ps are set to null, so
        // credentials from an earlier call are not left on the shared object.
        if( getUseProxyAuthentication().getValue()) {
            ps.setUseProxyAuthentication( true);
            ps.setProxyUserId( getProxyUserId().getValue());
            ps.setProxyPassword( getProxyPasswd().getValue());
        } else {
            ps.setUseProxyAuthentication( false);
            ps.setProxyUserId( null);
            ps.setProxyPassword( null);
        }
    }

    /**
     * Returns the value of the UseProxyAutoConfig setting.
     * If the system proxy setting is enabled, the auto config settings
     * are first taken over from the SystemProxySettings instance.
     * @return boolean
     */
    public final boolean useProxyAutoConfig()
    {
    	// When the system proxy flag is on, this method overwrites the stored URL and the
    	// auto-config flag. Example: a system URL of null forces the URL setting to null and the
    	// flag to false. Only after that is the flag read.
    	if( getSystemProxy().getValue()) {
    		getProxyAutoConfigURL().forceValue( SystemProxySettings.getInstance().getAutoConfigURL());
    		getUseProxyAutoConfig().forceValue( getProxyAutoConfigURL().getValue() != null);
    	}
        return( getUseProxyAutoConfig().getValue());
    }

    /**
     * Reads an instance of the ProxyPreferences class from an
     * instance of the SerializationInput class
     * @return instance of ProxyPreferences.
     * @throws IOException.
     * @throws ClassNotFoundException.
     */
    public static ProxyPreferences readFrom( SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
        // The envelope order must match writeOn: start marker, int version (exactly VERSION),
        // class name, the body from readExternal, end marker.
        in.startClass();
        int tver = in.readIntVersion();
        if ( tver != VERSION ) throw new UnsupportedVersion( tver);
        String name = in.readClassName();
        ProxyPreferences preferences;
        try {
            // The class is named in the stream and built with its no-arg constructor. A name that
            // cannot be found throws ClassNotFoundException from this method, and a class that is
            // not a ProxyPreferences fails the cast.
            Class preferencesClass = Class.forName( name);
            preferences = (ProxyPreferences) preferencesClass.newInstance();
        }
        catch (InstantiationException e) {
            // Both reflection failures become an IOException that carries only the original
            // message.
            throw new IOException( e.getMessage());
        }
        catch (IllegalAccessException e) {
            throw new IOException( e.getMessage());
        }
        preferences.readExternal( in);
        in.endClass();
        // Set after the body is read, which replaces the application preferences the no-arg
        // constructor stored.
        preferences.parentBranch = parent;
        return( preferences);
    }

    /**
     * Reads the ProxyPreferences data members from an instance
     * of the SerializationInput class
     * @param in a serialization input object.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    protected void readExternal( SerializationInput in) throws IOException, ClassNotFoundException {
        // Each known version has its own case. Any byte outside 1..VERSION is rejected before the
        // switch.
        byte version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion( version);
        }
        switch (version) {
        case 1:

            // Each setting reads its own value and returns the object that replaces the field. The
            // order must match writeExternal exactly, and useSameProxySettings comes last here
            // even though the constructor creates it earlier.
            systemProxy = systemProxy.readValue( in );
            useProxy = useProxy.readValue( in );
            useProxyAutoConfig = useProxyAutoConfig.readValue( in );
            proxyAutoConfigURL = proxyAutoConfigURL.readValue( in );
            useProxyAuthentication = useProxyAuthentication.readValue( in );
            proxyUserId = proxyUserId.readValue( in );
            proxyPasswd = proxyPasswd.readValue( in );
            proxyOverride = proxyOverride.readValue( in );
            useSameProxySettings = useSameProxySettings.readValue( in );
            
            // The labels match the ones writeExternal uses for each string.
            httpProxyHost = in.readUTF( "httpProxyHost");
            httpProxyPort = in.readUTF( "httpProxyPort");            
            httpsProxyHost = in.readUTF( "httpsProxyHost");
            httpsProxyPort = in.readUTF( "httpsProxyPort");
            ftpProxyHost = in.readUTF( "ftpProxyHost");
            ftpProxyPort = in.readUTF( "ftpProxyPort");

            break;
        }
    }

    /**
     * Writes the ProxyPreferences
     * to an instance of SerializationOutput.
     * @param out a serialization output object.
     * @throws IOException.
     */
    public void writeOn( SerializationOutput out) throws IOException {
        // Mirrors readFrom: start marker, int version, class name, body, end marker.
        out.startClass(this);
        out.writeIntVersion( VERSION);
        out.writeClassName();
        writeExternal( out);
        out.endClass();
    }

    /**
     * Writes version number and the data members of the ProxyPreferences class
     * to an instance of SerializationOutput.
     * @param out a serialization output object.
     * @throws IOException.
     */
    protected void writeExternal( SerializationOutput out) throws IOException  {
        // Writes the byte version that readExternal checks, then the nine settings and the six
        // strings in the order readExternal expects.
        out.writeByteVersion( VERSION);

        systemProxy.writeOn( out);
        useProxy.writeOn( out);
        useProxyAutoConfig.writeOn( out);
        proxyAutoConfigURL.writeOn( out);
        useProxyAuthentication.writeOn( out);
        proxyUserId.writeOn( out);
        proxyPasswd.writeOn( out);
        proxyOverride.writeOn( out);
        useSameProxySettings.writeOn( out);
        
        out.writeUTF( httpProxyHost, "httpProxyHost");
        out.writeUTF( httpProxyPort, "httpProxyPort");        
        out.writeUTF( httpsProxyHost, "httpsProxyHost");
        out.writeUTF( httpsProxyPort, "httpsProxyPort");
        out.writeUTF( ftpProxyHost, "ftpProxyHost");
        out.writeUTF( ftpProxyPort, "ftpProxyPort");
    }

    /**
     * The parent is not serialized. readFrom supplies it from its argument.
     */
    @Override
    public Branch getParentBranch() {
        return parentBranch;
    }

    /**
     * @return Returns the ftpProxyHost.
     */
    public String getFtpProxyHost() {
        // The host and port getters feed getProxySpecifics when the stored settings are used
        // without auto-config.
        return ftpProxyHost;
    }
    /**
     * @param ftpProxyHost The ftpProxyHost to set.
     */
    public void setFtpProxyHost(String ftpProxyHost) {
        this.ftpProxyHost = ftpProxyHost;
    }
    /**
     * @return Returns the ftpProxyPort.
     */
    public String getFtpProxyPort() {
        return ftpProxyPort;
    }
    /**
     * @param ftpProxyPort The ftpProxyPort to set.
     */
    public void setFtpProxyPort(String ftpProxyPort) {
        this.ftpProxyPort = ftpProxyPort;
    }
    /**
     * @return Returns the httpProxyHost.
     */
    public String getHttpProxyHost() {
        return httpProxyHost;
    }
    /**
     * @param httpProxyHost The httpProxyHost to set.
     */
    public void setHttpProxyHost(String httpProxyHost) {
        this.httpProxyHost = httpProxyHost;
    }
    /**
     * @return Returns the httpProxyPort.
     */
    public String getHttpProxyPort() {
        return httpProxyPort;
    }
    /**
     * @param httpProxyPort The httpProxyPort to set.
     */
    public void setHttpProxyPort(String httpProxyPort) {
        this.httpProxyPort = httpProxyPort;
    }
    
    /**
     * @return Returns the httpsProxyHost.
     */
    public String getHttpsProxyHost() {
        return httpsProxyHost;
    }
    /**
     * @param httpsProxyHost The httpsProxyHost to set.
     */
    public void setHttpsProxyHost(String httpsProxyHost) {
        this.httpsProxyHost = httpsProxyHost;
    }
    /**
     * @return Returns the httpsProxyPort.
     */
    public String getHttpsProxyPort() {
        return httpsProxyPort;
    }
    /**
     * @param httpsProxyPort The httpsProxyPort to set.
     */
    public void setHttpsProxyPort(String httpsProxyPort) {
        this.httpsProxyPort = httpsProxyPort;
    }

    /**
     * These value setters change the value inside the current setting object. The overloads that
     * take a setting object replace the object instead.
     */
    public void setProxyAutoConfigURL( String v) {
        proxyAutoConfigURL.setValue( v);
    }

    public void setProxyOverride( String v) {
        proxyOverride.setValue( v);
    }

    @Override
    public void setProxyPasswd( String v) {
        proxyPasswd.setValue( v);
    }

    @Override
    public void setProxyUserId( String v) {
        proxyUserId.setValue( v);
    }

    /**
     * This value is not rechecked against the operating system, so this setter can turn the system
     * proxy flag back on after the constructor forced it off.
     */
    public void setSystemProxy( boolean v) {
        systemProxy.setValue( v);
    }

    @Override
    public void setUseProxy( boolean v) {
        useProxy.setValue( v);
    }

    @Override
    public void setUseProxyAuthentication( boolean v) {
        useProxyAuthentication.setValue( v);
    }

    @Override
    public void setUseProxyAutoConfig( boolean v) {
        useProxyAutoConfig.setValue( v);
    }

    @Override
    public void setUseSameProxySettings( boolean v) {
        useSameProxySettings.setValue( v);        
    }

    /**
     * @param v The proxyAutoConfigURL to set.
     */
    public void setProxyAutoConfigURL( StringSetting v) {
    	// A null argument is ignored and the current setting stays. The same rule holds for every
    	// setting-object setter below.
    	if( v != null) {
    		proxyAutoConfigURL = v;
    	}
    }

    /**
     * @param v The proxyOverride to set.
     */
    public void setProxyOverride( StringSetting v) {
    	if( v != null) {
    		proxyOverride = v;
    	}
    }

    /**
     * @param v The proxyPasswd to set.
     */
    public void setProxyPasswd( StringSetting v) {
    	if( v != null) {
    		proxyPasswd = v;
    	}
    }

    /**
     * @param v The proxyUserId to set.
     */
    public void setProxyUserId( StringSetting v) {
    	if( v != null) {
    		proxyUserId = v;
    	}
    }

    /**
     * @param v The systemProxy to set.
     */
    public void setSystemProxy( BooleanSetting v) {
    	if( v != null) {
    		systemProxy = v;
    	}
    }

    /**
     * @param v The useProxy to set.
     */
    public void setUseProxy( BooleanSetting v) {
    	if( v != null) {
    		useProxy = v;
    	}
    }

    /**
     * @param v The useProxyAuthentication to set.
     */
    public void setUseProxyAuthentication( BooleanSetting v) {
    	if( v != null) {
    		useProxyAuthentication = v;
    	}
    }

    /**
     * @param v The useProxyAutoConfig to set.
     */
    public void setUseProxyAutoConfig( BooleanSetting v) {
    	if( v != null) {
    		useProxyAutoConfig = v;
    	}
    }

    /**
     * @param v The useSameProxySettings to set.
     */
    public void setUseSameProxySettings( BooleanSetting v) {
    	if( v != null) {
    		useSameProxySettings = v;
    	}
    }
    /**
     * @return Returns the proxyAutoConfigURL.
     */
    public StringSetting getProxyAutoConfigURL() {
        // These getters return the setting objects themselves. Callers can therefore read or force
        // their values, as useProxyAutoConfig does.
        return proxyAutoConfigURL;
    }
    /**
     * @return Returns the proxyOverride.
     */
    public StringSetting getProxyOverride() {
        return proxyOverride;
    }
    /**
     * @return Returns the proxyPasswd.
     */
    public StringSetting getProxyPasswd() {
        return proxyPasswd;
    }
    /**
     * @return Returns the proxyUserId.
     */
    public StringSetting getProxyUserId() {
        return proxyUserId;
    }
    /**
     * @return Returns the systemProxy.
     */
    public BooleanSetting getSystemProxy() {
        return systemProxy;
    }
    /**
     * @return Returns the useProxy.
     */
    public BooleanSetting getUseProxy() {
        return useProxy;
    }
    /**
     * @return Returns the useProxyAuthentication.
     */
    public BooleanSetting getUseProxyAuthentication() {
        return useProxyAuthentication;
    }
    /**
     * @return Returns the useProxyAutoConfig.
     */
    public BooleanSetting getUseProxyAutoConfig() {
        return useProxyAutoConfig;
    }
    /**
     * @return Returns the useSameProxySettings.
     */
    public BooleanSetting getUseSameProxySettings() {
        return useSameProxySettings;
    }

	/**
	 * Replaces all six host and port strings in one call, without any null or empty checks. The
	 * settings are not changed.
	 */
	@Override
	public void setProxyConfiguration(String httph, String httpp, String httpsh, String httpsp, String ftph, String ftpp) {
		httpProxyHost = httph;
		httpProxyPort = httpp;
		httpsProxyHost = httpsh;
		httpsProxyPort = httpsp;
		ftpProxyHost = ftph;
		ftpProxyPort = ftpp;
	}

	/**
	 * These value getters unwrap the current value of each setting.
	 */
	public String getProxyAutoConfigURLValue() {
		return( proxyAutoConfigURL.getValue());
	}
	
	public String getProxyOverrideValue() {
		return( proxyOverride.getValue());
	}
	
	public String getProxyPasswdValue() {
		return( proxyPasswd.getValue());
	}
	
	public String getProxyUserIdValue() {
		return( proxyUserId.getValue());
	}
	
	/**
	 * getProxySpecifics uses this value to choose between the operating system and the stored
	 * settings.
	 */
	public boolean getSystemProxyValue() {
		return( systemProxy.getValue());
	}
	
	public boolean getUseProxyAuthenticationValue() {
		return( useProxyAuthentication.getValue());
	}
	
	public boolean getUseProxyAutoConfigValue() {
		return( useProxyAutoConfig.getValue());
	}
	
	public boolean getUseProxyValue() {
		return( useProxy.getValue());
	}
	
	public boolean getUseSameProxySettingsValue() {
		return( useSameProxySettings.getValue());
	}
}
