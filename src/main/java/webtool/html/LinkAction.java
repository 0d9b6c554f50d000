/*
 * Builds a LinkIdentifier for the link being processed and hands link actions to an optional
 * LinkEngine. The processingLink flag, which this class never sets itself, gates every callback:
 * beginLink starts a new identifier, the text, image and table-cell callbacks fill it in, and
 * endLink drops it.
 */
package webtool.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLUtil;

import webtool.link.LinkEngine;
import webtool.link.LinkType;

public class LinkAction extends TagAction
{
    private static final String NL_ALT = "alt";
    private static final String NL_SRC = "src";

    protected LinkEngine engine;
    private LinkIdentifier identifier;
    
    protected boolean processingLink = false;
    
    public LinkAction()
    {
      
    }
    
    public LinkAction(LinkEngine engine)
    {
        this.engine = engine;
    }
    
    protected void beginLink()
    {
        if (processingLink)
        {
            identifier = new LinkIdentifier();
        }
    }
    
    protected void processText(String text)
    {
        if (processingLink && text.length() > 0)
        {
            // Text always overwrites, so link text takes priority over any image alt or src that
            // was recorded earlier.
            identifier.setLinkText(HTMLUtil.processCharacterEntities(text));
        }
    }
    
    protected void processImage(String imgBody)
    {
        if (processingLink)
        {
            String alt = BeginAnchor.getTokenValue(imgBody, NL_ALT);
            if (alt != null && alt.trim().length() > 0)
            {
                // The identifier's own priority rules decide whether this alt is kept.
                identifier.setImgAlt(alt.trim());
            }
            
            String src = BeginAnchor.getTokenValue(imgBody, NL_SRC);
            if (src != null && src.trim().length() > 0 && identifier != null)
            {
                identifier.setImgSrc(src.trim());
            }
        }
    }
    
    protected void processTableCell(String tableIdentifier, int identifierIndex, int row, int col, int tableLinkIndex)
    {
        if (processingLink)
            identifier.setTableInfo(tableIdentifier, identifierIndex, row, col, tableLinkIndex);
    }
    
    protected void endLink() throws InterruptedException
    {
        
        // The identifier is discarded even when processingLink is false.
        identifier = null;
    }
    
    protected void action(String s, LinkType type) throws InterruptedException
    {
        // With no engine, as after the no-argument constructor, actions are ignored; index is the
        // field inherited from TagAction.
        if (engine != null)
            engine.processLinkAction(s, type, index);
    }
    
    protected LinkIdentifier getIdentifier()
    {
        return identifier;
    }
}
