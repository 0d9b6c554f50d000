package webtool.css.node;

import com.ellelia.net.PartialURL;

import webtool.css.CSSVisitor;

/**
 * A url(...) value.
 */
public class URIValue extends Value {

    public URIValue(String text) {
        super(text);
    }

    /** The address inside url(...), as a partial URL. */
    public PartialURL getURL() {
        return new PartialURL(getURLText());
    }

    /** The address inside url(...), without quotes. */
    public String getURLText() {
        String s = getText().substring(4, getText().length() - 1).trim();
        if (s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'')) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
