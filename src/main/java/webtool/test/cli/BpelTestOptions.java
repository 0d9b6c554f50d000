package webtool.test.cli;

import java.util.Vector;

/**
 * The files a BPEL process imports, given on the command line of a BPEL test run.
 */
public class BpelTestOptions
{
    private Vector<String> imports = new Vector<String>();

    public void addImport(String location)
    {
        imports.add(location);
    }

    public Vector<String> getImports()
    {
        return imports;
    }
}
