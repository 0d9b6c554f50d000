/*
 * Builds context-menu entries for a node and optional text selection in a rendered page. Each
 * entry pairs a label with a Runnable, so dialogs and extraction work run only when the entry is
 * chosen. The entries offered are an extract-value entry when the node yields possible
 * extractions, an image-check entry for elements drawn as images, and create-test and extract
 * entries for a selection. Extra entries come from the invoker when it provides them. Subclasses
 * supply the two dialogs, and the four fields set at construction are shared by every entry's
 * action.
 */
package webtool.html;

import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLNode;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

import webtool.app.WebtoolConstants;
import webtool.html.extract.Extraction;
import webtool.html.extract.ExtractionOwner;
import webtool.html.extract.ExtractionUser;
import webtool.html.extract.ExtractionUserControlCreator;
import webtool.html.extract.ExtractionUtil;
import webtool.html.extract.HTMLExtractionUser;
import webtool.imagetest.ImageCriteria;
import webtool.imagetest.ImageVerifier;
import webtool.imagetest.ImageVerifierContainer;
import webtool.imagetest.ImageVerifierProvider;

public abstract class HTMLRendererMenuCreator
{
  private static final String STR_CREATE_IMAGE_CHECK = WebtoolConstants.get("create.image.check");
  private static final String NL_ID = "id";
  private static final String NL_NAME = "name";
  private static final String NL_SRC = "src";
  private static final String NL_TYPE = "type";
  private static final String NL_IMAGE = "image";

  //~ Instance/static variables .............................................................................

  protected ExtractionUser user;
  protected ExtractionOwner userControl;
  protected ExtractionUserControlCreator controlCreator;
  /**
   * Whatever opened the menu; it is consulted for extra menu items and for refreshing an
   * image-verifier panel.
   */
  protected Object invoker;

  //~ Constructor ...........................................................................................

  public HTMLRendererMenuCreator(ExtractionUser user, ExtractionOwner userControl,
    ExtractionUserControlCreator controlCreator, Object invoker)
  {
    this.user = user;
    this.userControl = userControl;
    this.controlCreator = controlCreator;
    this.invoker = invoker;
  }


  protected abstract void showNodeExtractionDialog(Node node, Vector possibleExtractions);

  protected abstract void showSelectionExtractionDialog(String title, Vector extractions);

  //~ Methods ...............................................................................................

  public Iterator createMenuItems(final Node node, Range selection)
  {
    // Entries are added in a fixed order: node extraction, image check, selection test, selection
    // extract, then invoker items.
    HTMLRendererMenuItem item;
    List menuItems = new Vector();

    // The node and vector are captured by the Runnable below, hence final; the dialog receives the
    // same vector computed now.
    final Vector possibleExtractions = ExtractionUtil.createPossibleExtractions(node, user);

    if (possibleExtractions != null && possibleExtractions.size() > 0) {

      Object[] obj = new Object[] { node.getNodeName() };

      final String STR_CREATE_TEST_EXTRACT_VALUE = WebtoolConstants.get("create.test.extract.value", obj);

      item = new HTMLRendererMenuItem(STR_CREATE_TEST_EXTRACT_VALUE, new Runnable() {
        public void run()
        {
          showNodeExtractionDialog(node, possibleExtractions);
        }
      });
      
      menuItems.add(item);
    }

    if(node instanceof Element) {
      Element elem = (Element)node;
      // The image entry needs the user's page URL to resolve the src attribute, which only
      // HTMLExtractionUser provides.
      if(isRenderedAsImage(elem) && user instanceof HTMLExtractionUser){
        item = getImgTagMenuItem(elem);
        if(item != null)
          menuItems.add(item);
      }
    }
    
    if (selection != null) {
      final Vector extractions = ExtractionUtil.createExtractions(user, selection);

      if (extractions != null) {
        int size = extractions.size();

        if (size > 0) {
          final Extraction firstExtraction = (Extraction) extractions.elementAt(0);
          // The menu label previews the first extraction's fixed expected value, not the full
          // selection.
          String expectedValue = firstExtraction.getExpectedValue().getFixedValue();
          String selectionStart = expectedValue;
          boolean addEllipses = false;

          // Values longer than 25 characters keep their first 26 characters plus "..."; e.g. a
          // 30-character value shows 26 characters and the ellipsis. A short value still gets
          // "..." when more than one extraction exists, hinting that more follows.
          if (selectionStart.length() > 15 + 10) {
            selectionStart = selectionStart.substring(0, 15 + 11);
            addEllipses = true;
          } else if (size > 1) {
            addEllipses = true;
          }

          if (addEllipses) {
            selectionStart += "...";
          }

          Object[] selectionObj = new Object[] { selectionStart };

          final String STR_CREATE_TEST = WebtoolConstants.get("create.test.for.selection", selectionObj);

          item = new HTMLRendererMenuItem(STR_CREATE_TEST, new Runnable() {
            public void run()
            {
              // Every extraction is marked for validation only when the entry is chosen, just
              // before the dialog opens.
              Iterator it = extractions.iterator();
              while (it.hasNext()) {
                Extraction extraction = (Extraction)it.next();
                extraction.setValidate(true);
              }
              showSelectionExtractionDialog(STR_CREATE_TEST, extractions);
            }
          });

          menuItems.add(item);

          // The extract entry is offered only for a single extraction, since it acts on the first
          // one alone.
          if (size == 1) {
            final String STR_EXTRACT_TO_DS = WebtoolConstants.get("extract.to.ds2", selectionObj);
            item = new HTMLRendererMenuItem(STR_EXTRACT_TO_DS, new Runnable() {
              public void run()
              {
                addExtractExtraction(firstExtraction);
              }
            });

            menuItems.add(item);
          }
        }
      }
    }

    if (invoker instanceof RendererMenuItemProvider) {
      Iterator it = ((RendererMenuItemProvider) invoker).getMenuItems(node, selection);
      while (it.hasNext()) {
        menuItems.add(it.next());
      }
    }

    return menuItems.iterator();
  }

  /**
   * Tag ID 76 always counts as an image; tag ID 77 counts only when its type attribute equals
   * "image", ignoring case. Every other tag returns false.
   */
  private static boolean isRenderedAsImage(Element elem)
  {
    boolean ret = false;
    int tagID = HTMLNode.getTagID(elem.getNodeName());

    switch (tagID) {
      case 76:
        ret = true;
        break;
      case 77:
        if (elem.getAttribute(NL_TYPE).equalsIgnoreCase(NL_IMAGE)) {
          ret = true;
        }
    }

    return ret;
  }

  /**
   * The expected value is read before syncWithExpectedValue runs, and that original string becomes
   * the column name.
   */
  protected void addExtractExtraction(Extraction extraction)
  {
    String expectedValue = extraction.getExpectedValue().getFixedValue();

    extraction.setExtract(true);
    extraction.syncWithExpectedValue();
    extraction.setColumnName(expectedValue);

    // The extraction can be added twice: once to the owning control if one exists, and once to the
    // user if it is an HTMLExtractionUser.
    if (userControl != null) {
      userControl.addExtraction(extraction, null);
    }
    if (user instanceof HTMLExtractionUser) {
      user.addExtraction(extraction, null);
    }
  }
  
  /**
   * Returns null unless the user is an HTMLExtractionUser. Otherwise the action fetches the image
   * and registers it as an image check.
   */
  private HTMLRendererMenuItem getImgTagMenuItem(final Element element)
  {
    HTMLRendererMenuItem item = null;          
    if (user instanceof HTMLExtractionUser) {
      item = new HTMLRendererMenuItem(STR_CREATE_IMAGE_CHECK, new Runnable()
      {
        public void run()
        {
          String id = element.getAttribute(NL_ID);
          String name = element.getAttribute(NL_NAME);
          String src = element.getAttribute(NL_SRC);
          byte[] bytes = null;
          URL imageLoc = null;
          try {
            // The src attribute is resolved against the user's page URL, so relative paths work.
            // Either failure shows a message and abandons the action.
            imageLoc = URLUtil.newURL(new URL(((HTMLExtractionUser)user).getURL()), src);
            bytes = FileUtil.getBytes(URLUtil.openStream(imageLoc));
          } catch (MalformedURLException e) {
            AppLogger.showMessage(WebtoolConstants.get("malformed.url.compound"), 0);
            return;
          } catch (IOException e) {
            AppLogger.showMessage(WebtoolConstants.get("unable.to.access.compound1",
              (imageLoc == null ? "image" : imageLoc.toString())), 0);
            return;
          }
          
          // A check is added only when the user supplies a verifier and bytes were read. The
          // invoker panel, if it is a container, is then reset with the full list of controls so
          // it shows the new one.
          if(user instanceof ImageVerifierProvider){
            ImageVerifier verifyMe = ((ImageVerifierProvider)user).getImageVerifier();
            if(verifyMe != null && bytes != null){
              ImageCriteria imageCrit = new ImageCriteria(-1, id, name, src, bytes);
              verifyMe.addImageControl(imageCrit);
              if(invoker instanceof ImageVerifierContainer){
                ImageVerifierContainer panel = (ImageVerifierContainer)invoker;
                panel.resetImageVerifierControl(verifyMe.getImageControls());
              }
            }
          }
        }
      });
    }
    return item;
  }
}
