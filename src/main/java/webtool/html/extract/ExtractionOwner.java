package webtool.html.extract;

import java.util.Vector;

/**
 * An ExtractionOwner stores Extraction objects.
 * It can update the components that depend on this list.
 *
 */
public interface ExtractionOwner{
    /**
     * The creation dialog's callers pass null for propertyName.
     */
    public void addExtraction(Extraction extraction, String propertyName);
    public void setExtractions(Vector<? extends Extraction> extractionList);
    public Vector<? extends Extraction> getExtractions();
}
