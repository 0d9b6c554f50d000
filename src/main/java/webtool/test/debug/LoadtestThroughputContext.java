package webtool.test.debug;

import com.ellelia.ptest.logging.api.ParasoftLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Times the steps of one test run while throughput debugging is on, and logs the time spent in
 * each step, by group, when the run finishes.
 */
public class LoadtestThroughputContext
{
    private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(LoadtestThroughputContext.class);
    private static final String NL_SEPARATOR = ": ";
    private static final String NL_MS = " ms";

    private Map<String, Long> started = new HashMap<String, Long>();
    private Map<String, Long> totals = new TreeMap<String, Long>();

    private static String key(String key, String groupName)
    {
        return groupName + "/" + key;
    }

    public synchronized void beginTimeMeasurement(String key, String groupName)
    {
        started.put(key(key, groupName), new Long(System.currentTimeMillis()));
    }

    /**
     * Adds the time since the matching begin to the total of the step; an end without a begin is
     * ignored.
     */
    public synchronized void endTimeMeasurement(String key, String groupName)
    {
        String k = key(key, groupName);
        Long start = started.remove(k);
        if (start == null)
            return;
        long elapsed = System.currentTimeMillis() - start.longValue();
        Long total = totals.get(k);
        totals.put(k, new Long(elapsed + (total != null ? total.longValue() : 0L)));
    }

    /**
     * Logs the totals of the run and starts over.
     */
    public synchronized void finishRecordingTimeInfo()
    {
        for (Iterator<Map.Entry<String, Long>> it = totals.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<String, Long> e = it.next();
            _LOGGER.info(e.getKey() + NL_SEPARATOR + e.getValue() + NL_MS);
        }
        totals.clear();
        started.clear();
    }
}
