package melririx.api;

import com.ellelia.password.LicenseFileReader;
import com.ellelia.password.LicenseFileUtil;
import com.ellelia.password.Password;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * License validation support.
 */
public class WebBrowserLicenseValidator {

  private static final String NL_LICENSE_PASSWORD = "license_password.soatest";
  private static final String NL_LICENSE_SERVER_HOST = "license_server_host_name.soatest";
  private static final String NL_LICENSE_SERVER_PORT = "license_server_port_number.soatest";

  private static final String NL_LICENSE = "license";
  private static final String NL_SOATEST = "SOAtest";
  private static final String NL_WEB = "Web";

  private static final String NL_PARASOFT_DIR = ".parasoft";
  private static final String NL_LICENSE_DIR = "license";

  private static final int MAJOR_VER = 9;
  private static final int MINOR_VER = 0;
  
  //-------------------------------------------------------------------------------
  
  private static File getLicenseFile(String aInstallRoot) {
    // The license file under the install root takes precedence. The per-user file is consulted
    // only when the install-root file does not exist.
    File license = new File(aInstallRoot, NL_LICENSE);
    if (!license.exists()) {
      //Fall back to the license file under the user's home directory
      File homeDir = SystemUtil.getUserHome();
      // With MAJOR_VER 9 and MINOR_VER 0 and '/' as the separator, the suffix is
      // "/.parasoft/SOAtest/9.0/license/license", resolved under the user's home directory. This
      // path always uses MAJOR_VER and MINOR_VER, even when isLicenseValid is given another
      // version.
      String sSuffix = new StringBuilder(String.valueOf(File.separator)).append(NL_PARASOFT_DIR)
              .append(File.separator).append(NL_SOATEST).append(File.separator).append(MAJOR_VER).append('.').append(MINOR_VER)
              .append(File.separator).append(NL_LICENSE_DIR).append(File.separator).append(NL_LICENSE).toString();
      license = new File(homeDir, sSuffix);
    }
    return license;
  }  
  
  /**
   * Indicates if the server specified by the location parameters can grant a license for SOAtest GUI.
   *
   * @param aLicenseServerHost
   *          DNS name of the licence server host.
   * @param aLicenseServerPort
   *          The port number of the license server.
   * @param aLicenseServerTimeout
   *          Amount of time to wait for a licence reply from the server.
   * @return True if the credentials are good.
   */
  public static boolean isServerLicenseValid(String aLicenseServerHost, int aLicenseServerPort,
      int aLicenseServerTimeout) {
    Password password =
        new Password(NL_SOATEST, NL_SOATEST, MAJOR_VER, MINOR_VER, true, aLicenseServerHost,
                     aLicenseServerPort, aLicenseServerTimeout);
    return isPasswordValid(password);
  }
  
  /**
   * A password property in the license file takes precedence over license-server settings, which
   * are used only when both host and port are present. If no license file exists, the default
   * Password built from the version arguments is still checked. The older license files under
   * aInstallRoot are tried only after that check fails.
   */
  protected static boolean isLicenseValid(String aInstallRoot, int aMajorVer, int aMinorVer) throws IOException {
    File license = getLicenseFile(aInstallRoot);
    Password password = new Password(NL_SOATEST, NL_SOATEST, aMajorVer, aMinorVer);    
    
    if (license.exists()) {
      Properties props = new Properties();
      
      // The stream is closed in finally, so it is released even when load fails. The load failure
      // itself still propagates as IOException.
      FileInputStream fin = new FileInputStream(license);
      try {
        props.load(fin);
      }
      finally {
        fin.close();
      }
      String pass = props.getProperty(NL_LICENSE_PASSWORD);
      
      if (pass != null) {
        password.setPassword(pass);
        //placeholder expiration value
        password.setExpiration("12345");      
      }
      else {
        //otherwise use the license server settings, if any
        String host = props.getProperty(NL_LICENSE_SERVER_HOST);
        String port = props.getProperty(NL_LICENSE_SERVER_PORT);
        if (host != null && port != null) {
          // A non-numeric port is only logged. By then setUseLicenseServer and the host name have
          // already been applied to the password, and validation still goes ahead.
          try {
            password.setUseLicenseServer(true);
            password.setLicenseServerName(host);
            int portVal = Integer.parseInt(port);
            password.setLicenseServerPort(portVal);
          }
          catch (NumberFormatException nfe) {
            AppLogger.logException(nfe);
          }
        }
      }
    }
    
    boolean isValid = isPasswordValid(password);
    if (!isValid) {
      //test old methods
      isValid = isOldLicenseValid(aInstallRoot);
    }
    
    return isValid;
  }
  
  /**
   * Returns true if a currently installed product of specified name and version has a valid license.
   * @param aInstallRoot The install root directory of the plugin to be checked for a valid license.
   * @return True if a valid license for the specified plugin exists.
   * @throws IOException If an error occurs when the password file cannot be read.
   */
  public static boolean isLicenseValid(String aInstallRoot) throws IOException {
    return isLicenseValid(aInstallRoot, MAJOR_VER, MINOR_VER);
  }
  
  private static boolean isPasswordValid(Password aPassword) {
    return aPassword.isValid();
  }
  
  private static boolean isOldLicenseValid(String aInstallRoot) throws IOException {
    boolean isValid = false;
    List possibleLicenseFiles = LicenseFileUtil.getPossibleLicenseFileFromDir(aInstallRoot);
    // The loop stops at the first candidate whose password validates and skips files the reader
    // does not report as OK. Candidates are checked against MAJOR_VER and MINOR_VER, not the
    // version passed to isLicenseValid.
    for(Iterator it = possibleLicenseFiles.iterator();!isValid && it.hasNext();){
      File newFile = (File)it.next();
        LicenseFileReader reader = new LicenseFileReader(newFile);
        if(reader.isOK()){
          Password password = new Password(NL_SOATEST, NL_SOATEST, MAJOR_VER, MINOR_VER);
          password.setPassword(trim(reader.getPassword()));
          password.setExpiration(trim(reader.getExpiration()));
          isValid = isPasswordValid(password);
        }
    }
    
    return isValid;
  }
  
  /**
   * A null input stays null instead of throwing, so a missing password or expiration from the
   * reader passes through unchanged.
   */
  private static String trim(String aToTrim) {
    if (aToTrim != null) {
      aToTrim = aToTrim.trim();
    }
    return aToTrim;
  }
}
