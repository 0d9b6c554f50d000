/*
 * Declares what a reference to a web item supplies: its cached or resolved item, optionally within
 * a given project; its place in the reference tree through parent and ancestor tests; its display
 * and name strings, site name and MIME type; and serialization of a handle.
 */
package webtool.site;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.mime.MIMEType;
import webtool.project.WebProject;

public interface WebItemReference extends SourceProvider
{
    WebItem getCachedItem ();
    
    int depth ();
    
    WebItem getWebItem ();
    
    WebItem getWebItem (WebProject project);
    
    boolean isDirectory ();
    
    String displayString ();
    
    String displayString (boolean showQueryString);
    
    String getName ();
    
    void writeHandle(SerializationOutput os, StrCacheWriter table)
        throws IOException;
    
    WebItemReference getReferenceParent ();
    
    boolean isReferenceParentOf (WebItemReference reference);
    
    boolean isReferenceAncestorOf (WebItemReference reference);
    
    boolean matches(WebItemReference reference);

    String getSiteName();

    MIMEType getMIMEType();
}
