/*
 * Writes a plain-text license file into the application's install directory from a Password, but
 * only when no file there passes the license filename filter. The text has four labeled lines: the
 * tool with its major.minor version, the machine id from native code, the expiration date and the
 * password.
 */
package webtool.app;

import com.ellelia.app.App;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.file.FileUtil;
import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativePassword;
import com.ellelia.password.LicenseFileUtil;
import com.ellelia.password.Password;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;

public class WebtoolAppLicenseUtil {
    /**
    * {@value #LICENSE_TXT}
    */
    private static final String LICENSE_TXT = "license.txt"; //$NON-NLS-1$
 
    /**
    * {@value #TOOL_HEADER}
    */
    private static final String TOOL_HEADER                = "Tool               : "; //$NON-NLS-1$
 
    /**
    * {@value #MACHINE_ID_HEADER}
    */
    private static final String MACHINE_ID_HEADER          = "\"Machine id\" value : "; //$NON-NLS-1$
 
    /**
    * {@value #DATE_HEADER}
    */
    private static final String DATE_HEADER                = "Date of expiration : "; //$NON-NLS-1$
 
    /**
    * {@value #PASSWORD_HEADER}
    */
    private static final String PASSWORD_HEADER            = "Password           : "; //$NON-NLS-1$
 
    /**
    * {@value #SPACE_LPAREN}
    */
    private static final String SPACE_LPAREN               = " ("; //$NON-NLS-1$
 
    /**
    * {@value #SPACE_RPAREN}
    */
    private static final String SPACE_RPAREN               = " )"; //$NON-NLS-1$
 
    /**
    * {@value #CR_LF}
    */
    private static final String CR_LF = "\r\n";



    public static void writeLicenseFile(Password pass) {
        File installDir = WebtoolApp.getWebtoolApp().getInstallDir();
        FilenameFilter filter = LicenseFileUtil.getLicenseFilenameFilter();
        String[] files = installDir.list(filter);
        // Any file the filter accepts, whatever its name, stops the write, so an existing license
        // file is never overwritten.
        if (files.length == 0) {
            File licenseFile = new File(installDir, LICENSE_TXT);
            // A failure to create the file, to read the machine id or to write is caught below and
            // ignored, so the caller gets no sign that nothing was written.
            try {
                Writer out = FileUtil.createUTF8FileWriter(licenseFile);
                StringBuffer buf = new StringBuffer();
                // With a major of 5 and a minor of 2 this line reads the product's main feature, a
                // space, then "5.2". The feature is looked up from the running app's name.
                buf.append(TOOL_HEADER).append(AppLicenseValidator.getProductMainFeature(App.getAppName())).append(" ").append(pass.getMajor()).append(".").append(pass.getMinor()).append(CR_LF);
                buf.append(MACHINE_ID_HEADER).append(NativePassword.getMachineID()).append(CR_LF);
                // The date line and the password line each end with an empty " ( )" pair. Only the
                // first three lines get CR LF; the password line has no line ending.
                buf.append(DATE_HEADER).append(pass.getExpiration()).append(SPACE_LPAREN).append(SPACE_RPAREN).append(CR_LF);
                buf.append(PASSWORD_HEADER).append(pass.getPassword()).append(SPACE_LPAREN).append(SPACE_RPAREN);
                out.write(buf.toString());
                out.close();
            }
            catch (FileNotFoundException e) {
                //Ignore exception
            }
            catch (NativeCodeException e) {
                //Ignore exception
            }
            catch (IOException e) {
                //Ignore exception
            }
        }
    }
}
