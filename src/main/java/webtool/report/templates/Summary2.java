package webtool.report.templates;

import org.w3c.dom.html.HTMLDocument;

/** A summary row of a report on a shaded background, to alternate with Summary1. */
public class Summary2 extends Summary1 {

    protected Summary2(HTMLDocument doc) {
        super(doc, "#EEEEEE");
    }

    public static Summary2 create(HTMLDocument doc) {
        return new Summary2(doc);
    }
}
