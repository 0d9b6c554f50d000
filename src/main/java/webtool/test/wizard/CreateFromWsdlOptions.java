package webtool.test.wizard;

/**
 * What a test suite is made from a WSDL with: the WSDL's location, and whether its tests are
 * made for each operation at once.
 */
public class CreateFromWsdlOptions
{
    private String wsdlURL;
    private boolean createTests;

    public CreateFromWsdlOptions(String wsdlURL, boolean createTests)
    {
        this.wsdlURL = wsdlURL;
        this.createTests = createTests;
    }

    public String getWsdlURL()
    {
        return wsdlURL;
    }

    public boolean getCreateTests()
    {
        return createTests;
    }
}
