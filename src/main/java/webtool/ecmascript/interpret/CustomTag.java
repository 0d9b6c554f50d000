/*
 * A tag rule that matches tags whose name equals the stored name, ignoring case. Applying it to a
 * matched tag attaches the HTC behavior at the stored URL through HTCBehaviors.
 */
package webtool.ecmascript.interpret;

import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.StringUtil;

import java.net.URL;

public class CustomTag extends ECMAObject
implements ECMAConstants, TagRule {
    String name;
    URL url;

    public CustomTag (ECMAInterpreter ei, String name, URL url)
    throws EcmaScriptException {
        super (ei);
        this.name = name;
        this.url = url;
    }

    public boolean matches (ECMATag tag) {
        return StringUtil.equalsIgnoreCase (name, tag.tag.getTag());
    }

    public void apply (ECMATag tag) throws InterruptedException {
        HTCBehaviors.addBehavior (tag, url);
    }
}
