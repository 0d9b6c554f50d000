/*
 * Returns an ExtractionUserControl for the given user and extractions; the control itself serves
 * as the ExtractionOwner.
 */
package webtool.html.extract;

import java.util.Vector;

/**
 * Creates an ExtractionUserControl for an ExtractionUser.
 */
public class ExtractionUserControlCreatorImpl implements ExtractionUserControlCreator {

  public ExtractionOwner createControl(ExtractionUser user, Vector extractions) {
      return new ExtractionUserControl(user, extractions);
  }
}
