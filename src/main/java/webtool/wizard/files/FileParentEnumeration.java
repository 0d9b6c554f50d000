/*
 * Enumerates a file and its ancestors upward until getParentFile gives null. It is empty when
 * constructed with null.
 */
package webtool.wizard.files;

import java.io.File;
import java.util.Enumeration;

class FileParentEnumeration implements Enumeration
{
    File file;

    FileParentEnumeration(File f)
    {
        file = f;
    }

    public boolean hasMoreElements()
    {
        if (file != null)
        {
            return true;
        }
        return false;
    }

    public Object nextElement()
    {
        File ret = file;
        file = file.getParentFile();
        return ret;
    }
}
