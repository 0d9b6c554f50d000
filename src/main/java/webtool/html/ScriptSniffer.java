/*
 * Passes every attribute value it receives to the wrapped LinkAction, and also registers values
 * that start with javascript:, in any letter case, with the HTML link reader as script links. The
 * two check overrides record which attribute is being scanned before the inherited scan runs and
 * clear that record afterwards, so action can build the script link's key from it.
 */
package webtool.html;

import com.ellelia.util.StringUtil;

import webtool.link.LinkType;

/**
* Forwards javascript: links to the link reader and all links to another LinkAction.
*/
class ScriptSniffer extends LinkAction {
    
    private static final String NL_JAVASCRIPT = "javascript:";
    
    HTMLLinkReader reader;
    LinkAction links;
    
    /**
     * Set by check only for the length of one scan and read by action; _str stays null when offset
     * is 1 or less.
     */
    String _str = null;
    String _match = null;
    
    ScriptSniffer(HTMLLinkReader reader, LinkAction links) {
        this.reader = reader;
        this.links = links;    
    }
    
    protected void action(String s, LinkType type) throws InterruptedException {
       if (StringUtil.startsWithIgnoreCase(s, NL_JAVASCRIPT)) {
          if (_str == null) {
             // The key joins _str and the matched attribute name with a colon, so "x" and
             // "onclick" give "x:onclick"; the body is the text after the prefix.
             reader.addJavaScriptLink(":"+_match, s.substring(NL_JAVASCRIPT.length()), type);
          }
          else {
             reader.addJavaScriptLink(_str+":"+_match, s.substring(NL_JAVASCRIPT.length()), type);
          }
       }
       if (links != null) {
          // Copy the value position found by the scan so the wrapped action sees the same index.
          links.index = index;
          links.action(s, type);
       }
    }
    
    protected void check(StringBuffer sb, int offset, String match, LinkType type) throws InterruptedException {
         
        try {
            if (offset > 1) {
                // Takes characters 1 up to offset-2; with offset 4 that is positions 1 and 2.
                _str = sb.substring(1, offset-1);
            }
            _match = match;
            super.check(sb, offset, match, type);
        } finally {
            // Cleared even if the scan throws, so a later scan never sees stale values.
            _str = null;
            _match = null;
        }
    }
    
    protected void check(String str, int offset, String match, LinkType type) throws InterruptedException {
        
        try {
            if (offset > 1) {
                _str = str.substring(1, offset-1);
            }
            _match = match;
            super.check(str, offset, match, type);
        } finally {
            _str = null;
            _match = null;
        }
    }
        
    protected void beginLink() {
        if (links != null) {
            links.beginLink();
        }
    }
    
    protected void processImage( String imgBody ) {
        if (links != null) {
            links.processImage(imgBody);
        }
    }    

    protected void processText(String text) {
        if (links != null) {
            links.processText(text);
        }
    }
    
    protected void processTableCell(String identifier, int identifierIndex, int row, int col, int tableLinkIndex) {
        if (links != null) {
            links.processTableCell(identifier, identifierIndex, row, col, tableLinkIndex);
        }
    }
    
    protected void endLink() throws InterruptedException {
        if (links != null) {
            links.endLink();
        }
    }
    
    protected LinkIdentifier getIdentifier() {
        if (links != null) {
            return links.getIdentifier();
        }
        return null;
    }

}
