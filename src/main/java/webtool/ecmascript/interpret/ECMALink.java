/*
 * Gives scripts a link object whose location-style properties (href, host, pathname, search and so
 * on) come from splitting a URL in setLink. Writes to href pass through an optional MonitoredHook
 * that may replace or drop the value. getBuiltin supplies assign, reload, replace and toString as
 * functions cached once per interpreter and shared by all its links.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import com.ellelia.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

import webtool.site.LinkFinder;

public class ECMALink extends ECMAObject implements ECMAConstants {

	/**
	 * Optional; when null, href writes are stored unchanged.
	 */
	MonitoredHook hook;

	public ECMALink(ECMAInterpreter interpreter, MonitoredHook hook, String url)
		throws EcmaScriptException {

		super(interpreter);
		this.hook = hook;
		// hook is assigned first because setLink stores href through putProperty, so the initial
		// URL already passes the hook; url serves as both base and link, so a relative url fails
		// to resolve and sets nothing.
		setLink(interpreter, this, url, url);
	}

	static void setLink(ECMAInterpreter interpreter, ESObject link, String base, String linkURL)
		throws EcmaScriptException {

		// A null or empty link leaves the object untouched.
		if (linkURL == null || linkURL.length() == 0) {
			return;
		}

		// javascript links, matched ignoring case, store as href a function built from the text
		// after the next colon, unless that text is "//"; no other property is set, and a prefix
		// with no colon sets nothing.
		if (StringUtil.startsWithIgnoreCase(linkURL, "javascript")) {
			int idx = linkURL.indexOf(":", "javascript".length());
			if (idx > -1) {
				linkURL = linkURL.substring(idx + 1);
				if (!linkURL.equals("//")) {
					ESObject func = ECMAUtil.createFunction(interpreter, linkURL);
					link.putProperty("href", func, "href".hashCode());
				}
			}
			return;
		}

		URL url = null;
		// A relative linkURL resolves against base; a malformed pair is logged only when neither
		// string has a known protocol, and either way nothing is stored.
		try {
			url = new URL(new URL(base), linkURL);
		} catch (MalformedURLException ex) {
			if (!LinkFinder.isKnownProtocol(base) && !LinkFinder.isKnownProtocol(linkURL)) {
				ECMAUtil.logException(ex);
			}
		}
		if (url == null) {
			return;
		}

		String path = url.getFile();

		int idx = path.indexOf('?');
		if (idx == -1) {
			idx = path.length();
		}

		int p = url.getPort();
		String hash = url.getRef() == null ? "" : "#" + url.getRef();
		String hostname = url.getHost();
		String host = p == -1 ? hostname : hostname + ':' + String.valueOf(p);
		String href = url.toString();
		String pathname = path.substring(0, idx);
		String port = p == -1 ? "" : String.valueOf(p);
		String protocol = url.getProtocol();
		String search = path.substring(idx);
		if (protocol != null && protocol.length() > 0) {
			protocol += ":";
		}
		link.putProperty("hash", new ESString(hash), "hash".hashCode());
		link.putProperty("host", new ESString(host), "host".hashCode());
		link.putProperty("hostname", new ESString(hostname), "hostname".hashCode());
		link.putProperty("href", new ESString(href), "href".hashCode());
		link.putProperty("pathname", new ESString(pathname), "pathname".hashCode());
		link.putProperty("port", new ESString(port), "port".hashCode());
		link.putProperty("protocol", new ESString(protocol), "protocol".hashCode());
		link.putProperty("search", new ESString(search), "search".hashCode());
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException {

		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;

		if (name.equals("assign")) {
			if (interpreter.assign == null) {
				interpreter.assign = new Assign(interpreter);
			}
			return interpreter.assign;
		}
		if (name.equals("reload")) {
			if (interpreter.reload == null) {
				interpreter.reload = new Reload(interpreter);
			}
			return interpreter.reload;
		}
		if (name.equals("replace")) {
			if (interpreter.replace == null) {
				interpreter.replace = new Replace(interpreter);
			}
			return interpreter.replace;
		}
		if (name.equals("toString")) {
			if (interpreter.linkToString == null) {
				interpreter.linkToString = new LinkToString(interpreter);
			}
			return interpreter.linkToString;
		}

		return super.getBuiltin(name);
	}

	public void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {

		// Only href writes are filtered, and only when a hook exists; a null from the hook drops
		// the write, and an interruption surfaces as an EcmaScriptInterruptedException.
		if (name.equals("href") && hook != null && value != null) {
			try {
				value = hook.modified(value);
				if (value == null) {
					return;
				}
			} catch (InterruptedException e) {
				throw new EcmaScriptInterruptedException(e);
			}
		}

		super.putProperty(name, value, hash);
	}
}
