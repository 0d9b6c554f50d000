/*
 * Maps script property names onto a table cell tag's attributes, for reading and, when
 * modifyStaticHTML is set, for writing. Most names use an attribute of the same name, and noWrap
 * is a present-or-absent boolean. ch and chOff are renamed to char and charoff, and names not
 * listed go to ECMATag.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class TableCellTag
  extends ECMATag
{
  // System Names..............................................................

  
  
  private static final String NL_CHAR = "char";
  /**
   * Attribute names behind the script properties ch and chOff, used by both getBuiltin and
   * setDynamicValue.
   */
  private static final String NL_CHAROFF = "charoff";

  // Object Methods ...........................................................



  public TableCellTag (ECMAInterpreter interpreter,
      ECMANode parent, BeginAnchor tag)
    throws EcmaScriptException
  {
    super (interpreter, parent, tag);
  }
  
  
  
  protected ESValue getBuiltin (String name)
    throws EcmaScriptException
  {
    // Names match case-sensitively, so nowrap falls through to ECMATag.
    if (name.equals ("noWrap")) {
      return getBooleanAttribute (name);
    } else if (name.equals ("ch")) {
      return getAttribute (NL_CHAR);
    } else if (name.equals ("chOff")) {
      return getAttribute (NL_CHAROFF);

    } else if (
         name.equals ("abbr")
      || name.equals ("align")
      || name.equals ("axis")
      || name.equals ("bgColor")
      || name.equals ("colSpan")
      || name.equals ("headers")
      || name.equals ("height")
      || name.equals ("rowSpan")
      || name.equals ("scope")
      || name.equals ("vAlign")
      || name.equals ("width")
    ) {
      return getAttribute (name);
    
    } else {
      return super.getBuiltin (name);
    }
  }
  
  
  
  void setDynamicValue (String name, ESValue value)
  {
    if (! modifyStaticHTML) {
      return;
    }
    
    if (name.equals ("noWrap")) {
      // true adds noWrap as a bare attribute and false removes it. Other value types change
      // nothing.
      if (value instanceof ESBoolean) {
        if (((ESBoolean) value).booleanValue ()) {
          tag.setAttribute (name);
        } else {
          tag.removeAttribute (name);
        }
      }

    // Direct tag interface pass-throughs
    } else if (
         name.equals ("abbr")
      || name.equals ("align")
      || name.equals ("axis")
      || name.equals ("bgColor")
      || name.equals ("cellIndex")
      || name.equals ("colSpan")
      || name.equals ("headers")
      || name.equals ("height")
      || name.equals ("rowSpan")
      || name.equals ("scope")
      || name.equals ("vAlign")
      || name.equals ("width")
    ) {
      // The write list also accepts cellIndex, which getBuiltin leaves to ECMATag. null removes
      // the attribute, a string sets it, and other types are ignored.
      if (value == null){
        tag.removeAttribute (name);
      } else if (value instanceof ESString) {
        tag.setAttribute (name, value.toString ());
      }
      
    } else if (name.equals ("ch")) {
      // Writes to ch and chOff go to char and charoff, the same attributes getBuiltin reads.
      if (value == null){
        tag.removeAttribute (NL_CHAR);
      } else if (value instanceof ESString) {
        tag.setAttribute (NL_CHAR, value.toString ());
      }

    } else if (name.equals ("chOff")) {
      if (value == null){
        tag.removeAttribute (NL_CHAROFF);
      } else if (value instanceof ESString) {
        tag.setAttribute (NL_CHAROFF, value.toString ());
      }
    }
  }
}
