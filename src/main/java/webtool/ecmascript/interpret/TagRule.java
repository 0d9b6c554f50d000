package webtool.ecmascript.interpret;

/**
 * Interface for tag rules.
 */
public interface TagRule {

  /**
   * Returns whether apply() should be run for this tag.
   */
  boolean matches(ECMATag tag);

  /**
   * Applies the rule to the tag and may throw InterruptedException.
   */
  void apply(ECMATag tag) throws java.lang.InterruptedException;

}
