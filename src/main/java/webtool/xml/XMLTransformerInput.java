/*
 * The text usable that XMLTransformer emits as its result. toString returns the text itself, so
 * printing shows the transformed output, and getIdentifier returns a fixed label.
 */
package webtool.xml;

import webtool.packet.TextUsable;

public class XMLTransformerInput extends TextUsable implements com.ellelia.api.XMLTransformerInput {

    private static final String IDENTIFIER = "XML Transformer Output";
    
    public XMLTransformerInput() {
        super();
    }

    /**
     * Overriden to print the text output.
     */
    public String toString() {
        return getText();
    }
    
    /**
     * @see com.ellelia.api.XMLTransformerInput#getIdentifier()
     */
    public String getIdentifier() {
        return IDENTIFIER;
    }

}
