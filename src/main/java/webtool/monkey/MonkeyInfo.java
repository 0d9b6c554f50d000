/*
 * Keeps a project's load test machines, virtual user profiles and scenarios in three lists and
 * serializes them behind a version byte. Each list is written as a count followed by its elements,
 * first machines, then profiles, then scenarios, and readExternal clears all three and reads them
 * back in that same order. addSetting routes an object to its list by its type, while
 * removeSetting drops it from whichever list holds it. getMachineProfiles and getScenarios return
 * the live vectors, so changes made through them alter this object.
 */
package webtool.monkey;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import webtool.site.AuxData;

/**
 * The load test settings of a project: its machines, virtual user profiles and scenarios.
 */
public class MonkeyInfo implements AuxData {
    private static final int VERSION = 1;
    private static final String DEFAULT_SCENARIO = "Default Scenario";

    private Vector machines = new Vector();
    private Vector profiles = new Vector();
    private Vector scenarios = new Vector();

    public void addMachineProfile(MachineProfile mp) {
        machines.addElement(mp);
    }

    public int getMachineProfilesCount() {
        return machines.size();
    }

    public void addProfile(MonkeyProfile profile) {
        profiles.addElement(profile);
    }

    public Enumeration getProfiles() {
        return profiles.elements();
    }

    public Vector getMachineProfiles() {
        return machines;
    }

    public int getProfilesCount() {
        return profiles.size();
    }

    public Vector getScenarios() {
        return scenarios;
    }

    /**
     * Adds a machine, profile or scenario to its list.
     */
    public void addSetting(Object setting) {
        // An object of any other type is dropped silently.
        if (setting instanceof MachineProfile)
            addMachineProfile((MachineProfile) setting);
        else if (setting instanceof MonkeyProfile)
            addProfile((MonkeyProfile) setting);
        else if (setting instanceof Scenario)
            scenarios.addElement(setting);
    }

    public void removeSetting(Object setting) {
        // Trying all three lists is harmless, because removeElement leaves a list unchanged when
        // the object is not in it.
        machines.removeElement(setting);
        profiles.removeElement(setting);
        scenarios.removeElement(setting);
    }

    /**
     * Adds the default scenario unless one of that name is there.
     */
    public void createDefaultScenarios() {
        for (int i = 0; i < scenarios.size(); i++) {
            // The name comparison is exact and case-sensitive, so repeated calls add at most one
            // default scenario.
            if (DEFAULT_SCENARIO.equals(((Scenario)scenarios.elementAt(i)).getName()))
                return;
        }
        scenarios.addElement(new Scenario(DEFAULT_SCENARIO));
    }

    public void writeExternal(SerializationOutput out, boolean cache) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeInt(machines.size(), "machines");
        for (int i = 0; i < machines.size(); i++)
            ((MachineProfile)machines.elementAt(i)).writeOn(out);
        out.writeInt(profiles.size(), "profiles");
        for (int i = 0; i < profiles.size(); i++)
            ((MonkeyProfile)profiles.elementAt(i)).writeOn(out);
        out.writeInt(scenarios.size(), "scenarios");
        for (int i = 0; i < scenarios.size(); i++)
            ((Scenario)scenarios.elementAt(i)).writeOn(out);
    }

    public int readExternal(SerializationInput in, boolean cache) throws IOException {
        int version = in.readByteVersion();
        if (version != VERSION)
            throw new UnsupportedVersion(version);
        // Clearing first makes a read replace the settings rather than add to them.
        machines.clear();
        profiles.clear();
        scenarios.clear();
        // A count of zero or less reads no elements, and the next count follows at once.
        for (int n = in.readInt("machines"); n > 0; n--)
            machines.addElement(MachineProfile.readFrom(in));
        for (int n = in.readInt("profiles"); n > 0; n--)
            profiles.addElement(MonkeyProfile.readFrom(in));
        for (int n = in.readInt("scenarios"); n > 0; n--)
            scenarios.addElement(Scenario.readFrom(in));
        // This is the version that was read, which can only be VERSION after the check above.
        return version;
    }

    public AuxData load(SerializationInput in, boolean cache) {
        return null;
    }

    public boolean isTransient() {
        return false;
    }
}
