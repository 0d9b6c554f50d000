/*
 * Exposes an anchor tag to scripts. Reads of link attributes are answered from the tag, with href
 * falling back to an empty string. Reads of blur, click and the mouse-over/out handlers return
 * function objects that are made once per interpreter and then reused. Reads of x and y are always
 * 0, and any other name goes to ECMATag. setDynamicValue writes assigned attributes and link text
 * back into the HTML node tree, but only when modifyStaticHTML is set. toString gives the href, so
 * the anchor prints as its address.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNumber;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;

/**
 * This object represents a DOM object for an <code>&lt;a&gt;</code> tag.
 */
public class AnchorTag extends ECMATag {

    //Constructor
    public AnchorTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
        super(interpreter, parent, tag);
    }

    protected ESValue getBuiltin(String name) throws EcmaScriptException {
    		    		
    		// Each function below is cached in a field on the interpreter, so every anchor in that
    		// interpreter gets the same object back.
    		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator ;
        	if (name.equals("blur")) {
        			if (interpreter.blur  == null) {
        				interpreter.blur = new FunctionStub(interpreter, "blur") ;
        			} 
        			return interpreter.blur ;
        
        	} else if (name.equals("click")) {
        		if (interpreter.click  == null) {
        		  interpreter.click = new ClickMethod(interpreter);
        	    }
        		return interpreter.click ;

        	} else if (name.equals("href")) {
        		    // A missing or non-string href reads as "", so scripts can call string methods
        		    // on it.
        		    ESValue href = getAttribute(name) ;
        		    if (href instanceof ESString) {
        		        return href ;
        		    } else return new ESString("") ;

        	} else if (name.equals("accessKey") ||
        			   name.equals("charset") ||
        			   name.equals("coords") ||
        			   name.equals("hreflang") ||
        			   name.equals("name") ||
        			   name.equals("rel") ||
        			   name.equals("rev") ||
        			   name.equals("shape")||
        			   name.equals("tabIndex") ||
        			   name.equals("target") ||
        			   name.equals("type")) {
        		// Unlike href, these are returned exactly as getAttribute gives them, with no
        		// fallback.
        		return getAttribute(name);
        		
        	} else if (name.equals("x") || name.equals("y")) {
        		// No layout is computed, so x and y always read as 0.
        		return new ESNumber(0) ;
        		    
            } else if (name.equals("onmouseout")) {
                if (interpreter.onMouseOut  == null) {
                    interpreter.onMouseOut = new FunctionStub(interpreter, "onmouseout") ;
            	}
                return interpreter.onMouseOut ;

        	} else if (name.equals("onmouseover")) {
        	    if (interpreter.onMouseOver == null) {
        	        interpreter.onMouseOver = new FunctionStub(interpreter, "onmouseover") ;
        	    }
				return interpreter.onMouseOver ;

        	} else {
    			return super.getBuiltin(name);
        	}
    }
    
	
	void setDynamicValue(String name, ESValue value) {
		// When modifyStaticHTML is false, assignments never change the HTML node tree.
		if (!modifyStaticHTML) return ;
		if (name.equals("accessKey") ||
			name.equals("charset") ||
			name.equals("coords") ||
			name.equals("href") ||
			name.equals("hreflang") ||
			name.equals("name") ||
			name.equals("rel") ||
			name.equals("rev") ||
			name.equals("shape") ||
			name.equals("tabIndex") ||
			name.equals("target") ||
			name.equals("type")) {
			// Assigning null removes the attribute; a value that is neither null nor a string
			// leaves the tag unchanged.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		} else if (name.equals("text")) {
			// If a text node already follows the tag, its body is replaced. Otherwise a new text
			// node on the tag's line is linked in between the tag and its old next node.
			HTMLNode next = tag.getNext();
			if (next instanceof HTMLText) {
				((HTMLText) next).setBody(value.toString());
			} else {
				HTMLText scr =
					new HTMLText(tag, value.toString(), tag.getLine(), 0);
				scr.setNext(next);
				tag.setNext(scr);
			}
		}
	}
	
	/**
	 * A script that uses the anchor as a string gets its href, or "" if reading it throws.
	 */
	public String toString() {
		try {
            return getProperty("href").toString() ;
		} catch (EcmaScriptException e) {
			ECMAUtil.logException(e);
		}
		return "" ;
	}
}
