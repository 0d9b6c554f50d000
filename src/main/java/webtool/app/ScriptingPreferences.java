/*
 * Keeps the scripting settings (javac path, Java home, Python home and path, and the JavaScript
 * and Jython templates) as StringSetting objects. Each setting is built with a
 * SimpleSettingProvider bound to this instance and the name of its getter. The javac path and Java
 * home getters fill in a value from the running JVM when the stored one is empty: the javac path
 * falls back on a tools.jar found relative to the Java home, which in turn falls back on the
 * java.home system property. readExternal and writeExternal persist the six settings in one fixed
 * order, and the console layout methods do nothing but return zero.
 */
package webtool.app;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;
import com.ellelia.app.SettingProvider;
import com.ellelia.app.SimpleSettingProvider;
import com.ellelia.app.StringSetting;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Hideable;
import com.ellelia.preferences.ScriptingPreferenceProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;

/**
 * This persistent object contains scripting preferences.
 */
public class ScriptingPreferences extends Preferences implements ScriptingPreferenceProvider
{
  /**
   * Format version written as the first byte by writeExternal; readExternal rejects any stored
   * version below 1 or above this value.
   */
  private static final int VERSION = 1;
  /**
   * Each name matches one of this class's setting getters and is handed to the setting's provider.
   */
  private static final String NL_GET_JYTHON_TEMPLATE_SETTING = "getJythonTemplateSetting";
  private static final String NL_GET_JAVA_SCRIPT_TEMPLATE_SETTING = "getJavaScriptTemplateSetting";
  private static final String NL_GET_JAVAC_PATH_SETTING = "getJavacPathSetting";
  private static final String NL_GET_JAVA_HOME_SETTING = "getJavaHomeSetting";
  private static final String NL_GET_PYTHON_HOME_SETTING = "getPythonHomeSetting";
  private static final String NL_GET_PYTHON_PATH_SETTING = "getPythonPathSetting";
  /**
   * Standard JVM system property key read by getJavaHome as its fallback.
   */
  private static final String NL_JAVA_HOME = "java.home";
  private static final String NL_LIB = "lib";
  private static final String NL_TOOLS_JAR = "tools.jar";

  /**
   * Path and home settings start as the empty string, which getJavacPath and getJavaHome treat as
   * unset; their setters map null to the empty string to keep that rule.
   */
  private StringSetting javacPath    = createStringSetting(NL_GET_JAVAC_PATH_SETTING,"");
  private StringSetting javaHome     = createStringSetting(NL_GET_JAVA_HOME_SETTING,"");
  /**
   * Templates start as null, and their setters pass null through, so the template getters may
   * return null.
   */
  private StringSetting javaScriptTemplate = createStringSetting(NL_GET_JAVA_SCRIPT_TEMPLATE_SETTING,null);
  private StringSetting pythonHome   = createStringSetting(NL_GET_PYTHON_HOME_SETTING,"");
  private StringSetting pythonPath   = createStringSetting(NL_GET_PYTHON_PATH_SETTING,"");
  private StringSetting jythonTemplate     = createStringSetting(NL_GET_JYTHON_TEMPLATE_SETTING,null);

  /**
   * Default constructor.
   */
  public ScriptingPreferences() {
    super(App.getApp(), false);
  }

  public void setJavacPath(String arg) {
    javacPath.setValue(arg == null? "" : arg);
  }

  public StringSetting getJavacPathSetting() { return javacPath; }

  protected void setJavacPathSetting(SerializationInput in)
    throws ClassNotFoundException, IOException {
    // readValue returns the setting to keep, so the field is replaced by its result rather than
    // updated in place.
    javacPath = javacPath.readValue(in);
  }

  /**
   * Returns the stored path if there is one; otherwise, when a Java home is known and the file
   * exists, returns the canonical path of tools.jar in the lib directory beside that home;
   * otherwise returns the empty string.
   */
  public String getJavacPath() {
    String value = javacPath.getValue();
    if (value.length() == 0 && getJavaHome().length() > 0) {
      // Traced: a Java home of /opt/jdk/jre gives /opt/jdk/jre/../lib/tools.jar, which
      // attemptCanonicalPath turns into /opt/jdk/lib/tools.jar.
      File possible = new File(getJavaHome(), ".."+File.separator + NL_LIB + File.separator +NL_TOOLS_JAR);
      if (possible.exists()) {
        value = FileUtil.attemptCanonicalPath(possible);
      }
    }
    return value;
  }

  public void setJavaHome(String arg) {
    javaHome.setValue(arg == null? "" : arg);
  }

  public StringSetting getJavaHomeSetting() { return javaHome; }

  protected void setJavaHomeSetting(SerializationInput in)
    throws ClassNotFoundException, IOException {
    javaHome = javaHome.readValue(in);
  }

  /**
   * Returns the stored value, or else the canonical path of the running JVM's java.home directory
   * if that directory exists, or else the empty string.
   */
  public String getJavaHome() {
    String value = javaHome.getValue();
    if (value.length() == 0) {
      File dir = new File(System.getProperty(NL_JAVA_HOME));
      if (dir.exists()) {
        value = FileUtil.attemptCanonicalPath(dir);
      }
    }
    return value;
  }

  /**
   * Provide access to the setting.
   *
   * @return setting for the Java Script Template
   * @see #javaScriptTemplate
   */
  public StringSetting getJavaScriptTemplateSetting() { return javaScriptTemplate; }

  /**
   * @param in serialization input stream
   * @throws ClassNotFoundException if an error occurs while reading
   * @throws IOException if an error occurs while reading
   * @see #javaScriptTemplate
   */
  protected void setJavaScriptTemplateSetting(SerializationInput in) throws ClassNotFoundException, IOException {
    javaScriptTemplate = javaScriptTemplate.readValue(in);
  }

  public String getJavaScriptTemplate() {
    return javaScriptTemplate.getValue();
  }

  /**
   * Setter for the setting javaScriptTemplate
   * @param template template String
   */
  public void setJavaScriptTemplate(String template) {
    javaScriptTemplate.setValue(template);
  }

  public StringSetting getPythonHomeSetting() { return pythonHome; }

  protected void setPythonHomeSetting(SerializationInput in)
    throws ClassNotFoundException, IOException {
    pythonHome = pythonHome.readValue(in);
  }

  /**
   * Unlike getJavaHome, no fallback is tried: an unset Python home comes back as the empty string.
   */
  public String getPythonHome() {
    return pythonHome.getValue();
  }

  public void setPythonHome(String home) {
    pythonHome.setValue(home == null? "" : home);
  }

  public StringSetting getPythonPathSetting() { return pythonPath; }

  protected void setPythonPathSetting(SerializationInput in) throws ClassNotFoundException, IOException {
    pythonPath = pythonPath.readValue(in);
  }

  public String getPythonPath() {
    return pythonPath.getValue();
  }

  public void setPythonPath(String path) {
    pythonPath.setValue(path == null? "" : path);
  }

  /**
   * Provide access to the setting.
   * @return setting for the Jython template
   * @see #jythonTemplate
   */
  public StringSetting getJythonTemplateSetting() { return jythonTemplate; }

  /**
   * @param in serialization input stream
   * @throws ClassNotFoundException if an error occurs while reading
   * @throws IOException if an error occurs while reading
   * @see #jythonTemplate
   */
  protected void setJythonTemplateSetting(SerializationInput in) throws ClassNotFoundException, IOException {
    jythonTemplate = jythonTemplate.readValue(in);
  }

  public String getJythonTemplate() {
    return jythonTemplate.getValue();
  }

  public void setJythonTemplate(String template) {
    jythonTemplate.setValue(template);
  }

  /**
   * Each setting gets its own provider, tying it to this object and to the named getter.
   */
  private SettingProvider getProvider(String method) {
    return new SimpleSettingProvider(this,method);
  }

  /**
   * Called from the field initializers, so it runs during construction, after the superclass
   * constructor.
   */
  private StringSetting createStringSetting(String method, String value) {
    return new StringSetting(getProvider(method),value );
  }

  /**
   * Nothing to reset here, because the initial values come from the field initializers.
   */
  public void setDefaults() {
  }

  // overrides
  public void setVisibility(Hideable h) {
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#getSplitPaneWidth()
   */
  public int getSplitPaneWidth() {
    // The console layout getters always return zero and the matching setters ignore their
    // argument.
    return 0;
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#setSplitPaneWidth(int)
   */
  public void setSplitPaneWidth(int w) {
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#getSplitPaneHeight()
   */
  public int getSplitPaneHeight() {
    return 0;
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#setSplitPaneHeight(int)
   */
  public void setSplitPaneHeight(int h) {
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#getSplitPaneDivider()
   */
  public int getSplitPaneDivider() {
    return 0;
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#setSplitPaneDivider(int)
   */
  public void setSplitPaneDivider(int x) {
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#getConsoleX()
   */
  public int getConsoleX() {
    return 0;
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#setConsoleX(int)
   */
  public void setConsoleX(int x) {
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#getConsoleY()
   */
  public int getConsoleY() {
    return 0;
  }

  /**
   * @see com.ellelia.gui.ConsoleSettingProvider#setConsoleY(int)
   */
  public void setConsoleY(int y) {
  }

  /**
   * Reads the version byte, then the six settings in exactly the order writeExternal wrote them;
   * version 1 is the only layout.
   */
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version < 1 || version > VERSION) { throw new UnsupportedVersion(version); }

    switch (version) {
      case 1:
       javacPath = javacPath.readValue(in);
       javaHome = javaHome.readValue(in);
       javaScriptTemplate = javaScriptTemplate.readValue(in);
       pythonHome = pythonHome.readValue(in);
       pythonPath = pythonPath.readValue(in);
       jythonTemplate = jythonTemplate.readValue(in);
    }
  }

  /**
   * The write order must stay the same as the read order in readExternal, or values land in the
   * wrong settings.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    javacPath.writeOn(out);
    javaHome.writeOn(out);
    javaScriptTemplate.writeOn(out);
    pythonHome.writeOn(out);
    pythonPath.writeOn(out);
    jythonTemplate.writeOn(out);
  }
}
