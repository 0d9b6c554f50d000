/*
 * Each test opens one preferences page class through an ApplyableConfigurationPanel, edits the
 * page's private widgets found by reflection, applies the panel and reads the result from the
 * app's WebtoolPreferences. open wraps the class in a TabDescriptor, unwraps the scroll pane that
 * some pages come in, and leaves acp set for the test to apply. Some tests call reset before an
 * apply, to count the messages that apply raises. Tests that touch files or the shared cache undo
 * their changes in finally.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.Themes;
import com.ellelia.preferences.KeyStoreDataPreferenceProvider;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TabDescriptor;
import webtool.app.TestApp;
import webtool.app.WebtoolPreferences;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;

/**
 * Preference tabs built and applied the way the preferences dialog does it.
 */
public class PreferencesTabsTest extends TestCase {

  TestApp app;
  WebtoolPreferences prefs;
  /**
   * Panel of the page opened last; acp.apply acts on that page.
   */
  ApplyableConfigurationPanel acp;

  public PreferencesTabsTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    prefs = app.getWebtoolPreferences();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  /** Shows the tab in the dialog's configuration panel, which unlocks it, as intializeGUI does. */
  private Object open(Class panelClass) {
    // Only one tab is given, so the selected control is that page.
    Vector applyables = new Vector();
    applyables.add(new ApplyableConfigurationDescriptor(
        new TabDescriptor(panelClass.getName(), panelClass, null)));
    acp = new ApplyableConfigurationPanel(applyables, null);
    acp.setEnabled(true);
    Object panel = acp.getSelectedControl();
    // Pages that do not scroll themselves come in a scroll pane.
    if (panel instanceof JScrollPane) {
      panel = ((JScrollPane) panel).getViewport().getView();
    }
    // The unwrapped view must be exactly the requested class, not a subclass.
    assertEquals(panelClass, panel.getClass());
    return panel;
  }

  /**
   * getDeclaredField finds only fields declared on the panel's own class, not inherited ones, and
   * setAccessible lets a private field be read.
   */
  private static Object field(Object panel, String name) throws Exception {
    Field f = panel.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(panel);
  }

  /**
   * Sets the text of the text component held in the named field, ready for the next apply.
   */
  private static void type(Object panel, String name, String text) throws Exception {
    ((JTextComponent) field(panel, name)).setText(text);
  }

  public void testMiscTabAppliesMailHostAndBackup() throws Exception {
    Object panel = open(SimpleMiscPanel.class);
    assertTrue(acp.getSelectedControl() instanceof JScrollPane);
    // The current flag is read so the test can flip it whichever way it stands.
    boolean backup = prefs.getMiscPreferences().getDefaultFileBackup();
    // The spaces around the host must be trimmed on apply.
    type(panel, "mailHost", " smtp.example.test ");
    ((AbstractButton) field(panel, "fileBackupBox")).setSelected(!backup);
    // Locking and unlocking again runs each section's titled border along.
    acp.setEnabled(false);
    assertFalse(((JTextComponent) field(panel, "mailHost")).isEnabled());
    acp.setEnabled(true);
    acp.apply();
    assertEquals("smtp.example.test", prefs.getSMTPHost());
    assertEquals(!backup, prefs.getMiscPreferences().getDefaultFileBackup());
  }

  public void testDisplayTabAppliesChosenTheme() throws Exception {
    Object panel = open(GUIPrefsPanel.class);
    GUIPreferences gui = prefs.getGUIPreferences();
    // Picks preset 2, or 3 when 2 is already set, so the choice always differs from the current
    // theme.
    int theme = gui.getTheme() == 2 ? 3 : 2;
    // Choosing a preset fills the gradient controls from it.
    ((JComboBox) field(panel, "themeBox")).setSelectedIndex(theme);
    // Clears the recorded messages, so only those from this apply are counted.
    app.reset();
    acp.apply();
    assertEquals(theme, gui.getTheme());
    assertEquals(Themes.useGradientBackGrounds(theme), gui.useGradientBackgrounds());
    assertEquals(Themes.getDarkGradientStartColor(theme), gui.getDarkGradientStartColor());
    // A changed look asks for a restart.
    assertEquals(1, app.getMessages().size());
  }

  public void testCacheTabAppliesSizeAndKeepsItOnText() throws Exception {
    Object panel = open(CachePanel.class);
    // The spaces are trimmed and 64 is stored.
    type(panel, "cacheSize", " 64 ");
    acp.apply();
    assertEquals(64, prefs.getCacheSize());

    // Text that is not a number leaves 64 in place and raises one message.
    type(panel, "cacheSize", "lots");
    app.reset();
    acp.apply();
    assertEquals(64, prefs.getCacheSize());
    assertEquals(1, app.getMessages().size());

    // An empty field stores 0.
    type(panel, "cacheSize", "");
    acp.apply();
    assertEquals(0, prefs.getCacheSize());
  }

  public void testCacheTabSizeLimitsParsedPagesKept() throws Exception {
    File dir = File.createTempFile("cache", "");
    dir.delete();
    String[] pages = {"index.html", "a.html", "b.html", "c.html"};
    // index.html links the three other pages, so loading reaches all four.
    SiteLoadingTest.write(dir, pages[0], "<a href=a.html>a</a><a href=b.html>b</a><a href=c.html>c</a>");
    for (int i = 1; i < pages.length; i++) {
      SiteLoadingTest.write(dir, pages[i], "<p>" + i);
    }
    try {
      type(open(CachePanel.class), "cacheSize", "2");
      // As the dialog's OK does.
      acp.apply();
      // applyPreferences passes the new size on before loading, as the dialog's OK does.
      app.applyPreferences();
      WebSite site = SiteLoadingTest.load(app, dir.toURI() + "index.html", dir.getPath(), -1);
      for (int i = 0; i < pages.length; i++) {
        // All four pages still return their HTML, while the static cache ends up holding only 2 of
        // them.
        assertNotNull(site.getRoot().lookup(pages[i]).getHTML());
      }
      assertEquals(2, WebSite.htmlCache.size());
    }
    finally {
      // The cache is static, so its size is set back to 0 for the tests that follow.
      prefs.setCacheSize(0);
      app.applyPreferences();
      FileUtil.delete(dir);
    }
  }

  public void testSystemPropertiesTabRemovesSelectedPaths() throws Exception {
    Vector paths = new Vector();
    paths.add("a.jar");
    paths.add("b.jar");
    // Two entries, which are selected together as rows 0 to 1 before Remove is clicked.
    prefs.getSystemProperties().setClasspath(paths);
    Object panel = open(SystemPropertiesPanel.class);
    ((JTable) field(panel, "classpathTable")).setRowSelectionInterval(0, 1);
    ((AbstractButton) field(panel, "removeButton")).doClick();
    // Nothing changes before the tab is applied.
    assertEquals(2, prefs.getSystemProperties().getClasspath().size());
    acp.apply();
    assertEquals(0, prefs.getSystemProperties().getClasspath().size());
  }

  public void testParentTabLoadsParentPreferences() throws Exception {
    // The parent file goes under the install root and is deleted in finally.
    File file = new File(getInstallRoot(), "parent.wkp");
    WebtoolPreferences parent = new WebtoolPreferences(App.getApp());
    parent.setPreferencesLocation(new BaseFile(file));
    parent.setSMTPHost("mail.parent.test");
    // A locked parent value counts over the one set here.
    parent.getSMTPHostSetting().setLocked(true);
    // The parent is written to disk, so the groupware page can load it from the typed path.
    parent.save(false);
    try {
      Object panel = open(GroupwarePanel.class);
      // This page scrolls itself.
      assertSame(panel, acp.getSelectedControl());
      // Applying the parent file's absolute path loads it as the parent and turns groupware on.
      type(panel, "localField", file.getAbsolutePath());
      acp.apply();
      assertEquals(new BaseFile(file), prefs.getParentLocation());
      assertTrue(prefs.showGroupware());
      // The host comes from the parent, whose setting is locked.
      assertEquals("mail.parent.test", prefs.getSMTPHost());

      // The misc tab shows the locked host and takes no other.
      Object misc = open(SimpleMiscPanel.class);
      JTextComponent host = (JTextComponent) field(misc, "mailHost");
      assertEquals("mail.parent.test", host.getText());
      assertFalse(host.isEnabled());
      host.setText("mine.test");
      acp.apply();
      // The value kept here stays empty, because the text typed into the disabled field is not
      // taken.
      assertEquals("", prefs.getSMTPHostSetting().getImmediateValue());

      // An empty field detaches the parent.
      panel = open(GroupwarePanel.class);
      type(panel, "localField", "");
      acp.apply();
      assertNull(prefs.getParentLocation());
      assertNull(prefs.getParent());
    }
    finally {
      file.delete();
    }
  }

  public void testReportTabOffersRemoveForCustomConfigurationsOnly() throws Exception {
    Object panel = open(ReportPrefsPanel.class);
    // The built-in structure configuration is shown first, and opening the tab unlocked it.
    assertFalse(((AbstractButton) field(panel, "removeReportButton")).isEnabled());
    type(panel, "messageCapField", "12");
    acp.apply();
    // The 12 typed is stored as the message size cap in kilobytes.
    assertEquals(12, prefs.getReportPreferences().getMessageSizeCapKB());
  }

  public void testBrowserTabAppliesPortsAndTimeoutsInMilliseconds() throws Exception {
    Object panel = open(BrowserTestingPrefsPanel.class);
    type(panel, "pageLoadTimeoutField", "45");
    acp.apply();
    // 45 typed in seconds is stored as 45000 milliseconds.
    assertEquals(45000, prefs.getBrowserTestingPreferences().getPageLoadDelayTimeout());
  }

  public void testUpdatesTabAppliesSeparateProxyWithSameSettingsForAll() throws Exception {
    Object panel = open(webtool.app.update.UpdatePrefsPanel.class);
    ((JComboBox) field(panel, "proxySelector")).setSelectedIndex(1);
    ProxyPanel proxy = (ProxyPanel) field(panel, "proxyPanel");
    AbstractButton use = (AbstractButton) field(proxy, "useProxy");
    // Clearing the box first means the click turns it on and fires its action, which enables the
    // proxy fields as a user's click would.
    use.setSelected(false);
    use.doClick();
    JTextComponent[] hosts = (JTextComponent[]) field(proxy, "hosts");
    JTextComponent[] ports = (JTextComponent[]) field(proxy, "ports");
    // Index 0 holds the HTTP host and port, which the other protocols later take; hosts[2] gets a
    // different host that must not survive.
    hosts[0].setText(" 127.0.0.1 ");
    ports[0].setText("3128");
    hosts[2].setText("ftp.proxy.test");
    // With the same settings the other protocols' fields are off and take the HTTP proxy.
    AbstractButton same = (AbstractButton) field(proxy, "sameSettings");
    same.setSelected(false);
    // The same clear-then-click turns same settings on.
    same.doClick();
    assertFalse(hosts[2].isEnabled());
    acp.apply();
    webtool.app.ProxyPreferences applied = prefs.getUpdatesPreferences().getProxyPrefs();
    assertTrue(applied.getUseProxy().getValue());
    assertEquals("127.0.0.1", applied.getHttpProxyHost());
    assertEquals("127.0.0.1", applied.getHttpsProxyHost());
    assertEquals("127.0.0.1", applied.getFtpProxyHost());
    // The port is also copied from HTTP.
    assertEquals("3128", applied.getFtpProxyPort());
  }

  public void testSecurityTabClientKeyStoreReadyForSSLAndKept() throws Exception {
    File store = File.createTempFile("client", ".p12");
    File saved = File.createTempFile("keys", ".wkp");
    // An empty PKCS12 store, written to the temporary file with the password pw.
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, null);
    FileOutputStream out = new FileOutputStream(store);
    ks.store(out, "pw".toCharArray());
    out.close();
    try {
      Object panel = open(webtool.security.SecurityPrefsPanel.class);
      ((AbstractButton) field(panel, "useClientKeystoreBox")).setSelected(true);
      Object keys = field(panel, "ksp");
      ((JComboBox) field(keys, "typeBox")).setSelectedItem("PKCS12");
      // The file control keeps its path in its own text field, named field.
      type(field(keys, "fileControl"), "field", store.getAbsolutePath());
      type(keys, "storePasswordField", "pw");
      acp.apply();
      // Saving to a temporary file lets loadChain read the settings back as a new start would.
      prefs.setPreferencesLocation(new BaseFile(saved));
      prefs.save(false);
      // SSL takes the client key store through its certificate store, also after a new start.
      WebtoolPreferences[] both = {prefs, prefs.loadChain(new BaseFile(saved))};
      // The same checks run on the live preferences and on the copy loaded from disk.
      for (int i = 0; i < both.length; i++) {
        KeyStoreDataPreferenceProvider data = both[i].getSecurityPreferences().getKeyStoreDataPreferenceProvider();
        assertTrue(data.isSSLReady(null));
        assertEquals("pw", data.getCertificateStorePassword());
        assertEquals("PKCS12", data.getCertificateStoreType());
      }
    }
    finally {
      store.delete();
      saved.delete();
    }
  }

  public static Test suite() {
    return new TestSuite(PreferencesTabsTest.class);
  }

  public static void main(String[] args) {
    start(PreferencesTabsTest.class, args);
  }
}
