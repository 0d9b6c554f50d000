/*
 * Shows one item's regression differences in a modal dialog built around a RegressionDiffPanel,
 * with OK, Cancel and View buttons. OK calls the panel's apply and then closes; Cancel only
 * closes. View parses the panel's before and after text as HTML and passes both through the same
 * reconstructor with the item's URL. It writes each to a temp file, then writes a frameset page
 * that puts them side by side and opens it in the application's browser.
 */
package webtool.tool;

import com.ellelia.gui.ModalDialog;
import com.ellelia.help.WebBrowser;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.path.PathContextReconstructor;
import webtool.path.PathItem;
import webtool.tfm.TempFile;

/**
 * Dialog that displays the regression differences of one item.
 */
public class RegressionDiffDialog extends ModalDialog
{

	private static final String STR_OK = WebtoolConstants.get("ok");

	private static final String STR_CANCEL = WebtoolConstants.get("cancel");

	private static final String STR_VIEW = WebtoolConstants.get("view");

	private static final String STR_REGRESSION_DIFFERENCES2 = WebtoolConstants
			.get("regression.differences2");

	private static final String NL_CENTER = "Center";

	private static final String NL_SOUTH = "South";

	private static final String NL_HTML = ".html";

	private static final String NL_ORIGINAL = "Original";

	private static final String NL_MOST_RECENT = "Most Recent";

	private static final String NL_TITLE = "<TITLE>";

	private static final String NL_TITLE2 = "</TITLE>";

	private static final String NL_FRAMESET_COLS_50 = "<FRAMESET COLS=\"50%,50%\">";

	private static final String NL_FRAME_NAME_BEFORE = "  <FRAME NAME=\"before\" SRC=\"";

	private static final String NL_FRAME_NAME_AFTER = "  <FRAME NAME=\"after\" SRC=\"";

	private static final String NL_FRAMESET = "</FRAMESET>";

	/**
	 * Kept so view() can reach the item's display string, URL and HTML flag after construction.
	 */
	PathItem item;

	RegressionDiffPanel panel;

	public RegressionDiffDialog(PathItem item, RegressionInfo info, Vector diffs)
	{
		super(WebtoolConstants.get("regression.differences.compound",
			item.displayString()));

		this.item = item;

		panel = new RegressionDiffPanel(item, info, diffs);
		getContentPane().add(panel, NL_CENTER);

		JPanel p = new JPanel();
		JButton ok = new JButton(STR_OK);
		ok.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// apply runs before close, so OK keeps the panel's changes while Cancel skips
				// apply entirely.
				panel.apply();
				close();
			}
		});
		ok.setMnemonic('o');
		p.add(ok);
		JButton cancel = new JButton(STR_CANCEL);
		cancel.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});
		cancel.setMnemonic('c');
		p.add(cancel);
		JButton view = new JButton(STR_VIEW);
		view.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// An InterruptedException from view() is swallowed, so the button just
					// returns.
					view();
				}
				catch (InterruptedException e1)
				{}
			}
		});
		view.setMnemonic('v');
		p.add(view);
		// View is enabled only for HTML items, because view() parses both texts as HTML.
		view.setEnabled(item.isHTML());

		getContentPane().add(p, NL_SOUTH);
		// doit() comes last, after the panel and the button row are both in the content pane.
		doit();
	}

	public void view() throws InterruptedException
	{
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		WebBrowser browser = WebtoolApp.getBrowser();

		HTMLDataReader reader = HTMLDataReader.getReader(null);

		try
		{
			HTMLData before = reader.parse(new StringReader(panel.getBefore()),
				item.displayString());
			HTMLData after = reader.parse(new StringReader(panel.getAfter()),
				item.displayString());

			PathContextReconstructor cr = new PathContextReconstructor();
			String url = item.getURL();
			cr.modify(before, (webtool.browser.BrowserContainer) null, url);
			cr.modify(after, (webtool.browser.BrowserContainer) null, url);

			TempFile topFile = app.getTempFilename(
				STR_REGRESSION_DIFFERENCES2, NL_HTML);
			// Each temp file is marked always-delete.
			topFile.setAlwaysDelete(true);
			File top = topFile.getFile();
			TempFile leftFile = app.getTempFilename(NL_ORIGINAL, NL_HTML);
			leftFile.setAlwaysDelete(true);
			File left = leftFile.getFile();
			FileOutputStream leftStream = new FileOutputStream(left);
			try
			{
				before.reconstruct(leftStream);
			}
			finally
			{
				// Closing in finally releases the file even when reconstruct throws.
				leftStream.close();
			}
			TempFile rightFile = app.getTempFilename(NL_MOST_RECENT, NL_HTML);
			rightFile.setAlwaysDelete(true);
			File right = rightFile.getFile();
			FileOutputStream rightStream = new FileOutputStream(right);
			try
			{
				after.reconstruct(rightStream);
			}
			finally
			{
				rightStream.close();
			}

			// The canonical paths go through URLUtil.fixURL so they can be used as frame SRC
			// values.
			String leftUrl = URLUtil.fixURL(left.getCanonicalPath());
			String rightUrl = URLUtil.fixURL(right.getCanonicalPath());

			PrintStream topStream = new PrintStream(
					new FileOutputStream(top));
			try
			{
				topStream.print(NL_TITLE
					+ WebtoolConstants.get("regression.results.compound",
						app.getName()));
				String name = item.displayString().trim();
				if (name.length() > 0)
				{
					// A name containing '<' is URL-encoded before it goes into the title; for
					// example "a<b" becomes "a%3Cb", so no markup is opened inside the TITLE
					// element.
					if (name.indexOf('<') >= 0)
					{
						name = URLEncoder.encode(name);
					}
					topStream.print(" - " + name);
				}
				topStream.println(NL_TITLE2);
				topStream.println(NL_FRAMESET_COLS_50);
				// The left frame, named before, holds the original text, and the right frame,
				// named after, holds the most recent; the frameset gives each half the width.
				topStream.println(NL_FRAME_NAME_BEFORE + leftUrl + "\">");
				topStream.println(NL_FRAME_NAME_AFTER + rightUrl + "\">");
				topStream.println(NL_FRAMESET);
			}
			finally
			{
				topStream.close();
			}

			browser.show(top);
		}
		catch (IOException e)
		{
			// Any IOException from parsing or writing stops the view and is reported as a message
			// rather than thrown to the button.
			AppLogger.showMessage(WebtoolConstants.get(
				"unable.to.recreate.compound", Util.getMessage(e)),
				0);
		}
	}

}
