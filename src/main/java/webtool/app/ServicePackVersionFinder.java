/*
 * Acts as a SAX handler that takes the product and release version from an "sp" element's
 * attributes, then the version and date from the first "release" element, and halts parsing there.
 */
package webtool.app;

import com.ellelia.xml.StopParsingException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ServicePackVersionFinder extends DefaultHandler {
    private static final String NL_SP = "sp";

    private static final String NL_RELEASEVERSION = "releaseversion";

    private static final String NL_PRODUCT = "product";

    private static final String NL_DATE = "date";

    private static final String NL_RELEASE = "release";

    private static final String NL_VERSION = "version";

    private String product;
    private String productReleaseVersion;
    private String versionNumber;
    private String spReleaseDate;

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (NL_SP.equals(localName)) {
            product = attributes.getValue(NL_PRODUCT);
            productReleaseVersion = attributes.getValue(NL_RELEASEVERSION);
        } else if (NL_RELEASE.equals(localName)) {
            versionNumber = attributes.getValue(NL_VERSION);
            spReleaseDate = attributes.getValue(NL_DATE);
            // The exception is unchecked, since startElement declares none, so it ends the parse
            // call and the caller must catch it; later release elements are never read.
            throw new StopParsingException();
        }
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getSPReleaseDate() {
        return spReleaseDate;
    }

    /**
     * Only the version number is cleared; the other fields keep their earlier values.
     */
    public void reset() {
        versionNumber = null;
    }

    public String getProduct() {
        return product;
    }

    public String getProductReleaseVersion() {
        return productReleaseVersion;
    }
}
