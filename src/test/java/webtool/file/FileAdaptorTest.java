/*
 * JUnit tests that copy a FileAdaptor through CopyUtil and compare the copy with the source. One
 * test copies it with and without a parent branch; the other checks what a relative path becomes
 * once copied.
 */
package webtool.file;

import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class FileAdaptorTest extends TestCase
{
    public FileAdaptorTest(String name)
    {
        super(name);
    }

    public void testSerialization() throws Exception
    {
        FileAdaptor foo = new FileAdaptor(new File("foo"));
        // Equality is checked before and again after the test trunk is set as parent branch.
        assertEquals(foo, CopyUtil.copy(foo));
        foo.setParentBranch(this.getTrunk());
        assertEquals(foo, CopyUtil.copy(foo));
    }

    /**
     * A path saved relative to its base loads where no base is found, and stays that relative path.
     */
    public void testRelativePathLoadsWithoutBase() throws Exception
    {
        FileAdaptor foo = new FileAdaptor(new File("foo"));
        foo.setParentBranch(this.getTrunk());
        foo.setPersistAsRelativePath(true);
        // Passes null as the second argument of copy.
        FileAdaptor copy = (FileAdaptor) CopyUtil.copy(foo, null);
        // Compares the copy's specific file with a File built from the source's relative path.
        assertEquals(new File(foo.getRelativePath()), copy.getSpecific());
    }

    public static Test suite() 
    { 
        return new TestSuite(FileAdaptorTest.class); 
    }

    public static void main(String args[]) 
    { 
        TestRunner.run(suite()); 
    }
}
