package webtool.data;

/**
 * Name/value pair provider based on an input file.
 */
public interface NameValueInputFileProvider extends NameValueProvider
{
    /**
     * Tells the provider whether its name/value pairs come from an input file.
     */
    public void setIsInputFile(boolean isInputFile);
}
