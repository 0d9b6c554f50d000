package webtool.ecmascript.interpret.doc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.xml.serialize.HTMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLBRElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFontElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Creates the DOM representation of the root Field element.
 * 
 * Root: &lt;tr&gt;
 *   Parent: &lt;table&gt;
 *     Child element: &lt;td&gt;
 **/
 
public class Field implements DocPage {
  // dom  representation of the field


  protected HTMLDocumentImpl doc;
  protected HTMLTableRowElement top;
  
  private HTMLTableRowElement ID_fieldTemplate;
  private HTMLElement ID_type;
  private HTMLElement ID_name;
  private HTMLElement ID_fieldSrc;
  private HTMLElement ID_description;
  private HTMLElement ID_detail;
  
  public static final String CLASS_TableRowColor = "TableRowColor";
  

  /*
   * creates and saves top and all ID elements
   */
  public Field(HTMLDocumentImpl doc ) {
    this.doc = doc;    
    init();
  }
  
  private void init()
  {
    // create table row
    HTMLTableRowElement row;
    // Builds the row shown in the sketch at the end of the file. The row is not attached to the
    // document; callers place getFragment() themselves.
    row =(HTMLTableRowElement)doc.createElement("tr");
    top = row;
    
    ID_fieldTemplate= row;
    // set attributes
    row.setAttribute("id", "fieldTemplate");
    row.setAttribute("bgcolor", "white");
    row.setAttribute("class", CLASS_TableRowColor);
    // This newline is the row's first text node, so setTextFieldTemplate replaces only it.
    row.appendChild(createTextNode("\n"));
    
    // create first table cell
    HTMLTableCellElement typeCell;
    typeCell =(HTMLTableCellElement)doc.createElement("td");
    row.appendChild(typeCell);
    // set attributes
    typeCell.setAttribute("align", "right");
    typeCell.setAttribute("valign", "top");
    typeCell.setAttribute("width", "1%");
  

    //now create the  font in the first cell
    HTMLFontElement font;
    font = (HTMLFontElement)doc.createElement("font");
    // add font to typeCell
    typeCell.appendChild(font);
    
    font.setAttribute("size", "-1");
    // This newline sits before the code element, inside font. setTextType works on the code
    // element, so it does not touch this text.
    font.appendChild(createTextNode("\n"));
    
    
    // now create the code element
    HTMLElement typeCode;
    typeCode = (HTMLElement)doc.createElement("code");
    // The code element holds exactly one text node. setTextType replaces that placeholder whole.
    font.appendChild(typeCode);
    ID_type = typeCode;
    
    // attributes of code
    typeCode.setAttribute("id", "type");
    // doctext
   typeCode.appendChild(createTextNode("\ufffdjava.lang.String"));
   
    row.appendChild(createTextNode("\n"));
    //end of type cell stuff

    // create the name cell
    HTMLTableCellElement nameCell;
    nameCell =(HTMLTableCellElement)doc.createElement("td");
    row.appendChild(nameCell);
    
    // now create the code element
    HTMLElement nameCode;
    nameCode = (HTMLElement)doc.createElement("code");
    nameCell.appendChild(nameCode);
    ID_name = nameCode;
    
    // attributes of code
    nameCode.setAttribute("id", "name");
    
    //now create the bold element (child of code) for the text
    HTMLElement bold;
    bold = (HTMLElement)doc.createElement("b");
    nameCode.appendChild(bold);
    
    // doctext
   bold.appendChild(createTextNode("getFrameBorder"));
   
    //begin field  element creation
    nameCell.appendChild(createTextNode(" "));
    HTMLElement fieldSrcSpan;
    fieldSrcSpan = (HTMLElement)doc.createElement("span");
    nameCell.appendChild(fieldSrcSpan);
    ID_fieldSrc = fieldSrcSpan;

   // attributes of fieldSrcSpan
    fieldSrcSpan.setAttribute("id", "fieldSrc");
   
    // child text of span tag
   fieldSrcSpan.appendChild(createTextNode(" "));
   //begin description element creation
   nameCell.appendChild(createTextNode("\n"));
   
   HTMLElement descriptionSpan;
   descriptionSpan = (HTMLElement)doc.createElement("span");
   nameCell.appendChild(descriptionSpan);
   ID_description = descriptionSpan;
   

   // attributes of descriptionSpan
   descriptionSpan.setAttribute("id", "description");

   // add the text
   descriptionSpan.appendChild(createTextNode("\n"));
   HTMLBRElement br;
   br = (HTMLBRElement)doc.createElement("br");
   descriptionSpan.appendChild(br);

   descriptionSpan.appendChild(createTextNode("\n\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
    //begin detail element creation
   HTMLElement detailSpan;
   detailSpan = (HTMLElement)doc.createElement("span");
   descriptionSpan.appendChild(detailSpan);
   ID_detail = detailSpan;
  
   // attributes of detailSpan
   detailSpan.setAttribute("id", "detail");

   // add the text Request frame borders.
   detailSpan.appendChild(createTextNode("Request frame borders."));
  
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
    // Depth-first search in document order. Returns null when no text lies beneath n.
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
   * <tr bgcolor="white" class="TableRowColor" id="fieldTemplate">
   */
  
  /* return the HTMLTableRowElement<tr>*/
  public HTMLTableRowElement getElementFieldTemplate()
  {
    return ID_fieldTemplate;
  }
  /* set the text of <tr>*/
  public void setTextFieldTemplate(String text)
  {
    getFirstText(getElementFieldTemplate()).setData(text);
  }
  
  
  /*
   * <code id="type">
   */
  
/* return the HTMLElement <code with id = type> */
  public HTMLElement getElementType()
  {
    return ID_type;
  }
  /* set the text of <code id=type>*/
  public void setTextType(String text)
  {
    // Replaces the whole placeholder text inside the type code element.
    getFirstText(getElementType()).setData(text);
  }
  
 /* 
  * <code id="name"><b>getFrameBorder</b></code>
  */
  
/* return the HTMLElement <code with id = name>  */
  public HTMLElement getElementName()
  {
    return ID_name;
  }
  /* set the text of <code id=name> */
  public void setTextName(String text)
  {
    getFirstText(getElementName()).setData(text);
  }

  
  /* 
  * <span id="fieldSrc"> </span>
  */
  
/* return the HTMLElement <span with id = fieldSrc>  */
  public HTMLElement getElementFieldSrc()
  {
    return ID_fieldSrc;
  }
  /* set the text of <span id=fieldSrc> */
  public void setTextFieldSrc(String text)
  {
    getFirstText(getElementFieldSrc()).setData(text);
  }
  
 /* 
  * <span id="description">
  */
  
/* return the HTMLElement <span with id = description>  */
  public HTMLElement getElementDescription()
  {
    return ID_description;
  }
  /* set the text of <span id=description> */
  public void setTextDescription(String text)
  {
    getFirstText(getElementDescription()).setData(text);
  }
  
  
 /* 
  * <span id="detail">Request frame borders.</span>
  */
  
/* return the HTMLElement <span with id = detail>  */
  public HTMLElement getElementDetail()
  {
    return ID_detail;
  }
  /* set the text of <span id=detail> */
  public void setTextDetail(String text)
  {
    getFirstText(getElementDetail()).setData(text);
  }
  
  /*
   * This function serializes the html document
   * and returns it in a String.
   */
  public String toString() {
    
    try {
      ByteArrayOutputStream out =  new ByteArrayOutputStream();
      HTMLSerializer serializer = new HTMLSerializer(out, null);
      // Serializes the whole owning document. The row appears only after it has been inserted
      // there. Bytes are decoded with the platform default charset, and an IOException gives null.
      serializer.serialize(doc);
      out.close();
      return out.toString();
    } catch ( IOException e) {
    }
    return null;
  }
	
  /*
   * test function for the Field class
   */
  public static void main(  String [] args ) {
    Field test;
    test = new Field(new HTMLDocumentImpl());
    System.out.println(test.toString());
  }
  
}



/*<tr id="fieldTemplate" bgcolor="white" class="TableRowColor">
*  <td align="right" valign="top" width="1%"><font size="-1">
*      <code id="type">...</code></font></td>
*
*  <td><code id="name"><b>getFrameBorder</b></code>
*    <span id="fieldSrc"> </span>
*    <span id="description">
*      <br>
*      ...
*      <span id="detail">Request frame borders.</span>
*    </span>
*  </td>
*</tr>
*
*
*/
