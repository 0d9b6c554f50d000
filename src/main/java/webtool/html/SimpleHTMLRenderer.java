package webtool.html;

import com.ellelia.html.HTMLData;

import java.io.IOException;
import java.io.Writer;

import webtool.errview.ErrorOutput;
import webtool.site.WebItem;

/**
 * This class renders a web page to text, to test HTML reading.
 */
public class SimpleHTMLRenderer {

   /**
    * width is 80 unless setWidth changes it; alt text is shown unless showAlt(false) is called.
    */
   int width;
   boolean showAlt = true;
    
    // String identifying horizontal rule in authored HTML; ignore if appropriate
    String hr = null;
    
    /**
     * Creates a renderer with a width of 80.
     */
    public SimpleHTMLRenderer() {
        width = 80;
    }
    
    /**
     * Renders the HTML data to a writer.
     * @param data the HTML to render
     * @param out writer to which to output
     * @exception IOException Thrown if rendering fails.
     */
    public void render(HTMLData data, Writer out) throws IOException {
        // A new RenderEngine is created from this renderer on every call, so settings changed
        // between calls affect later renders.
        RenderEngine engine = new RenderEngine(this);
        engine.render(data, out);
    }

    /**
     * Renders the HTML of a web item, logging to <code>out</code>.
     * Items that are not HTML are skipped.  Always returns true.
     */
    public boolean test(WebItem page, ErrorOutput out) throws IOException, InterruptedException {
        // A non-HTML item is skipped but still reported as passing.
        if (!page.isHTML()) {
            return true;
        }

        // In test mode the engine is given the page and the log output, and render receives no
        // writer.
        RenderEngine engine = new RenderEngine(this);
        engine.page = page;
        engine.logOutput = out;

        engine.render(page.getHTML(), null);
        return true;
    }

    public void setHR(String hr) {
        this.hr = hr;
    } 

    public void showAlt(boolean b) {
        showAlt = b;
    }
    
    public void setWidth(int w) {
        width = w;
    }
}
