package webtool.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.auth.MalformedChallengeException;
import org.apache.commons.httpclient.auth.NTLMScheme;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Builds the messages of the NTLM handshake of HTTP, through the NTLM scheme of commons-httpclient.
 */
public class NTLMUtil
{
	private static final String NL_NTLM = "NTLM";
	private static final String NL_NTLM_PREFIX = "NTLM ";
	private static final String NL_HTTP = "HTTP/";

	private NTLMUtil()
	{
	}

	/**
	 * The first message of the handshake, Base64 encoded, without the scheme name.
	 */
	public static String createType1Message() throws AuthenticationException, MalformedChallengeException
	{
		NTLMScheme scheme = new NTLMScheme(NL_NTLM);
		return strip(scheme.authenticate(new NTCredentials("", "", getHost(), ""), new GetMethod()));
	}

	/**
	 * The answer to the challenge of the server for the user, Base64 encoded, without the scheme
	 * name; a user written as DOMAIN\\user names its domain.
	 */
	public static String createType3Message(String challenge, String user, String password)
		throws AuthenticationException, MalformedChallengeException
	{
		String domain = "";
		int idx = user.indexOf('\\');
		if (idx >= 0)
		{
			domain = user.substring(0, idx);
			user = user.substring(idx + 1);
		}
		NTLMScheme scheme = new NTLMScheme(NL_NTLM_PREFIX + challenge.trim());
		NTCredentials credentials = new NTCredentials(user, password == null ? "" : password, getHost(), domain);
		return strip(scheme.authenticate(credentials, new GetMethod()));
	}

	/**
	 * Answers the last of the response heads that the handshake left one after the other.
	 */
	public static String extractResponseHeadNTLM(String headers)
	{
		int idx = headers.lastIndexOf("\n" + NL_HTTP);
		if (idx < 0)
			return headers;
		return headers.substring(idx + 1);
	}

	private static String strip(String header)
	{
		if (header != null && header.startsWith(NL_NTLM_PREFIX))
			return header.substring(NL_NTLM_PREFIX.length());
		return header;
	}

	private static String getHost()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			return "";
		}
	}
}
