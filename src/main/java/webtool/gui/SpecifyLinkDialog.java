/*
 * Asks the user for a URL in one of the project's HTTP-connected sites and turns it into a site
 * item, either to add a new link or to change the URL of an existing one. The public specifyLink
 * methods gather the candidate sites and a starting field value. showDialog builds and shows the
 * dialog, and after OK, resolve looks up or creates the item, splitting any URL arguments off into
 * a script item. The OK button is enabled only while the text field has content, and checkReady
 * recomputes this after every key release.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnreachableCodeException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.path.BrowserItem;
import webtool.path.PathItem;
import webtool.project.WebProject;
import webtool.site.DynamicItem;
import webtool.site.ScriptItem;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebOther;
import webtool.site.WebSite;

public class SpecifyLinkDialog
extends OkCancelDialog
{
  // Constants
  private static final String STR_MODIFY_URL = WebtoolConstants.get("modify.url2");
  private static final String STR_ANCHOR = WebtoolConstants.get("anchor");
  private static final String STR_ADD_NEW_LINK = WebtoolConstants.get("add.new.link");

  private static final int BUFFER_SIZE = 10;

  // Instance Attributes.
  private WebtoolApp    app;
  /**
   * Null when exactly one site is offered; resolve then keeps the site chosen in the constructor.
   */
  private JComboBox     combo;
  private JTextField    tf;
  /**
   * Created only in add mode; otherwise null, which resolve reads as no anchor.
   */
  private JCheckBox     cb;
  /**
   * Set only by onOk; showDialog returns null while it stays false.
   */
  private boolean       ok;
  /**
   * The target site: in the combo branch of the constructor it ends up as the last site in the
   * list, and resolve replaces it with the combo's selection.
   */
  private WebSite       site;

  // Constructor.
  protected SpecifyLinkDialog (Vector sites, boolean anchor,
      int index, String urlValue, boolean addLink)
  {
    super(addLink?STR_ADD_NEW_LINK:STR_MODIFY_URL);
    ok = false;
    app = WebtoolApp.getWebtoolApp();
    site = null;

    JPanel top = new JPanel();
    top.setBorder(BorderFactory.createEmptyBorder(BUFFER_SIZE, BUFFER_SIZE, 0, BUFFER_SIZE));

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    top.setLayout(layout);

    JComponent label;
    combo = null;
    // With zero or several sites, a combo box of root URLs is shown in the same order as sites, so
    // resolve can map the selected index back to a site; with exactly one site, a plain label is
    // shown.
    if (sites.size() != 1) {
      Vector urls = new Vector();
      Iterator it = sites.iterator();
      while (it.hasNext()) {
        site = (WebSite)it.next();
        urls.add(site.getRoot().getURL());
      }
      // An empty site list ends up here; specifyLink(WebProject, ...) returns before showing the
      // dialog when no site qualifies.
      if (urls.size() == 0)
        throw new UnreachableCodeException();
      combo = new JComboBox(urls);
      // index must lie within the list; JComboBox rejects an out-of-range index with
      // IllegalArgumentException.
      combo.setSelectedIndex(index);
      combo.setEditable (false);
      label = combo;
    }
    else {
      site = (WebSite)sites.elementAt(0);
      label = new JLabel(site.getRoot().getURL());
    }
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.weightx = 0.0D;
    layout.setConstraints (label,constraints);
    top.add (label);

    tf = new JTextField(urlValue,30);
    tf.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e)
      {
        checkReady();
      }
    });
    ClipboardUtil.addMenu(tf);
    constraints.weightx = 1.0D;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // REMAINDER ends the first row after the text field, so the site label and the field share one
    // row.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(tf,constraints);
    top.add(tf);

    if (addLink) {
      cb = new JCheckBox(STR_ANCHOR,anchor);
      cb.setMnemonic('A');
      // gridx 0 starts the checkbox on a new row at the left; it keeps the horizontal fill and
      // REMAINDER width set for the field.
      constraints.gridx = 0;
      layout.setConstraints(cb,constraints);
      top.add(cb);
    }

    addContent(top);
    // Any focus the dialog gains is passed on to the text field.
    addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e)
      {
        tf.grabFocus();
      }

      public void focusLost(FocusEvent e)
      {
      }
    });
    // Sets the initial OK state for the prefilled value, so the button starts disabled when
    // urlValue is empty.
    checkReady();
    display();
  }

  /**
   * Returns null when the dialog ends without OK or when resolve fails; otherwise it returns the
   * link that resolve built.
   */
  private static AddedLink showDialog (Vector sites, boolean anchor,
      int index, String urlValue, boolean addLink)
  {
    SpecifyLinkDialog dialog = new SpecifyLinkDialog(sites,anchor,index,urlValue,addLink);
    dialog.show();
    if (!dialog.ok)
      return null;
    return dialog.resolve(sites);
  }

  private AddedLink resolve (Vector sites)
  {
    // The chosen site is read only here, after the dialog has closed, so the combo's final
    // selection decides it.
    if (combo != null) {
      int x = combo.getSelectedIndex();
      site = (WebSite)sites.elementAt(x);
    }
    String url = tf.getText();
    boolean anchor = (cb != null && cb.isSelected());
    // An index of -1 means there are no arguments; otherwise the text splits at that index, so a
    // result of 8 for "page.jsp?x=1" gives url "page.jsp" and arg "?x=1".
    int idx = SiteUtil.findURLArguments(site.getRoot(),url);
    String arg = (idx == -1)?null:url.substring(idx);
    url = (idx == -1)?url:url.substring(0,idx);

    StaticItem item = null;
    WebItem wi = null;

    try {
      SiteLookupResult slr = new SiteLookupResult (app.getProject());
      // The last argument passes whether arguments were split off the URL.
      slr.createIfNecessary(site.getRoot(),site.getRoot(),url,arg != null);
      item = slr.getItem();
      // A missing item is reported like an I/O failure, with the URL as the message shown in the
      // error dialog.
      if (item == null)
        throw new IOException(url);

      // With arguments, the link is a script item under the static item, reused when one for the
      // same arguments already exists.
      if (arg != null) {
        wi = item.lookupScript(arg);
        if (wi == null) {
          wi = new ScriptItem(item,arg);
          item.addScriptItem((ScriptItem)wi);
        }
      } else {
        // Without arguments, the item itself is the link, and a WebOther has its MIME type reset
        // to UNTESTED.
        if (item instanceof WebOther)
          ((WebOther)item).setMIMEType(DynamicItem.UNTESTED);
        wi = item;
      }
      // The manually added flag always goes on the static item, while the anchor flag goes on the
      // link object, which is the script item when arguments were given.
      item.putData("manually added",WebItem.PERSISTENT_TRUE);
      if (anchor)
        wi.putData("anchor",WebItem.PERSISTENT_TRUE);
      WebProject project = WebtoolApp.getWebtoolApp().getProject();
      app.getWebtoolConsole().connectProject(project, false);
      if (item != null) {
        // Registers the item's URL as a stable restriction in the project's scanning options.
        project.getScanningOptions().addStableRestriction (item.getURL(),true);
      }
      return new AddedLink(item,arg);
    }
    catch (InterruptedException interruptedEx) {
      // An interrupted lookup is only logged, and the method falls through to return null.
      AppLogger.logException(interruptedEx);
    }
    catch (IOException ioEx) {
      // Without a message the generic error text is shown; otherwise the message is fed into the
      // compound text.
      String message = ioEx.getMessage();
	  AppLogger.showMessage(message == null ? WebtoolConstants.get("unable.to.add.link") : WebtoolConstants.get("unable.to.add.compound", message),
		JOptionPane.ERROR_MESSAGE);
    }
    return null;
  }

  /**
   * Add mode for a single site, with the anchor box checked and an empty field; the resulting link
   * is not returned.
   */
  public static void specifyLink (WebSite site)
  {
    Vector sites = new Vector();
    sites.add (site);
    showDialog(sites,true,0,"",true);
  }

  public static AddedLink specifyLink (WebProject project, BrowserItem parent, boolean addLink)
  {
    WebSite parentSite;
    // Add mode takes the parent's root site, while modify mode takes the site of the parent's key
    // item, so the combo can preselect it.
    if (parent == null)
      parentSite = null;
    else if (addLink)
      parentSite = parent.getRoot();
    else {
      PathItem pi = parent.getKeyItem();
      parentSite = (pi == null)?null:pi.getSite();
    }

    // Get sites, find currently selected site, and build initial field value.
    Vector sites = new Vector();
    int index = 0;
    Iterator it = project.getSites();
    while (it.hasNext()) {
      WebSite site = (WebSite)it.next();
      // Only sites whose source has an HTTP connection are offered, and index is the parent site's
      // position in this filtered list, defaulting to 0.
      if (site.getSource().hasHTTPConnection()) {
        sites.add(site);
        if (site == parentSite)
          index = sites.size()-1;
      }
    }

    String fieldString = getURLValue(parent, addLink);
    // When no site qualifies, no dialog is shown and the result is null.
    if (sites.size() == 0)
      return null;

    // Show retrieved values.
    return showDialog (sites,false,index,fieldString, addLink);
  }
  
  private static String getURLValue(BrowserItem parent, boolean addLink)
  {
    // When modifying, show the item's URL relative to its site root, without a leading "./".
    String url = "";
    if (parent != null && !addLink) {
      PathItem pi = parent.getKeyItem();
      if (pi != null) {
        url = pi.getURL();
        WebSite site = pi.getSite();
        String siteName = "";
        if (site != null) {
          siteName = site.toString();
          // The prefix is dropped by length alone, without comparing it; a site string of 12
          // characters removes the first 12 characters of the URL.
          if (url.length() >= siteName.length())
            url = url.substring(siteName.length());
        }
        if (url.startsWith("./"))
          url = url.substring(2);
      }
    }
    return url;
  }

  protected void doit ()
  {
    pack();
    adjustSize();
    App.centerDialog(this);
  }

  protected void onOk ()
  {
    // OK is ignored while the button is disabled, so ok becomes true only when the field has
    // content.
    if (okButton != null && okButton.isEnabled()) {
      ok = true;
      super.onOk();
    }
  }

  private void checkReady ()
  {
    // Skipped when the dialog has no OK button.
    if (okButton != null)
      okButton.setEnabled(StringUtil.hasContent(tf.getText()));
  }
}
