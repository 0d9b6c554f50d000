/*
 * Exposes a set of HTTP headers as an applyable configuration whose name is the localized headers
 * label, and that name also serves as its key. It has no nested configurations. It creates an
 * HTTPHeadersControl on the same header object for editing and reports that object as its one
 * externalizable.
 */
package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.NameValueProperties;

public class HTTPHeadersApplyableConfiguration implements ApplyableConfiguration
{
	private static final String STR_HTTP_HEADERS = WebtoolConstants.get("http.headers");
	private NameValueProperties httpHeaders;
	
	public HTTPHeadersApplyableConfiguration(NameValueProperties httpHeaders)
	{
		this.httpHeaders = httpHeaders;
	}

	public String getName()
	{
		return STR_HTTP_HEADERS;
	}

	public Object getKey()
	{
		return getName(); 
	}

	public Vector getApplyableConfigurations()
	{
		// Returns null rather than an empty vector, so callers must check for it.
		return null;
	}

	public Component createControl(Branch parentBranch)
	{
		return new HTTPHeadersControl(httpHeaders, parentBranch);
	}

	public NameValueProperties getHttpHeaders()
	{
		return httpHeaders;
	}
	
	public List<ParasoftExternalizable> getExternalizables() {
		List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
		list.add(httpHeaders);
		return list;
	}

}
