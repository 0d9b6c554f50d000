/*
 * Builds an HTTP Digest Authorization header from a server challenge and the stored user,
 * password, request method and URI. createHeader parses the challenge with parseChallenge and
 * derives the MD5 hashes with md5 and toHex. Each qop answer is counted in nonceCount, which
 * persists across calls on the same instance.
 */
package webtool.net;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Hashtable;

/**
 * Answers the digest challenge of an HTTP server (RFC 2617) with an Authorization header value.
 */
public class DigestAuthenticator
{
	private static final String NL_DIGEST = "Digest";
	private static final String NL_MD5 = "MD5";
	private static final String NL_MD5_SESS = "MD5-sess";
	private static final String NL_AUTH = "auth";
	private static final String NL_ISO = "ISO-8859-1";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private String user;
	private String password;
	private String method;
	private String uri;
	private int nonceCount = 0;

	public DigestAuthenticator(String user, String password, String method, String uri)
	{
		setAuthentication(user, password);
		this.method = method;
		this.uri = uri;
	}

	public void setAuthentication(String user, String password)
	{
		this.user = user;
		// A null password becomes empty, so the hash input never contains the text null for it.
		this.password = password == null ? "" : password;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public void setURI(String uri)
	{
		this.uri = uri;
	}

	/**
	 * Answers the challenge, such as <code>Digest realm="r", nonce="n", qop="auth"</code>.
	 */
	public String createHeader(String challenge)
	{
		Hashtable params = parseChallenge(challenge);
		String realm = (String)params.get("realm");
		String nonce = (String)params.get("nonce");
		String opaque = (String)params.get("opaque");
		String algorithm = (String)params.get("algorithm");
		String qop = (String)params.get("qop");
		if (realm == null)
			realm = "";
		if (nonce == null)
			nonce = "";
		boolean useQop = false;
		if (qop != null)
		{
			// Only the auth option is used: "auth,auth-int" turns qop on, while "auth-int" alone
			// leaves it off and the response form without qop is sent.
			String[] options = qop.split(",");
			for (int i = 0; i < options.length; i++)
			{
				if (options[i].trim().equalsIgnoreCase(NL_AUTH))
					useQop = true;
			}
		}
		String nc = null;
		String cnonce = null;
		// A client nonce is needed both for qop and for MD5-sess, whose HA1 folds it in together
		// with the server nonce.
		if (useQop || NL_MD5_SESS.equalsIgnoreCase(algorithm))
			cnonce = createCnonce();
		String ha1 = md5(user + ":" + realm + ":" + password);
		if (NL_MD5_SESS.equalsIgnoreCase(algorithm))
			ha1 = md5(ha1 + ":" + nonce + ":" + cnonce);
		String ha2 = md5(method + ":" + uri);
		String response;
		if (useQop)
		{
			nonceCount++;
			// nc is the count as eight lowercase hex digits, so the first answer sends 00000001
			// and the 26th sends 0000001a.
			nc = Integer.toHexString(nonceCount);
			while (nc.length() < 8)
				nc = "0" + nc;
			response = md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + NL_AUTH + ":" + ha2);
		}
		else
		{
			response = md5(ha1 + ":" + nonce + ":" + ha2);
		}
		StringBuffer sb = new StringBuffer(NL_DIGEST);
		sb.append(" username=\"").append(user).append('"');
		sb.append(", realm=\"").append(realm).append('"');
		sb.append(", nonce=\"").append(nonce).append('"');
		sb.append(", uri=\"").append(uri).append('"');
		sb.append(", response=\"").append(response).append('"');
		if (useQop)
		{
			sb.append(", qop=").append(NL_AUTH);
			sb.append(", nc=").append(nc);
			sb.append(", cnonce=\"").append(cnonce).append('"');
		}
		// Algorithm and opaque are echoed only when the challenge carried them.
		if (algorithm != null)
			sb.append(", algorithm=").append(algorithm);
		if (opaque != null)
			sb.append(", opaque=\"").append(opaque).append('"');
		return sb.toString();
	}

	/**
	 * The name="value" pairs of the challenge, with names in lower case.
	 */
	static Hashtable parseChallenge(String challenge)
	{
		Hashtable params = new Hashtable();
		String s = challenge.trim();
		// The scheme word is stripped case-insensitively, and what remains is scanned as
		// name=value pairs separated by commas and whitespace.
		if (s.regionMatches(true, 0, NL_DIGEST, 0, NL_DIGEST.length()))
			s = s.substring(NL_DIGEST.length());
		int i = 0;
		int len = s.length();
		while (i < len)
		{
			while (i < len && (s.charAt(i) == ',' || Character.isWhitespace(s.charAt(i))))
				i++;
			int eq = s.indexOf('=', i);
			// Trailing text with no equals sign is ignored.
			if (eq < 0)
				break;
			String name = s.substring(i, eq).trim().toLowerCase();
			i = eq + 1;
			String value;
			// A quoted value runs to the next quote and may contain commas, and an unclosed quote
			// takes the rest of the string; an unquoted value runs to the next comma and is
			// trimmed. For algorithm=MD5-sess, qop="auth" this maps algorithm to MD5-sess and qop
			// to auth.
			if (i < len && s.charAt(i) == '"')
			{
				int end = s.indexOf('"', i + 1);
				if (end < 0)
					end = len;
				value = s.substring(i + 1, end);
				i = end + 1;
			}
			else
			{
				int end = s.indexOf(',', i);
				if (end < 0)
					end = len;
				value = s.substring(i, end).trim();
				i = end;
			}
			params.put(name, value);
		}
		return params;
	}

	private static String createCnonce()
	{
		byte[] bytes = new byte[8];
		// Eight random bytes give a 16-character hex client nonce.
		new SecureRandom().nextBytes(bytes);
		return toHex(bytes);
	}

	private static String md5(String s)
	{
		try
		{
			return toHex(MessageDigest.getInstance(NL_MD5).digest(s.getBytes(NL_ISO)));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	private static String toHex(byte[] bytes)
	{
		char[] c = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			// The shift and mask pick the high and low four bits, and the mask also drops the sign
			// extension of a negative byte, so 0xAB gives "a" then "b".
			c[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
			c[2 * i + 1] = HEX[bytes[i] & 0xF];
		}
		return new String(c);
	}
}
