package webtool.site;

import java.io.IOException;
import com.ellelia.net.URLConnectionHandle;

/** A loader that fetches single URLs with a project's cookies and passwords, outside a scan. */
public class DefaultHttpLoader extends HttpLoader
{
	private final ScanningEngineUser user;
	private boolean followRedirects = true;
	private int failure;

	public DefaultHttpLoader(ScanningEngineUser user)
	{
		super(user);
		this.user = user;
	}

	public ScanningEngineUser getScanningEngineUser()
	{
		return user;
	}

	/** Whether connections follow the server's redirects themselves. */
	public void setFollowRedirects(boolean follow)
	{
		followRedirects = follow;
	}

	public boolean getFollowRedirects()
	{
		return followRedirects;
	}

	/** Returns the status code of the last failed scan, or 0. */
	public int getFailure()
	{
		return failure;
	}

	protected void accept(WebItem item, URLConnectionHandle con)
		throws IOException, InterruptedException
	{
		failure = 0;
		applyContentType(item, con);
	}

	protected void acceptRedirect(WebItem item, String location)
		throws IOException, InterruptedException
	{
		failure = 0;
		item.putRedirect(location);
	}

	protected void logFailure(int code)
	{
		failure = code;
	}
}
