package webtool.app.update;

import com.ellelia.util.AppLogger;

import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

import webtool.app.WebtoolConstants;

/**
 * Parses Service Pack xml descriptor into manageable internal object.
 */
public class ServicePackParser {

  /**
   * Root element of the Service Pack descriptor.
   */
  private Element root;

  /**
   * Creates ServicePackParser based on parsed document.
   *
   * @param domDocument Parsed Service Pack descriptor.
   * @throws SPDescriptorException when failed to create the object.
   */
  public ServicePackParser(Document domDocument) throws SPDescriptorException {
    if (domDocument == null) {
      throw new SPDescriptorException(WebtoolConstants.get("no.dom.passed.in"));
    }
    // Get root element
    root = domDocument.getDocumentElement();
  }

  /**
   * Returns the product name stored at the root node.
   *
   * @return String attribute value
   * @throws SPDescriptorException when failed to load value.
   */
  public String getProductName() throws SPDescriptorException {
    return getRootAttribute("product");
  }

  /**
   * Returns the release version stored at the root node.
   *
   * @return String attribute value
   * @throws SPDescriptorException when failed to load value.
   */
  public String getProductVersion() throws SPDescriptorException {
    return getRootAttribute("releaseversion");
  }

  /**
   * Returns the release date stored at the root node.
   *
   * @return String attribute value
   * @throws SPDescriptorException when failed to load value.
   */
  public String getReleaseDate() throws SPDescriptorException {
    return getRootAttribute("releasedate");
  }

  /**
   * Returns the release details URL stored at the root node.
   *
   * @return String attribute value
   * @throws SPDescriptorException when failed to load value.
   */
  public String getProductDetailsUrl() throws SPDescriptorException {
    return getRootAttribute("releasedetailsurl");
  }

  /**
   * Returns the release download URL stored at the root node.
   *
   * @return String attribute value
   * @throws SPDescriptorException when failed to load value.
   */
  public String getProductDownloadUrl() throws SPDescriptorException {
    return getRootAttribute("releasedownloadurl");
  }

  /**
   * Returns string value of the requested attribute of the root node.
   *
   * @param attribute Name of the attribute
   * @return String attribute value
   * @throws SPDescriptorException when failed to load value.
   */
  private String getRootAttribute(String attribute) throws SPDescriptorException {
    String ret = root.getAttribute(attribute);
    if (ret == null) {
      throw new SPDescriptorException(WebtoolConstants.get("no.attribute.found.at.root.node.compound", attribute));
    }
    return ret;
  }

  /**
   * Returns release date for the latest Service Pack.
   *
   * @return Release date of the latest SP.
   * @throws SPDescriptorException when failed to get the date.
   */
  public String getSpReleaseDate() throws SPDescriptorException {
    return getLatestSPvalue("date");
  }

  /**
   * Returns version of the latest Service Pack.
   *
   * @return Version of the latest SP.
   * @throws SPDescriptorException when failed to get the version.
   */
  public Version getSpVersion() throws SPDescriptorException {
    String verValue = getLatestSPvalue("version");
    if (verValue == null) {
      return new Version(0, 0);
    }

    return new Version(verValue);
  }

  /**
   * Checks if the Service Pack descriptor is compatible with the local
   * Service Pack file.
   *
   * @param currentSPVersion Version of the installed Service Pack
   * @return true if it's compatible with current Service Pack version;
   *         false otherwise.
   * @throws SPDescriptorException when failed to parse the descriptor.
   */
  public boolean isFileCompatible(Version currentSPVersion)
    throws SPDescriptorException {
    NodeIterator itr;
    Element releaseElement;
    String val, compat;
    Version ver;
    try {
      itr = XPathAPI.selectNodeIterator(root, "releases/release");
      for (Node node = itr.nextNode(); node != null; node = itr.nextNode()) {
        releaseElement = (Element) node;
        val = releaseElement.getAttribute("version");
        ver = new Version(val);
        if ((currentSPVersion != null) && (currentSPVersion.compareTo(ver) == 0)) {
          return true;
        }

        if ((currentSPVersion != null) && (currentSPVersion.compareTo(ver) > 0)) {
          AppLogger.firewall("Current SP version: " + currentSPVersion + " is higher than descriptor version: " + val);
          return false;
        }

        compat = releaseElement.getAttribute("filecompatible");
        if (!isTrue(compat)) {
          return false;
        }
      }
    } catch (TransformerException e) {
      throw new SPDescriptorException(e);
    }

    if ((currentSPVersion != null) && ((currentSPVersion.getMajor() != 0) || (currentSPVersion.getMinor() != 0))) {
      AppLogger.firewall("current SP version: " + currentSPVersion + " is more recent than published version!");
      return false;
    }

    return true;
  }

  /**
   * Get a list of patches not yet included into current installation of
   * Service Pack.
   *
   * @param currentSPVersion Version of the installed Service Pack
   * @return List of patches that need to be downloaded and applied as well.
   * @throws SPDescriptorException when failed to parse the descriptor.
   */
  public Vector getPatchesSinceSPRelease(Version currentSPVersion)
    throws SPDescriptorException {
    Vector patches = new Vector();
    NodeIterator itr;
    NodeIterator patchItr;
    Element releaseElement;
    Node node, patchNode;
    String val;
    try {
      Version ver;
      itr = XPathAPI.selectNodeIterator(root, "releases/release");
      for (node = itr.nextNode(); node != null; node = itr.nextNode()) {
        releaseElement = (Element) node;
        val = releaseElement.getAttribute("version");
        ver = new Version(val);
        if ((currentSPVersion != null) && (currentSPVersion.compareTo(ver) < 0)) {
          patchItr = XPathAPI.selectNodeIterator(releaseElement, "patch/description/text()");
          for (patchNode = patchItr.nextNode(); patchNode != null; patchNode = patchItr.nextNode()) {
            patches.add(patchNode.getNodeValue());
          }
        }
      }
    } catch (TransformerException e) {
      throw new SPDescriptorException(e);
    }

    return patches;
  }

  /**
   * Get a list of new features.
   */
  public Vector getReleaseFeatureDescriptions() throws SPDescriptorException {
    Vector features = new Vector();
    NodeIterator itr;
    try {
      itr = XPathAPI.selectNodeIterator(root, "features/feature/description/text()");
      for (Node node = itr.nextNode(); node != null; node = itr.nextNode()) {
        features.add(node.getNodeValue());
      }
    }
    catch (TransformerException e) {
      throw new SPDescriptorException(e);
    }
    return features;
  }

  /**
   * Provides a list of files that are included in the Service Pack.
   *
   * @return Vector of PatchFiles that are to be downloaded.
   * @throws SPDescriptorException when failed to parse the descriptor.
   */
  public Vector getFileSet() throws SPDescriptorException {
    Vector ret = new Vector();
    NodeIterator itr;
    try {
      itr = XPathAPI.selectNodeIterator(root, "fileset/file");
      for (Node node = itr.nextNode(); node != null; node = itr.nextNode()) {
        Element fileElem = (Element) node;
        PatchFile patch = new PatchFile(fileElem.getAttribute("from"), fileElem.getAttribute("to"));
        ret.add(patch);
      }
    } catch (TransformerException e) {
      throw new SPDescriptorException(e);
    }

    return ret;
  }

  /**
   * Get the latest value of specific attribute of releases.
   *
   * @return The latest value of specific attribute of releases.
   * @throws SPDescriptorException if there was a problem accessing the XML
   *                               file.
   */
  private String getLatestSPvalue(String attrName)
    throws SPDescriptorException {
    try {
      Node node = XPathAPI.selectSingleNode(root,
                                            "releases/release[1]/@" +  // 1 = newest release == first in XML documents.
                                            attrName);
      if (node != null) {
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
          return node.getNodeValue();
        }
      }
    } catch (TransformerException e) {
      throw new SPDescriptorException(e);
    }

    return null;
  }

  /**
   * Compares a string to the "true" synonims.
   *
   * @param str String value to test
   * @return True if the string value meens true. False otherwise.
   */
  private static boolean isTrue(String str) {
    if ("true".equals(str) ||
        "yes".equals(str) ||
        "1".equals(str)) {
      return true;
    } else {
      return false;
    }
  }
}
