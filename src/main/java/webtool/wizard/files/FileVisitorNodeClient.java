/*
 * A file-rule node client that turns whatever getNode returns (a File, a WebItem, a File array, a
 * Vector of WebItems or an Enumeration) into foreach calls. For Files, WebItems, arrays and
 * Vectors, visit recurses depth-first through directories. The elements of an Enumeration each get
 * foreach alone, without descending. directAcceptIgnoringTriggers instead takes only the first
 * element of a collection and hands it to accept2. Subclasses override getNode to pick the related
 * objects.
 */
package webtool.wizard.files;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.NodeComponent;

public class FileVisitorNodeClient extends VisitorNodeClient
{
    private static final String NL_FILE_VISITOR_NODE_CLIENT = "FileVisitorNodeClient.visit("; //$NON-NLS-1$

    public FileVisitorNodeClient(NodeComponent nc, RuleCreator ec)
    {
        super(nc, ec);
    }

    public boolean directAcceptIgnoringTriggers(Object inNode)
            throws InterruptedException
    {
        // A collection contributes only its first element: a File[] of three files yields element
        // 0. An empty collection, or a value of any other type, passes null to accept2.
        Object node;
        Object fetchedNode = this.getNode(inNode);
        if (fetchedNode instanceof File || fetchedNode instanceof WebItem)
        {
            node = fetchedNode;
        }
        else if (fetchedNode instanceof Enumeration)
        {
            node = null;
            Enumeration e = (Enumeration) fetchedNode;
            // One element is taken from the Enumeration here, and the rest are left unread.
            if (e.hasMoreElements())
            {
                node = e.nextElement();
            }
        }
        else if (fetchedNode instanceof File[])
        {
            node = null;
            File list[] = (File[]) fetchedNode;
            if (list.length > 0)
            {
                node = list[0];
            }
        }
        else if (fetchedNode instanceof Vector)
        {
            node = null;
            Vector v = (Vector) fetchedNode;
            if (v.size() > 0)
            {
                node = v.elementAt(0);
            }
        }
        else
        {
            node = null;
        }
        return accept2(node);
    }

    void _visit(File file) throws InterruptedException
    {
        // Traversal is pre-order: a directory reaches foreach before its contents, so /site comes
        // before /site/index.html.
        foreach(file);
        if (file.isDirectory())
        {
            File[] list = file.listFiles();
            // listFiles returns null for a non-directory or on an I/O error, and the null check
            // ends the loop in that case.
            for (int i = 0; list != null && i < list.length; i++)
            {
                _visit(list[i]);
            }
        }
    }

    void _visit(WebItem item) throws InterruptedException
    {
        foreach(item);
        if (item instanceof WebDirectory)
        {
            // WebDirectory children are walked the same way, depth-first after the directory
            // itself.
            for (Enumeration enumr = ((WebDirectory) item).getChildren()
                    .elements(); enumr.hasMoreElements();)
            {
                WebItem i = (WebItem) enumr.nextElement();
                _visit(i);
            }
        }
    }

    public void visit(Object n) throws InterruptedException
    {
        Object obj = getNode(n);
        // A null result ends the visit quietly. For example, Children of a plain file gives null
        // from listFiles and contributes nothing.
        if (obj == null) return;
        if (obj instanceof File)
        {
            _visit((File) obj);
        }
        else if (obj instanceof WebItem)
        {
            _visit((WebItem) obj);
        }
        else if (obj instanceof File[])
        {
            File[] list = (File[]) obj;
            for (int i = 0; i < list.length; i++)
            {
                _visit(list[i]);
            }
        }
        else if (obj instanceof Vector)
        {
            Vector console = (Vector) obj;
            for (Enumeration enumr = console.elements(); enumr
                    .hasMoreElements();)
            {
                // Vector elements are cast to WebItem, so a Vector holding Files or other objects
                // fails with ClassCastException.
                WebItem item = (WebItem) enumr.nextElement();
                _visit(item);
            }
        }
        else if (obj instanceof Enumeration)
        {
            Enumeration enumr = (Enumeration) obj;
            // Enumeration results, such as the Parent ancestor chain, get foreach once per
            // element. Using _visit here would also descend into each ancestor's contents.
            while (enumr.hasMoreElements())
            {
                Object o = enumr.nextElement();
                if (o instanceof File)
                {
                    foreach((File) o);
                }
                else if (o instanceof WebItem)
                {
                    foreach((WebItem) o);
                }
                else
                {
                    throw new IllegalArgumentException(
                            NL_FILE_VISITOR_NODE_CLIENT + o + ")"); //$NON-NLS-1$
                }
            }
        }
        else
        {
            // Unlike the ECMAScript client, an unrecognised non-null type is rejected at the top
            // level.
            throw new IllegalArgumentException(NL_FILE_VISITOR_NODE_CLIENT
                    + obj + ")"); //$NON-NLS-1$
        }
    }
}
