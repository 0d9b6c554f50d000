package webtool.app;

/**
 * Represents a start tag
 */
class HeadToken extends Token
{
    String fileName = null;

    /**
     * Prints as an empty string, like EndOfFile; only the file name carries data.
     */
    public String toString()
    {
        return new String();
    }
    /* Returns the name of the file this tag starts.  If
     * the name is null, this tag doesn't start a file.
     */
    public String getFileName()
    {
        return fileName;
    }
    public void setFileName( String name )
    {
        fileName = name;
    }
}
