/*
 * Pairs an HTTP 1.0 and an HTTP 1.1 HTTPProperties and treats the one matching the chosen protocol
 * as active. Its settings are the ones shown, and synch hands its CommonHTTPProperties object to
 * the other so both then share it. Any protocol other than HTTP11 counts as HTTP 1.0.
 */
package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;

import java.util.Vector;

public class HTTPPropertiesSynchronized
{
    private transient HTTPProperties _prop10;
    private transient HTTPProperties _prop11;
    private transient Protocol _protocol;
    
    public HTTPPropertiesSynchronized( Protocol protocol, HTTPProperties prop10, HTTPProperties prop11 )
    {
        _protocol = protocol;
        _prop10 = prop10;
        _prop11 = prop11;
    }
    
    public Protocol getProtocol()
    {
        return _protocol;
    }
    
	public Vector<ApplyableConfiguration> getApplyableConfigurations( int modes )
    {
        if( isHTTP11Transport() )
        {
            return _prop11.getApplyableConfigurations(modes);
        }
        else
        {
            return _prop10.getApplyableConfigurations(modes);
        }
    }
	
	public void synch()
	{
	    if( isHTTP11Transport() )
	    {
	        // setCommonHTTPProperties also makes the receiving properties the shared object's
	        // parent branch.
	        _prop10.setCommonHTTPProperties( _prop11.getCommonHTTPProperties() );
	    }
	    else
	    {
	        _prop11.setCommonHTTPProperties( _prop10.getCommonHTTPProperties() );
	    }
	}
	
	private boolean isHTTP11Transport()
	{
        if( _protocol == Protocol.HTTP11 )
        {
            return true;
        }
        return false;
	}
}
