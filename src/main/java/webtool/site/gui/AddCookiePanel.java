/*
 * Lays out one cookie's fields as a two-column grid of labels and inputs and converts between
 * those fields and a Cookie. The constructor prefills the domain from the site's address and the
 * path with the root, getCookie builds a new Cookie from the current field text, and setCookie
 * copies an existing cookie into the fields. An expiration of 0 round-trips as an empty field.
 */
package webtool.site.gui;

import com.ellelia.net.Cookie;

import java.awt.GridLayout;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;
import webtool.site.WebSite;

/** The fields of one cookie, for adding a cookie to a site's jar or editing one. */
class AddCookiePanel extends JPanel
{
	private static final String STR_NAME = WebtoolConstants.get("name2");
	private static final String STR_VALUE = WebtoolConstants.get("value");
	private static final String STR_DOMAIN = WebtoolConstants.get("domain2");
	private static final String STR_PATH = WebtoolConstants.get("path3");
	private static final String STR_EXPIRES = WebtoolConstants.get("expires");
	private static final String STR_SECURE = WebtoolConstants.get("secure");
	private static final String NL_ROOT = "/";

	private final JTextField name = new JTextField(20);
	private final JTextField value = new JTextField(20);
	private final JTextField domain = new JTextField(20);
	private final JTextField path = new JTextField(NL_ROOT, 20);
	private final JTextField expires = new JTextField(20);
	private final JCheckBox secure = new JCheckBox(STR_SECURE);

	/** Starts with the domain of the site's address. */
	AddCookiePanel(WebSite site)
	{
		// Zero rows lets the grid add rows as needed, so each label and its field share one
		// two-column row with 4-pixel gaps.
		super(new GridLayout(0, 2, 4, 4));
		URL url = site == null ? null : site.getSource().getURL();
		if (url != null)
			domain.setText(url.getHost());
		add(new JLabel(STR_NAME));
		add(name);
		add(new JLabel(STR_VALUE));
		add(value);
		add(new JLabel(STR_DOMAIN));
		add(domain);
		add(new JLabel(STR_PATH));
		add(path);
		add(new JLabel(STR_EXPIRES));
		add(expires);
		// The empty label fills the left cell so the check box lines up in the field column.
		add(new JLabel());
		add(secure);
	}

	/** Returns the cookie the fields describe; an expiration that is not a number of milliseconds means none. */
	Cookie getCookie()
	{
		long expiration = 0;
		try
		{
			// Empty or non-numeric text such as "abc" throws here and leaves expiration at 0.
			expiration = Long.parseLong(expires.getText().trim());
		}
		catch (NumberFormatException e)
		{
		}
		// Name, domain and path are trimmed, but the value is kept exactly as typed, spaces
		// included.
		return new Cookie(name.getText().trim(), value.getText(), domain.getText().trim(),
			path.getText().trim(), secure.isSelected(), expiration);
	}

	void setCookie(Cookie cookie)
	{
		name.setText(cookie.getName());
		value.setText(cookie.getValue());
		domain.setText(cookie.getDomain());
		path.setText(cookie.getPath());
		expires.setText(cookie.getExpiration() == 0 ? "" : Long.toString(cookie.getExpiration()));
		secure.setSelected(cookie.isSecure());
	}
}
