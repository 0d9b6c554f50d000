/*
 * Plug-in contract supplying the shared WSDL URI list and its direct-update flag.
 */
package webtool.app;

import com.ellelia.util.SortableVector;

public interface WsdlVectorProvider {

    SortableVector<String> getWsdlVector();

    void allowDirectUpdate( boolean b );

    boolean directUpdate();
}
