package webtool.test.wizard;

/**
 * What a test suite is made from recorded traffic with; the SOAP plug-in that makes such suites fills it.
 */
public class ImportTrafficOptions
{
}
