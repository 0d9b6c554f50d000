/*
 * Represents a named locale with an optional font and a list of dictionary names. Spelling
 * dictionaries are loaded lazily through the owning manager. The locale serializes itself with a
 * version byte and supplies its name as the Accept-Language request header. Equality and hash use
 * the exact, case-sensitive name, whereas the manager finds locales by case-insensitive name.
 */
package webtool.locale;

import com.ellelia.ispell.ISpell;
import com.ellelia.ispell.ISpellCombo;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.spellcheck.MasterDictionary;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VectorUtil;

import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

/**
 *
 * A locale to use when requesting a web resource.
 *
 */

public class WebLocale implements Branch {

  private static final String NL_ACCEPT_LANGUAGE = "Accept-Language";
  /**
   * Version 2 writes the dictionary names before the name; version 1 stored them after the font as
   * a count followed by strings, and readExternal accepts both layouts.
   */
  private static final int VERSION = 2;

  /**
   * Not serialized; readFrom supplies the manager that owns the restored locale.
   */
  transient WebLocaleManager manager;
  String name = "";
  Font font = null;

  Vector<String> dictionaryNames = new Vector<String>();
  MasterDictionary dictionary = null;

  public WebLocale(final WebLocaleManager manager) {
    this.manager = manager;
  }

  public WebLocaleManager getManager() {
    return manager;
  }

  public void setName(final String name) {
    this.name = (name == null) ? "" : name; // prevent null string.
  }

  public String getName() {
    return name;
  }

  protected void writeExternal(final SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    // Field order here must match readExternal's version 2 branch: names, name, font.
    out.writeUTF(dictionaryNames, "dictionaryName");
    out.writeUTF(name, "name");
    out.writeObject(font, "font");
  }

  public final void writeOn(final SerializationOutput out) throws IOException {
    out.startClass(this);
    writeExternal(out);
    out.endClass();
  }

  protected void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
    final int version = in.readByteVersion();
    switch (version) {
      case 1:
        break;
      case 2:
        in.readUTF("dictionaryName", dictionaryNames);
        break;
      default:
        throw new UnsupportedVersion(version);
    }
    name = in.readUTF("name");
    font = (Font) in.readObject("font"); // can be null

    // Version 1 layout: an int count, then that many names, e.g. 2 then "a","b".
    if (version < 2) {
      for (int ct = in.readInt("dictionaryNamesSize"); ct > 0; ct--) {
        dictionaryNames.addElement(in.readUTF("name"));
      }

    }
  }

  public static WebLocale readFrom(final WebLocaleManager manager, final SerializationInput in) throws IOException, ClassNotFoundException {
    final WebLocale locale = new WebLocale(manager);
    in.startClass();
    locale.readExternal(in);
    in.endClass();
    return locale;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(final Font font) {
    this.font = font;
  }

  /**
   * Loads the dictionary once and caches it. If any named dictionary fails to load, the method
   * returns null and leaves the cache empty, so the next call retries. Exactly one name yields
   * that ISpell directly; zero or several names yield an ISpellCombo, which is empty when there
   * are no names.
   */
  public synchronized MasterDictionary getDictionary() {
    if (dictionary == null) {
      if (dictionaryNames.size() != 1) {
        final ISpellCombo combo = new ISpellCombo();
        for (final String dictName : dictionaryNames) {

          final ISpell ispell = manager.loadDictionary(dictName);

          if (ispell == null) {
            return null;
          }

          combo.addDictionary(ispell);
        }

        dictionary = combo;
      } else {

        final ISpell ispell = manager.loadDictionary(dictionaryNames.elementAt(0));
        if (ispell == null) {
          return null;
        }

        dictionary = ispell;
      }
    }

    return dictionary;
  }

  public Iterator<String> getNames() {
    return dictionaryNames.iterator();
  }

  public void setNames(final Vector<String> names) {
    final DefaultListModel model = new DefaultListModel<String>();
    VectorUtil.add(names, model);
    setNames(model);
  }

  /**
   * Compares position by position and keeps the cached dictionary when the list is unchanged.
   * Otherwise it replaces the names and drops the dictionary so it reloads. Example: [a,b] against
   * [a,c] differs at the second entry, so the names are replaced.
   */
  public void setNames(final DefaultListModel model) {
    boolean success = false;

    if (dictionaryNames.size() == model.size()) {
      success = true;
      final Enumeration<String> oldNames = dictionaryNames.elements();
      final Enumeration<?> newNames = model.elements();
      while (oldNames.hasMoreElements()) {
        if (!oldNames.nextElement().equals(newNames.nextElement())) {
          success = false;
          break;
        }
      }
      if (success) {
        return;
      }
    }

    dictionaryNames.setSize(0); // fast clear
    VectorUtil.add(model, dictionaryNames); // copies elements into vector
    dictionary = null;
  }

  /**
   * this WebLocale doesn't have an icon associated with it.
   */
  public Icon getIcon() {
    return null;
  }

  public void setRequestProperty(final URLConnectionHandle handle) {
    // The header value is the locale name as stored, e.g. "en".
    handle.setRequestProperty(NL_ACCEPT_LANGUAGE, name);
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public Branch getParentBranch() {
    return manager;
  }

  /**
   * The name vector is copied, so editing the copy's names leaves this locale alone. The font is
   * shared, and the cached dictionary is not carried over, so the copy loads its own.
   */
  public WebLocale getCopy() {
    WebLocale locale = new WebLocale(manager);
    locale.name = this.name;
    locale.font = this.font;
    locale.dictionaryNames = new Vector<String>(this.dictionaryNames);
    return locale;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof WebLocale) {
      // Case-sensitive, so "EN" and "en" are unequal here even though the manager's lookups would
      // treat them as the same locale.
      return name.equals(((WebLocale) o).getName());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }


}
