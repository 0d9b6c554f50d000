package webtool.html.extract;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import org.w3c.dom.Document;

import webtool.site.AuxData;

/**
 * Wrapper for a DOM to hold the document in a site
 */
public class TransientAuxDocument implements AuxData
{
    /**
     * Constructor taking the DOM for the document to store.
     */
    public TransientAuxDocument( Document doc ) {
        _doc = doc;
    }

    /**
     * Get the DOM for the document
     */
    public Document getDocument() {
        return _doc;
    }

    // for AuxData interface
    public void writeExternal( SerializationOutput out, boolean forCache ) {}
    /**
     * Nothing is written or read; the DOM lives only in memory, and isTransient returning true
     * marks it as not stored.
     */
    public int  readExternal( SerializationInput in, boolean cache ) { return 0; }
    public AuxData load( SerializationInput in, boolean cache ) { return null; }
    public boolean isTransient() { return true; }

    private Document _doc;
}
