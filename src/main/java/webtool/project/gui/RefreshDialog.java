/*
 * Shows one row per web site to reload: either the given site, or every project site whose source
 * has an HTTP connection. Each row has a read-only name, an editable start path and a
 * loading-depth panel. Focus and document listeners on each path field turn the inherited OK
 * button off or back on by validating the full URL, which is built from the site name plus the
 * path. On OK the rows are written back into the sites, and getRefreshDialog then reloads them on
 * a background thread.
 */
package webtool.project.gui;

import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.site.NamedReference;
import webtool.site.WebSite;
import webtool.site.WebSiteLoader;
import webtool.site.gui.LoadingDepthPanel;

public class RefreshDialog extends OkCancelDialog {
	private static final String STR_REFRESH_SITE = WebtoolConstants.get("refresh.site"); //$NON-NLS-1$
	private static final String STR_REFRESH_PROJECT = WebtoolConstants.get("refresh.project"); //$NON-NLS-1$
	private static final String STR_START_URL = WebtoolConstants.get("start.url"); //$NON-NLS-1$
	private static final String STR_WEBSERVER = WebtoolConstants.get("web.server"); //$NON-NLS-1$

	private static final int MAX_HEIGHT = 450;
	private static final int MIN_WIDTH = 495;
	private static final int MAX_SITE_LENGTH = 20;

	/**
	 * Set to true only by onOk; getRefreshDialog reads it once the constructor, which calls
	 * display(), has returned.
	 */
	private boolean ok = false;
	/**
	 * These three vectors are filled in the same order, so index i of each belongs to the same
	 * site; onOk and areAllStartURLsValid walk them with paired iterators and rely on that.
	 */
	private Vector<LoadingDepthPanel> depthPanels = new Vector<LoadingDepthPanel>();
	private Vector<JTextField> startURLs = new Vector<JTextField>();
	private Vector<WebSite> refreshedSites = new Vector<WebSite>();

	public RefreshDialog(WebSite aSite) {
		super(aSite != null ? STR_REFRESH_SITE : STR_REFRESH_PROJECT);
		WebProject project = WebtoolApp.getWebtoolApp().getProject();
		if (aSite == null) {
			Iterator<WebSite> it = project.getSites();
			while (it.hasNext()) {
				WebSite site = it.next();
				// Sites without an HTTP connection get no row, so refreshing a whole project can
				// produce an empty dialog.
				if (!site.getSource().hasHTTPConnection())
					continue;
				refreshedSites.addElement(site);
			}
		} else {
			refreshedSites.addElement(aSite);
		}

		// Initialize components
		JPanel top = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		top.setLayout(layout);
		// The first row gets a top inset of 10, and later rows get 5; changing c.insets in the
		// loop leaves earlier rows unchanged because setConstraints keeps its own copy of the
		// constraints.
		c.insets = new Insets(10, 5, 5, 5);
		c.gridy = 0;

		Iterator<WebSite> it = refreshedSites.iterator();
		while (it.hasNext()) {
			c.gridx = 0;
			final WebSite site = it.next();
			JLabel siteLabel = new JLabel(STR_WEBSERVER);
			layout.setConstraints(siteLabel, c);
			top.add(siteLabel);
			c.gridx++;

			JTextField siteText = new JTextField(site.getName(), MAX_SITE_LENGTH);
			siteText.setEditable(false);
			siteText.setToolTipText(site.getName());
			layout.setConstraints(siteText, c);
			top.add(siteText);
			c.gridx++;

			JLabel urlLabel = new JLabel(STR_START_URL);
			layout.setConstraints(urlLabel, c);
			top.add(urlLabel);
			c.gridx++;

			// The field starts with the site's start URL relative to the site name, such as
			// "./a.html".
			final JTextField startURL = new JTextField(getStartURLPath(site), 30);
			startURLs.addElement(startURL);
			startURL.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (okButton != null) {
						// Leaving the field with an invalid URL disables OK. Otherwise OK is
						// re-enabled only if every row is valid, so one fixed row cannot unlock
						// the button while another row is still bad.
						if (shouldRequestFocusBack(e, getFullURLFromPath(site, startURL.getText()))) {
							okButton.setEnabled(false);
						} else if (areAllStartURLsValid()) {
							okButton.setEnabled(true);
						}
					}
				}
			});

			// Any edit can re-enable OK once all rows are valid, but an edit never disables it;
			// only losing focus does.
			startURL.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
					startURLChanged();
				}

				public void insertUpdate(DocumentEvent e) {
					startURLChanged();
				}

				public void removeUpdate(DocumentEvent e) {
					startURLChanged();
				}
			});

			layout.setConstraints(startURL, c);
			top.add(startURL);
			c.gridx++;

			LoadingDepthPanel depthPanel = new LoadingDepthPanel(site, false);
			depthPanels.addElement(depthPanel);
			layout.setConstraints(depthPanel, c);
			top.add(depthPanel);
			c.gridy++;
			c.insets.top = 5;
		}

		JScrollPane pane = new JScrollPane(top);
		addContent(pane);
		display();
	}

	/** Shows the dialog; OK loads each listed site again, one after the other, in the background. */
	public static boolean getRefreshDialog(WebSite site) {
		final RefreshDialog refreshDialog = new RefreshDialog(site);
		if (refreshDialog.ok) {
			new Thread() {
				public void run() {
					// One try wraps the whole loop, so an exception while refreshing one site is
					// logged and the remaining sites are skipped.
					try {
						for (int i = 0; i < refreshDialog.refreshedSites.size(); i++) {
							WebSite s = refreshDialog.refreshedSites.elementAt(i);
							new WebSiteLoader(WebtoolApp.getWebtoolApp(), s.getProject(), s).refresh();
						}
					} catch (Exception e) {
						AppLogger.logException(e);
					}
				}
			}.start();
		}
		return refreshDialog.ok;
	}

	/**
	 * Capping the height at 450 makes a long list of rows scroll inside the JScrollPane, while the
	 * width is kept at 495 or more.
	 */
	public Dimension getPreferredSize() {
		Dimension d = new Dimension(super.getPreferredSize());
		if (d.height > MAX_HEIGHT)
			d.height = MAX_HEIGHT;
		if (d.width < MIN_WIDTH)
			d.width = MIN_WIDTH;
		return d;
	}

	protected void onOk() {
		ok = true;
		Iterator<WebSite> sitesIter = refreshedSites.iterator();
		Iterator<LoadingDepthPanel> depthIter = depthPanels.iterator();
		Iterator<JTextField> startIter = startURLs.iterator();
		while (sitesIter.hasNext()) {
			WebSite site = sitesIter.next();
			// The depth and the resolved start URL are stored on each site before close(), so the
			// refresh thread uses them.
			site.setLoadingDepth(depthIter.next().getDepth());
			site.setStartingURLRef(new NamedReference(getFullURLFromPath(site, startIter.next().getText())));
		}
		close();
	}

	private boolean shouldRequestFocusBack(FocusEvent e, String start) {
		boolean ret = false;
		String msg = null;
		Component focusedComp = e.getOppositeComponent();

		// Validation is skipped when focus moves to the Cancel button, which is recognised by its
		// label text, so cancelling is never blocked by an error message.
		if (!(focusedComp instanceof JButton && ((JButton) focusedComp).getText().equals(STR_CANCEL))) {
			if (!URLUtil.validateURL(start, true)) {
				msg = GuiConstants.get("inaccessible.url", new Object[] { start }); //$NON-NLS-1$
				AppLogger.showMessage(msg, 0);
				ret = true;
			}
		}
		return ret;
	}

	private String getStartURLPath(WebSite site) {
		String ret = ""; //$NON-NLS-1$
		String startURLPath = site.getStartingURL();
		String siteName = site.getName();
		if (startURLPath != null && !startURLPath.equals(siteName) && !siteName.equals(startURLPath + "/") //$NON-NLS-1$
				&& !startURLPath.equals(siteName + "/") && startURLPath.startsWith(siteName)) { //$NON-NLS-1$
			ret = startURLPath.substring(siteName.length());
		}
		return "./" + ret; //$NON-NLS-1$
	}

	private String getFullURLFromPath(WebSite site, String path) {
		String wholeURL = path;
		if (path.startsWith("/")) {  //$NON-NLS-1$
			wholeURL = path.substring(1);
		} else if (path.startsWith("./")) { //$NON-NLS-1$
			wholeURL = path.substring(2);
		}
		return site.getName() + wholeURL;
	}

	/**
	 * Stops at the first row whose URL fails validation; with no rows the result is true.
	 */
	private boolean areAllStartURLsValid() {
		boolean ok = true;
		Iterator<WebSite> sitesIter = refreshedSites.iterator();
		Iterator<JTextField> startIter = startURLs.iterator();
		while (sitesIter.hasNext()) {
			WebSite site = sitesIter.next();
			String start = startIter.next().getText();
			if (!URLUtil.validateURL(getFullURLFromPath(site, start), true)) {
				ok = false;
				break;
			}
		}
		return ok;
	}

	private void startURLChanged() {
		if (okButton != null && areAllStartURLsValid()) {
			okButton.setEnabled(true);
		}
	}
}
