package webtool.tool;

import com.ellelia.preferences.TimeoutPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import webtool.app.WebtoolConstants;
import webtool.errview.MiscError;
import webtool.site.URLReference;
import webtool.site.WebItemReference;

/**
 * This class contains the timeout option for the specified branch.
 */
public class DefaultCustomTimeout extends DefaultCustomObject implements TimeoutPreferenceProvider {
  //****************************************************************
  // STATIC MEMBERS
  //****************************************************************

  /**
   * Default response timeout in milliseconds.
   */
  public static final long DEFAULT_TIMEOUT = 30 * 1000; // 30 seconds

  //****************************************************************
  // INSTANCE MEMBERS
  //****************************************************************
  // NL
  private static final String NL_HTTP = "http";

  /** The value of this object. 
   */
  protected long timeout = DEFAULT_TIMEOUT;

  /** Fail tests that time out;  if <code>false</code> then the test will pass */
  protected boolean failTimeout = true;

  /**
   * Empty constructor required for deserialization.
   */
  public DefaultCustomTimeout() {
  }

  /**
   * The constructor calls <code>super(useDefault, branch)</code>. When used in the
   * root of a branch tree, the resulting
   * {@link DefaultCustomObject#useDefault useDefault} value must always be
   * <code>true</code>.
   */
  public DefaultCustomTimeout(boolean useDefault, Branch branch) {
    super(useDefault, branch);
  }

  /**
   * Get the value to be used by this object. When <code>useDefault</code> is false,
   * the local value is returned. When <code>useDefault</code> is
   * true, the default value is returned.
   *
   * @see #getDefaultValue
   */
  public long getValue() {
    // For example, a child in default mode under a parent holding 5000 returns 5000. The same
    // child set local to 2000 returns 2000.
    return (useDefault) ? getDefaultValue() : timeout;
  }

  /**
   * Return the default value for this object. If this object is in the root of the
   * branch tree or the parent of this object does not supply the value, then the
   * local value is returned.
   *
   * @see #getValue
   */
  public long getDefaultValue() {
    DefaultCustomObject obj = getParentDefaultCustomObject();

    // At the root, or under a parent of another type, the local field is the fallback. A root
    // therefore gives DEFAULT_TIMEOUT, 30000 ms, until it is set.
    return (obj instanceof DefaultCustomTimeout) ? ((DefaultCustomTimeout)obj).getValue() : timeout;
  }

  /**
   * Set the local value for this object. The local value has no effect when
   * <code>useDefault</code> is true, but it retains the value for the case
   * this is reset to false.
   *
   * @see #getValue
   * @see #getDefaultValue
   */
  public void setValue(long value) {
    timeout = value;
  }

  /**
   * @return Whether or not to consider tests that time out to have passed or failed
   */
  public boolean getFailTimeout() {
    // This is always the local flag. Unlike the timeout, it is not looked up from the parent.
    return failTimeout;
  }

  /**
   * If <code>fail</code> is <code>true</code>, report a time out to the
   * {@link ErrorOutputBatchContext} as a failed test.  Otherwise, the time out
   * results in a passed test.
   * @param fail Whether to fail or pass a test that times out.
   */
  public void setFailTimeout(boolean fail) {
    failTimeout = fail;
  }

  public void reportTimeout (ErrorOutputBatchContext bc, String url, boolean positive) {
    WebItemReference ref = null;

    // if the url is an http url, then report with a URLReference
    if (StringUtil.startsWith(url, NL_HTTP)) {
      try {
        ref = new URLReference(new URL(url));
      } catch (MalformedURLException e) {
        Logger.getLogger().warn(
        		new StringBuilder("Failed to create a WebItemReference from the provided URL string: ").append(url).toString(),
        		e);
      }
    }

    String msg;
    if (positive) {
      // The message carries the effective timeout after inheritance, for example "30000" for the
      // default.
      msg = WebtoolConstants.get("request.timed.out.after.milliseconds.compound",String.valueOf(getValue()));
    } else {
      msg = WebtoolConstants.get("expected.timed.out.after.milliseconds.compound",String.valueOf(getValue()));
    }
    // positive selects the message above and is also passed on to report.
    bc.report(new MiscError(ref, -1, null, msg, null),positive);
  }

  // serialization version:
  private static final int VERSION = 2;

  /**
   * Should be the corresponding pair of
   * {@link #writeExternal(SerializationOutput) writeExternal}.
   */
  protected void readExternal(SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    // Versions 1 and 2 are accepted. Anything else fails before the superclass state is read.
    if (version > VERSION || version < 1) {
      throw new UnsupportedVersion(version);
    }

    super.readExternal(in);

    switch (version) {
      case 1 :
        // previous versions always set to true, so do nothing here
        break;

      // Version 2 stores failTimeout before the timeout, matching the write order.
      case 2 :
        failTimeout = in.readBoolean("failTimeout", true);
        break;

      default :
        throw new UnsupportedVersion(version);
    } // switch
    // This read sits after the switch because both versions store the timeout last. Moving it into
    // one case would break input of the other version.
    timeout = in.readLong("timeout",DEFAULT_TIMEOUT);
  } // readExternal

  /**
   * Should be the corresponding pair of
   * {@link #readExternal(SerializationInput) readExternal}.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);

    super.writeExternal(out);
    // The order must match readExternal: superclass state, then failTimeout, then timeout.
    out.writeBoolean(failTimeout, "failTimeout", true);
    out.writeLong(timeout, "timeout", DEFAULT_TIMEOUT);
  } // writeExternal

  /**
   * @see com.ellelia.util.DefaultCustomObject#equals(Object)
   */
  public boolean equals(Object obj) {
    // Equality compares only the effective timeout, ignoring failTimeout. Two objects inheriting
    // the same parent value are therefore equal.
    boolean equal = false;
    if (obj instanceof DefaultCustomTimeout) {
      if (getValue() == ((DefaultCustomTimeout)obj).getValue()) {
        equal = true;
      }
    }
    return equal;
  }
} // class DefaultCustomTimeout
