package webtool.app.license;

import com.ellelia.app.App;
import com.ellelia.app.AppLicenseConstants;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.app.LicenseValidator;
import com.ellelia.password.LicenseFileReader;
import com.ellelia.password.LicenseFileUtil;
import com.ellelia.password.Password;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.gui.WebtoolPasswordDialog;

/**
 * Checks the product password and records a per-feature result in featureMap, which
 * isFeatureLicensed later reads.
 */
public class AppLicenseValidatorImpl implements LicenseValidator, AppLicenseConstants {

    /** Maps the feature name to whether it is licensed. */
    private final Map<String, Object> featureMap = new HashMap<String, Object>();
    private Timer timer;

    private boolean useCommandLineLicense = false;

    /**
     * Retrieves password and verifies it. If no valid password is found, shows the password
     * dialog when a console is available, otherwise prints a message.
     * 
     * @return true if password was valid.
     */
    public boolean retrieveAndCheckPassword() {
        WebtoolApp app = getWebtoolApp();
        boolean validPassword;

        try {
            WebtoolPreferences prefs = app.getWebtoolPreferences();

            // First try using the password from the user preferences to enable all the features.
            Password p = prefs.getPassword();
            // Order matters: the stored password first, then the first matching license file, then
            // a prompt.
            validPassword = checkPassword( p );
            if ( validPassword ) {
                app.updateApp();
                return true;
            }

            // If the user preferences password did not work, try to set
            // the password from the products default license file.
            if ( attemptSetPasswordFromLicenseFile() ) {
                p = prefs.getPassword();
                validPassword = checkPassword( p );
                if ( validPassword ) {
                    app.updateApp();
                    return true;
                }
            }

            // Nothing worked. Prompt the user to get a valid password.
            if ( !app.showConsole() ) {
                String machineID = p.getMachineId();
                String msg = "\n" + WebtoolConstants.get( "machine.id.compound", machineID ) + "\n";
                msg += WebtoolConstants.get( "you.do.not.have.compound", app.getName() ) + "\n";
                AppLogger.showMessage( msg );
                try {
                    // Pauses five seconds after the message. An interrupt only ends the wait
                    // early.
                    Thread.sleep( 5000 );
                } catch ( InterruptedException e ) {
                }
            }

            else if ( !app.getWebtoolPreferences().getIsRegistered() ) {
                WebtoolPasswordDialog pd = new WebtoolPasswordDialog( p, app, 2, null );
                return pd.getOk();
            }

            validPassword = false;
        } catch ( Throwable e ) {
            AppLogger.logException( e );
            validPassword = false;
        }
        return validPassword;

    }

    /**
     * Takes the first license file in the app home that reads OK, names the main product feature,
     * and has the app's major version. Its password and expiration go into the preferences
     * password, which is created if missing. An IOException or a non-numeric major version is
     * logged and ends the search with false.
     */
    private boolean attemptSetPasswordFromLicenseFile() {

        WebtoolApp app = getWebtoolApp();
        List<File> possibleLicenseFiles = LicenseFileUtil
                .getPossibleLicenseFileFromDir( app.getHome() );
        try {
            for ( File newFile : possibleLicenseFiles ) {
                LicenseFileReader reader = new LicenseFileReader( newFile );
                if ( reader.isOK()
                        && getProductFeature().equals( reader.getToolName() )
                // Verify that the major version in the license file matches 
                // that of the application before enabling this password.
                        && ( app.getVersionObject().getMajor() == Integer.parseInt( reader
                                .getVersionMajor() ) ) ) {
                    WebtoolPreferences prefs = app.getWebtoolPreferences();
                    Password password = prefs.getPassword();
                    if ( password == null ) {
                        password = new Password();
                        prefs.setPassword( password );
                    }
                    password.setPassword( reader.getPassword() );
                    password.setExpiration( reader.getExpiration() );
                    return true;
                }
            }
        } catch ( IOException ex ) {
            AppLogger.logException( ex );
        } catch ( NumberFormatException ex ) {
            AppLogger.logException( ex );
        }
        return false;
    }

    /**
     * Returns true if the password is the correct password for this application
     */
    public boolean checkPassword( Password p ) {
        WebtoolApp webtoolApp = getWebtoolApp();
        if ( webtoolApp.isEmbedded() ) {
            return true;
        }

        if ( p == null ) {
            return false;
        }

        // the features are checked again from scratch
        featureMap.clear();

        // A password from an older major version is not valid anymore, so clear it.
        if ( p.getMajor() < webtoolApp.getMajorVersion() ) {
            // Must run before setMajor below. Afterwards an old password can no longer be told
            // apart.
            p.setExpiration( "" );
            p.setPassword( "" );
        }

        // make sure the password is for this version
        p.setMajor( webtoolApp.getMajorVersion() );
        p.setMinor( webtoolApp.getMinorVersion() );

        if ( !p.getUseLicenseServer() ) {
            p.setExpiration( Password.getLastDecodedExpiration( p ) );
        }

        // Only the main feature decides the return value. Both checks overwrite the password's
        // tool name, so afterwards it holds the last feature checked.
        boolean valid = checkRegularPassword( p );
        checkRuleWizardFeatures( p );
        return valid;
    }

    /**
     * Checks every enabled feature other than the main product feature and records the result
     * in the feature map.
     */
    protected final void checkRuleWizardFeatures( Password p ) {
        final String[] features = getProductFeatureList();

        for ( String feature : features ) {
            // The main feature is skipped here because checkRegularPassword handles it.
            if ( !StringUtil.equals( getProductFeature(), feature ) ) {
                if ( isFeatureEnabled( p, feature ) ) {
                    checkFeature( feature, p );
                }
            }
        }
    }

    /** 
     * Checks the main product feature.
     */
    private boolean checkRegularPassword( Password p ) {
        if ( !isFeatureEnabled( p, getProductFeature() ) ) {
            return false;
        }

        p.setToolName( getProductFeature() );
        boolean isValid = isValid( p );
        // Stored under the plain "RuleWizard" key, without the feature prefix.
        featureMap.put( "RuleWizard", new Boolean( isValid ) );
        return isValid;
    }

    /**
     * Checks user password against internal engine.
     * 
     * @param p the password
     */
    private boolean isValid( Password p ) {
        // TestApp instances always pass, so only feature enablement decides results under tests.
        if ( getWebtoolApp() instanceof TestApp ) {
            return true;
        }
        return p.isValid();
    }

    private String getFeaturePrefix() {
        // The trailing space joins prefix and name: "RuleWizard " + "C++test" gives "RuleWizard
        // C++test".
        return "RuleWizard ";
    }

    private static String getProductFeature() {
        return AppLicenseValidator.getProductMainFeature( App.getAppName() );
    }

    public boolean validate( Password pass ) {
        // Non-custom passwords always validate.
        if ( pass.isCustom() ) {
            // Make sure that the password is licensed to run the product feature
            // of this application.
            return pass.isFeatureEnabled( getProductFeature() );
        } else {
            // Default behavior.
            return true;
        }
    }

    private boolean checkFeature( String feature, Password p ) {
        String featureName = getFeaturePrefix() + feature;
        // Side effect: leaves the password's tool name set to the prefixed feature.
        p.setToolName( featureName );
        boolean isValid = isValid( p );
        featureMap.put( featureName, new Boolean( isValid ) );
        return isValid;
    }

    /**
     * Returns true if the password allows for the requested feature. Note: checkPassword() should
     * be called prior to this or this method will always return false.
     * 
     * @param feature a feature name or the product feature.
     */
    public boolean isFeatureLicensed( String feature ) {
        if ( getWebtoolApp().isEmbedded() ) {
            return true;
        }

        if ( feature == null ) {
            return false;
        }

        String featureName = feature;

        // Only prepend the prefix to feature names which back RuleWizard embedded
        // extensions. The main product feature should be kept as is.
        if ( !StringUtil.equals( feature, getProductFeature() ) ) {
            featureName = getFeaturePrefix() + feature;
        }

        // Features never checked have no entry and so count as unlicensed.
        Object result = featureMap.get( featureName );

        if ( result instanceof Boolean ) {
            return ( ( Boolean ) result ).booleanValue();
        }

        return false;
    }

    /**
     * @param p password.
     * @param feature the feature name.
     * @return whether the feature is enabled in the password; always true when no license
     *         server is used.
     */
    public boolean isFeatureEnabled( Password p, String feature ) {
        if ( !p.getUseLicenseServer() ) {
            // Without a license server every feature counts as enabled.
            return true;
        }
        return p.isFeatureEnabled( feature );
    }

    /**
     * Returns the requested product feature names, and RuleWizard extension names.
     */
    public String[] getProductFeatureList() {
        return RULEWIZARD_FEATURES;
    }

    /**
     * This method is called to get the features to be enabled, i.e. requested.
     * 
     * @return an array of feature names for which the user is currently enabled, i.e. not locked.
     */
    public String[] getFeatures( Password p ) {
        // the list of features requested by the product
        String[] features = getProductFeatureList();

        // the enabled features given user org features and those actually requested
        // by the product.
        List<String> ret = new ArrayList<String>();
        // Keeps the order of getProductFeatureList. Without a license server every feature is
        // returned.
        for ( int i = 0; i < features.length; i++ ) {
            if ( isFeatureEnabled( p, features[ i ] ) ) {
                ret.add( features[ i ] );
            }
        }

        return ret.toArray( new String[ ret.size() ] );
    }

    /**
     * This method is called to check what is currently licensed.
     * 
     * @return on array of feature names which are available, i.e. not locked.
     */
    public String[] getCurrentlyLicensedFeatures( Password p ) {
        List<String> licensedFeatures = new ArrayList<String>();

        // The result follows the same order as getFeatures.
        String[] requestedFeatures = getFeatures( p );
        for ( int i = 0; i < requestedFeatures.length; i++ ) {
            String f = requestedFeatures[ i ];
            if ( isFeatureLicensed( f ) ) {
                licensedFeatures.add( f );
            }
        }
        return licensedFeatures.toArray( new String[ licensedFeatures.size() ] );
    }

    /**
     * Starts the password check task which executes every 10 min.
     */
    public void startPasswordCheckTask() {
        // Uses a daemon timer, which does not keep the JVM alive. The first run is immediate, then
        // it repeats every 600000 ms (10 * 60 * 1000).
        timer = new Timer( true );
        timer.scheduleAtFixedRate( new TimerTask() {
            @Override
            public void run() {
                Password password = getPasswordFromPrefs();
                // Only license-server passwords are rechecked.
                if ( password != null && password.getUseLicenseServer() ) {
                    checkPassword( password );
                }
            }
        }, 0, 10 * 60 * 1000 );
    }

    /**
     * Cancels the password check timer.
     */
    public void cancelPasswordCheckTask() {
        if ( timer != null ) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Release any obtained licenses from the server.
     */
    public void releaseLicenseServerLicense() {
        Password password = getPasswordFromPrefs();
        if ( password != null && password.getUseLicenseServer() ) {
            // Releases only the features whose last check succeeded. The tool name is set to each
            // map key before release.
            for ( Map.Entry<String, Object> entry : featureMap.entrySet() ) {
                String featureKey = entry.getKey();
                boolean isLicensed = ( ( Boolean ) entry.getValue() ).booleanValue();
                if ( isLicensed ) {
                    password.setToolName( featureKey );
                    password.releaseLicenseServerLicense();
                }
            }
        }
    }

    public boolean isUsingCommandLineLicense() {
        return useCommandLineLicense;
    }

    public void setUseCommandLineLicense( boolean useCommandLineLicense ) {
        this.useCommandLineLicense = useCommandLineLicense;
    }

    protected WebtoolApp getWebtoolApp() {
        return WebtoolApp.getWebtoolApp();
    }

    /**
     * Returns null when there are no preferences or no password.
     */
    private Password getPasswordFromPrefs() {
        Password password = null;
        WebtoolPreferences prefs = getWebtoolApp().getWebtoolPreferences();
        if ( prefs != null ) {
            password = prefs.getPassword();
        }
        return password;
    }
}
