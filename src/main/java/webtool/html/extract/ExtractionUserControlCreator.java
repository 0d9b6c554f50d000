/*
 * Contract for building the panel that edits an ExtractionUser's extractions.
 */
package webtool.html.extract;

import java.util.Vector;

public interface ExtractionUserControlCreator {
    public ExtractionOwner createControl(ExtractionUser user, Vector extractions);
}
