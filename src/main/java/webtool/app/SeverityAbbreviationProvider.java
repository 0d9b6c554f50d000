package webtool.app;

/**
 * Anything that can report a short severity label.
 */
public interface SeverityAbbreviationProvider {
    /**
     * @return the severity abbreviation
     */
    public String getSeverityAbbr();
}
