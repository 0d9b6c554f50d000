/*
 * Binds one HTML form tag to a script object and submits it. The constructor copies the tag's
 * action, encoding, method, name and target into properties, picks the charset used for encoding,
 * and compiles any onsubmit source. addElement wraps each field tag, appends it to the "elements"
 * array, and exposes it under its name and id. doFullSubmit runs the onsubmit handler and then
 * doSubmit, which turns the enabled elements into a GET query or a POST body and loads the result
 * into the target document. matches, inputsMatch, getElement and getElements pair this object with
 * the parsed Form and Input model.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.ScopeChain;

import com.ellelia.html.BeginAnchor;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import webtool.form.Form;
import webtool.form.FormBuffer;
import webtool.form.Input;
import webtool.form.InputFile;
import webtool.form.InputRadio;
import webtool.util.WebtoolCommonUtil;

/**
 * Script-side form object; every other method reads the element list from the "elements" property,
 * which addElement fills in document order.
 */
public class ECMAForm extends ECMATag {

    private static final String ENCTYPE = "enctype";

    private static final String FORM_URLENCODED_TYPE = "application/x-www-form-urlencoded";

    private static final String METHOD_GET = "get";

    private static final String BAD_DOC_PREFIX = "Bad doc: ";

    private static final String UNSUPPORTED_ONSUBMIT_PREFIX = "Unsupported onsubmit: ";

    /**
     * A leading space makes this a separate key from the script-visible "method". putProperty
     * saves the last string value here when a script assigns a non-string, and doSubmit reads it
     * back.
     */
    private static final String METHOD_PROPERTY_ALIAS = " method";

    private static final String METHOD_POST = "post";

    /**
     * Holds the saved string action, following the same rule as the method alias.
     */
    private static final String ACTION_PROPERTY_ALIAS = " action";

    private static final String TYPE_IMAGE = "image";

    private static final String DOT_X_EQ = ".x=";

    private static final String DOT_Y_EQ = ".y=";

    private static final String X_EQ = "x=";

    private static final String Y_EQ = "y=";

    /**
     * This header opens each multipart part that doSubmit writes for image coordinates. The field
     * name is added after it without URL encoding.
     */
    private static final String CONTENT_DISPOSITION_PREFIX = "Content-Disposition: form-data; name=\"";

    private static final String DOT_X = ".x";

    private static final String X = "x";

    private static final String DOT_Y = ".y";

    private static final String Y = "y";

    /**
     * Value sent for a checked checkbox or radio button that has no value property.
     */
    private static final String DEFAULT_CHECKBOX_VALUE = "on";

    private static final String UNDEFINED_VALUE_MESSAGE = "Undefined value in submit"; //NOI18N

    /**
     * Holds the saved string name; matches reads it when "name" is no longer a string.
     */
    private static final String NAME_PROPERTY_ALIAS = " name";

    private static final String ANONYMOUS_NAME = "Anonymous";

    private static final String USE_GET_ELEMENTS_MESSAGE = "use getElements instead";

    private static final String INDEX_PREFIX = "Index ";

    private static final String NOT_FORM_ELEMENT_SUFFIX = " is not form element: ";

    private static final String ACCEPT_CHARSET_ATTR = "accept-charset";

    private static final String UNKNOWN_VALUE = "unknown";

    /**
     * The document that owns this form. doSubmit uses it to resolve the target and the base URL.
     */
    ECMADocument document;
    
    /**
     * Charset passed to every URLUtil.encode call during submit. It comes from accept-charset
     * unless that attribute is absent or equals "unknown" in any case. In those cases the
     * interpreter's encoding is used.
     */
    String encodeScheme;

    public ECMAForm(ECMAInterpreter interpreter, ECMATag parent,
		    BeginAnchor tag, ECMADocument aDocument)
	throws EcmaScriptException
    {
	super(interpreter, parent, tag);
	document = aDocument;

	// The element array starts empty, and "length" starts as the string "0". addElement keeps
	// length in step as a string.
	ESObject elements = new ECMAArray(interpreter);
	putProperty("elements", elements, "elements".hashCode());
	putProperty("length", new ESString("0"), "length".hashCode());

	ECMAUtil.putStringProperty(this, tag, "action",
				   "action",
				   tag.tokenValue("action"));

	// A form with no enctype attribute is treated as URL-encoded. Only this exact string later
	// selects URL-encoded POST bodies.
	String encoding = tag.tokenValue(ENCTYPE);
	if (encoding == null) {
	    encoding = FORM_URLENCODED_TYPE;
	}

	ECMAUtil.putStringProperty(this, tag, "encoding",
				   ENCTYPE,
				   encoding);
	
	String acceptCharSet = tag.tokenValue(ACCEPT_CHARSET_ATTR);

	// For example, accept-charset="UNKNOWN" or no attribute at all both fall back to
	// interpreter.getEncoding().
	if( acceptCharSet != null && !StringUtil.equalsIgnoreCase(acceptCharSet, UNKNOWN_VALUE)){
	    encodeScheme = acceptCharSet;
	}
	else {
	    encodeScheme = interpreter.getEncoding();
	}
	// A missing method defaults to GET. doSubmit also treats any value other than "post" (any
	// case) as GET.
	String method = tag.tokenValue("method");
	if (method == null) {
	    method = METHOD_GET;
	}
	ECMAUtil.putStringProperty(this,tag,"method",
				   "method",
				   method);

	String onSubmit = tag.tokenValue("onsubmit");
	if (onSubmit != null) {
	    // The handler source is decoded and compiled with a scope chain that has the form in front
	    // of the global object. Identifiers in the handler are therefore looked up on the form's
	    // properties before globals.
	    onSubmit = ECMAInterpreter.decode(onSubmit);
	    ScopeChain sc = new ScopeChain(interpreter.getGlobalObject(),
					   null);
	    sc = new ScopeChain(this, sc);
	    // Stored as a hidden property. doFullSubmit reads it back under the same name.
	    putHiddenProperty("onsubmit", ECMAUtil.createFunction(interpreter, onSubmit, sc));
	}
	ECMAUtil.putStringProperty(this, tag, "name",
				   "name",
				   tag.tokenValue("name"));

	ECMAUtil.putStringProperty(this, tag, "target",
				   "target",
				   tag.tokenValue("target"));


	// getBuiltin calls this item function to answer numeric property names such as form["0"].
	Item item = new Item(interpreter);
	putHiddenProperty("item", item);
    }

    public ECMAFormElement addElement(ECMADocument document, ECMATag parent,
				      BeginAnchor begin)
	throws EcmaScriptException
    {
	// createElement also records the new element with the document. If it throws, nothing is added
	// here.
	ECMAFormElement element = createElement(document, parent, this, begin);

	ESObject elements = (ESObject) getProperty("elements");
	// The element goes in the next free array slot, and length is rewritten as index+1. For
	// example, a third element lands at index 2 and length becomes "3".
	int index = ECMAUtil.getNextArrayIndex(elements);
	elements.putProperty(index, element);

	ESString length = new ESString(String.valueOf(index + 1));
	putProperty("length", length, "length".hashCode());

	// The element becomes reachable as form.<name> and elements.<name>, and also under its id. The
	// id is skipped when it equals the name, so one key is not stored twice.
	String s = begin.tokenValue("name");
	if (s != null) {
	    ECMAUtil.storeMagic(this, s, element);
	    ECMAUtil.storeMagic(elements, s, element);
	}

	String id = begin.tokenValue("id");
	if (id != null && !StringUtil.equals(id, s)) {
	    ECMAUtil.storeMagic(this, id, element);
	    ECMAUtil.storeMagic(elements, id, element);
	}

	return element;
    }

    public static ECMAFormElement createElement(ECMADocument document,
						ECMATag parent,
						ECMAForm form,
						BeginAnchor begin)
	throws EcmaScriptException
    {
	// Picks the wrapper class from the begin tag's ID: 31 gives ButtonTag, 77 to 87 give InputTag,
	// 138 gives SelectTag, 156 gives TextAreaTag, and 75 to 76 give ImageTag.
	ECMAInterpreter interp = (ECMAInterpreter) document.getEvaluator();

	ECMAFormElement element;

	switch(begin.getID()) {

	    case 31:
		element = new ButtonTag(interp, parent, form, begin); 
		break;

	    case 77:
	    case 78:
	    case 79:
	    case 80:
	    case 81:
	    case 82:
	    case 83:
	    case 84:
	    case 85:
	    case 86:
	    case 87:
		element = 
		    new InputTag(interp, parent, form, begin); 
		break;

	    case 138:
		element = new SelectTag(interp, parent, form, begin);
		break;

	    case 156:
		element = new TextAreaTag(interp, parent, form, begin);
		break;

	    case 75:
	    case 76:
		element = new ImageTag(interp, parent, form, begin);
		break;

	    default:
		// Any other tag ID throws before the document records anything.
		throw new IllegalArgumentException(begin.toString());
	}
	// The element is recorded only after its constructor has succeeded.
	document.recordElement(element);
	return element;
    }

    public void doSubmit()
	throws EcmaScriptException, InterruptedException
    {
	// Submits with no submitting control and no click position, so no submit button or image
	// coordinates are sent. The onsubmit handler is not run.
	doSubmit(null, null);
    }

    public void doFullSubmit(ECMAFormElement submit, int[] pos)
        throws EcmaScriptException, InterruptedException {
        // Only a handler compiled from script source (ConstructedFunctionObject) is called. Any
        // other defined value is logged and the submit still goes ahead. An undefined onsubmit
        // goes straight to doSubmit.
        ESValue v = getProperty("onsubmit",
                                "onsubmit".hashCode());
        if (!(v instanceof ESUndefined)) {
            if (v instanceof ConstructedFunctionObject) {
                // The event window is the window of the form's "document" property. If that is not
                // an ECMADocument, the interpreter's current window is used instead.
                ESValue sourceDoc = getProperty("document", "document".hashCode());
                ECMAWindow baseWin;
                if (sourceDoc instanceof ECMADocument) {
                    baseWin = (ECMAWindow)((ECMADocument) sourceDoc).getProperty("window", "window".hashCode());
                } else {
                    AppLogger.firewall(BAD_DOC_PREFIX + Util.debugString(sourceDoc));
                    baseWin = ((ECMAInterpreter) evaluator).currentWindow;
                }

		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
		// Event state is set up before the call and cleared in the finally block, so it is cleared
		// even when the handler throws.
		interpreter.setupEvent(baseWin, "onsubmit", this);
		try {
		    ConstructedFunctionObject cfo =
			(ConstructedFunctionObject) v;
		    ESValue ret = cfo.callFunction(this, new ESValue[0]);
		    // Submission stops if the handler returned false or if it set event.returnValue to
		    // false.
		    if (!getOnsubmitReturnValue(baseWin,ret)) {
			return;
		    }
		} finally {
		    interpreter.clearEvent(baseWin);
		}
            } else {
                AppLogger.firewall(UNSUPPORTED_ONSUBMIT_PREFIX + Util.debugString(v));
            }
        }
        doSubmit(submit, pos);
    }
    
    public static boolean getOnsubmitReturnValue(ECMAWindow win, ESValue functionESReturnValue)
	throws EcmaScriptException
    {
	// Both flags start true, and only ESBoolean values can change them. For example, a handler
	// that returns 0 still allows submit, while returning undefined but setting
	// window.event.returnValue=false blocks it.
	boolean functionRetValue = true;
	if (functionESReturnValue instanceof ESBoolean) {
	    functionRetValue = functionESReturnValue.booleanValue();
	}
	boolean eventRetValue = true;
	ESValue event = win.getProperty("event", "event".hashCode());
	if (event instanceof ECMAEvent) {
	    ESValue eventESReturnValue = ((ECMAEvent) event).getProperty("returnValue", "returnValue".hashCode());
	    if (eventESReturnValue instanceof ESBoolean) {
		eventRetValue = eventESReturnValue.booleanValue();
	    }
	}
	if (functionRetValue && eventRetValue) {
	    return true;
	} 
	else {
	    return false;
	}

    }    public void doSubmit(ECMAFormElement submit, int [] pos)
	throws EcmaScriptException, InterruptedException
    {
	// Find the target document
	
	ECMADocument target = null;
	// The target name is resolved by the form's own document. If "target" is undefined or
	// getTarget gives null, the result loads into this document.
	ESValue t = getProperty("target");
	if (! (t instanceof ESUndefined)) {
	    String targetName = t.toString();
	    target = document.getTarget(targetName);
	}

	if (target == null) {
	    target = document;
	}

	ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
	// Get the URL, method, and encoding
	ESValue methodValue = getProperty("method");
	// If a script replaced method with a non-string, the string saved by putProperty under the
	// alias is used. Failing that, GET is used.
	if (!(methodValue instanceof ESString)) {
	    methodValue = getProperty(METHOD_PROPERTY_ALIAS);
	}

	String method;
	if (methodValue instanceof ESString)
	    method = methodValue.toString();
	else
	    method = METHOD_GET;

	// For example, "POST" and "Post" both select POST, while "put" or "" fall to GET.
	boolean isPost = method.equalsIgnoreCase(METHOD_POST);

	boolean urlencoded = false;


	try {
	    // The base URL comes from the form's document. When it is null, the target document's
	    // current URL is used.
	    String base = document.getBaseString();

	    // If there is no base URL, try the current URL

	    if( base == null ) {
		AppLogger.firewall("");
		base = target.getURL();
	    }

	    ESValue actionValue = getProperty("action");
	    // This uses the same alias fallback as method.
	    if (!(actionValue instanceof ESString)) {
		actionValue = getProperty(ACTION_PROPERTY_ALIAS);
	    }

	    URL action;
	    if (actionValue instanceof ESString) {
		String s = actionValue.toString();
		if (s.trim().length() == 0) {
		    action = new URL(Form.fixAction(base));

		} else {
		    action = new URL(new URL(base), Form.fixAction(s));
		} 

	    } else {
		action = new URL(Form.fixAction(base));
	    } 

	    StringBuffer url = new StringBuffer(action.toString());


	    FormBuffer post = null;
		
	    // A POST body is URL-encoded only when the encoding property is exactly the URL-encoded
	    // type (case-sensitive). Any other value builds a multipart body with boundaries.
	    if (isPost) { 
		//method is post
		post = new FormBuffer();

		String encoding = 
		    getProperty("encoding").toString();
		if (encoding.equals(FORM_URLENCODED_TYPE)) {
		    urlencoded = true;
		}

	    }

	    if (!isPost) {
		// method is GET
		String str = url.toString();
		int queryStart = str.indexOf('?');
		if (queryStart != -1) {
		    url = new StringBuffer(str.substring(0,queryStart));
		}
		url.append("?");
	    }


	    /* The contents of the form are included in the form
	       data in the order they appear in the HTML document
	       source. */


	    ESObject elements = (ESObject) getProperty("elements");
	    int length = ECMAUtil.getArrayLength(elements);

	    for (int k = 0; k < length; k++ ) {

		ESValue v = elements.getProperty(k);
		if (v instanceof ECMAFormElement) { 
		    ECMAFormElement element = (ECMAFormElement) v;

		    ESValue disabled = element.getProperty("disabled");

		    // An element is skipped only when "disabled" is the boolean true. A missing or
		    // non-boolean value counts as enabled.
		    if (!(disabled instanceof ESBoolean) || !((ESBoolean) disabled).booleanValue()) {
		      
			ESValue nameValue = element.getProperty("name");

			String name = nameValue.toString();
			String type = element.getProperty("type").toString();


			/* Skip over a submit button unless it was the one
			   used to submit the form.
			   Skip over reset buttons because a reset does not
			   submit the form. */

			if ((type.equals("submit") &&
			     element != submit) ||
			    type.equals("reset")){
			    continue;
			} 

			if (type.equals("button")){
                            boolean skip = true;
                            
                            // Submit the value of BUTTON tags, if configured
                            if (element.tag.getID() == 31 &&
                                interpreter.getConfiguration().submitButtonTags()){
                                skip = false;
                            }
                            
                            // Always include the button used for submitting
                            if (element == submit){
                                skip = false;
                            }
			    if (skip){
			      continue;
			    }
			}
			
			// Image inputs contribute only when they are the submitting control and a two-value
			// position is given. They send name.x and name.y, or bare x and y when the name is
			// empty or undefined.
			if (type.equals(TYPE_IMAGE)) {
			    if (element == submit) {
				if (pos != null && pos.length == 2) {
				    if (nameValue instanceof ESUndefined) {
					name = "";
				    }
				    // For example, image "go" clicked at {5,7} adds "go.x=5&go.y=7&" to a
				    // URL-encoded body or to the query.
				    if (isPost) {
					//post over forms
					if (urlencoded) {
					    
					    if (name.length() > 0) {
						post.append(URLUtil.encode(name,encodeScheme,true)+DOT_X_EQ+
						    pos[0]+"&"+
						    URLUtil.encode(name,encodeScheme, true)+DOT_Y_EQ+
						    pos[1]+"&");
					    }
					    else {
						post.append(X_EQ+
						    pos[0]+"&"+
						    Y_EQ+
						    pos[1]+"&");
					    }
					}
					else {
					    // In multipart, each coordinate is its own part: a boundary, the header
					    // with the field name, a blank line, the number, then CRLF.
					    post.appendBoundary();
					    post.append(CONTENT_DISPOSITION_PREFIX);
					    
					    if (name.length() > 0) {
						post.append(name+DOT_X);
					    }
					    else {
						post.append(X);
					    }
					    
					    
					    post.append("\"\r\n\r\n");
					    
					    post.append(Integer.toString(pos[0]));
					    post.append("\r\n");
					    
					    post.appendBoundary();
					    post.append(CONTENT_DISPOSITION_PREFIX);
					    
					    if (name.length() > 0) {
						post.append(name+DOT_Y);
					    }
					    else {
						post.append(Y);
					    }
					    
					    post.append("\"\r\n\r\n");
					    post.append(Integer.toString(pos[1]));
					    post.append("\r\n");
					    
					}
				    }
				    //get requests go to the end of query
				    else{
					if (name.length() > 0) {
					    url.append(URLUtil.encode(name,encodeScheme, true)+DOT_X_EQ+
						pos[0]+"&"+
						URLUtil.encode(name,encodeScheme, true)+DOT_Y_EQ+
						pos[1]+"&");
					}
					else {
					    url.append(X_EQ+
						pos[0]+"&"+
						Y_EQ+
						pos[1]+"&");
					}
				    }
				}
				else {
				    // An image submitter with no usable position is logged and adds nothing.
				    AppLogger.firewall(""); 	
				}
			    } 
			}
			else if (type.equals("select-multiple") ||
				 type.equals("select-one")){

			    // Handle select-multiple and select-one

			    if (nameValue instanceof ESUndefined)
				continue;
			    // Unnamed selects are skipped. Each selected option then adds one name=value pair,
			    // so a multiple select can repeat the name.
			    if (name.length() == 0) {
				continue;
			    }
			    ESObject options = (ESObject) element.getProperty("options");
			    int len = ECMAUtil.getArrayLength(options);
			    for (int i = 0; i < len; i++) {
				ECMATag option = (ECMATag) options.getProperty(i);
				ESValue selected = option.getProperty("selected");
				if (((ESBoolean) selected).booleanValue()) {

				    ESValue eValue = option.getProperty("value");
				    // An option whose value is the interpreter's shared defaultEmpty object
				    // (compared by identity) sends its text instead.
				    if (eValue == interpreter.defaultEmpty) {
					eValue = option.getProperty("text");
				    }
				    String value = eValue.toString();
				    if(isPost){
					if(urlencoded){
					    post.append(URLUtil.encode(name,encodeScheme, true)+"="+
						URLUtil.encode(value, encodeScheme, true)+"&");
					}
					else{
					    Input.postActualFormData(post,name,value);
					}
				    }
				    else{
					url.append(URLUtil.encode(name,encodeScheme, true)+"="+
					    URLUtil.encode(value, encodeScheme, true)+"&");
				    }
				}
			    }
			}
			else if (type.equals("checkbox") ||
				 type.equals("radio")) {
			    // Handle checkboxes and radio buttons
			    if (nameValue instanceof ESUndefined)
				continue;
			    // Unchecked boxes and radios send nothing.
			    if (name.length() == 0) {
				continue;
			    }
			    ESValue checked = element.getProperty("checked");

			    if (((ESBoolean) checked).booleanValue()) {
				ESValue checkValue = element.getProperty("value");
				String value = checkValue.toString();
				// For example, a checked box named "agree" with no value sends agree=on.
				if (checkValue instanceof ESUndefined) {
				    value =DEFAULT_CHECKBOX_VALUE;
				}
				if(isPost){   
				    if(urlencoded){
					post.append(URLUtil.encode(name,encodeScheme, true)+"="+
					    URLUtil.encode(value, encodeScheme, true)+"&");
				    }
				    else{
					Input.postActualFormData(post,name,value);
				    }
				}
				else{
				    url.append(URLUtil.encode(name,encodeScheme, true)+"="+
					URLUtil.encode(value, encodeScheme, true)+"&");
				}
			    }
			} 
			else {
			    // Assume other field types are built
			    // like regular input tags.

			    if (nameValue instanceof ESUndefined)
				continue;
			    if (name.length() == 0) {
				continue;
			    }

			    // Image elements contribute only through the image branch above, even if their
			    // type string differs.
			    if (element instanceof ImageTag) {
				continue;
			    }

			    ESValue eValue = element.getProperty("value");
			    String value;
			    // An undefined value is sent as an empty string and logged.
			    if (eValue instanceof ESUndefined) {
				value = "";
				AppLogger.firewall(UNDEFINED_VALUE_MESSAGE);
			    } else {
				value = eValue.toString();
			    }
			    if(isPost){   

				
				if(urlencoded){
				    post.append(URLUtil.encode(name,encodeScheme, true)+"="+
					URLUtil.encode(value, encodeScheme, true)+"&");
				}
				else{

				    // In multipart bodies, file fields go through InputFile's writer and all other
				    // fields through Input's.
				    if(type.equals("file")){
					InputFile.postActualFormData(post, name, value);
				    }
				    else{
					Input.postActualFormData(post,name,value);
				    }
				}
			    }
			    else{
				url.append(URLUtil.encode(name,encodeScheme, true)+"="+
				    URLUtil.encode(value, encodeScheme, true)+"&");
			    }
			}
		    }
		}
		
	    }
	    
	    String location = url.toString();
	    
	    int len = location.length();
	    if (len > 0 && location.charAt(len - 1) == '&') {
		location = location.substring(0, location.length() - 1);
	    }

	    byte postData[] = null;

	    // For POST, the location is the action URL as resolved, with any query kept. A URL-encoded
	    // body loses its trailing ampersand before being converted to bytes. A multipart body gets
	    // its closing boundary and is taken as raw bytes.
	    if(post != null){
		if(urlencoded){
                  
		    post.stripEndingAmpersand();
		    String postString = post.getString();
                    
                    postData = WebtoolCommonUtil.getEncodedBytes(postString); 
                    
		}
		else{

		    post.appendLastBoundary();
		    postData = post.getBytes();

		}
	    }
	    // postData stays null for GET, so the target loads the query URL.
	    target.setURL(location, postData, false);
	} 
	catch (MalformedURLException e) {
	    ECMAUtil.logException(e);
	}catch (ClassCastException e){
	    ECMAUtil.logException(e);
	}catch (NullPointerException e){
	    ECMAUtil.logException(e);
	}
    }

    /*
     * Does the form name match a form name from HTML source code 
     * interlaced with input tags? 
     */
    private boolean formNameMatches(String formName, String name) {
        // Matches when the model's form name equals the script name or starts with that name plus
        // "$$". For example, "login" and "login$$2" both match the name "login".
        if (!formName.equals(name) && !formName.startsWith(name + "$$")) {
            return false;
        }
        return true;
    }
    
    public boolean matches(Form form){

	try{

	    // A script may have replaced name with a non-string, so the string saved under the alias
	    // is tried.
	    ESValue nameValue = getProperty("name");
	    if (! (nameValue instanceof ESString) ){
		nameValue = getProperty(NAME_PROPERTY_ALIAS);
	    }
            
            // Form objects for duplicate forms may carry a "$$" suffix,
            // so the name is also matched as a prefix.
            String name = form.getName();

            // A model form named Anonymous, or Anonymous$$n, matches only a script form whose name
            // is undefined.
            if (formNameMatches(name, ANONYMOUS_NAME)) { //for anonymous forms
                if (!(nameValue instanceof ESUndefined)){
                    return false; //the name property should be undefined if we are talking about anonymous form.
                }
                else {
                    return true; //match
                }
	    }
            
            
            if (formNameMatches(name, nameValue.toString())) {
                return true;
            }
	}
	catch(EcmaScriptException e){
	    ECMAUtil.logException(e);
	}
	return false;
    }

    public boolean inputsMatch(Form form){
	try{
	    // Walks the script elements and the model's Input list together. Each matched pair moves
	    // on to the next Input. A script element with no matching Input is allowed only if its
	    // type is "Image" or "reset", or if it is a radio with an empty name or a radio matching
	    // an InputRadio already paired. Any other mismatch, or Inputs left over at the end, gives
	    // false.
	    Vector radios = null;
	    Iterator it = form.getElements().iterator();
	    Input input = null;
	    if (it.hasNext()) {
		input = (Input) it.next();
	    }
	    ESObject elements = (ESObject) getProperty("elements");
	    int len = ECMAUtil.getArrayLength(elements);

	    for (int i = 0; i < len; i++) {
		// A non-element entry throws ClassCastException, which is caught and gives false.
		ECMAFormElement e = (ECMAFormElement) elements.getProperty(i);
		if (e == null)
		    continue;
		if (input != null && e.matches(input)) {
		    if (input instanceof InputRadio) {
			if (radios == null) {
			    radios = new Vector();
			}
			// Paired radios are remembered so that later radios of the same group can be skipped
			// in the else branch.
			radios.add(input);
		    }
		    if (it.hasNext()) {
			input = (Input) it.next();
		    }
		    else {
			input = null;
		    }
		}
		else {
		    String type = e.getType();
		    if (StringUtil.equals(type, "Image") ||
			StringUtil.equals(type, "reset")) {
			continue;
		    }
		    if (StringUtil.equals(type, "radio")) {
			if (e.getName() == null || e.getName().equals("")) {
			    continue; 
			}
			
			if (radios == null) {
			    return false; 
			}

			boolean skip = false;

			for (Iterator rit = radios.iterator(); rit.hasNext(); ){
			    InputRadio r = (InputRadio) rit.next();
			    if (e.matches(r)) {
				skip = true; break;
			    }
			}
			if (skip) {
			    continue;
			}
			return false; 
		    }

		    return false;
		}
	    }
	    if (input != null) {
		return false;
	    }
	    return true;
	}catch(ClassCastException e){
	    ECMAUtil.logException(e);
	}catch(EcmaScriptException e){
	    ECMAUtil.logException(e);
	}
	    
	return false;
    }

    private ECMAFormElement getMatchingElement(Form form,
					       Input matchInput) {
	try {
	    // Repeats the paired walk from inputsMatch and returns the script element paired with
	    // matchInput, compared by identity. Unmatched radio, Image or reset elements are passed
	    // over. Any other mismatch ends the walk with null.
	    Iterator it = form.getElements().iterator();
	    Input input = null;
	    if (it.hasNext()) {
		input = (Input) it.next();
	    }
	    ESObject elements = (ESObject) getProperty("elements");
	    int len = ECMAUtil.getArrayLength(elements);

	    for (int i = 0; i < len; i++) {
		ECMAFormElement e = (ECMAFormElement) elements.getProperty(i);
		if (e == null)
		    continue;
		if (input != null && e.matches(input)) {
		    if (input == matchInput) {
			return e;
		    }
		    if (it.hasNext()) {
			input = (Input) it.next();
		    }
		    else {
			input = null;
		    }
		}
		else {
		    String type = e.getType();
		    if (StringUtil.equals(type, "radio") ||
			StringUtil.equals(type, "Image") ||
			StringUtil.equals(type, "reset")) {
			continue;
		    }

		    return null;
		}
	    }
	    return null;  

	}catch(ClassCastException e){
	    ECMAUtil.logException(e);
	}catch(EcmaScriptException e){
	    ECMAUtil.logException(e);
	}
	return null;
    }

    public ECMAFormElement getElement(Form form, Input input){
	// Radio inputs are logged because one Input may match several buttons, but the search still
	// runs.
	if (input instanceof InputRadio) {
	    AppLogger.firewall(USE_GET_ELEMENTS_MESSAGE);	 	    
	}
	try{
	    ECMAFormElement ret = null;
	    int ct = 0;
	    ESObject elements = (ESObject) getProperty("elements");
	    int len = ECMAUtil.getArrayLength(elements);
	    for (int k = 0; k < len; k++ ) {
		ESValue value = elements.getProperty(k);

		if (!(value instanceof ECMAFormElement)) {
		    AppLogger.firewall(INDEX_PREFIX + k + NOT_FORM_ELEMENT_SUFFIX + Util.debugString(value));
		} else {
		    ECMAFormElement e = (ECMAFormElement) value;
		    if (e != null) {
			// Counts the matches. No match returns null, and one match returns that element.
			if ( e.matches(input)) {
			    ct++;
			    ret = e;
			}
		    }
		}
	    }
	    if (ct < 2) {
		return ret;
	    }
	    // Disambiguate
	    return getMatchingElement(form, input);
	}
	catch(EcmaScriptException e){
	    ECMAUtil.logException(e);
	}
	return null;
    }

    public Vector getElements(Input input) {
	Vector results = new Vector();
	// An Input with no name matches nothing, and an empty vector is returned.
	String name = input.getName();
	if (name == null) {

	    return results;
	}

	try {
	    ESObject elements = (ESObject) getProperty("elements");
	    int len = ECMAUtil.getArrayLength(elements);
	    for (int i = 0; i < len; i++) {
		ECMAFormElement e = (ECMAFormElement) elements.getProperty(i);
		if (e == null)
		    continue;

		// Every matching element is collected in array order, for example all buttons of one radio
		// group.
		if (e.matches(input)) {
		    results.add(e);
		}
	    }
	    return results;
	}
	catch(EcmaScriptException e){
	    ECMAUtil.logException(e);
	}
	return results;
    }

    public Vector getElements(){
	// Returns the non-null elements in array order. After a script error, whatever was already
	// gathered is returned.
	Vector v = new Vector();
	try{
	    ESObject elements = (ESObject) getProperty("elements");
	    int len = ECMAUtil.getArrayLength(elements);
	    for (int i = 0; i < len; i++) {
                ECMAFormElement e = (ECMAFormElement) elements.getProperty(i);
		if (e == null)
		    continue;
		v.add(e);
	    }
	    return v;
	}
	catch(EcmaScriptException e){
	    ECMAUtil.logException(e);
	}
	return v;
    }

    @Override
    public void putProperty(String name, ESValue value, int hash)
	throws EcmaScriptException
    {

	// Before action, method or name is overwritten with a non-string, its current string is saved
	// under the alias. A second non-string write leaves the alias as it was, because the old value
	// is no longer a string. For example, form.action = 5 keeps the earlier "go.cgi" for doSubmit.
	if (name.equals("action")) {
	    if (!(value instanceof ESString)) {
		ESValue old = getProperty(name);
		if (old instanceof ESString) {
		    putProperty(ACTION_PROPERTY_ALIAS, old);
		}
	    }
	}
	
	if (name.equals("method")) {
	    if (!(value instanceof ESString)) {
		ESValue old = getProperty(name);
		if (old instanceof ESString) {
		    putProperty(METHOD_PROPERTY_ALIAS, old);
		}
	    }
	}
	    
	if (name.equals("name")) {
	    if (!(value instanceof ESString)) {
		ESValue old = getProperty(name);
		if (old instanceof ESString) {
		    putProperty(NAME_PROPERTY_ALIAS, old);
		}
	    }
	}

	super.putProperty(name, value, hash);
    }

    @Override
    protected ESValue getBuiltin(String name)
	throws EcmaScriptException
    {

	// The item method provides access to form elements

	try {
	    // Numeric names such as form["2"] are routed to the item function with that index. Names
	    // that fail to parse fall through to the checks below.
	    int index = Integer.parseInt(name);
	    ESValue func = getProperty("item", "item".hashCode());
	    if (func instanceof BuiltinFunctionObject) {
		return ((BuiltinFunctionObject) func).callFunction(this, 
		      new ESValue[] {new ESNumber(index)});
	    }
	}catch (NumberFormatException e){}

	ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;

	// Provide stubs for missing stuff

	if (name.equals("acceptCharset")) {
	    return getAttribute(ACCEPT_CHARSET_ATTR);
	}

	if (name.equals("reset")) {
	    // The reset and submit functions are created once per interpreter and shared by every
	    // form, rather than built per form.
	    if (interpreter.reset == null) {
		interpreter.reset = new Reset(interpreter);
	    }
	    return interpreter.reset;
	}

	if (name.equals("submit")) {
	    if (interpreter.submit == null) {
		interpreter.submit = new Submit(interpreter);
	    }
	    return interpreter.submit;
	}

	return super.getBuiltin(name);
    }

    // reset() is a special handler because it needs to operate on internal
    // data without calling onReset.
    //
    void reset(){
	try{
	    ESObject elements = (ESObject) getProperty("elements");
	    int length = ECMAUtil.getArrayLength(elements);
	    for (int i = 0; i < length; i++) {
		ESValue v = elements.getProperty(i);
		if (v instanceof ECMAFormElement) { 
		    ECMAFormElement element = (ECMAFormElement) v;
		    ESValue disabled = element.getProperty("disabled");
		    // Disabled elements keep their current state. Only elements whose "disabled" is the
		    // boolean true are left alone.
		    if (!(disabled instanceof ESBoolean) || !((ESBoolean) disabled).booleanValue()) {
			element.resetElement(true);
		    }
		}
	    }
	}catch(EcmaScriptException e){
	    ECMAUtil.logException(e);
	}

    }

    @Override
    void setDynamicValue(String name, ESValue value) { if(!modifyStaticHTML) return;

	if (name.equals("action") ||
	    name.equals("behavior") ||
	    name.equals("encoding") ||
	    name.equals("method") ||
	    name.equals("name") ||

	    name.equals("target")) {
	    if (value == null) {
		    tag.removeAttribute(name);
	    }
	    else if (value instanceof ESString) {
		tag.setAttribute(name, value.toString());
	    }
	}
	else if (name.equals("acceptCharset")) {
	    // The script property acceptCharset is stored under the hyphenated accept-charset
	    // attribute, which is the same key the constructor read.
	    if (value == null) {
		    tag.removeAttribute(ACCEPT_CHARSET_ATTR);
	    }
	    else if (value instanceof ESString) {
		tag.setAttribute(ACCEPT_CHARSET_ATTR, value.toString());
	    }
	}
    }
}
