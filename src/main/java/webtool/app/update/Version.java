package webtool.app.update;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import webtool.app.WebtoolConstants;

/** Models potentially complex software versions.  It implement the basic
  * major version, minor version, beta, etc. version scheme.
  *<p>
  * Version &quot;toString()&quot; methods always print out the canonical
  * version which is determined by major, minor and subminor version
  * components.  The extra portion, if present, is placed immediately
  * following the subminor component and before the beta component.
  *<p>TODO: allow getVersion to support other styles by means of a
  * VersionBuilder interface.
  *<p>TODO: refactor bad format strings into passed arguments so that
  * they may be generated in an appropriate context.
  */
public class Version implements Comparable {

  private static final String NL_BETA = "Beta";

  /**
   * Minus one marks an unset major or minor, and toString() logs a warning when it still sees one.
   */
  private int major = -1;
  private int minor = -1;
  private int subminor = 0;
  private String beta = null;
  private String extra = null;

  public Version(int major, int minor) {
    this(major, minor, 0);
  }
  
  public Version(int major, int minor, int subminor) {
    this(major, minor, subminor, null);
  }

  /**
   * The extra part is never set here and stays null until setExtra() is called.
   */
  public Version(int major, int minor, int subminor, String beta) {
    this.major = major;
    this.minor = minor;
    this.subminor = subminor;
    this.beta = beta;
  }

  /** Constructs a version based on the string argument.
    *<p>TODO: allow a version to be built "backwards" and optionally supply it
    * in reverse major/minor format.
    */
  public Version(String version) throws SPDescriptorException {
    init(version);
  }
  
  /**
   * The beta suffix is stripped before splitting. " Beta" must be checked before "Beta", or "2.0.3
   * Beta" would leave "3 ", which Integer.valueOf rejects. Any spelling of "beta" is stored as "
   * Beta" or "Beta".
   */
  public void init(String version) throws SPDescriptorException {
    Object[] args = {version};
    if (null==version || 0==version.length()) {
      String message =
        WebtoolConstants.get("bad.version.format.compound", args);
      throw new SPDescriptorException(message);
    }
    // handle beta
    // TODO: read beta from SP descriptor
    if (StringUtil.endsWithIgnoreCase(version, "b")) {
      beta = "b";
      version = version.substring(0, version.length()-1);
    } else if (StringUtil.endsWithIgnoreCase(version, " "+NL_BETA) ) {
      beta = " "+NL_BETA;
      version = version.substring(0, version.length()-NL_BETA.length()-1);
    } else if (StringUtil.endsWithIgnoreCase(version, NL_BETA) ) {
      beta = NL_BETA;
      version = version.substring(0, version.length()-NL_BETA.length());
    }
    // handle numbers
    String[] subversions = version.split("\\.");
    String message = WebtoolConstants.get("bad.version.format.compound2", args);
    if (subversions.length<2) {
      throw new SPDescriptorException(message);
    }
    try {
      setMajor(Integer.valueOf(subversions[0]).intValue());
      setMinor(Integer.valueOf(subversions[1]).intValue());
    } catch (NumberFormatException e) {
      throw new SPDescriptorException(message, e);
    }
    if (subversions.length>=3) {
      try {
        setSubminor(Integer.valueOf(subversions[2]).intValue());
      } catch (NumberFormatException e) {
        throw new SPDescriptorException(message, e);
      }
    }
    if (subversions.length > 3) {
      StringBuffer sb = new StringBuffer();
      for (int i=3; i<subversions.length; i++) {
        sb.append(subversions[i]);
      }
      beta = sb.toString();
    }
  }

  /** @throws SPDescriptorException if there is a problem generating the version
    */
  public static Version getVersion(String version)
                                                throws SPDescriptorException {
    return new Version(version);
  }
  
  /**
   * Order of comparison is major, then minor, then beta status, then subminor. A beta ranks below
   * every non-beta of the same major.minor whatever its subminor, so 2.0.12BETA is less than
   * 2.0.0. The beta text and the extra part are never compared.
   */
  public int compareTo(Object obj) {
    if (obj instanceof Version) {
      Version v1 = this;
      Version v2 = (Version)obj;
      if (v1.getMajor() > v2.getMajor()) {
        return 1;
      } else if (v1.getMajor() < v2.getMajor()) {
        return -1;
      } else {
        if (v1.getMinor() > v2.getMinor()) {
          return 1;
        } else if (v1.getMinor() < v2.getMinor()) {
          return -1;
        } else {
          if (!v1.isBeta() && v2.isBeta()) {
            return 1;
          } else if (v1.isBeta() && !v2.isBeta()) {
            return -1;
          } else {
            if (v1.getSubminor() > v2.getSubminor()) {
              return 1;
            } else if (v1.getSubminor() < v2.getSubminor()) {
              return -1;
            } else {
              return 0;
            }
          }
        }
      }
    } else {
      // A non-Version argument is logged and always sorts lower.
      AppLogger.firewall("got "+ Util.debug(obj));
      return -1;
    }
  }

  public boolean equals(Object obj) {
    // Equality follows compareTo(), so "2.0" equals "2.0.0", and "2.0b" equals "2.0 Beta".
    if (0==compareTo(obj)) {
      return true;
    }
    return false;
  }

  public String toString() {
    // follow up on potentially uninitialized values
    if (-1==major || -1==minor) {
      AppLogger.firewall(
        "Uninitialized Version: "+
        "major = "+ major +", "+
        "minor = "+ minor
      );
    }
    // standard algorithm
    StringBuffer sb = new StringBuffer();
    sb.append(major).append('.').append(minor);
    // A zero subminor is not printed, so "2.0.0" prints as "2.0". A parsed "2.1.3 Beta" prints
    // back as "2.1.3 Beta".
    if (subminor>0) {
      sb.append('.').append(subminor);
    }
    if (null!=extra) {
      sb.append(extra);
    }
    if (null!=beta) {
      sb.append(beta);
    }
    return sb.toString();
  }

  public int getMajor() {
    return major;
  }

  public void setMajor(int major) {
    this.major = major;
  }

  public int getMinor() {
    return minor;
  }

  public void setMinor(int minor) {
    this.minor = minor;
  }

  public int getSubminor() {
    return subminor;
  }

  public void setSubminor(int subminor) {
    this.subminor = subminor;
  }

  public boolean isBeta() {
    if (null!=beta) {
      return true;
    }
    return false;
  }

  public String getBeta() {
    return beta;
  }

  public void setBeta(String beta) {
    this.beta = beta;
  }

  public String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }
  
}
