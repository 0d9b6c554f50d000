package webtool.security;

import com.ellelia.file.FileUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.KeyStoreDataPreferenceProvider;
import com.ellelia.preferences.SecurityPreferenceProvider;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.Vector;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import webtool.app.WebtoolConstants;
import webtool.environment.StaticVariableResolverUtil;

/**
 * <code>SSLUtil</code> sets up the SSL providers, trust store, socket factories
 *	and hostname verifier used for HTTPS connections.
 * 
 */

public class SSLUtil {

    /** Message to display to user if SSL protocol is not available */
    private static final String SSL_UNAVAILABLE = WebtoolConstants.get("ssl.unavailable");
	
    /** Sun JSSE provider name */
    private static final String SUN_JSSE_PROVIDER = "SunJSSE";

    /** IBM JSSE provider name */
    private static final String IBM_JSSE_PROVIDER = "IBMJSSE2";	
	
    /** Class name for Sun JSSE provider */
    private static final String SUN_JSSE_PROVIDER_CLASS = "com.sun.net.ssl.internal.ssl.Provider";
    
    /** SSL protocol */
    private static final String SSL_PROTOCOL = "SSL";
    
    /** Java keystore type */
    private static final String JKS_TYPE = "JKS";
    
    /** user.home system property */	
    private static final String USER_HOME_PROPERTY = "user.home";
    
    /** Default file name for personal keystore */
    private static final String KEYSTORE_FILE_NAME = ".keystore";
    
    /** java.home system property */    
    private static final String JAVA_HOME_PROPERTY = "java.home";
    
    /** lib folder under java.home */
    private static final String LIB_DIR = "lib";
    
    /** security folder under lib */
    private static final String SECURITY_DIR = "security";
    
    /** JSSE cert file name */
    private static final String JSSE_CACERTS_FILE = "jssecacerts";
    
    /** cacerts cert file name */
    private static final String CACERTS_FILE = "cacerts";
    
    /** Default password for JKS keystores */
    private static final String DEFAULT_PASSWORD = "changeit";
    
    /** Sun X509 algorithm */
    private static final String SUN_X509_ALGORITHM = "SunX509";
    
    /** IBM X509 algorithm */
    private static final String IBM_X509_ALGORITHM = "IbmX509";
    
	/** Bouncy Castle provider name */
	private static final String BC_PROVIDER = "BC";
		
	private static final char[] TRUST_PASS = new String(
			DEFAULT_PASSWORD).toCharArray();
    
    /** Original default hostname verifier, restored when not trusting all certificates */
    private static HostnameVerifier defaultVerifier = null;
    
    /** keep track if SSL has been properly setup */
    private static boolean sslManagerLoaded = false;
    
    /** path of the trust store in use */
    private static String trustStorePath;    


    /**
     * Returns whether setSSLProperties has completed.
     * @return boolean <code>true</code> if SSL was successfully setup
     */
    public static boolean isSslManagerLoaded() {
    	return sslManagerLoaded;
    }
    
    /**
     * Checks for SSL protocol support in the local JRE and establishes trust
     *	manager preference properties.
     */
    public static void setSSLProperties() {
    	
    	SecurityPreferenceProvider p = AppPreferenceProvider.getSecurityPreferenceProvider();
    	setSSLProperties(p.getTrustAllCerts(), p.getUseJavaCacerts());
    }
    
    /**
     * Checks for SSL protocol support in the local JRE and establishes trust
     *	manager preference properties.
     */
    public static void setSSLProperties(boolean trustAllCerts, boolean useJavaCacerts) {
    	
    	Logger.getLogger().debug("initializing SSL properties");
        
    	registerSSLHandlers();
        setCacerts(useJavaCacerts);
    	setSSLSocketFactories();
        setHttpsHostnameVerifier(trustAllCerts);
        
        sslManagerLoaded = true;
    }
    
    /**
     * setHttpsHostnameVerifier installs a hostname verifier that accepts any
     *	host when trusting all certificates, otherwise restores the original
     *	default verifier.
     * @param trustAllCerts  set true if you want a hostname verifier 
     *		that will allow any host
     */
    private static void setHttpsHostnameVerifier(boolean trustAllCerts) {
    	
    	if (defaultVerifier == null) {
    		defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    	}
    	
    	if (trustAllCerts) {
    	
	    	Logger.getLogger().debug("setting trust-all HTTPS hostname verifier");
	    	
	    	HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

				public boolean verify(String urlHostname, String certHostname) {
					return true;
				}

				public boolean verify(String arg0, SSLSession arg1) {
					return true;
				}
	    		
	    	});
    	} else {
		    	
	    	Logger.getLogger().debug("setting default HTTPS hostname verifier");
	    	
	    	HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
    	}
    }
    
    /**
     * The IBM and Sun JSSE providers need to be registered before HTTPS URL 
     *	connections are created.
     */
    private static void registerSSLHandlers() {
    	
    	Provider provider = getProvider();
    	if (provider != null) {
    		Security.addProvider(provider);
    	}
    }
    
    private static Provider getProvider() {
    	
		Provider provider = null;
		Exception ex = null;

		try {
			
			Class<?> providerClass = Class.forName(SUN_JSSE_PROVIDER_CLASS);
			provider = (Provider) providerClass.newInstance();
		} catch (Exception e) {
			ex = e;
		}
		
		if (provider == null) {
			provider = Security.getProvider(SUN_JSSE_PROVIDER);
		}

		if (provider == null) {
			provider = Security.getProvider(IBM_JSSE_PROVIDER);
		}
		
		if (provider == null) {
			AppLogger.showMessage(SSL_UNAVAILABLE);
			if (ex != null) {

                Logger.getLogger().warn(ex);
			}
		}
		
		return provider;
    	
    }


    /**
     * setCacerts determines which keystore to use as the trust store.
     * @param useJavaCacerts  If <code>true</code> use the 
     *		standard SUN JSSE keystore. If not, use 
     *      our own keystore.
     */
    private static void setCacerts(boolean useJavaCacerts) {

    	String cacerts = null;
    	
    	String dir = null;
    	
        if (useJavaCacerts) {
            
       	   dir = System.getProperty(USER_HOME_PROPERTY);
          String userCacerts = dir + File.separator + KEYSTORE_FILE_NAME;
          File userCacertsFile = new File(userCacerts);
  	      
          if (userCacertsFile.exists()) {
  	      
  	         cacerts = userCacerts;
          } else {
  
    	      dir = System.getProperty(JAVA_HOME_PROPERTY);
      	      String cacertsDir 
      	      		= dir
      	      		+ File.separator
      	      		+ LIB_DIR
      	      		+ File.separator
      	      		+ SECURITY_DIR;
      	      
	      	  String jsseCacerts = cacertsDir + File.separator + JSSE_CACERTS_FILE;
	      	  File jsseCacertsFile = new File(jsseCacerts);
	      	  
	      	  if (jsseCacertsFile.exists()) {
	      		  
	      		  cacerts = jsseCacerts;
	      	  } else {
            
    	      		cacerts = cacertsDir + File.separator + CACERTS_FILE;	      	  
	      	  }
          }
        } else {
        
        	File installDir = new File(ParaSystem.getInstallRoot());
	      	try {
	      	dir = installDir.getCanonicalPath();
	      	} catch (IOException ioe) {

	            Logger.getLogger().warn(ioe);
	      		
	      		return;
	      	}
            
	      	if (dir == null) {
            	return;
          	}
        	
            cacerts = dir + File.separator + LIB_DIR + File.separator + CACERTS_FILE;
        }
        
        trustStorePath = cacerts;
    }
    
    private static void setSSLSocketFactories() {
    
        // a factory that fails falls back to the default, so drop one installed before
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        SSLSocketFactory sf = getSocketFactory();
        
        if (sf == null) {
        	SocketFactory defaultSocketFactory = SSLSocketFactory.getDefault();
        
	        if (defaultSocketFactory instanceof SSLSocketFactory) {
	        
	        	Logger.getLogger().warn("using default SSLSocketFactory");
	            
	        	sf = (SSLSocketFactory)defaultSocketFactory;
	        }
        }
        
        if (sf != null) {
            // register the SSLSocketFactory for use in future HttpsURLConnections
            Logger.getLogger().debug("javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(SSLSocketFactory)");                    	
       	
			HttpsURLConnection.setDefaultSSLSocketFactory(sf);

			SSLProtocolSocketFactory.setSSLSocketFactory(sf);
        } else {
        
            Logger.getLogger().warn("Could not set SSLSocketFactory!");
        }
    }
    
    /**
     * Returns an SSLSocketFactory based on certificate trust store
     *	configured for use by webtool.
     * @return <code>SSLSocketFactory</code> configured for trust Manager
     */
    public static SSLSocketFactory getSocketFactory() {
    	
    	SSLSocketFactory sf = null;
    	
    	SecurityPreferenceProvider p = AppPreferenceProvider.getSecurityPreferenceProvider();
    	
		Logger.getLogger().debug("useClientKeystore: " + p.getUseClientKeystore());
    	if (p.getKeyStoreDataPreferenceProvider() != null) {
    		Logger.getLogger().debug("isSSLReady: " + p.getKeyStoreDataPreferenceProvider().isSSLReady(null));
    	}
    	
    	if (p.getUseClientKeystore()
    			&& p.getKeyStoreDataPreferenceProvider() != null
    			&& p.getKeyStoreDataPreferenceProvider().isSSLReady(null)) {
    		
    		// use the client keystore from preferences
    		
            Logger.getLogger().debug("Using client keystore from preferences for SSLSocketFactory");
	    	
    		try {
    			
				sf = getSocketFactory(p.getKeyStoreDataPreferenceProvider());
			} catch (IOException e) {
				
				Logger.getLogger().warn(e);
			}
    	} else {
    		// otherwise use the configured trust store
		
	    	if (trustStorePath == null) {
	
	            Logger.getLogger().warnTrace("No path to trust store!");
	    	} else {
				
	            Logger.getLogger().debug("Using default keystore for SSLSocketFactory: " + trustStorePath);
	    		
	    		String fileName = trustStorePath;
	    		char[] password = TRUST_PASS;
	    		String type = JKS_TYPE;
	    		String alias = null;
		    	
				sf = getSocketFactory(
						new File(fileName),
						password,
						type,
						alias,
						p.getTrustAllCerts());
	    	}
    	}
    	
    	return sf;
    }
    
    public static SSLSocketFactory getSocketFactory(KeyStoreDataPreferenceProvider keyStoreData) throws IOException {
    	
    	return getSocketFactory(keyStoreData, null);
    }
    
    public static SSLSocketFactory getSocketFactory(KeyStoreDataPreferenceProvider keyStoreData, BatchContext bc) throws IOException {
    
    	SSLSocketFactory sf = null;
    	
        boolean isKeyStoreData = keyStoreData instanceof KeyStoreData;

        if (keyStoreData.isSSLReady(bc)) {
    		
    		InputStream storeStream = null;
    		
    		RelativeLocation storePath = isKeyStoreData
    				? ((KeyStoreData)keyStoreData).getCertificateStorePath(bc)
    				: keyStoreData.getCertificateStorePath();
			try {
			
				if (storePath.getVariablePathReference() != null) {
				
					BaseLocation location = attemptGetBaseLocationForVariableReference(storePath);
					if (location != null) {
	    				Logger.getLogger().debug("store location: " + location.toString());
	    				storeStream = location.openInputStream();
					}
				} else {
					
	                Logger.getLogger().debug("store location: " + storePath.getFile().toString());
	                
		            storeStream = storePath.getFile().openInputStream();
				}
				
	    		String password = isKeyStoreData ? ((KeyStoreData)keyStoreData).getCertificateStorePassword(bc) : keyStoreData.getCertificateStorePassword();
	    		if (password == null) {
	    			password = "";
	    		} else {
	    			password = StaticVariableResolverUtil.resolve(password, true, storePath);
	    		}

		    	Logger.getLogger().debug("store password len: " + password.length());
	    		
		    	char[] pass = password.toCharArray();

		    	String keyStoreType = isKeyStoreData ? ((KeyStoreData)keyStoreData).getCertificateStoreType(bc) : keyStoreData.getCertificateStoreType();
	    		
		    	Logger.getLogger().debug("store type: " + keyStoreType);
	    		
		    	String alias = StaticVariableResolverUtil.resolve(isKeyStoreData ? ((KeyStoreData)keyStoreData).getCertificateAlias(bc) : keyStoreData.getCertificateAlias(), true, storePath);
	    		
		    	Logger.getLogger().debug("store alias: " +  alias);
	    		
	    		sf = getSocketFactory(
				    		storeStream,
				    		pass,
				    		keyStoreType,
				    		alias,
				            AppPreferenceProvider.getSecurityPreferenceProvider().getTrustAllCerts());
			} finally {
				FileUtil.close(storeStream);
			}
    	} else {
    		
            Logger.getLogger().warn(
            		"Unexpected Incomplete KeyStoreData");
    	}
    	
    	return sf;
    }
    
	private static BaseLocation attemptGetBaseLocationForVariableReference(RelativeLocation location) {
		
		BaseLocation ret = null;
		
		String resolvedPath = StaticVariableResolverUtil.resolve(location.getVariablePathReference(), true, location);
		

		BaseLocation base = BranchUtil.getBaseLocation(location);
		
		ret = BaseLocationFactory.getLocation(base, resolvedPath);
				
		return ret;
	}
    
    /**
     * Returns an SSLSocketFactory based on a keystore file.
     * @param file The keystore file.
     * @param pass Password for store.
     * @param keyStoreType Type of key store.
     * @param certificateAlias Alias used to specify the certificate in the key store
     * @param trustAllCerts  If <code>true</code>, 
     *		make a single use 'trust-all' SSL context
     * @return SSLSocketFactory to be added to httpClient, or <code>null</code>
     *		if the file is not found
     */ 
    public static SSLSocketFactory getSocketFactory(File file, char[] pass, String keyStoreType, String certificateAlias, boolean trustAllCerts) {

    	SSLSocketFactory sf = null;
       	InputStream storeStream = null;
		try {
			storeStream = new FileInputStream(file);
			
    		sf = getSocketFactory(
		    		storeStream,
		    		pass,
		    		keyStoreType,
		    		certificateAlias,
		            trustAllCerts);
    	} catch (FileNotFoundException e) {

            Logger.getLogger().warn(e);
		} finally {
			FileUtil.close(storeStream);
		}
    	return sf;
    }
    
    /**
     * getSocketFactory returns an SSLSocketFactory object to attach to
     * an HTTPClient. The key store read from the stream supplies the
     * client keys; trust comes from the configured trust store or, if
     * trustAllCerts is set, from a trust-all TrustManager.
     * 
     * @param in InputStream Open to the store. The caller is responsible
     *		for closing it.
     * @param pass Password for store.
     * @param keyStoreType Type of key store.
     * @param certificateAlias Alias used to specify the certificate in the key store
     * @param trustAllCerts  If <code>true</code>, 
     *		make a single use 'trust-all' SSL context
     * @return SSLSocketFactory to be added to httpClient. If errors occur, warnings are logged
     *		 and the default SSLSocketFactory of HttpsURLConnection is returned.
     */ 
    public static SSLSocketFactory getSocketFactory(InputStream in, char[] pass, String keyStoreType, String certificateAlias, boolean trustAllCerts) {

        SSLSocketFactory sf = null;

        try {

            // set up key manager to do server authentication
        	SSLContext sc = SSLContext.getInstance(SSL_PROTOCOL);
            
            KeyStore ks = getKeyStore(in, keyStoreType, certificateAlias, pass);
            
            KeyManager[] keyManagers = getKeyManagers(ks, pass);
            
            TrustManager[] trustManagers = getTrustManagers(trustAllCerts);
            
            if (trustManagers != null) {
            
                for (TrustManager tm : trustManagers) {
                
                    Logger.getLogger().debug(
                    		"using TrustManager: " + tm.getClass().getName());
                }
            }
            
            SecureRandom sr = trustAllCerts ? new SecureRandom() : null;

            Logger.getLogger().debug("javax.net.ssl.SSLContext.init()");
            
            sc.init(keyManagers, trustManagers, sr);

            Logger.getLogger().debug("javax.net.ssl.SSLContext.getSocketFactory()");
            
            sf = sc.getSocketFactory();

        } catch (NoSuchAlgorithmException e) {

            Logger.getLogger().warn(e);
        } catch (KeyManagementException e) {

            Logger.getLogger().warn(e);
        } catch (KeyStoreException e) {

            Logger.getLogger().warn(e);
        } catch (IOException e) {

            Logger.getLogger().warn(e);
        } catch (CertificateException e) {

            Logger.getLogger().warn(e);
        } catch (UnrecoverableKeyException e) {

            Logger.getLogger().warn(e);
        } catch (NoSuchProviderException e) {

            Logger.getLogger().warn(e);
        } catch (ClassCastException e) {

            Logger.getLogger().warn(e);
        }
        
		if (sf != null) {
			return sf;
		}
		
		return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
    
    /**
     * Given a stream, a type and a password, constructs a KeyStore object with
     *	these arguments. If an alias is given, all other entries are removed.
     * @param in Store InputStream. The caller is responsible for closing it.
     * @param keyStoreType Type of key store.
     * @param certificateAlias raw or resolved certificate alias
     * @param pass Password for the keystore
     * @return java.security.KeyStore object using constructor arguments
     */
    public static KeyStore getKeyStore(InputStream in, String keyStoreType, String certificateAlias, char[] pass) 
    		throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
    	
        KeyStore ks = getKeyStoreInstance(keyStoreType);
        
        Logger.getLogger().debug("java.security.KeyStore.load()");
        
        ks.load(in, pass);
        
        if(StringUtil.hasContent(certificateAlias)) {
        	
        	Enumeration<String> enumr = ks.aliases(); 
        	Vector<String> aliasesToRemove = new Vector<String>();
        	while(enumr.hasMoreElements()) {
        		String alias = enumr.nextElement();
        		if(!alias.equals(certificateAlias)) {
        			aliasesToRemove.add(alias);
        		}
        	}
        	for(String anAlias : aliasesToRemove) {
        		ks.deleteEntry(anAlias);
        	}
        	
        	return ks;
        }
        
        return ks;
    }
    
    /**
     * Returns key manager array for the supplied keyStore object
     * @param ks Java keystore object
     * @param pass Password for the keyStore
     * @return Key manager array
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws UnrecoverableKeyException
     */
    public static KeyManager[] getKeyManagers(KeyStore ks, char[] pass)
    throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
    
    	KeyManagerFactory kmf = null;
    	
    	Provider provider = getProvider();
    	
    	try {

            Logger.getLogger().debug("javax.net.ssl.KeyManagerFactory("
                    + SUN_X509_ALGORITHM + ", " + provider.getName() + ")");
        
        	kmf = KeyManagerFactory.getInstance(SUN_X509_ALGORITHM, provider);
    	} catch (NoSuchAlgorithmException e) {

            Logger.getLogger().debug("javax.net.ssl.KeyManagerFactory("
                    + IBM_X509_ALGORITHM + ", " + provider.getName() + ")");
        
        	kmf = KeyManagerFactory.getInstance(IBM_X509_ALGORITHM, provider);
    	}
        
        Logger.getLogger().debug("javax.net.ssl.KeyManagerFactory.init()");
        
        kmf.init(ks, pass);

        return kmf.getKeyManagers();
    }
    
    /**
     * getKeyStoreInstance returns a KeyStore instance for the specified 
     * keystore type, using the Bouncy Castle provider for BKS and UBER.
     * @param type keystore type
     * @return new KeyStore instance
     * @throws KeyStoreException
     * @throws NoSuchProviderException
     */
    public static KeyStore getKeyStoreInstance(String type) throws KeyStoreException, NoSuchProviderException {
    
        KeyStore ks;
        
		if ("BKS".equals(type) || "UBER".equals(type)) {
		
            Logger.getLogger().debug("java.security.KeyStore.getInstance("
                    + type + ", " + BC_PROVIDER + ")");
        
            if (Security.getProvider(BC_PROVIDER) == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
            ks = KeyStore.getInstance(type, BC_PROVIDER);
         } else {
		
            Logger.getLogger().debug("java.security.KeyStore.getInstance("
                    + type + ")");
        
        	ks = KeyStore.getInstance(type);
        }
        
        return ks;
    }

    /**
     * Returns trust manager array for the configured trust store
     * @param trustAllCerts  If <code>true</code>, make a 
     *		single use 'trust-all' TrustManager.
     * @return Trust manager array, or <code>null</code> if there is no trust store path
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws CertificateException 
     * @throws IOException 
     * @throws FileNotFoundException 
     * @throws NoSuchProviderException 
     */
    public static TrustManager[] getTrustManagers(boolean trustAllCerts)
    throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {

    	TrustManager[] ret = null;
    	
    	if (trustAllCerts) {
			
			ret = new TrustManager[] { new X509TrustManagerImpl() };
		} else {
			
	    	if (trustStorePath == null) {
	            Logger.getLogger().warnTrace("No path to trust store!");
	    	} else {
                Logger.getLogger().debug("trustStorePath: " + trustStorePath);
				
				String fileName = trustStorePath;
				char[] password = TRUST_PASS;
		        
                KeyStore trustStore = getKeyStoreInstance(JKS_TYPE);

    			InputStream trustStoreInputStream = null;
    			try {
    				trustStoreInputStream = new FileInputStream(fileName);

    				trustStore.load(trustStoreInputStream, password);
    			} finally {
    				FileUtil.close(trustStoreInputStream);
    			}
		        
				TrustManagerFactory trustmanagerfactory = 
					TrustManagerFactory.getInstance(
							TrustManagerFactory.getDefaultAlgorithm());
				
				trustmanagerfactory.init(trustStore);
				
				ret = trustmanagerfactory.getTrustManagers();
	    	}
		}
    	
    	return ret;
    }
}
