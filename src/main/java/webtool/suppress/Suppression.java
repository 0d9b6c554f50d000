/*
 * Base for rules that decide whether an error message is hidden, each with its own hit counter and
 * a versioned serialized form. writeOn frames an instance with its class name, and readFrom uses
 * that name to create the matching subclass through its no-argument constructor before letting
 * readExternal read the body. The base part of the form is only a version number. suppress wraps
 * the subclass test _suppress and counts each time it returns true.
 */
package webtool.suppress;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.errview.ErrorContext;
import webtool.site.WebSite;

/**
 * Note: a Suppress Policy is the user's general intent that some
 * messages not be emitted.
 */

public abstract class Suppression {

  private static final int VERSION = 1;

  /**
   * Transient, so hits are not serialized and every newly read or created instance starts at 0.
   */
  protected transient int ct = 0;

  protected Suppression() {
  }

  protected void readExternal(SerializationInput in) throws IOException,
      ClassNotFoundException {
    // Only version 1 is accepted; any other value throws UnsupportedVersion.
    int version = in.readIntVersion();
    switch (version) {
      case 1:
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  public static Suppression readFrom(SerializationInput in) throws IOException,
      ClassNotFoundException {
    Suppression item;
    try {
      in.startClass();
      // The named class needs an accessible no-argument constructor; an unknown name gives
      // ClassNotFoundException, and access or instantiation failures become a bare IOException.
      Class toolClass = Class.forName(
          in.readClassName());
      item = (Suppression) toolClass.newInstance();
    }
    catch (IllegalAccessException e) {
      throw new IOException();
    }
    catch (InstantiationException e) {
      throw new IOException();
    }
    // readExternal dispatches to the subclass, so it reads its own fields inside the same
    // startClass/endClass frame.
    item.readExternal(in);
    in.endClass();
    return item;
  }

  protected void writeExternal(SerializationOutput out)
      throws IOException {
    out.writeIntVersion(VERSION);
  }

  public final void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  public abstract boolean _suppress(ErrorContext error);

  /**
   * Suppress if true.  Counts each suppressed error as a hit.
   */
  public final boolean suppress(ErrorContext error) {
    // Only a true result counts as a hit.
    if (_suppress(error)) {
      ct++;
      return true;
    }
    return false;
  }

  public abstract String getDescription();

  public int getHits() {
    return ct;
  }

  public void resetHits() {
    ct = 0;
  }

  public String toString() {
    return getDescription();
  }

  public boolean dependsOn(WebSite site) {
    return false;
  }

  /**
   * Instances match by concrete class alone unless a subclass overrides this, so
   * SuppressionList.contains and remove find a stored rule through any other instance of the same
   * class.
   */
  public boolean equals(Object o) {
    // only works if each derived class has no state
    if (o instanceof Suppression) {
      return this.getClass().equals( ( (Suppression) o).getClass());
    }
    else {
      return false;
    }
  }
}
