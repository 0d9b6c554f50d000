/*
 * Enforces one file rule by passing the input File or WebItem straight to the target client.
 * Before that it checks and clears the thread's interrupt flag, so a cancelled run stops before
 * the rule is applied. search ignores inputs of any other type.
 */
package webtool.wizard.files;

import java.io.File;

import webtool.site.WebItem;
import webtool.wizard.EnforcerClient;
import webtool.wizard.SingleEnforcer;

public class FileDeepEnforcer extends SingleEnforcer
{
    FileDeepEnforcer(EnforcerClient client)
    {
        super(client);
    }

    public void traverse(File file) throws InterruptedException
    {
        if (Thread.interrupted()) throw new InterruptedException();
        target.accept(file);
    }

    public void traverse(WebItem item) throws InterruptedException
    {
        if (Thread.interrupted()) throw new InterruptedException();
        target.accept(item);
    }

    public void search(Object inData) throws InterruptedException
    {
        if (inData instanceof File)
        {
            traverse((File) inData);
        }
        else if (inData instanceof WebItem)
        {
            traverse((WebItem) inData);
        }
    }
}
