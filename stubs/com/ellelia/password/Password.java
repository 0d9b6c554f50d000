// Stand-in for the maker's licence token: holds what the program sets, and never decodes a password as valid.
package com.ellelia.password;

import java.util.Vector;

import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativePassword;
import com.ellelia.util.RelativeLocation;

/**
 * The licence token: product, version, expiration, password, licence-server settings and features.
 * This stand-in has no decoder, so no password is ever valid.
 */
public class Password {

    private static final String NOT_VALID = "no licence can be checked here";

    private String toolName;
    private String edition;
    private int major;
    private int minor;
    private String password = "";
    private String expiration = "";
    private boolean useLicenseServer;
    private String licenseServerName;
    private int licenseServerPort;
    private int licenseServerTimeout;
    private int licenseProvider;
    private String lastErrorMessage;
    private RelativeLocation ionaLicensePath;
    private final Vector<String> features = new Vector<String>();

    public Password() {
    }

    public Password(String appName, String toolName, int major, int minor) {
        this.edition = appName;
        this.toolName = toolName;
        this.major = major;
        this.minor = minor;
    }

    public Password(String appName, String toolName, int major, int minor, boolean useLicenseServer,
                    String licenseServerName, int licenseServerPort, int licenseServerTimeout) {
        this(appName, toolName, major, minor);
        this.useLicenseServer = useLicenseServer;
        this.licenseServerName = licenseServerName;
        this.licenseServerPort = licenseServerPort;
        this.licenseServerTimeout = licenseServerTimeout;
    }

    /** The expiration the last decoding found; with no decoder, the one the password holds. */
    public static String getLastDecodedExpiration(Password p) {
        return p.getExpiration();
    }

    /** Always false: the licence cannot be decoded or asked of a licence server here. */
    public boolean isValid() {
        lastErrorMessage = null;
        return false;
    }

    /** Returns why the password does not pass: always a reason here. */
    public String verifyPassword() {
        return NOT_VALID;
    }

    public String getLastErrorMessage() {
        return lastErrorMessage;
    }

    /** The identifier of this machine, as the native-code stand-in gives it; empty where it has none. */
    public String getMachineId() {
        try {
            return NativePassword.getMachineID();
        } catch (NativeCodeException e) {
            return "";
        }
    }

    public void releaseLicenseServerLicense() {
    }

    public boolean isCustom() {
        return !features.isEmpty();
    }

    public boolean isFeatureEnabled(String feature) {
        return features.contains(feature);
    }

    public void enableFeature(String feature) {
        if (!features.contains(feature)) {
            features.addElement(feature);
        }
    }

    public void removeAllFeatures() {
        features.removeAllElements();
    }

    public void copyFeatures(Password other) {
        features.removeAllElements();
        features.addAll(other.features);
    }

    public String getToolName() { return toolName; }
    public void setToolName(String toolName) { this.toolName = toolName; }
    public String getEdition() { return edition; }
    public void setEdition(String edition) { this.edition = edition; }
    public int getMajor() { return major; }
    public void setMajor(int major) { this.major = major; }
    public int getMinor() { return minor; }
    public void setMinor(int minor) { this.minor = minor; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getExpiration() { return expiration; }
    public void setExpiration(String expiration) { this.expiration = expiration; }
    public boolean getUseLicenseServer() { return useLicenseServer; }
    public void setUseLicenseServer(boolean useLicenseServer) { this.useLicenseServer = useLicenseServer; }
    public String getLicenseServerName() { return licenseServerName; }
    public void setLicenseServerName(String licenseServerName) { this.licenseServerName = licenseServerName; }
    public int getLicenseServerPort() { return licenseServerPort; }
    public void setLicenseServerPort(int licenseServerPort) { this.licenseServerPort = licenseServerPort; }
    public RelativeLocation getIonaLicenseLocation() { return ionaLicensePath; }
    public void setIonaLicensePath(RelativeLocation path) { this.ionaLicensePath = path; }
    public int getLicenseProvider() { return licenseProvider; }
    public void setLicenseProvider(int licenseProvider) { this.licenseProvider = licenseProvider; }
}
