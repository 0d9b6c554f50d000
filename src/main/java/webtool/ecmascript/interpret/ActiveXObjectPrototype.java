package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Prototype for the ActiveXObject object.  An instance of
 * this prototype can create multiple objects.
 */
public class ActiveXObjectPrototype extends ESObject implements ECMAConstants {

    //Types
	public static final int NONE = 0;
	public static final int XMLHTTP = 1 ;
	public static final int XMLDOM = 2 ;
	public static final String NL_XMLDOM = "XMLDOM";
	public static final String NL_XMLHTTP = "XMLHTTP";

	private static final String NL_MICROSOFT_XMLDOM = "Microsoft.XMLDOM";
	private static final String NL_MICROSOFT_XMLHTTP = "Microsoft.XMLHTTP";
	private static final String NL_MSXML2_XMLHTTP = "Msxml2.XMLHTTP";
	private static final String NL_MSXML_FREE_THREADED_DOM_DOCUMENT = "MSXML.FreeThreadedDOMDocument";

    /**
     * The type is set only in the constructor. While it is NONE, property access behaves as on a
     * plain object.
     */
    private int type = 0 ;

    /**
     * Create the <code>ActiveXObject</code> prototype for the specified
     * window.
     *
     * @param   prototype the prototype object
     * @param   interpreter of the interpreter
     */
    public ActiveXObjectPrototype(ESObject prototype, ECMAInterpreter interpreter) throws EcmaScriptException   {
        // With no arguments the type stays NONE, so the shared prototype acts as an ordinary
        // object.
        this(prototype, interpreter, new ESValue[0]);
    }


    /**
     * Create the <code>ActiveXObject</code> prototype for the specified
     * window.
     *
     * @param   prototype the prototype object
     * @param   interpreter of the interpreter
     */
    public ActiveXObjectPrototype(ESObject prototype, ECMAInterpreter interpreter, ESValue[] arguments) throws EcmaScriptException   {
        super(prototype, interpreter);

    	// A missing or non-string first argument leaves the type NONE without error. An
    	// unrecognised string throws.
    	if (arguments.length > 0 && arguments[0] instanceof ESString) {
    		String value = arguments[0].toString() ;
    		// XMLHTTP names match ignoring case, but XMLDOM names must match exactly.
    		if (value.equalsIgnoreCase(NL_MICROSOFT_XMLHTTP) || value.equalsIgnoreCase(NL_MSXML2_XMLHTTP)) {
    			type = XMLHTTP ;
    			// The inner object is stored as a hidden property. getSpecificObject reads it back
    			// by this name.
    			putHiddenProperty(NL_XMLHTTP, XMLHTTPObject.makeXMLHTTPObject(evaluator));
    		} else if (value.equals(NL_MICROSOFT_XMLDOM) || value.equals(NL_MSXML_FREE_THREADED_DOM_DOCUMENT)) {
    			type = XMLDOM ;
    			putHiddenProperty(NL_XMLDOM, XMLDOMObject.makeXMLDOMObject(evaluator));
    		} else {
    			throw new EcmaScriptException(WebtoolConstants.get("the.activexobject.is.not.supported", new String[] {value}));
    		}
        }
    }

    protected ESValue getBuiltin(String name) throws EcmaScriptException {
    	switch (type) {
    	case XMLHTTP:
    	case XMLDOM:
    		// A typed instance forwards every builtin lookup to its inner object.
    		return getSpecificObject(type).getProperty(name, name.hashCode());
    	default :
    		return super.getBuiltin(name);
    	}
    }

    /**
     * Add a builtin property to the builtin object.
     * @param name The name of the property
     * @param value The ESValue value of the property
     * @param hash A hash value for the property name, as computed by ESUtils.
     * @exception FESI.Exceptions.EcmaScriptException if property cannot be added or replaced.
     */
    public final void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {
    	// A write goes to the inner object and also to this object. Reads on a typed instance
    	// never see this object's own copy.
    	switch (type) {
    	case XMLHTTP:
    	case XMLDOM:
    		getSpecificObject(type).putProperty(name, value, hash);
    		break;
    	}
        super.putProperty(name, value, hash);
     }

    /**
     * Retrieve the named property from the object, or its prototypes.
     * @param name The name of the property to retrieve.
     * @param hash A hash value for the property name, as computed by ESUtils.
     * @return the value of the property, or ESUndefined.theUndefined is it does not exist.
     */
    public ESValue getProperty(String name, int hash) throws EcmaScriptException {
    	switch (type) {
    	case XMLHTTP:
    	case XMLDOM:
    		// Once a type is set, reads never consult this object's own properties.
    		return getSpecificObject(type).getProperty(name, hash);
    	default :
    		return super.getProperty(name, hash);
    	}
    }

    /**
     * Callers pass only XMLHTTP or XMLDOM, the types whose hidden property exists.
     */
    protected ESObject getSpecificObject(int type) throws EcmaScriptException{
        String name = null;
        switch (type) {
        case XMLHTTP:
        	name = NL_XMLHTTP;
        	break;
        case XMLDOM:
        	name = NL_XMLDOM;
        	break;
        }

        // This uses super.getProperty so the lookup does not recurse back into the delegating
        // getProperty.
        return (ESObject)super.getProperty(name, name.hashCode());
    }
}
