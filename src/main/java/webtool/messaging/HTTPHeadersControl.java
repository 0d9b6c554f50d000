/*
 * Swing panel that edits HTTP headers and, optionally, cookies as name-value tables. Each table
 * edits a copy of the given properties, so changes reach the originals only when apply calls
 * attemptSet with the table's current value. The cookies table exists only when cookies are passed
 * in; every cookie method checks for it, and getCookies then returns a new empty set. The headers
 * argument is always copied and must not be null.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.data.NameValueProperties;
import webtool.data.NameValuePropertiesControl;

public class HTTPHeadersControl extends JPanel
	implements Applyable, DataSourceChangedListener
{
	private static final String STR_HTTP_HEADERS=WebtoolConstants.get("http.headers");
	private static final String STR_HEADER=WebtoolConstants.get("header");
	private static final String STR_COOKIES=WebtoolConstants.get("cookies2");
	private static final String STR_NAME=WebtoolConstants.get("name5");
	private NameValuePropertiesControl headersControl;
	private NameValueProperties originalProperties;
	private NameValuePropertiesControl cookiesControl;
	private NameValueProperties origCookiesProperties;

	/**
	 * Constructs this HTTPHeadersControl with the given 
	 * NameValueProperties instance.
	 * The Properties contained in the given NameValueProperties instance
	 * correspond to the default set of values to display and possibly edit.
	 * @param nvp The NameValueProperties instance associated with this control.
	 */
	public HTTPHeadersControl(NameValueProperties nvp, Branch parent) {
		this(nvp, null, parent, null);
	}

	public HTTPHeadersControl(NameValueProperties nvp, Branch parent, String headersName) {
		this(nvp, null, parent, headersName);
	}

	public HTTPHeadersControl(NameValueProperties nvp, NameValueProperties cookies, Branch parent) {
		this(nvp, cookies, parent, null);
	}

	
	/**
	 * Places the headers table in the first row and the cookies table in the row below it, both
	 * stretching to fill the space; headersName, when given, replaces the default headers title.
	 */
	public HTTPHeadersControl(NameValueProperties nvp, NameValueProperties cookies, Branch parent, String headersName) {
		super(new GridBagLayout());
		GridBagLayout bag = (GridBagLayout)getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		int row = 0;
		this.originalProperties = nvp;
		if (headersName == null) {
			headersControl = nvp.createCopy().createControl(STR_HEADER, STR_HTTP_HEADERS, parent);
		} else {
			headersControl = nvp.createCopy().createControl(STR_HEADER, headersName, parent);
		}
		SwingUtil.addComponent(this, headersControl, bag, c, row, 0, 1, 1);
		if (cookies != null) {
			this.origCookiesProperties = cookies;
			// Cookie rows use the name column label in place of the header label.
			cookiesControl = cookies.createCopy().createControl(STR_NAME, STR_COOKIES, parent);
			SwingUtil.addComponent(this, cookiesControl, bag, c, ++row, 0, 1, 1);
		}
	}

	/**
	 * Replaces only the table contents; the original properties stay unchanged until apply.
	 */
	public void setHeaders(NameValueProperties headers) {
		headersControl.setProperties(headers);
	}
	
	public void setCookies(NameValueProperties cookies) {
		if (cookiesControl != null) {
			cookiesControl.setProperties(cookies);
		}
	}
	
	/**
	 * Builds a fresh value from the table on each call, so it can include edits that have not been
	 * applied.
	 */
	public NameValueProperties getHeaders() {
		return headersControl.createValue();
	}
	
	public NameValueProperties getCookies() {
		if (cookiesControl != null) {
			return cookiesControl.createValue();
		} else {
			// Returns a new empty set on each call when there is no cookies table.
			return new NameValueProperties();
		}
	}

	public void apply()
	{
		// Headers are written before cookies, and each original receives a value built from its
		// own table.
		originalProperties.attemptSet( headersControl.createValue() );
		if ( cookiesControl != null ) {
			origCookiesProperties.attemptSet( cookiesControl.createValue() );
		}
	}

	/**
	 * Enables or disables this control.
	 * @param enabled Enables/disables this control.
	 */
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		// The child tables are toggled as well, because in Swing disabling a container does not
		// disable the components inside it.
		headersControl.setEnabled( enabled );
		if ( cookiesControl != null )
			cookiesControl.setEnabled( enabled );
	}

	public void updateColumnNames( ToolControlDataSourceUser user )
	{
		// Passes the data source user on to each table so that its column names can be refreshed.
		headersControl.updateColumnNames( user );
		if ( cookiesControl != null ) {
			cookiesControl.updateColumnNames( user );
		}		
	}

}
