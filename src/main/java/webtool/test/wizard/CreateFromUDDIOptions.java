package webtool.test.wizard;

/**
 * What a test suite is made from a UDDI registry entry with; the SOAP plug-in that makes such suites fills it.
 */
public class CreateFromUDDIOptions
{
}
