package webtool.app;

/**
 * EndOfFile is a token that indicates that the end of a file has
 * been reached.
 */
class EndOfFile extends Token
{
    /**
     * Prints as an empty string, so writing this token out adds no text.
     */
    public String toString()
    {
        return new String();
    }
}
