/*
 * Exposes the attributes of a parsed HTML tag to scripts as a DOM-style named node map. The
 * constructor copies the tag's tokens into a map from lowercased attribute name to unquoted value.
 * Property reads then turn an attribute name, a numeric index or the name "name" into a new
 * ECMAAttr. The item, getNamedItem, setNamedItem and removeNamedItem names return function objects
 * cached on the interpreter, and length reports the map's size.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ECMANamedNodeMap
extends ECMAObject
implements
    ECMAConstants
{
    /**
     * Holds one entry per distinct lowercased attribute name, so a repeated attribute keeps the
     * value of its last occurrence. Entry order is the HashMap's iteration order, not the order in
     * the source tag.
     */
    HashMap map = new HashMap();
    
    private ECMANamedNodeMap(ECMAInterpreter interpreter)
    throws EcmaScriptException
    {
        super(interpreter);
    }
    
    public ECMANamedNodeMap(ECMATag tag)
    throws EcmaScriptException
    {
        this((ECMAInterpreter)tag.getEvaluator());
        // A null anchor leaves the map empty, so length reads 0.
        BeginAnchor anchor = tag.tag;
        if(anchor != null) {
            Enumeration tokens = anchor.getTokens();
            while(tokens.hasMoreElements()) {
                String token = tokens.nextElement().toString();
                int separator = token.indexOf('=');
                // A bare token such as checked maps to the empty string.
                if(separator < 0) {
                    map.put(token.toLowerCase(), "");
                } else {
                    String arg = token.substring(separator+1);
                    // One pair of matching outer quotes is stripped, so href="a.html" gives key
                    // href and value a.html, while a one-character value such as a lone quote is
                    // kept as is. Only the name is lowercased; the value keeps its case.
                    if(arg.length() > 1) {
                        if(arg.charAt(0) == '\"' &&
                          arg.charAt(arg.length()-1) == '\"') {
                            arg = arg.substring(1, arg.length()-1);
                        } else if(arg.charAt(0) == '\'' && 
                          arg.charAt(arg.length()-1) == '\'') {
                            arg = arg.substring(1, arg.length()-1);
                        }
                    }
                    map.put(token.substring(0, separator).toLowerCase(), arg);
                }
            }
        }
    }

    protected ESValue getBuiltin(String name)
    throws EcmaScriptException
    {
        // Each function object is created on first request and then stored on the interpreter, so
        // every named node map of that interpreter returns the same instance.
        ECMAInterpreter interpreter = (ECMAInterpreter)evaluator;
	if(name.equals("item")) {
            if(interpreter.namedNodeMapItem == null) {
                interpreter.namedNodeMapItem = new NamedNodeMapItem(
                    interpreter);
            }
            return interpreter.namedNodeMapItem;
        } else if(name.equals("getNamedItem")) {
            if(interpreter.getNamedItem == null) {
                interpreter.getNamedItem = new GetNamedItem(interpreter);
            }
            return interpreter.getNamedItem;
        } else if(name.equals("setNamedItem")) {
            if(interpreter.setNamedItem == null) {
                interpreter.setNamedItem = new SetNamedItem(interpreter);
            }
            return interpreter.setNamedItem;
        } else if(name.equals("removeNamedItem")) {
            if(interpreter.removeNamedItem == null) {
                interpreter.removeNamedItem = new RemoveNamedItem(
                    interpreter);
            }
            return interpreter.removeNamedItem;
	}
        return super.getBuiltin(name);
    }
    
    protected ESValue getDerived(String name)
    throws EcmaScriptException
    {
        if(name.equals("length")) {
	    // Counts distinct names, not source tokens.
	    return new ESNumber(map.size());
	}
        return super.getDerived(name);
    }        

    public ESValue getProperty(String name, int hash)
    throws EcmaScriptException
    {
        //look the name up as an attribute first, then as an index,
        //then fall back to the default property lookup
        String value = (String)map.get(name);
        // The map lookup uses name exactly as given against lowercased keys. On a miss, "name"
        // yields an empty attribute, a numeric string such as "1" is taken as an index, and any
        // other name falls to the default lookup.
        if(value == null) {
            if(!name.equals("name")) {
                try {
                    int idx = Integer.parseInt(name);
                    return getValue(idx);
                } catch(NumberFormatException ex) {                    
                } //ignore if not a number
            } else {
                value = "";
            }
        }
        if(value != null) {
            return new ECMAAttr((ECMAInterpreter)getEvaluator(), name, value);
        } else {
            return super.getProperty(name, hash);
        }
    }

    protected ESValue getValue(int idx)
    throws EcmaScriptException
    {
        // Skips idx entries in iteration order and returns the next one. An index of zero or less
        // returns the first entry, and an index at or past the size returns null. Example: with
        // three entries, idx 2 skips two entries and wraps the third.
        Iterator it = map.entrySet().iterator();
        for(; it.hasNext(); idx--) {
            if(idx > 0) {
                it.next();
            } else {
                break;
            }
        }
        if(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            return new ECMAAttr(
                (ECMAInterpreter)evaluator,
                (String)entry.getKey(),
                (String)entry.getValue());
        } else {
            return ESNull.theNull;
        }
    }
}
