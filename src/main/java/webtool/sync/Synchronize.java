package webtool.sync;

/**
 * Settings of site synchronization with a foreign host.
 */
public class Synchronize
{
    /**
     * Set by the -sync_compare switch: compare file contents, not only dates, when synchronizing.
     */
    public static boolean diffCheck = false;

    private Synchronize()
    {
    }
}
