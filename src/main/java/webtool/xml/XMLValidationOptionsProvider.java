package webtool.xml;

/**
 * Asks for a schema location for a namespace, or whether the namespace
 * should be skipped during validation. Returns the namespace and location
 * pair, or null if nothing to add.
 */
public interface XMLValidationOptionsProvider {
    /**
     * The util class builds the pair as the namespace, a space, then the location.
     */
    public String askAndAdd(String nameSpace, ValidatorBase validator);
}
