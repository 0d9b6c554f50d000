/*
 * Keeps one setting per profile ID and one per instance ID in two hash tables. The clean methods
 * drop every entry whose ID is not in the given collection, so callers pass the IDs still present.
 */
package webtool.loadtest.sim.view;

import com.ellelia.simulator.view.SimulatorViewConfig;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/** What the load-test views remember per profile and per machine, such as whether their nodes are expanded. */
public class LoadTestViewConfig extends SimulatorViewConfig {

    /**
     * A Hashtable rejects null keys and values, so a null ID or setting throws
     * NullPointerException.
     */
    private final Hashtable profileSettings = new Hashtable();
    private final Hashtable agentSettings = new Hashtable();

    public Object getProfileSetting(String profileID) {
        return profileSettings.get(profileID);
    }

    public void setProfileSetting(String profileID, Object setting) {
        profileSettings.put(profileID, setting);
    }

    public Object getAgentSetting(String instanceID) {
        return agentSettings.get(instanceID);
    }

    public void setAgentSetting(String instanceID, Object setting) {
        agentSettings.put(instanceID, setting);
    }

    public void cleanProfiles(Collection profileIDs) {
        clean(profileSettings, profileIDs);
    }

    public void cleanAgents(Collection instanceIDs) {
        clean(agentSettings, instanceIDs);
    }

    /**
     * Removing through the key-set iterator drops the entry from the table; keys a and b with ids
     * {b} leave only b, and an empty collection clears every entry.
     */
    private static void clean(Hashtable settings, Collection ids) {
        for (Iterator it = settings.keySet().iterator(); it.hasNext();) {
            if (!ids.contains(it.next())) {
                it.remove();
            }
        }
    }
}
