package webtool.wizard.html;

import com.ellelia.html.HTMLNode;

import webtool.wizard.NodeProvider;

/**
 * A node which represents a malformed tag.
 */
public class Unknown implements NodeProvider {
    /**
     * The HTML node that is the parent of this unknown token.
     */
    HTMLNode parent;

    /**
     * The token that was found.
     */
    String token;

    /**
     * Creates a new unknown node with the given HTML node
     * as its parent and the given token.
     */
    public Unknown(HTMLNode parent, String token) {
	this.parent = parent;
	this.token  = token;
    }

    /**
     * Returns the token as it was found.
     *
     * @return the token.
     */
    public String toString() {
	return token;
    }

    /**
     * Returns the name of this unknown, which is the trimmed
     * text up to the first '=', or the whole token if there is none.
     */
    public String getName() {
	// Only the first '=' splits: "width = 10" gives name "width" and value "10", "a=b=c" gives
	// value "b=c", and "nowrap" gives "nowrap" untrimmed with a null value.
	int i = token.indexOf('=');
	if (i < 0) {
	    return token;
	}
	else {
	    return token.substring(0, i).trim();
	}
    }

    /**
     * Returns the parent HTML node.
     */
    public HTMLNode getParent() {
	return parent;
    }

    /**
     * Returns the parent HTML node.
     *
     * @return the parent node.
     */
    public Object getNode() {
	// As a NodeProvider this exposes the parent HTML node, not the unknown itself.
	return parent;
    }

    /**
     * Returns the value of this unknown, which is the trimmed
     * text following the first '=', or null if there is none.
     */
    public Object getValue() {
	int i = token.indexOf('=');
	if (i < 0) {
	    return null;
	}
	else {
	    return token.substring(i+1).trim();
	}
    }

}
