package webtool.path;

import com.ellelia.help.HtmlViewer;
import com.ellelia.html.HTMLData;

import java.io.IOException;

import webtool.app.WebtoolApp;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.html.ContextReconstructor;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.tfm.TempFile;

/**
 * Creates a new temporary file on disk which contains
 * the HTML of a specified window.
 */
public class PathContextReconstructor extends ContextReconstructor {
	private static final String NL_GENERATED_HTML = "Generated HTML";

	// not for rendering
	@Override
	protected boolean isForRendering() {
		return false;
	}
	
	/**
	 * Displays the contents of a browser context in the application's browser.
	 *
	 * @param context the BrowserContext
	 * @return  the result of displaying the context
	 */
	public static boolean displayContext(BrowserContext context)
			throws InterruptedException {
		return displayContext(context, WebtoolApp.getBrowser());
	}

	/**
	 * Displays the contents of a browser context in the specified
	 * viewer.
	 *
	 * @param context  the browser context
	 * @param browser  the viewer on which to display the context
	 * @return  the result of displaying the context
	 */
	public static boolean displayContext(BrowserContext context,
			HtmlViewer browser) throws InterruptedException {
		PathContextReconstructor cr = new PathContextReconstructor();
		return cr.display(context, browser);
	}

	/**
	 * Creates a temporary file with a name based on the display string of the
	 * item in the specified window and an extension based on the document's MIME type.
	 *
	 * @param win  the browser container to save
	 */
	@Override
	protected TempFile createTempFile(BrowserContainer win) throws IOException {
		String name = null;
		String[] ext = null;
		// The item under "BWITEM" takes precedence. HTML items always get the text/html extension,
		// whatever their own MIME type.
		WebItem item = (WebItem) win.getData("BWITEM");
		if (item != null) {
			name = item.displayString();
			if(item.isHTML()){
				ext = MIMEType.TEXT_HTML.getExtensions();
			}else{
				ext = item.getMIMEType().getExtensions();
			}
		} else {
			// Falls back to the generated HTML under "BWHTML". If neither entry exists, both the
			// name and the extension stay null.
			HTMLData data = (HTMLData) win.getData("BWHTML");
			if (data != null) {
				name = NL_GENERATED_HTML;
				ext = MIMEType.TEXT_HTML.getExtensions();
			}
		}
		// Only the first listed extension is used. A missing or empty list passes null.
		String extension = (ext != null && ext.length > 0) ? ext[0] : null;
		return super.createTempFile(name, extension);
	}

	@Override
	protected HTMLData getHTML(BrowserContainer win) {
		return (HTMLData) win.getData("BWHTML");
	}

	@Override
	protected String getURL(BrowserContainer win) {
		WebItem item = null;
		// Tolerates a null window. Returns null when the window holds no item.
		if (win != null) {
			item = (WebItem) win.getData("BWITEM");
		}
		String url = null;
		if (item != null) {
			url = item.getURL();
		}
		return url;
	}
}
