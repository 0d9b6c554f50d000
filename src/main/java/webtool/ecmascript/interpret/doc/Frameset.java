package webtool.ecmascript.interpret.doc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.xml.serialize.HTMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLBRElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFrameElement;
import org.w3c.dom.html.HTMLFrameSetElement;
import org.w3c.dom.html.HTMLHeadElement;
import org.w3c.dom.html.HTMLHeadingElement;
import org.w3c.dom.html.HTMLHtmlElement;
import org.w3c.dom.html.HTMLParagraphElement;
import org.w3c.dom.html.HTMLTitleElement;

/**
 * Creates the DOM representation of the Frameset page.
 * 
 * Root: &lt;html&gt;
 *   Child elements: &lt;head&gt;
 *                   &lt;frameset&gt;
 *                   &lt;noframes&gt;
 **/
 
public class Frameset implements DocPage
{
  // dom  representation of the frameset page


  protected HTMLDocumentImpl doc;
  private HTMLTitleElement ID_title;
    
  public static final String NAME_packageFrame = "packageFrame";
  public static final String NAME_classFrame = "classFrame";
  

  /*
   * creates the document and saves all ID elements
   */
  public Frameset() {
    init();
  }
  
  /**
   * Unlike the row builders, this page creates and owns its document and attaches every node to
   * it.
   */
  private void init()
  {
    // create the document
    doc = new HTMLDocumentImpl();    
    
    
    // create the root element: html
    HTMLHtmlElement html;
    html = (HTMLHtmlElement)doc.createElement("html");
    doc.appendChild(html);
    // The CRLF text nodes give the serialized page its line breaks.
    html.appendChild(createTextNode("\r\n"));
    
    // create and append head element
    HTMLHeadElement head;
    head = (HTMLHeadElement)doc.createElement("head");
    html.appendChild(head);
    head.appendChild(createTextNode("\r\n"));
    
    //create and append title
    HTMLTitleElement title;
    title = (HTMLTitleElement)doc.createElement("title");
    head.appendChild(title);
    ID_title = title;
    
    //set id attribute
    title.setAttribute("id","title");
    
    //add content
    title.appendChild(createTextNode("Xerces 1.3.1 API"));
    head.appendChild(createTextNode("\r\n"));
    html.appendChild(createTextNode("\r\n"));
    
    //create and append frameset
    HTMLFrameSetElement frameSet;
    frameSet = (HTMLFrameSetElement)doc.createElement("frameset");
    
    html.appendChild(frameSet);
    // The first frame takes the 20% left column and the second takes the rest.
    frameSet.setAttribute("cols","20%,80%");
    frameSet.appendChild(createTextNode("\r\n"));
    
    //create and append frame
    HTMLFrameElement packageFrame;
    packageFrame = (HTMLFrameElement)doc.createElement("frame");
    frameSet.appendChild(packageFrame);
    packageFrame.setAttribute("src","allclasses-frame.html");
    // The frame names are public constants so that links elsewhere can target these frames.
    packageFrame.setAttribute("name",NAME_packageFrame);
    
    frameSet.appendChild(createTextNode("\r\n"));
    
    //create and append frame
    HTMLFrameElement classFrame;
    classFrame = (HTMLFrameElement)doc.createElement("frame");
    frameSet.appendChild(classFrame);
    // This is the same page the no-frames link points to; keep both in step.
    classFrame.setAttribute("src","overview-summary.html");
    classFrame.setAttribute("name",NAME_classFrame);
    frameSet.appendChild(createTextNode("\r\n"));
    
    html.appendChild(createTextNode("\r\n"));
    
    // create  a noframes element
    HTMLElement noframes;
    // The noframes content is shown only by clients without frame support.
    noframes = (HTMLElement)doc.createElement("noframes");
    html.appendChild(noframes);
    noframes.appendChild(createTextNode("\r\n"));
    
    // create h2 element
    HTMLHeadingElement heading;
    heading = (HTMLHeadingElement)doc.createElement("h2");
    noframes.appendChild(heading);
    heading.appendChild(createTextNode("\r\nFrame Alert"));
    
    noframes.appendChild(createTextNode("\r\n\r\n"));
    
    //create p element
    HTMLParagraphElement paragraph;
    paragraph = (HTMLParagraphElement)doc.createElement("p");
    noframes.appendChild(paragraph);
    
    //add text
    paragraph.appendChild(createTextNode("\r\nThis document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.\r\n"));
    
    //create br
    HTMLBRElement br;
    br = (HTMLBRElement)doc.createElement("br");
    paragraph.appendChild(br);
    
    //add text
    paragraph.appendChild(createTextNode("\r\nLink to "));
    
    //create anchor
    HTMLAnchorElement anchor;
    anchor = (HTMLAnchorElement)doc.createElement("a");
    paragraph.appendChild(anchor);
    
    anchor.setAttribute("href","overview-summary.html");
    anchor.appendChild(createTextNode("Non-frame version."));
    
    html.appendChild(createTextNode("\r\n"));
        
  }
  
  /***************** utility methods *********************/

  
  public  Text createTextNode(String s)
  {
    return doc.createTextNode(s);
  }
  
  /*
   * returns the first text node when given an Element
   */
  public static Text getFirstText(Element n)
  {
    for (Node ch = n.getFirstChild(); ch != null; ch = ch.getNextSibling()) {
      if (ch instanceof Text)
        return (Text)ch;
      if (ch instanceof Element) {
        Text t = getFirstText((Element)ch);
        if (t != null)
          return t;
      }
    }
    return null;
  } 
  
  public static void clearNode(Element n)
  {
    for (Node f = n.getFirstChild(); f != null; f = n.getFirstChild())
      n.removeChild(f);
  }
    

  /****************************** accessors/mutators ************************/
  /*
   * returns the html document built from all of
   * the elements
   */
  public HTMLDocumentImpl getDocument()
  {
    return doc;
  }
  /*
   * returns a node list containing all of the elements with given name
   */
  public NodeList getElementsByName(String name)
  {
    // Matches the name attribute, so the two frames can be found by NAME_packageFrame and
    // NAME_classFrame.
    return doc.getElementsByName(name);
  }
  
  /* return the HTMLTitleElement<title>*/
  public HTMLTitleElement getElementTitle()
  {
    return ID_title;
  }
  /* set the text of title*/
  public void setTextTitle(String text)
  {
    // The title has exactly one text child, and this replaces it.
    getFirstText(getElementTitle()).setData(text);
  }
  
  /*
   * This function serializes the html document with the root
   * being html
   * and returns it in a String.
   */
  public String toString() {
    
    try {
      ByteArrayOutputStream out =  new ByteArrayOutputStream();
      HTMLSerializer serializer = new HTMLSerializer(out, null);
      // Bytes are decoded with the platform default charset. An IOException makes the method
      // return null.
      serializer.serialize(doc);
      out.close();
      return out.toString();
    } catch ( IOException e) {
    }
    return null;
  }
  
  /*
   * test function for the Frameset class
   */
  public static void main(  String [] args ) {
    Frameset test;
    test = new Frameset();
    System.out.println(test.toString());
  }
       
}
