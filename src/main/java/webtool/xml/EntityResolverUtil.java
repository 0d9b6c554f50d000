package webtool.xml;

import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.ExceptionWrapper;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is a utility class that feeds entities to the Parasoft 
 * XML libraries, including the parser, in a pluggable fashion.
 */
public class EntityResolverUtil {

    private static LocalDTDEntityResolver localResolver = new LocalDTDEntityResolver();
    private static CachingDTDEntityResolver cachingResolver = new CachingDTDEntityResolver();

    /** 
     * Resolves an entity from another entity.
     *   
     * <code>EntityResolverUtil.resolveEntity()</code> will first try the
     * user-pluggable EntityResolver, taking the first entity that is returned.
     * Failing that, resolveEntity() will check the local resolver.
     * Otherwise, resolveEntity() may retrieve an entity from the network
     * if necessary.
     * 
     * @param publicId
     * @param systemId
     * @return Retrieved entity.
     * @throws SAXException Passes through exceptions from retrieval of the 
     * entity.
     */
    public static InputSource resolveEntity(String publicId, String systemId)
            throws SAXException
    {
        // Thread.interrupted clears the flag, so an interrupted parse stops at its next entity;
        // the wrapper lets the InterruptedException leave a method that declares only
        // SAXException.
        if (Thread.interrupted()) {
            throw new ExceptionWrapper(new InterruptedException());
        }
        
        EntityResolver resolver = AppFeatureProvider
                .getAppFeature(EntityResolver.class);

        InputSource source = null;
        try {
            // First non-null source wins: app-supplied resolver, then local DTDs, then the caching
            // network resolver; null is returned if none resolves.
            if (resolver != null) {
                source = resolver.resolveEntity(publicId, systemId);
            }
            if (source == null) {
                source = localResolver.resolveEntity(publicId, systemId);
            }
            if (source == null) {
                source = cachingResolver.resolveEntity(publicId, systemId);
            }
        }
        catch (IOException e) {
            // An IOException from any resolver stops the chain and surfaces as a SAXException.
            throw new SAXException(e);
        }

        return source;
    }
}
