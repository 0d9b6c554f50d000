package webtool.ecmascript.interpret;

import FESI.Exceptions.EcmaScriptException;

/**
 * An object that provides nodes.
 */
public interface NodeProvider {
	/**
	 * Get a list of node elements with the given tag name.
	 * 
	 * @param tagName the tag name
	 * @return the list of node elements
	 */
	ECMANodeList getElementsByTagName(String tagName) throws EcmaScriptException;
}
