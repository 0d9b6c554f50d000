package webtool.ecmascript.interpret.doc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.xml.serialize.HTMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Creates the DOM representation of the root  ExampleRow element.
 * 
 * Root: &lt;tr&gt;
 *   Parent: &lt;table&gt;
 *     Child element: &lt;td&gt;
 **/
 
public class ExampleRow implements DocPage {
  // dom  representation of the example row


  protected HTMLDocumentImpl doc;
  protected HTMLTableRowElement top;
  
  private HTMLTableRowElement ID_exampleRow;
  private HTMLTableCellElement ID_tag;
  private HTMLTableCellElement ID_element;
  
  public static final String CLASS_TableRowColor = "TableRowColor";
  

  /*
   * creates and saves top and all ID elements
   */
  public ExampleRow(HTMLDocumentImpl doc) {
    this.doc = doc;    
    init();
  }
  
  /**
   * Builds a tr with two td cells, matching the sketch at the end of the file. The row is created
   * by the document but is never attached to it; callers insert getFragment() where they need it.
   */
  private void init()
  {
    // create table row
    HTMLTableRowElement row;
    row =(HTMLTableRowElement)doc.createElement("tr");
    top = row;
    
    ID_exampleRow= row;
    // set attributes
    row.setAttribute("id", "exampleRow");
    row.setAttribute("bgcolor", "white");
    row.setAttribute("class", CLASS_TableRowColor);
    // This newline is the row's first text node, so setTextExampleRow replaces it.
    row.appendChild(createTextNode("\n"));
    
    // create first table cell
    HTMLTableCellElement tagCell;
    tagCell =(HTMLTableCellElement)doc.createElement("td");
    row.appendChild(tagCell);
    tagCell.setAttribute("width", "20%");
    ID_tag = tagCell;
    // set attributes
    tagCell.setAttribute("id", "tag");
    // Placeholder text that setTextTag overwrites.
    tagCell.appendChild(createTextNode("tag"));
    
    row.appendChild(createTextNode("\n"));
    
    // create second table cell
    HTMLTableCellElement elementCell;
    elementCell =(HTMLTableCellElement)doc.createElement("td");
    row.appendChild(elementCell);
    ID_element = elementCell;
    // set attributes
    elementCell.setAttribute("id", "element");
    
    row.appendChild(createTextNode("\n"));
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
    // Depth-first search in document order. Returns null when no text lies anywhere beneath n.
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
    // The first child is re-read on each pass because every removal shifts the remaining children
    // forward.
    for (Node f = n.getFirstChild(); f != null; f = n.getFirstChild())
      n.removeChild(f);
  }
	

  /****************************** accessors/mutators ************************/
  /*
   * returns the "fragment"--  the table row
   * this is really just the actual top node, which is a "tr"
   */
  public HTMLTableRowElement getFragment()
  {
    return top;
  }
  
  /*
   * returns the html document the elements belong to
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
    return doc.getElementsByName(name);
  }
  /*
   * accessors for
   * <tr bgcolor="white" class="TableRowColor" id="exampleRow">
   */
  
  /* return the HTMLTableRowElement<tr>*/
  public HTMLTableRowElement getElementExampleRow()
  {
    return ID_exampleRow;
  }
  /* set the text of <tr>*/
  public void setTextExampleRow(String text)
  {
    getFirstText(getElementExampleRow()).setData(text);
  }
  
  
  /*
   * <td id="tag" width="20%">tag</td>
   */
  
/* return the HTMLTableCellElement <td with id = tag> */
  public HTMLTableCellElement getElementTag()
  {
    return ID_tag;
  }
  /* set the text of <td id=tag>*/
  public void setTextTag(String text)
  {
    getFirstText(getElementTag()).setData(text);
  }
  
 /* 
  * <td id="element"></td>
  */
  
/* return the HTMLTableCellElement <td with id = element>  */
  public HTMLTableCellElement getElementElement()
  {
    return ID_element;
  }
  /* set the text of <td id=element> */
  public void setTextElement(String text)
  {
    // The element cell starts with no text node, so one is appended when none is found.
    Text t = getFirstText(getElementElement());
    if (t == null)
      t = (Text)getElementElement().appendChild(createTextNode(""));
    t.setData(text);
  }

  
  /*
   * This function serializes the html document
   * and returns it in a String.
   */
  public String toString() {
    
    // Serializes the whole owning document, not just this row. The row appears only once it has
    // been inserted into that document.
    try {
      ByteArrayOutputStream out =  new ByteArrayOutputStream();
      HTMLSerializer serializer = new HTMLSerializer(out, null);
      serializer.serialize(doc);
      out.close();
      // Bytes are decoded with the platform default charset. An IOException makes the method
      // return null.
      return out.toString();
    } catch ( IOException e) {
    }
    return null;
  }
	
  /*
   * test function for the ExampleRow class
   */
  public static void main(  String [] args ) {
    ExampleRow test;
    test = new ExampleRow(new HTMLDocumentImpl());
    System.out.println(test.toString());
  }
  
}



/*
*<tr id="exampleRow" bgcolor="white" class="TableRowColor">
*  <td id="tag" width="20%">tag</td>
*  <td id="element"></td>
*</tr>
*
*
*/
