/*
 * Opens a tool input in a web browser. canAccept decides which usables qualify. applyTool unwraps
 * batch wrappers and then picks a source in turn: a provider's file is shown directly, a web item
 * gives its URL, and a data provider's content is written to a temporary file kept per identifier.
 * That content is turned from XML into HTML through an XSL stylesheet under the install root
 * unless the browser's type is 2, and a plain URL is used as it is. The chosen location is kept in
 * browseURL, which test mode reads back instead of launching the browser. The browser settings and
 * the allowDelete flag are serialized in a versioned format, so readExternal and writeExternal
 * must stay in step.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.file.FileProvider;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.help.WebBrowser;
import com.ellelia.net.URLUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import webtool.app.WebtoolApp;
import webtool.mime.MIMEType;
import webtool.path.BrowserItem;
import webtool.site.WebItem;
import webtool.tfm.TempFile;
import webtool.tfm.TempFileManager;
import webtool.util.LoadTestStatusIndicator;

public class BrowserTool extends Tool {

    private static final String NL_BROWSE = "Browse";
    
    private static final String NL_UNEXPECTED_TOOL_USABLE = "Unexpected tool usable: ";
    private static final String NL_OF = " of ";

    /**
     * Format version written by writeExternal; readExternal accepts 1 up to this value, and
     * version 3 is the first that carries allowDelete.
     */
    private static final int VERSION = 3;

    private WebBrowser browser;

    private boolean allowDelete = true;

    /**
     * Temporary files keyed by data provider identifier, so browsing the same provider again
     * rewrites one file; writeExternal does not write it.
     */
    private transient Map/*<Identifier, TempFile>*/ temps;

    /** @preference tool setting - default tool icon */
    public static String DEFAULT_ICON = NL_BROWSE;

    /**
     * Stylesheet path appended to the install root to turn an XML report into HTML.
     */
    private static final String NL_WSI_COMMON_XSL = "/wsi/common/xsl/report.xsl";

    /**
     * Location chosen by the last applyTool call; it is reset to null before each URL lookup so a
     * failed lookup leaves null for getUrlJUnit.
     */
    private String browseURL = null;

    /** Used by test cases to control behavior in this class. */
    private boolean isJUnit = false;

    public BrowserTool() {
        this(new WebBrowser());
    }

    public BrowserTool(WebBrowser b) {
        super(NL_BROWSE, DEFAULT_ICON);
        browser = b;
        // A TreeMap needs the provider identifiers used as keys to be mutually comparable.
        temps = new TreeMap();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof BrowserTool))
            return false;
        BrowserTool other = (BrowserTool) obj;
        // Equality needs both equal browsers and matching inherited tool state; hashCode uses only
        // the browser, which stays consistent with this.
        if (this.browser.equals(other.browser) && this.toolEquals(obj))
            return true;
        return false;
    }

    public int hashCode() {
        return this.browser.hashCode();
    }

    public ToolControl getNewControl() {
        return new BrowserToolControl(this);
    }

    public boolean isSilent() {
        return true;
    }

    /**
     * Determine whether a ToolUsable can be handled.
     * 
     * @param usable the usable to test
     * @return true iff the tool can accept the usable
     */
    public boolean accepts(ToolUsable usable) {
        return canAccept(usable);
    }

    /**
     * Class method to determine if an arbitrary ToolUsable can be handled by BrowserTool.
     * <p>
     * A ToolUsable can be a <code>WebItem</code>, <code>DataProvider</code> or <code>FileProvider</code>, a usable
     * whose specific object is one of those or a <code>URL</code>, or a usable containing a
     * <code>BrowserItem</code> that has an alias.
     * 
     * @param usable the item to be fed to the browser
     * @return <code>true</code> iff <code>BrowserTool</code> can accept the usable
     */
    public static boolean canAccept(ToolUsable usable) {
        if (usable == null)
            return false;
        Object specific = usable.getSpecific();
        // A usable whose specific object is itself a usable is judged by that inner usable; a
        // BrowserItem is accepted only when it has an alias, whatever usable carries it.
        if (specific instanceof ToolUsable)
            usable = (ToolUsable) specific;
        else if (specific instanceof BrowserItem)
            return ((BrowserItem) specific).hasAlias();
        // The URL test looks at the outer specific object, so a usable wrapping a URL passes even
        // when it is none of the three provider types.
        if (!(usable instanceof WebItem) && !(usable instanceof DataProvider) && !(usable instanceof FileProvider)
                && !(specific instanceof URL))
            return false;
        return true;
    }

    public void setJUnit(boolean isJUnit) {
        this.isJUnit = isJUnit;
    }

    protected Object applyTool(ToolUsable usable, BatchContext batchContext, Context context)
            throws InterruptedException {

        // Nothing is opened during load testing or, outside test mode, when the application has no
        // user interface; the tool then returns false.
        boolean skipAll = LoadTestStatusIndicator.isLoadTesting();
        if (!isJUnit) {
            skipAll |= !App.getApp().hasUI();
        }
        if (skipAll) {
            return App.FALSE;
        }

        Object specific = usable.getSpecific();
        // A batch wrapper is replaced by the usable it carries, or for a BrowserItem by its key
        // item; anything else is logged and rejected with false.
        if (usable instanceof BatchWrapper) {
            if (specific instanceof ToolUsable)
                usable = (ToolUsable) specific;
            else if (specific instanceof BrowserItem) {
                BrowserItem browserItem = (BrowserItem) specific;
                usable = browserItem.getKeyItem();
                if (usable == null) {
                    AppLogger.firewall("");
                    return App.FALSE;
                }
            } else {
                AppLogger.firewall(new StringBuilder(NL_UNEXPECTED_TOOL_USABLE).append(specific).append(NL_OF).append(
                        specific.getClass()).toString());
                return App.FALSE;
            }
        }

        // A file provider with a file is shown directly from its absolute path; with a null file,
        // processing falls through to the checks below.
        if (usable instanceof FileProvider) {
            File file = ((FileProvider) usable).getFile();
            if (file != null)
                return new Boolean(browser.show(file.getAbsolutePath()));
        }

        browseURL = null;
        if (usable instanceof WebItem) {
            WebItem webItem = (WebItem) usable;
            browseURL = webItem.getURL();
        } else if (usable instanceof DataProvider) {
            DataProvider provider = (DataProvider) usable;
            try {
                // Reuse the temporary file from an earlier call for the same provider identifier,
                // if any.
                TempFile temp = (TempFile) temps.get(provider.getIdentifier());
                MIMEType type = provider.getType();
                TempFileManager tempManager = WebtoolApp.getWebtoolApp().getTempFileManager();
                String xmlReport = "";
                // One temporary file is used for all invocations of the same
                // DataProvider; it is recreated when its MIME type no longer matches.
                if (temp != null && !WebtoolApp.getMIMEType(temp.getFile()).equals(type)) {
                    temp.remove();
                    temp = null;
                }
                if (temp == null) {
                    // The new file is named after the usable with the MIME type's default
                    // extension, and it is registered under the identifier so the next call finds
                    // it.
                    temp = tempManager.createTemp(usable.toString(), new StringBuilder(".").append(
                            type.getDefaultExtension()).toString(), false);
                    temp.setAlwaysDelete(true);
                    temps.put(provider.getIdentifier(), temp);
                }

                String encoding = PreferencesDependentUtil.getPreferencesEncoding();
                // The provider's whole content is read into a string and written in the
                // preferences encoding, and the writer is closed even if reading throws.
                OutputStreamWriter osw = URLUtil.createOutputStreamWriter(new FileOutputStream(temp.getFile()), encoding);
                Writer writer = new BufferedWriter(osw);
                try {

                    xmlReport = WebTool.readString(provider.getReader());
                    writer.write(xmlReport);

                }
                finally {
                    writer.close();
                }

                // For WS-I Analyzer HTML report, change the xml to HTML for the report
                if (temp != null && type == MIMEType.TEXT_XML && browser.getType() != 2) {

                    // The transformation reads the XML file just written, takes the stylesheet
                    // from the install root and collects the HTML in memory.
                    StreamSource xml = new StreamSource(temp.getFile());
                    StreamSource xsl = new StreamSource(new StringBuilder(String.valueOf(ParaSystem.getInstallRoot()))
                            .append(NL_WSI_COMMON_XSL).toString());
                    StringWriter resultWriter = new StringWriter();
                    StreamResult target = new StreamResult(resultWriter);
                    try {
                        TransformerFactory tFactory = TransformerFactory.newInstance();
                        try {
                            // do not resolve external DTDs or entities of the transformed document
                            tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                        }
                        catch (IllegalArgumentException e) {
                            // attribute not supported by this processor
                        }
                        // A TransformerException from compiling or running the stylesheet is
                        // logged and processing continues, so the HTML file below is still
                        // created.
                        Transformer processor = tFactory.newTransformer(xsl);

                        processor.transform(xml, target);
                    }
                    catch (TransformerException e) {
                        AppLogger.logException(e);
                    }
                    // Create a new tempfile to store the transformed stream
                    temp = tempManager.createTemp(usable.toString(), new StringBuilder(".").append(
                            MIMEType.TEXT_HTML.getDefaultExtension()).toString(), true);
                    temp.setAlwaysDelete(true);
                    // The HTML goes to a separate temporary file that is not put in temps, so the
                    // map keeps pointing at the XML file for the next call.
                    osw = URLUtil.createOutputStreamWriter(new FileOutputStream(temp.getFile()), encoding);
                    writer = new BufferedWriter(osw);
                    try {
                        writer.write(resultWriter.toString());
                    }
                    finally {
                        writer.close();
                    }
                }
                // The location is the file path of whichever temporary file was written last; an
                // IOException anywhere above skips this and leaves browseURL null.
                browseURL = temp.getFile().getAbsolutePath();
            }
            catch (IOException e) {
                AppLogger.logException(e);
            }
        } else if (specific instanceof URL)
            browseURL = specific.toString();

        // No recognized source, or a failed write, yields false without opening anything.
        if (browseURL == null) {
            return App.FALSE;
        }

        // In test mode the browser is never launched and success is assumed; getUrlJUnit then
        // exposes the chosen location.
        if (!isJUnit) {
            return new Boolean(browser.show(browseURL));
        } else {
            return new Boolean(true);
        }
    }

    /**
     * This method is used in JUnit test cases to return the URL the tool
     * tried to open in a browser.
     * @return the URL the tool tried to browse, or null
     */
    public String getUrlJUnit() {
        return browseURL;
    }

    public WebBrowser getBrowser() {
        return browser;
    }

    public void setBrowser(WebBrowser b) {
        browser = b;
    }

    public ResultWindow getResultWindow() {
        return null;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        // The version is checked before the superclass reads anything, so an unknown format fails
        // early.
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);

        super.readExternal(in);
        switch (version) {
        case 1:
        // Versions 1 and 2 carry no allowDelete, so the field keeps its current value, which is
        // true for a new tool.
        case 2:
            break;
        case 3:
            allowDelete = in.readBoolean("allowDelete", true);
            break;
        default:
            throw new UnsupportedVersion(version);
        }
        // The browser state follows the tool fields in every version, the same order writeExternal
        // uses.
        browser = WebBrowser.readFrom(in);

        // Data of version 1 gets the default icon name.
        if (version < 2)
            setIconName(DEFAULT_ICON);
    }

    public boolean wrapBatchUsable(BatchUsable group) {
        return true;
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // The newest version is always written, so the field order here must match the version 3
        // branch of readExternal.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeBoolean(allowDelete, "allowDelete", true);
        browser.writeOn(out);
    }

    public boolean allowDelete() {
        return allowDelete;
    }

    public void allowDelete(boolean b) {
        allowDelete = b;
    }

    public int hasErrorOutput() {
        return 0;
    }

    public boolean hasNonErrorOutput() {
        return false;
    }

    public boolean shouldReport() {
        return false;
    }

}
