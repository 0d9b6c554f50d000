package webtool.test.execution;

/**
 * Wraps a loop so that callers need only call loop and canLoop: setup runs before the first pass,
 * tearDown after the last, and a pass is skipped when setup failed or there is no loop.
 */
public class CompositeExecutionLoop implements ExecutionLoop
{
    private ExecutionLoop loop;
    private boolean started = false;
    private boolean done = false;

    public CompositeExecutionLoop(ExecutionLoop loop)
    {
        this.loop = loop;
    }

    public void setup() throws InterruptedException
    {
        started = true;
        if (loop != null)
            loop.setup();
    }

    public boolean isSetup()
    {
        return loop != null && loop.isSetup();
    }

    public void loop() throws InterruptedException
    {
        if (done)
            return;
        boolean finished = true;
        try
        {
            if (!started)
                setup();
            if (isSetup())
            {
                loop.loop();
                finished = !loop.canLoop();
            }
        }
        finally
        {
            if (finished)
            {
                done = true;
                tearDown();
            }
        }
    }

    public boolean canLoop()
    {
        return !done;
    }

    public void tearDown()
    {
        if (loop != null)
            loop.tearDown();
    }
}
