package webtool.messaging;

import com.ellelia.gui.ApplyableStringEnumerationConfiguration;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

/**
 * Represents the HTTP Method type to use when sending an HTTP Request.
 */

public class HTTPMethod extends ApplyableStringEnumerationConfiguration {
	/** The current version to write out. */
	private static final int VERSION = 1;

	private static final String STR_METHOD = WebtoolConstants.get( "method" ) + ":";

	public static final String NL_POST = "POST";
	public static final String NL_GET = "GET";
	public static final String NL_OPTIONS = "OPTIONS";
	public static final String NL_HEAD = "HEAD";
	public static final String NL_PUT = "PUT";
	public static final String NL_DELETE = "DELETE";
	public static final String NL_TRACE = "TRACE";
	
	/** The various HTTP methods. */
	public static final String METHODS[] = {NL_GET, NL_POST, NL_OPTIONS, 
		   				NL_HEAD, NL_PUT, NL_DELETE, NL_TRACE};
		   
	public static final String NL_CUSTOM = "CUSTOM";
 		
	/**
	 * init sets the label and the choices before the value is stored. A null or empty method
	 * becomes POST.
	 */
	public HTTPMethod( String m ) 
	{
		init( STR_METHOD, METHODS );
		if ( m == null || m.length() == 0 ) {
			m = NL_POST;
		}
		setMethod(m);
	}
	
    public void setMethod(String m) {
		setString(m);			
	}
   
	public String getMethod() {
		return getString();
	}

	/**
	 * Should a body be sent given the method specified?
	 * @param method The method type.
	 * @return <code>true</code> Indicates the method may be sent with
	 *  a body. <code>false</code> Indicates the method may not be sent
	 *  with a body.
	 */
	public static boolean shouldSendBody( String method ) {
		// GET, OPTIONS, HEAD, DELETE and TRACE send no body. POST, PUT, CUSTOM, null and any other
		// name do. equals is case-sensitive, so "get" counts as sending a body.
		if ( NL_GET.equals( method ) || NL_OPTIONS.equals( method ) ||
			 NL_HEAD.equals( method ) || NL_DELETE.equals( method ) ||
			 NL_TRACE.equals( method ) ) {
		 	return false;
		}
		return true;

	}
	
	/**
	 * Is the method POST?
	 * @return <code>true</code> if method specified is POST, <code>false</code>
	 * otherwise.
	 */
	public static boolean isPost( String theMethod ) {
		return StringUtil.equals( theMethod, NL_POST );
	}

	/**
	 * The version byte goes before the superclass data, and readExternal must read them in the
	 * same order.
	 */
	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion( VERSION );
		super.writeExternal(out);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		// Only version 1 is accepted. An unknown version fails before any superclass data is read.
		final int version = in.readByteVersion();
		switch ( version ) {
			case 1:
				break;
			default: {
				throw new UnsupportedVersion( version );
			}
		}
		super.readExternal( in );
		switch ( version ) {
			case 1:
				break;
			default:
				throw new UnsupportedVersion( version );
		}
	}

}
