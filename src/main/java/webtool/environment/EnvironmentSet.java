package webtool.environment;

import com.ellelia.tcm.MasterFile;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.NamedByteArrayInputStream;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import webtool.environment.file.EnvironmentConfigurationException;
import webtool.environment.file.EnvironmentFileUtil;

/**
 * An environment set object.
 */
public class EnvironmentSet implements MasterFile {
  /** Static environment set tcm file identifier */
  private static final String NL_ENVIRONMENT_SET = "environment.set";
  /** Static environment tcm file extension */
  private static final String NL_ENVIRONMENT_EXT = ".env";

  /** List of environment */
  private Collection<Environment> environments;
  /** Environment set name */
  private String name;

  /**
   * Construct a EnvironmentSet
   * @param environments
   */
  public EnvironmentSet(Collection<Environment> environments) {
    // The collection is stored as given, not copied, so later changes by the caller show in
    // getEnvironments and in every stream built from it.
    this.environments = environments;
  }

  /**
   * Returns the list of Environment instances that are contained
   * within this EnvironmentSet.
   */
  public Collection<Environment> getEnvironments() { return environments; }

  /*-------------- MasterFile Interface Impl ---------------- */

  /**
   * Returns the list of arbitrary objects to be treated by the TCM DESktop
   * as though they were actual referenced files.
   *
   */
  @Override
  public Iterator<?> getReferencedFiles() {
    // Each environment becomes its own in-memory stream, named from the environment name plus
    // ".env", for the caller to treat as a file.
    Collection c = new Vector();
    // A failure stops the loop: it is logged, streams built before it are still returned, and
    // later environments are left out.
    try {
      for (Environment environment : environments) {
         
        // Bytes use the charset EnvironmentFileUtil reports, which readers must also use to decode
        // them.
        c.add(new NamedByteArrayInputStream(EnvironmentFileUtil.toXML(environment).
        getBytes(EnvironmentFileUtil.getCharsetString()),
        StringUtil.smush(environment.getName()) + NL_ENVIRONMENT_EXT));
      }
    }
    catch (EnvironmentConfigurationException e) {
      AppLogger.logException(e);
    }
    catch (UnsupportedEncodingException e) {
      AppLogger.logException(e);
    }
    return c.iterator();
  }

  /**
   * Returns the entire contents of the EnvironmentSet as XML.
   *
   * <p>If the contents cannot be converted, return a stream that is empty.
   */
  @Override
  public InputStream getStreamForTCM(String filesPrefix) {
    InputStream in;
    try {
      in = new ByteArrayInputStream(EnvironmentFileUtil.toXML(environments).
                                    getBytes(EnvironmentFileUtil.getCharsetString()));
    }
    catch (Exception e) {
      // Any failure is logged and gives an empty stream, so callers always get a non-null stream.
      AppLogger.logException(e);
      in = new ByteArrayInputStream(new byte[0]);
    }

    return in;
  }

  /**
   * Returns the name for this EnvironmentSet.
   *
   */
  @Override
  public String getTCMDisplayName() {
    // A null or empty name falls back to "environment.set".
    return (name == null || name.equals("")) ? NL_ENVIRONMENT_SET : name;
  }

  /*-------------- End MasterFile Interface Impl ---------------- */

  /**
   * Constructs a new <code>EnvironmentSet</code> instance, reading any
   * existing data from the specified streams.
   *
   * @param baseLocation Where to read from
   */
  public static EnvironmentSet open( BaseLocation baseLocation)
    throws EnvironmentConfigurationException
  {
    List<Environment> l = EnvironmentFileUtil.readEnvironments(baseLocation);
    EnvironmentSet es = new EnvironmentSet(l);
    // The location's name becomes the display name returned by getTCMDisplayName.
    es.name = baseLocation.getName();
    return es;
  }


  /**
   * @param f
   */
  public void writeFile(File f) throws EnvironmentConfigurationException {
    EnvironmentFileUtil.writeFile(environments, f);
  }
}
