/*
 * Sends an HTTP request and, while the server refuses it for lack of credentials, answers its
 * challenge and tries again. authenticate first sends a stored credential preemptively as Basic;
 * if the status is still an error it reads the WWW-Authenticate challenge, or a Proxy-Authenticate
 * one, picks Basic, Digest or NTLM, finds or creates a RealmPassword through the PasswordProvider
 * and a scripting hook, and retries in a loop that asks the user through PasswordProviderUtil
 * after each refusal. Each path ends by returning the latest connection handle, so callers read
 * the final status from it rather than from an exception.
 */
package webtool.site;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLOpener;
import com.ellelia.net.URLUtil;
import com.ellelia.proxy.AppProxySpecificsProvider;
import com.ellelia.proxy.ProxySpecifics;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Base64;
import com.ellelia.util.StringUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.net.DigestAuthenticator;

/**
 * This class provides functions for Authentication.
 */
public class RealmPasswordAuthenticator {

   private static final String STR_USERNAME_PASSWORD_PAIR = WebtoolConstants.get("username.password.pair.didn");
   private static final String STR_REALM_PASSWORD_HOOK = WebtoolConstants.get("realm.password.hook.failed");
   
   private static final String NL_REALM_PASSWORD = "RealmPassword";
   private static final String NL_AUTHORIZATION = "Authorization";
   private static final String NL_BASIC = "Basic ";
   private static final String NL_WWW_AUTHENTICATE = "WWW-Authenticate";
   private static final String NL_PROXY_AUTHENTICATE = "Proxy-Authenticate";
   private static final String NL_NEGOTIATE = "Negotiate";
   private static final String NL_NTLM = "NTLM";
   private static final String NL_PROXY_AUTHORIZATION = "Proxy-Authorization";
   private static final String NL_BASIC2 = "Basic";
   private static final String NL_DIGEST = "Digest";
   private static final String NL_GET = "GET";
   private static final String NL_POST = "POST";
   private static final String NL_CONTENT_TYPE = "Content-Type";
   private static final String NL_MULTIPART_FORM_DATA = "multipart/form-data; boundary=";
   private static final String NL_APPLICATION_X_WWW = "application/x-www-form-urlencoded";
   private static final String NL_REALM = "realm=";

   /**
    * Scripting hook run before the realm-specific password lookup, with the realm, the URL text
    * and the NTLM flag as arguments.
    */
   public static DefaultHook realmPasswordHook = new DefaultHook( NL_REALM_PASSWORD );

   public static URLConnectionHandle
   authenticate( 
      URLOpener opener, 
      PasswordProvider passport, 
      URLConnectionHandle handle, 
      URL url, 
      Hashtable props ) 
      throws IOException, InterruptedException
   {
      return authenticate(opener, passport, handle, url, null, props);
   }
   
   public static URLConnectionHandle
   authenticate( 
      URLOpener opener, 
      PasswordProvider passport, 
      URLConnectionHandle handle, 
      URL url, 
      byte[] postData, 
      Hashtable props ) 
      throws IOException, InterruptedException
   {
      // Thread.interrupted clears the interrupted status, so a cancelled load stops here before
      // any network work.
      if ( Thread.interrupted() )
    	  throw new InterruptedException();
      if ( !handle.isHTTP() ) 
         return handle;
      
      RealmPassword passwd = null;
      if (passport != null) {
    	  // The first lookup passes a null realm and NTLM off; a non-NTLM match is sent as Basic
    	  // before the server has challenged.
    	  passwd = passport.getPassword(null, url, false, false);
	  }
      if(passwd != null && ! passwd.isNTLM())
      	handle.setRequestProperty( NL_AUTHORIZATION, NL_BASIC + passwd.getEncodedPassword() );

      // The body has to be written before getResponseCode below sends the request.
      if ( postData != null ) setPostProperties(handle, postData);
      
      try {
    	  // Any status below 400 is returned at once; an IOException while reading the status
    	  // falls through to challenge handling.
    	  int code = handle.getResponseCode();
    	  if (code < 400) {
    		  return handle;
    	  }
      } catch (IOException e) {
    	  
      }

      String auth = handle.getHeaderField(NL_WWW_AUTHENTICATE);
      
      if (auth == null) {
    	  // Header fields are scanned by index until both key and value are null, which ends the
    	  // list; a Negotiate proxy challenge is passed over so another scheme offered beside it
    	  // can be used.
    	  for (int i=0; ; i++) {
    		  String key = handle.getHeaderFieldKey(i);
    		  String value = handle.getHeaderField(i);
    		  if (key == null && value == null)
    			  break;
    		  if (key != null && key.equalsIgnoreCase(NL_PROXY_AUTHENTICATE) && !com.ellelia.util.StringUtil.startsWithIgnoreCase(value, NL_NEGOTIATE)) {
    			  auth = value;
    			  break;
    		  }
    	  }
    	  
    	  // For a non-NTLM proxy challenge with configured proxy credentials, a default
    	  // Proxy-Authorization is set in preferences and the request is reopened and retried, unless
    	  // the preferences hold that login already.
    	  if (auth == null || !com.ellelia.util.StringUtil.startsWithIgnoreCase(auth, NL_NTLM)) {
    		  if (auth != null) {//try proxy authorization
    			  ProxySpecifics ps = AppProxySpecificsProvider.getProxySpecifics();
    			  if (ps != null) {
    				  if (ps.getUseProxyAuthentication()) {//useProxyAuthentication
    					  String user = ps.getProxyUserId();
    					  String pwd = ps.getProxyPassword();
    					  // Comparing with the stored default header also ends the recursion: once
    					  // the preference holds this login, a repeated proxy challenge returns
    					  // the handle instead of retrying.
    					  if (user != null && user.length() > 0 && pwd != null && pwd.length() > 0
    							  && !(NL_BASIC + Base64.encode(user + ":" + pwd)).equals(WebtoolApp.getWebtoolApp().getWebtoolPreferences().getDefaultRequestProperties().get(NL_PROXY_AUTHORIZATION))) {
    						  handle.disconnect();
    						  //retry & reset proxy authorization
    						  handle = URLUtil.openConnection(url);
    						  WebtoolPreferences pref = WebtoolApp.getWebtoolApp().getWebtoolPreferences();
    						  pref.setDefaultRequestProperty(NL_PROXY_AUTHORIZATION, NL_BASIC + Base64.encode(user + ":" + pwd));
    						  opener.setRequestProperties(handle, props);
    						  return authenticate( opener, passport, handle, url, postData, props );
    					  }
    				  }
    			  }
    			  
    		  }
			  
    		  return handle;//return handle with error code...
    	  } else {//try NTLM
    		  // An NTLM proxy challenge hands the caller the handle with its error code, as above.
    		  return authenticateProxy(handle, postData, auth);
		  }
      }
            
      //Authorization

      boolean ntlm = StringUtil.startsWithIgnoreCase(auth, NL_NTLM);
      // Scheme detection uses prefix matches on the challenge, so "Basic realm=x" sets only basic;
      // a challenge with none of the three schemes makes the loop below return on its first pass.
      boolean basic = StringUtil.startsWithIgnoreCase(auth, NL_BASIC2);
      boolean digest = StringUtil.startsWithIgnoreCase(auth, NL_DIGEST);
      String realm = getRealm( auth );
      // A new entry is created unless the realm lookup found one, or the challenge is NTLM and the
      // stored entry is not, in which case that entry is kept; values from the preemptive entry
      // are carried over as defaults.
      boolean createNewPassword = true;
      if( passwd == null ){
    	  invokeRealmPasswordHook(passport, realm, url, ntlm);
	      if (passport != null) {
	          passwd = passport.getPassword(realm, url, false, ntlm);
	          if (passwd != null) 
	        	  createNewPassword = false;
	      }
      }
      if(ntlm && passwd != null  && (!passwd.isNTLM()) )
    	  createNewPassword = false;
      
      if( createNewPassword ){
    	  String username = passwd == null ? null :passwd.getUser();
    	  String password = passwd == null ? null : passwd.getPassword();
          passwd = PasswordProviderUtil.createPassword(realm, url, username,password, false,ntlm,passport);
      }
      
      // Starting at 401 makes the loop run at least once when a provider exists; without one the
      // handle from the first attempt is returned unchanged.
      int code = HttpURLConnection.HTTP_UNAUTHORIZED;
      
      boolean forceDialog = false;
      while (
         passport != null && 
         ( code == HttpURLConnection.HTTP_UNAUTHORIZED ||  
           code == HttpURLConnection.HTTP_UNAVAILABLE ) ) 
      {
         handle.disconnect();
         
         if ( !basic && !digest && !ntlm )
            return handle;

         if( passwd.getSkip() ){
        	 return handle;
         }
                	 
         // After a refused attempt forceDialog makes the user confirm or change the credentials
         // even when they look complete; with no user interface, or a cancelled dialog, the entry
         // is marked skip and the handle returned as it stands.
         if ( forceDialog || !passwd.isOK() ) {
        	 
        	 if( ! App.getApp().hasUI() ){
        		 passwd.setSkip(true);
        		 return handle;
        	 }
        	 
        	 if( ! PasswordProviderUtil.askForRealmPassword(passwd, url.toString(),passport)){
        		 passwd.setSkip(true);
           		 return handle;
        	 }
         }
         
         try {
            handle = URLUtil.openConnection(url);
            
            // NTLM adds no Authorization header here; the new connection only gets the opener's
            // properties and the post data.
            if ( basic ) {
               handle.setRequestProperty( NL_AUTHORIZATION, NL_BASIC + passwd.getEncodedPassword() );
            }
            else if ( digest ) {
               // the digest uri is the request path without the query string
               String file = url.getFile();
               int idx = file.indexOf( '?' );
               if ( idx >= 0 ) file = file.substring( 0, idx );
               DigestAuthenticator da = new DigestAuthenticator(
                  passwd.getUser(), 
                  passwd.getPassword(), 
                  (postData == null ? NL_GET : NL_POST), 
                  file
               );
               handle.setRequestProperty( NL_AUTHORIZATION, da.createHeader( auth ) );
            }
            
            opener.setRequestProperties( handle, props );
            if ( postData != null ) setPostProperties(handle, postData);

            code = handle.getResponseCode();
         }
         catch ( InterruptedIOException e ) {
            // An interrupted read becomes an InterruptedException, so cancellation reaches the
            // caller instead of being shown as an error.
            throw new InterruptedException( e.getMessage() );
         }
         catch ( IOException e ) { 
            // Other I/O errors are shown, logged and end authentication with the current handle.
            AppLogger.showMessage( e.getMessage() );
            AppLogger.logException( e );
            return handle;
         }
         
         // The first 401 names realm, user and URL in its message and later refusals show the
         // generic pair message; a 503 on the first pass is retried silently. Either way the next
         // pass reopens the dialog.
         if ( code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_UNAVAILABLE ) {
            if ( forceDialog )
               AppLogger.showMessage( STR_USERNAME_PASSWORD_PAIR, 1 );
            else if ( code == HttpURLConnection.HTTP_UNAUTHORIZED )
			   AppLogger.showMessage( WebtoolConstants.get("realm.username.password.compound", realm, passwd.getUser(), url ));
            
            forceDialog = true;
         }
      }
      
      return handle;
   }

   /**
    * Switches the request to POST, sets its content type and writes the body. A body whose first
    * line starts with "---" is sent as multipart: for a first line "-----xyz" the boundary is
    * "---xyz", that line without its first two characters; anything else is sent as
    * form-urlencoded.
    */
   private static void setPostProperties(URLConnectionHandle handle, byte[] postData) throws IOException {
      handle.setRequestMethod(NL_POST);
      //overwrites some values with information about POST
      String postString = SiteUtil.getPostString( postData );
      int idx = postString != null ? postString.indexOf( "\r\n" ) : -1;
      if ( idx >= 0 && postString.startsWith("---") )
         handle.setRequestProperty(NL_CONTENT_TYPE, NL_MULTIPART_FORM_DATA +postString.substring( 2, idx ));
      else
         handle.setRequestProperty(NL_CONTENT_TYPE, NL_APPLICATION_X_WWW);
      handle.setAllowUserInteraction(false);
      handle.setDoOutput(true);
      handle.setDoInput(true);
   
      OutputStream out = handle.getOutputStream();
      out.write(postData);
      out.flush();
      out.close();
   }

   /**
    * NTLM proxy authentication is not implemented; returns the handle unchanged.
    */
   private static URLConnectionHandle authenticateProxy(URLConnectionHandle handle, byte[] postData, String auth)
   throws IOException
   {
	 ProxySpecifics ps = AppProxySpecificsProvider.getProxySpecifics();
	 if (ps != null) {
		 ps.getProxyUserId();
		 ps.getProxyPassword();
	 }
	 
	 return handle;
   }
   
   private static void invokeRealmPasswordHook(
      PasswordProvider passport, 
      String realm, 
      URL url,
      boolean ntlm
   )
   {
	   // Runs only when the hook is not empty. The provider serves as the scripting context when
	   // it implements ScriptingContext, otherwise the application's context is used; a failing
	   // script is reported and authentication goes on.
	   if ( !realmPasswordHook.isEmpty() )
	   {
		   ScriptingContext context = null;
		   if ( passport instanceof ScriptingContext )
			   context = (ScriptingContext) passport;
		   else
			   context = App.getAppContext();
		   try {
			   realmPasswordHook.invoke( 
					   new Object[] { 
							   realm, 
							   url.toString(),
							   new Boolean(ntlm)
					   },
					   context
			   );
		   }
		   catch ( UserMethodException e ) {
			   e.showMessage( 
					   STR_REALM_PASSWORD_HOOK + "  ", 
					   0
			   );
		   }
	   }
   }
   
   /**
    * Returns the realm of a challenge, or "" when there is none; 6 is the length of "realm=". For
    * Basic realm="Site" a quote comes first, so "Site" is returned. For Digest realm=abc,
    * nonce="x" the next equals sign precedes the next quote, so the value is unquoted and ends at
    * the nearer comma or space, giving "abc". An unclosed quote gives "".
    */
   public static String getRealm( String auth ){
       int start = auth.indexOf( NL_REALM );
       if ( start >= 0 && auth.length() >= start + 6 ) {
          start += 6;
          
          int quote = auth.indexOf( '"', start );
          int equals = auth.indexOf( '=', start );
          if ( quote > 0 && ( equals < 0 || quote < equals ) ) {
             int closingQuote = auth.indexOf( '"', quote + 1 );
             if ( closingQuote < 0 ) return "";
             return auth.substring( quote + 1, closingQuote );
          }
          else {
             int space = auth.indexOf( ' ', start );
             int comma = auth.indexOf( ',', start );
             if ( space < 0 && comma < 0 ) return auth.substring( start );
             else if ( space >= 0 && comma < 0 ) return auth.substring( start, space );
             else if ( space < 0 && comma >= 0 ) return auth.substring( start, comma );
             else return auth.substring( start, Math.min( space, comma ) );
          }
       }
       return "";
	   
   }
}
