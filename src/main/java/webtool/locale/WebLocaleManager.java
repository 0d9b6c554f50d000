/*
 * Keeps a manager's own locales, the name of its default locale, and a cache of loaded spelling
 * dictionaries. Name lookups are case-insensitive and fall back to a parent manager, reached
 * through the parent of the preferences object. defaultLocaleInstance is resolved lazily and
 * cleared by invalidateCache whenever locales or the default change. Serialization is versioned,
 * and version 1 streams are converted on read.
 */
package webtool.locale;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.ispell.ISpell;
import com.ellelia.preferences.WebLocalePreferenceProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VectorUtil;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

/**
 * Manager class for all locales.
 *
 */
public final class WebLocaleManager implements Branch, WebLocalePreferenceProvider {

  private final static String STR_EN = WebtoolConstants.get("en");
  private final static String STR_AMERICAN = WebtoolConstants.get("american");
  private final static String NL_INSTALL_ROOT = "install.root";

  private static final int VERSION = 2;

  private String defaultLocale; // name of the default WebLocale
  /**
   * Most mutators insert in sorted position with STRING_SORTER; readExternal appends in stream
   * order instead.
   */
  private Vector locales; // (WebLocale) Note, this is the built-in collection of
  // WebLocale objects.
  private transient WebtoolPreferences prefs = null;
  /**
   * Maps a dictionary name to its ISpell; only successful loads are stored, and the ISpell is
   * shared by every locale naming it.
   */
  private transient Hashtable dictionaries; // (a cache)
  private transient WebLocale defaultLocaleInstance = null;

  public WebLocaleManager() {
    this(null);
  }

  public WebLocaleManager(final WebtoolPreferences prefs) {
    this.prefs = prefs;
    locales = new Vector();
    dictionaries = new Hashtable();
  }

  /**
   * A name found here or in any ancestor is returned as is. Otherwise, create adds a new locale to
   * this manager, and without create the default locale comes back instead, e.g. lookup("fr",
   * false) with no "fr" anywhere returns the default locale.
   */
  public WebLocale lookup(final String name, final boolean create) {
    WebLocale locale = contains(name);
    if (locale == null) {
      if (create) {
        locale = new WebLocale(this);
        locale.setName(name);
        SortableVector.insert(locales, VectorUtil.STRING_SORTER, locale);
        invalidateCache();

        return locale;
      } else {
        return getDefaultLocaleInstance();
      }
    } else {
      return locale;
    }
  }

  /**
   * Checks immediate collection; if none found, recurses to parent manager.
   *
   * @return null if none found.
   */
  public WebLocale contains(final String name) {
    for (final Iterator it = locales.iterator(); it.hasNext(); ) {
      final WebLocale wl = (WebLocale) it.next();
      if (name.equalsIgnoreCase(wl.getName())) {
        return wl;
      }
    }

    // Nothing found, so forward the request to the parent, if any.

    final WebLocaleManager parent = getParent();
    if (parent != null) {
      return parent.contains(name);
    } else {
      return null;
    }
  }

  /**
   * Checks immediate collection; recursion to parent is not attempted.
   */
  public WebLocale containsImmediate(final String name) {
    for (final Iterator it = locales.iterator(); it.hasNext(); ) {
      final WebLocale wl = (WebLocale) it.next();
      if (name.equalsIgnoreCase(wl.getName())) {
        return wl;
      }
    }
    return null;
  }

  /**
   * Skips the immediate collection; recursion to parent is forced.
   */
  public WebLocale containsInherited(final String name) {
    final WebLocaleManager parent = getParent();
    if (parent != null) {
      return parent.contains(name);
    } else {
      return null;
    }
  }

  public void clear() {
    locales.clear();
    invalidateCache();
  }

  public void add(final WebLocale locale) {
    SortableVector.insert(locales, VectorUtil.STRING_SORTER, locale);
    invalidateCache();
  }

  /**
   * Tries the name relative to the working directory first, then under the install.root property.
   * It returns null if neither is available, and any load exception is logged, shown to the user
   * and turned into null.
   */
  ISpell load(final String name) {
    File file = new File(name);
    if (!file.exists()) {
      final String installRoot = ParaSystem.getProperty(NL_INSTALL_ROOT);
      if (installRoot == null) {
        return null;
      }
      file = new File(installRoot, name);
    }

    try {
      final ISpell ispell = ISpell.getISpell(file);
      ispell.load(file);
      return ispell;
    } catch (final Exception e) {
      AppLogger.logException(e);
      AppLogger.showMessage(WebtoolConstants.get("unable.to.load.compound", file, e));
      return null;
    }
  }

  ISpell loadDictionary(final String name) {
    ISpell ispell = (ISpell) dictionaries.get(name);
    if (ispell == null) { // cache misses on repeat failing dictionaries
      ispell = load(name);
      if (ispell == null) {
        return null;
      }
      dictionaries.put(name, ispell);
    }
    return ispell;
  }

  /**
   * Stream order is version, default name, count, then each locale, which is the order
   * readExternal expects.
   */
  protected void writeExternal(final SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    out.writeUTF(defaultLocale, "defaultLocale");
    out.writeInt(locales.size(), "localesSize");
    final Iterator it = locales.iterator();
    while (it.hasNext()) {
      final WebLocale l = (WebLocale) it.next();
      l.writeOn(out);
    }
  }

  public final void writeOn(final SerializationOutput out) throws IOException {
    out.startClass(this);
    writeExternal(out);
    out.endClass();
  }

  /**
   * Version 1 stored no default name; each locale was instead preceded by a boolean, and the name
   * of the last locale flagged true becomes the default.
   */
  protected void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
    final int version = in.readByteVersion();
    switch (version) {
      case 1:
        break;
      case 2:
        defaultLocale = in.readUTF("defaultLocale");
        break;
      default:
        throw new UnsupportedVersion(version);
    }
    for (int ct = in.readInt("localesSize"); ct > 0; ct--) {
      boolean b = false;
      if (version == 1) {
        b = in.readBoolean("defaultLocale");
      }
      final WebLocale loc = WebLocale.readFrom(this, in);
      locales.add(loc);
      if (b) {
        defaultLocale = loc.getName();
      }
    }

    // A stream with no default gets a new "en" locale appended and made the default.
    if (defaultLocale == null) {
      setupDefaultLocale(App.getAppConsole()); // fixes defaultLocale
    }
  }

  public static WebLocaleManager readFrom(final WebtoolPreferences prefs, final SerializationInput in) throws IOException, ClassNotFoundException {
    final WebLocaleManager mgr = new WebLocaleManager(prefs);
    in.startClass();
    mgr.readExternal(in);
    in.endClass();
    return mgr;
  }

  /**
   * Builds the built-in default from STR_EN with the single dictionary STR_AMERICAN, inherits the
   * console font when there is a console, and makes it the default.
   */
  public void setupDefaultLocale(final Console console) {
    final WebLocale loc = new WebLocale(this);
    loc.setName(STR_EN);
    if (console != null) {
      loc.setFont(console.getFont()); // default to console font
    }
    loc.dictionaryNames.addElement(STR_AMERICAN);
    defaultLocale = loc.getName();
    SortableVector.insert(locales, VectorUtil.STRING_SORTER, loc);
    invalidateCache();
  }

  public boolean isDefaultLocale(final WebLocale locale) {
    // Returns false while no default name is set, since equalsIgnoreCase(null) is false.
    return locale.getName().equalsIgnoreCase(defaultLocale);
  }

  public String getDefaultLocale() {
    if (defaultLocale == null) {
      setupDefaultLocale(App.getApp().getConsole());
    }
    return defaultLocale;
  }

  public WebLocale getDefaultLocaleInstance() {
    if (defaultLocaleInstance == null) {
      // Uses create=true, so a default name with no matching locale anywhere gets a locale added
      // to this manager.
      defaultLocaleInstance = lookup(getDefaultLocale(), true);
    }
    return defaultLocaleInstance;
  }

  public void setDefaultLocale(final WebLocale loc) {
    // Only the name changes; no locale is added, and the cached instance is cleared so the next
    // getDefaultLocaleInstance resolves it again.
    defaultLocale = loc.getName();
    invalidateCache();
  }

  public void setDefaultLocale(final String loc) {
    defaultLocale = loc;
    invalidateCache();
  }

  /**
   * Return completely-populated WebLocale vector: contents of our vector, plus
   * contents of parent's vectors (recursively). This method does not determine
   * the default WebLocale; that job belongs to the getDefaultLocale() method.
   */
  public Vector getCompleteLocales() {
    if (getParent() == null) {
      // A manager without a parent returns its own vector, not a copy, so callers' changes alter
      // this manager.
      return locales;
    }

    // Must aggregate the WebLocale vectors...
    final Vector v = new Vector();

    // Child managers are visited first, and contains uses WebLocale.equals (exact name), so a
    // child's locale hides a parent's of the same name. Names differing only in case are both
    // kept.
    for (WebLocaleManager m = this; m != null; m = m.getParent()) {
      for (final Iterator it = m.locales.iterator(); it.hasNext(); ) {
        final WebLocale locale = (WebLocale) it.next();
        if (!v.contains(locale)) {
          SortableVector.insert(v, VectorUtil.STRING_SORTER, locale);
        }
      }
    }
    return v;
  }

  /**
   * Replaces our collection with any WebLocale objects found in the given vector.
   */
  public void setCompleteLocales(final Vector completeLocales) {
    if (completeLocales != null) {
      // clear already resets the cached default instance, so the loop needs no extra invalidation;
      // non-WebLocale elements are skipped and a null argument changes nothing.
      clear();
      for (final Iterator it = completeLocales.iterator(); it.hasNext(); ) {
        final Object obj = it.next();
        if (obj instanceof WebLocale) {
          final WebLocale wl = (WebLocale) obj;
          SortableVector.insert(locales, VectorUtil.STRING_SORTER, wl);
        }
      }
    }
  }

  @Override
  public Branch getParentBranch() {
    return prefs;
  }

  /**
   * Resolves the parent through the preferences hierarchy; it is null when there are no
   * preferences or the preferences are the root.
   */
  public WebLocaleManager getParent() {
    if (prefs != null) {
      final WebtoolPreferences parent = (WebtoolPreferences) prefs.getParent();
      if (parent != null) {
        return parent.getLocaleManager();
      }
    }
    return null;
  }

  public void invalidateCache() {
    defaultLocaleInstance = null;
  }

}
