package webtool.app.update;

import com.ellelia.app.App;
import com.ellelia.preferences.UpdatesPreferenceProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.ProxyPreferences;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;

/**
 * Stores the preferences for software updates.
 *
 */

public class UpdatePreferences implements Branch, UpdatesPreferenceProvider {

  /** An instance of ProxyPreferences. */
  private ProxyPreferences proxyPrefs = null;

  /**
   * Controls whether a beta product version is restricted to beta updates.
   * That is, if the current PRODUCT version is a beta, then the beta update
   * site is always used and the configured site is ignored.
   */
  public static boolean FORCE_BETA = true;

  /**
   * Overrides the default update site when not null.
   */
  public static String DEFAULT_SITE_URL;

  /** Indicates a proxy profile using the global proxy settings. */
  public static final int PROXY_PROFILE_GLOBAL   = 0;
  /** Indicates a proxy profile using its own proxy settings. */
  public static final int PROXY_PROFILE_SEPARATE = 1;

  //========== Instance variables ========================
  /** The site to check for updates on. */
  private String siteUrl;
  /** Whether to check for updates upon app startup. */
  private boolean checkOnStartup;
  /** One of the proxy profile indexes above. */
  private int proxyProfile;
  // The parent of this branch.
  private transient Branch parentBranch;

  /** The current file version. */
  private static final int VERSION = 2;

  /**
   * Construct a new UpdatePreferences using the defaults.
   */
  public UpdatePreferences() {
    // No parent means no ProxyPreferences is created here. readFrom builds instances through this
    // no-argument constructor, so proxyPrefs stays null until readExternal reads one.
    this(null);
  }

  /**
   * Construct a new UpdatePreferences using the defaults.
   * @param parent The associated WebtoolAppPreferences.
   */
  public UpdatePreferences(Branch parent) {
    parentBranch = parent;
    initialize();
    proxyProfile = PROXY_PROFILE_GLOBAL;
    // A ProxyPreferences is created only for a WebtoolPreferences parent. Any other parent leaves
    // proxyPrefs null until getProxyPrefs or a stream fills it.
    if (parent instanceof WebtoolPreferences) {
      proxyPrefs = new ProxyPreferences((WebtoolPreferences) parent);
    }
  }

  /**
   * Set all fields to their default values.
   */
  public void initialize() {
    setCheckOnStartup(true);
    // getDefaultSite never returns null, so siteUrl starts non-null.
    siteUrl = getDefaultSite();
    //don't check if it's blank.
    if (siteUrl.length() == 0) {
      // With no override and an unrecognized app name the default site is empty, so checking on
      // startup is turned off.
      setCheckOnStartup(false);
    }
    proxyProfile = PROXY_PROFILE_GLOBAL;
  }

  //========== Static methods ============================

  /**
   * Read preferences off the given SerializationInput.
   * @param in The input.
   * @param parent The parent to associate with this instance.
   * @return The instance read in.
   * @exception IOException If an I/O Error occurs.
   * @exception ClassNotFoundException If the SerializationInput cannot find
   *            the necessary class.
   */
  public static UpdatePreferences readFrom(SerializationInput in, Branch parent)
         throws IOException, ClassNotFoundException {
    in.startClass();
    // This is the outer stream version, written as 1 by writeOn. It is separate from the byte
    // VERSION that readExternal checks.
    int streamVersion = in.readIntVersion();
    if (streamVersion != 1) {
      throw new UnsupportedVersion(streamVersion);
    }

    // The concrete class is named in the stream and built through its public no-argument
    // constructor. A class that is not an UpdatePreferences fails the cast with
    // ClassCastException.
    String name = in.readClassName();
    UpdatePreferences preferences;
    try { //make an instance.
      Class preferencesClass = Class.forName(name);
      preferences = (UpdatePreferences) preferencesClass.newInstance();
    } catch (InstantiationException e) {
      // Only the message survives; the original exception type and stack are lost.
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    //read the rest.
    preferences.readExternal(in);
    in.endClass();
    // The parent is assigned only after readExternal, so parentBranch is null while the fields are
    // read.
    preferences.parentBranch = parent;
    return preferences;
  }

  /**
   * Read preferences off the given SerializationInput.
   * @param in The Input.
   * @exception IOException If an I/O Error occurs.
   * @exception ClassNotFoundException If the SerializationInput cannot find
   *            the necessary class.
   */
  protected void readExternal(SerializationInput in)
            throws IOException, ClassNotFoundException {
    byte version = in.readByteVersion();
    // Only inner versions 1 through VERSION (2) can be read.
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    //read contents; version 2 adds the proxy fields in front of version 1's.
    switch (version) {
      case 2:
        // Reads must stay in exactly the order writeExternal writes.
        proxyProfile = in.readInt("proxyProfile");
        boolean hasProxyPrefs = in.readBoolean("proxyPrefs");
        if (hasProxyPrefs) {
          // When the flag is false, proxyPrefs keeps whatever the constructor left, which is null
          // for reflective construction.
          proxyPrefs = ProxyPreferences.readFrom(in, this);
        }
      // Version 2 falls through on purpose to read the version 1 fields that follow. A break in
      // case 2 would leave siteUrl and checkOnStartup unread.
      case 1:
        // Under forced beta, setSiteUrl ignores the stored value and the default from initialize
        // stays.
        setSiteUrl(in.readUTF("siteUrl"));
        checkOnStartup = in.readBoolean("checkOnStartup");
        break;
    }
    if (DEFAULT_SITE_URL != null) {
      // The override wins over the stream and skips the beta check in setSiteUrl.
      siteUrl = DEFAULT_SITE_URL;
    }
  }

  /**
   * Write these preferences to the given out.
   * @param out The SerializationOutput.
   * @exception IOException If an I/O Error occurs.
   */
  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);

    // Must match the single value readFrom accepts.
    out.writeIntVersion(1); // stream version.
    out.writeClassName();
    writeExternal(out);

    out.endClass();
  }

  /**
   * Write these perferences to the given out.
   * @param out The SerializationOutput.
   * @exception IOException If an I/O Error occurs.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    // Always written as the newest format. The field order below is the case 2 then case 1 order
    // of readExternal.
    out.writeByteVersion(VERSION);

    out.writeInt(proxyProfile, "proxyProfile");
    // The flag tells the reader whether a nested ProxyPreferences follows.
    if (proxyPrefs == null) {
      out.writeBoolean(false, "proxyPrefs");
    } else {
      out.writeBoolean(true, "proxyPrefs");
      proxyPrefs.writeOn(out);
    }
    // The stored field is written, not getSiteUrl, so a forced beta URL is never persisted.
    out.writeUTF(siteUrl, "siteUrl");
    out.writeBoolean(checkOnStartup, "checkOnStartup");
  }

  //implementing Branch
  public Branch getParentBranch() {
    return parentBranch;
  }

  // Operations ------------------------------------------

  /**
   * Whether to check for new SP updates when the app first starts.
   * @return True if they should be checked.
   */
  public boolean isCheckOnStartup() {
    return checkOnStartup;
  }

  /**
   * Set whether to get new SP updates when this app starts.
   * @param checkOnStartup True to check for updates.
   */
  public void setCheckOnStartup(boolean checkOnStartup) {
    this.checkOnStartup = checkOnStartup;
  }

  /**
   * Gets the site that possible updates should come from.
   * @return The site url.
   */
  public String getSiteUrl() {
    boolean beta = false;
    try {
      Version localVer = UpdateUtil.getLocalProductVersion();
      if (localVer != null) {
        beta = localVer.isBeta();
      }
    } catch (SPDescriptorException e) {
      // A failed version lookup is logged and treated as not beta.
      AppLogger.logException(e);
    }
    if (FORCE_BETA && beta) {
      String defaultSite = getDefaultSite();
      if (defaultSite.length() > 0) {
        return defaultSite + UpdatePreferences.NL_BETA;
      }
    }
    // Also reached in beta when no default site exists.
    return siteUrl;
  }

  /**
   * Sets the site that possible updates should come from. Ignored if
   * this is a beta version and UpdatePreferences.FORCE_BETA is true.
   * @param siteUrl The site url.
   */
  public void setSiteUrl(String siteUrl) {
    boolean beta = false;
    try {
      Version localVer = UpdateUtil.getLocalProductVersion();
      if (localVer != null) {
        beta = localVer.isBeta();
      }
    } catch (SPDescriptorException e) {
      AppLogger.logException(e);
    }
    // Under forced beta every call is ignored, null included.
    if (!FORCE_BETA || !beta) {
      // Null is stored as "", so siteUrl is never null.
      this.siteUrl = (siteUrl == null ? "" : siteUrl);
    }
  }

  /**
   * Gets the proxy profile to use when checking for updates.
   * @return One of the PROXY_PROFILE_XXX constants.
   */
  public int getProxyProfile() {
    return proxyProfile;
  }

  /**
   * Sets the proxy profile to use when checking for updates.
   * @param proxyProfile One of the PROXY_PROFILE_XXX constants.
   */
  public void setProxyProfile(int proxyProfile) {
    // An out-of-range index is logged and the previous profile is kept.
    if (proxyProfile < PROXY_PROFILE_GLOBAL ||
        proxyProfile > PROXY_PROFILE_SEPARATE) {
      AppLogger.firewall("Bad proxy profile index: " + proxyProfile);
    } else {
      this.proxyProfile = proxyProfile;
    }
  }

  /**
   * Returns the proxy preferences for connecting for updates.
   * @return The proxy preferences.
   */
  public ProxyPreferences getProxyPrefs() {
    if (proxyProfile == PROXY_PROFILE_GLOBAL) {
      try {
        if (WebtoolApp.getWebtoolAppPreferences() == null) {
          AppLogger.firewall("No WebtoolAppPreferences to get the proxy prefs " +
                             "from! returning a new one...");
          // The fresh instance is returned but not stored.
          return new ProxyPreferences();
        } else {
          ProxyPreferences pp = WebtoolApp
                                .getWebtoolAppPreferences().getProxyPrefs();
          if (pp == null) {
            AppLogger.firewall("No proxy prefs! returning a new one...");
            return new ProxyPreferences();
          } else {
            // A copy is returned, so editing it never changes the application-wide proxy settings.
            pp = (ProxyPreferences) CopyUtil.copy(pp);
            return pp;
          }
        }
      } catch (CopyFailedException e) {
        AppLogger.logException(e);
        //fall back to a fresh instance.
        return new ProxyPreferences();
      }
    } else {
      // Created lazily on first request for the separate profile.
      if (proxyPrefs == null) {
        proxyPrefs = new ProxyPreferences();
      }
    }
    // For the separate profile, the held instance itself is returned, so
    // changes to it are kept and written out.
    return proxyPrefs;
  }

  /**
   * Sets the proxy preferences for connecting for updates if
   * the profile is separate.
   * @param proxyPreferences The proxy preferences.
   */
  public void setProxyPreferences(ProxyPreferences proxyPreferences) {
    // Stored regardless of the current profile.
    this.proxyPrefs = proxyPreferences;
  }

  /**
   * Return either the explicitly set default URL, or depending on the App name
   * what the default site url is.
   */
  private String getDefaultSite() {
    // An explicitly set site always wins.
    if (DEFAULT_SITE_URL != null) {
      return DEFAULT_SITE_URL;
    }
    // The exact, case-sensitive app name picks the site; any other name gives "".
    if ("SOAtest".equals(App.getAppName())) {
      return NL_DEFAULT_SOATEST_SITE;
    }
    if ("MelriRix".equals(App.getAppName())) {
      return NL_DEFAULT_MELRIRIX_SITE;
    }
    return "";
  }

  /** Default site to check for new SPs (MelriRix)*/
  private static final String NL_DEFAULT_MELRIRIX_SITE =
      "http://product-a.example/sp/";
  /** Default site to check for new SPs (SOAtest). */
  private static final String NL_DEFAULT_SOATEST_SITE =
      "http://product-b.example/sp/";
  /**
   * Appended to the default site, which ends in "/".
   */
  private static final String NL_BETA = "beta/";

}
