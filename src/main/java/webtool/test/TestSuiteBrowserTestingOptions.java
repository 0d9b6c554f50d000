package webtool.test;

import com.ellelia.gui.ApplyableBooleanConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;

import webtool.tool.DefaultCustomBrowserType;
import webtool.tool.DefaultCustomHeadlessOption;
import webtool.tool.DefaultCustomStubOption;

/**
 * The TestSuiteBrowserTestingOptions contains all the options in a testsuite
 * that have to do with browser based testing, many of which may be inherited up 
 * through the testsuite hierarchy.
 */
public class TestSuiteBrowserTestingOptions implements Branch {
  //
  // Constants
  //

  private static final int VERSION = 13;

  //
  // Members
  //

  private DefaultCustomBrowserType browserType;
  private DefaultCustomHeadlessOption headless;
  private InheritingAuthentication loginOptions;
  /**
   * writeExternal writes neither transient field: parentBranch comes from the constructor or
   * readFrom, and serializedWaitTime is only filled when reading versions before 12.
   */
  transient private WaitTime serializedWaitTime;
  transient private Branch parentBranch;

  //
  // Construction
  //

  /**
   * Default constructor.  Required by the serialization system.
   */
  public TestSuiteBrowserTestingOptions() {
  }

  /**
   * Creates a TestSuiteBrowserTestingOptions.
   * @param parent The branch which should be returned from getParentBranch().
   */
  public TestSuiteBrowserTestingOptions(Branch parent) {
    // The no-argument constructor leaves browserType and headless null; only this constructor or
    // readExternal sets them, and writeExternal needs both.
    this.browserType = new DefaultCustomBrowserType(true, this);
    this.headless = new DefaultCustomHeadlessOption(true, this);
    this.parentBranch = parent;
  }

  //
  // Getters
  //

  /**
   * Returns the {@link DefaultCustomBrowserType} associated 
   * with this object (not the one to use at runtime).
   * @return The DefaultCustomBrowserType associated with this object.
   */
  public DefaultCustomBrowserType getDefaultCustomBrowserType() {
    return browserType;
  }

  /**
   * Returns the {@link DefaultCustomBrowserType} which should
   * be applied when this object is run.  This will take into consideration 
   * browser type inheritance from parent test suites.
   * @return The DefaultCustomBrowserType to use at runtime.
   */
  public DefaultCustomBrowserType getRuntimeDefaultCustomBrowserType() {
    if (parentBranch instanceof TestSuite) {
      // Walk up the parent hierarchy while the suite inherits browser settings
      TestSuite suite = (TestSuite)parentBranch;
      // Climbs while the suite inherits; inheritsBrowserSettings(null) is false, so the loop
      // always stops, with suite null when every ancestor inherits.
      while (inheritsBrowserSettings(suite)) {
        suite = suite.getParentTestSuite();
      }
      // The first suite that does not inherit supplies the value; when none does, this object's
      // own browserType is used.
      if (suite != null) {
        return suite.getBrowserTestingOptions().browserType;
      }
    }
    return browserType;
  }

  private boolean inheritsBrowserSettings(TestSuite suite) {
    if (suite != null &&
        (suite.isChildOfRunAllGroup() ||
        BranchUtil.getBranch(suite, TestSuiteReference.class) != null)) {
      return true;
    }
    return false;
  }

  /**
   * Returns the browser which should be used to open this TestSuite.
   *
   * @return The browser type which should be used to open this TestSuite.
   */
  public int getBrowserType() {
    // Returns the locally stored value, not the inherited one from
    // getRuntimeDefaultCustomBrowserType.
    return browserType.getValue();
  }

  /**
   * Sets the browser which should be used to open this
   * TestSuite.
   *
   * @param type The type of browser to set.
   */
  public void setBrowserType(int type) {
    browserType.setValue(type);
  }

  public DefaultCustomHeadlessOption getDefaultCustomHeadlessOption() {
    return headless;
  }

  /** 
   * Sets whether the TestSuite should be executed in headless mode.
   * @param value Whether the TestSuite should be run headless.
   */
  public void setRunHeadless(boolean value) {
    headless.setValue(value);
  }

  /**
   * Any other class, or null, gives null.
   */
  public DefaultCustomObject getDefaultCustomObject(Class theClass) {
    DefaultCustomObject ret = null;
    if (DefaultCustomBrowserType.class.equals(theClass)) {
      ret = browserType;
    } else if (DefaultCustomHeadlessOption.class.equals(theClass)) {
      ret = headless;
    }
    return ret;
  }

  /**
   * @return The {@link Branch} passed into the constructor or
   * {@link #readFrom(SerializationInput,Branch)}.
   * @see com.ellelia.util.Branch#getParentBranch()
   */
  @Override
  public Branch getParentBranch() {
    return parentBranch;
  }

  /**
   * Sets the Firefox executable to be used when executing this testsuite.
   *
   * @param path The full path to the Firefox executable.
   * @param defaultToInheritedSettings Whether to use the default executable
   *   instead of the local one.
   */
  public void setFirefoxExecutable(String path, boolean defaultToInheritedSettings) {
    this.browserType.setFirefoxExecutable(path);
    // The stored flag is the inverse, so true here means the local executable is not used.
    this.browserType.setUseLocalExecutable(!defaultToInheritedSettings);
  }

  public String getFirefoxExecutable() {
    return browserType.getFirefoxExecutable();
  }
  //
  // Serialization
  //

  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException {
    byte version = in.readByteVersion();
    // Versions 1 to 13 are accepted. The switch enters at the stored version and falls through to
    // older cases, so fields are read in their write order; the version checks skip fields that a
    // version never had or that were dropped later.
    if (version >= 1 && version <= 13) {
      switch (version) {
        case 1 :
          break;
        case 11 :
        case 12 :
        case 13 :
          // Only version 11 still carries this object; it is read to advance the stream and then
          // discarded.
          if (version < 12) { // discard obsolete object
            DefaultCustomObject.readFrom(in, parentBranch);
          }
          // fall through
        case 10 :
          if (version < 12) {
            // Versions 10 and 11 stored a full WaitTime.
            serializedWaitTime = WaitTime.readFrom(in);
          }
          // fall through
        case 9 :
          // Versions before 9 have no login options; getLoginOptions then creates a default.
          loginOptions = InheritingAuthentication.readFrom(in);
          // fall through
        case 8 :
          if (version < 13) { // drop UseOwnStaticAnalysisOptions
            in.readBoolean("useOwnStaticAnalysisOptions");
          }
          // fall through
        case 7 :
          if (version < 10) { // convert request wait time
            // Versions 7 to 9 stored only an int, wrapped here in a fresh WaitTime.
            int requestWaitTime = in.readInt("requestWaitTime");
            serializedWaitTime = new WaitTime();
            serializedWaitTime.setRequestWaitTime(requestWaitTime);
          }
          // fall through
        case 6 :
          if (version < 13) { // drop two static analysis option objects
            // Read twice because versions 6 to 12 wrote two such objects; both are discarded.
            FunctionalTestStaticAnalysisOptions.readFrom(in, parentBranch);
            FunctionalTestStaticAnalysisOptions.readFrom(in, parentBranch);
          }
          // fall through
        case 4 :
        case 5 :
          // Version 5 no longer wrote the stub option, so only version 4 reads it.
          if (version == 4) {
            // Read unused field
            DefaultCustomStubOption.readFrom(in, parentBranch);
          }
          // fall through
        case 3 :
          this.headless = (DefaultCustomHeadlessOption)DefaultCustomHeadlessOption.readFrom(in, parentBranch);
          // fall through
        case 2 :
          if (version == 2) {
            // version 2 stored headless as an ApplyableBooleanConfiguration
            ApplyableBooleanConfiguration abc = 
              (ApplyableBooleanConfiguration)ApplyableBooleanConfiguration.readFrom(in, parentBranch);
            boolean previouslyHeadless = abc.getValue();
            // Keeps the stored headless value when converting to the newer type.
            this.headless = new DefaultCustomHeadlessOption(!previouslyHeadless, parentBranch);
            this.headless.setValue(previouslyHeadless);
          }
          break;
        default:
          throw new UnsupportedVersion(version);
      }
      this.browserType = (DefaultCustomBrowserType)DefaultCustomObject.readFrom(in, parentBranch);
      if (version < 2) {
        // The value for headless before version 2 was not configurable, and was 
        // assumed to be true, so lets do that here:
        this.headless = new DefaultCustomHeadlessOption(true, parentBranch);
      }
    } else {
      throw new UnsupportedVersion(version);
    }
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    // Always writes version 13 with login options, headless and browserType in that order,
    // matching the version-13 path of readExternal; serializedWaitTime is not written.
    out.writeByteVersion(VERSION);
    getLoginOptions().writeOn(out);
    this.headless.writeOn(out);
    this.browserType.writeOn(out);
  }
  
  public static TestSuiteBrowserTestingOptions readFrom(SerializationInput in,
    Branch parent)
    throws IOException, ClassNotFoundException {
    in.startClass();
    // This wrapper version is separate from VERSION, and only 1 is accepted.
    int v = in.readByteVersion();
    if (v != 1) {
      throw new UnsupportedVersion(v);
    }
    String className = in.readClassName();
    TestSuiteBrowserTestingOptions options;
    try {
      // The stored class name is instantiated reflectively, so a subclass needs a public
      // no-argument constructor.
      options = (TestSuiteBrowserTestingOptions)Class.forName(className).newInstance();
    }
    catch (InstantiationException e) {
      throw new WrappedIOException(e);
    }
    catch (IllegalAccessException e) {
      throw new WrappedIOException(e);
    }
    // Set before readExternal because the nested readFrom calls receive parentBranch.
    options.parentBranch = parent;
    options.readExternal(in);
    in.endClass();
    return options;
  }

  public final void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeByteVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * Indicates that this TestSuiteBrowserTestingOptions is a direct child 
   * of a root TestSuite.
   *
   * @return <code>true</code> if this is a child of a root testsuite; 
   *         <code>false</code> otherwise.
   */
  public boolean isOwnedByRootTestSuite() {
    if (parentBranch instanceof TestSuite) {
      return ((TestSuite)parentBranch).getParentTestSuite() == null ? true : 
                                                                      false;
    }
    return false;
  }

  /**
   * Returns the login options currently in use.
   *
   * @return The stored login options.
   */
  public InheritingAuthentication getLoginOptions() {
    if (loginOptions == null) {
      loginOptions = new InheritingAuthentication();
    }
    return loginOptions;
  }

  public WaitTime getSerializedWaitTime() {
    if (serializedWaitTime == null) {
      serializedWaitTime = new WaitTime();
    }
    return serializedWaitTime;
  }

  /**
   * Gets the real owning TestSuiteBrowserTestingOptions from the Branch
   * passed in
   *
   * @param parentBranch A Branch that may be a Test or TestSuite
   * @return The TestSuiteBrowserTestingOptions that effectively owns the timeout
   * settings (may not be the settings on the ToolTest's immediate parent.
   */
  public static TestSuiteBrowserTestingOptions getTimeoutSettingsOwner(Branch parentBranch) {
    TestSuiteBrowserTestingOptions options = null;
    TestSuite suite = null;
    // Climbs to the nearest Test, the starting branch included.
    while (parentBranch != null && !(parentBranch instanceof Test)) {
      parentBranch = parentBranch.getParentBranch();
    }
    if (parentBranch instanceof ToolTest) {      
      ToolTest test = (ToolTest)parentBranch;
      suite = test.getParentTestSuite();
    } else if (parentBranch instanceof TestSuite) {      
      suite = (TestSuite)parentBranch;
    }
    if (suite != null) {
      // The below while loop works its way up the parent suites to find the non-inherited
      // request timeout settings, which we then return. When the suite object is null, this represents
      // case where the suite does not have a parent and either its the last suite in the loop and has the 
      // override set or it has the override set off and will be returned.
      options = suite.getBrowserTestingOptions();
      // Climbs while the wait-time settings inherit; at a suite with no parent, suite becomes null
      // and options stays at that top suite.
      while (options.getSerializedWaitTime().isInheritingSettings()) {
        suite = suite.getParentTestSuite();
        if (suite == null) {
          break;
        }
        options = suite.getBrowserTestingOptions();
      }
    }
    // If the options.getSerializedWaitTime().isInheritingSettings() is still true, then we
    // have reached the end of the loop and we don't have any overrides so we will
    // return no settings for now
    return (options != null && (!options.getSerializedWaitTime().isInheritingSettings() || suite == null)) ? options : null;
  }
}
