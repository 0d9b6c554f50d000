package webtool.site;

/**
 * Used to store arrays of strings to be associated with a WebItem when the
 * strings don't need to persist between invocations of Webtool.
 */
public class TransientAuxStrings extends AuxStrings {

  public TransientAuxStrings()
  {
  }

  /**
   * Always true, which is the only behavior this class adds to AuxStrings.
   */
  public boolean isTransient()
  {
    return true;
  }
}
