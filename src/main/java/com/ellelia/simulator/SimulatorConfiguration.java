/*
 * Holds one load test (the runnable prototype, its profiles, scenarios, machines and monitors) and
 * keeps a static reference to the configuration most recently constructed, which both constructors
 * and readFrom set. Each new configuration starts with the local master machine, localhost:0. The
 * attempt methods keep the machine list free of duplicate host:port entries and stop the master
 * from being removed or renamed. writeOn and readFrom walk the fields in one fixed order and must
 * match each other. convertToRelative and convertToAbsolute rewrite the output path against the
 * file of the base location.
 */
package com.ellelia.simulator;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.monitor.MonitorContainer;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.simulator.view.SimulatorViewConfig;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/**
 * A load test: the runnable its virtual users run, its profiles, scenarios, machines and monitors.
 * The configuration made or read last is the current one of the session.
 */
public class SimulatorConfiguration {

    /**
     * Written with writeIntVersion; readFrom rejects any other value with UnsupportedVersion
     * before reading anything else.
     */
    private static final int VERSION = 1;

    /**
     * Assigned at the end of every constructor, so readFrom, which uses the constructor, makes the
     * configuration it is building current before its lists are filled.
     */
    private static SimulatorConfiguration current;

    private String name;
    private String version;
    /**
     * May be null: readFrom passes null when the stream was written without runnables.
     */
    private SimRunnable prototype;
    private Object license;
    private Object remoteConfiguration;
    private SimOptions options;
    private SimulatorPreferences preferences;
    private SimulatorViewConfig viewConfig;
    private BaseLocation baseLocation;
    private String outputFile;
    private Object rawOutputConfiguration;
    private final Vector<AgentGroup> profiles = new Vector<AgentGroup>();
    private final Vector<Scenario> scenarios = new Vector<Scenario>();
    /**
     * After construction the first element is the master in state READY; others are appended in
     * the order they are added.
     */
    private final Vector<Instance> instances = new Vector<Instance>();
    private final MonitorContainer monitorContainer = new MonitorContainer();

    public SimulatorConfiguration(SimRunnable prototype, Object license, SimOptions options,
        SimulatorPreferences preferences) {
        // Delegates with createProfile true, so a non-null prototype gets a default profile.
        this(prototype, license, options, preferences, true);
    }

    /** With createProfile set, the configuration starts with one profile that runs the prototype. */
    public SimulatorConfiguration(SimRunnable prototype, Object license, SimOptions options,
        SimulatorPreferences preferences, boolean createProfile) {
        this.prototype = prototype;
        this.license = license;
        this.options = options;
        this.preferences = preferences;
        instances.addElement(new Instance(InstanceInfo.createMasterInstance(), Instance.READY));
        // The default profile holds a copy made by prototype.prototype(), not the prototype
        // itself, and is named from the "profile.compound" resource with the number 1.
        if (createProfile && prototype != null) {
            profiles.addElement(new AgentGroup(ResourceBundleManager.getString("profile.compound",
                new Object[] {new Integer(1)}), new AgentCreator(prototype.prototype())));
        }
        current = this;
    }

    /** The configuration of the session, or null. */
    public static SimulatorConfiguration getCurrentConfiguration() {
        return current;
    }

    /** Drops the configuration of the session. */
    public static void delete() {
        // After this, getCurrentConfiguration returns null and isWriteToFile returns false.
        current = null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLicense(Object license) {
        this.license = license;
    }

    public void setRemoteConfiguration(Object remoteConfiguration) {
        this.remoteConfiguration = remoteConfiguration;
    }

    public SimOptions getOptions() {
        return options;
    }

    public void setPreferences(SimulatorPreferences preferences) {
        this.preferences = preferences;
    }

    public SimulatorViewConfig getViewConfig() {
        return viewConfig;
    }

    public void setViewConfig(SimulatorViewConfig viewConfig) {
        this.viewConfig = viewConfig;
    }

    public SimRunnable getPrototype() {
        return prototype;
    }

    /**
     * Returns the live vector, so changes by callers change what writeOn saves.
     */
    public Vector<AgentGroup> getProfiles() {
        return profiles;
    }

    /**
     * Names in profile order; duplicate names are kept as they are.
     */
    public Vector<String> getProfileIDs() {
        Vector<String> ids = new Vector<String>();
        for (int i = 0; i < profiles.size(); i++) {
            ids.addElement(profiles.elementAt(i).getName());
        }
        return ids;
    }

    public Vector<Scenario> getScenarios() {
        return scenarios;
    }

    public MonitorContainer getMonitorContainer() {
        return monitorContainer;
    }

    /** Every machine, the master first. */
    public Vector<Instance> getAllInstances() {
        // The live vector; Simulator walks it to find and set machine states.
        return instances;
    }

    public Vector<String> getAllInstanceIDs() {
        Vector<String> ids = new Vector<String>();
        for (int i = 0; i < instances.size(); i++) {
            // Each id is the "host:port" text, for example "localhost:0" for the master.
            ids.addElement(instances.elementAt(i).getInfo().toString());
        }
        return ids;
    }

    /** The machines that are switched on. */
    public Vector<InstanceInfo> getActiveInstances() {
        // Filters on isEnabled alone, so a disabled master is left out too.
        Vector<InstanceInfo> active = new Vector<InstanceInfo>();
        for (int i = 0; i < instances.size(); i++) {
            InstanceInfo info = instances.elementAt(i).getInfo();
            if (info.isEnabled()) {
                active.addElement(info);
            }
        }
        return active;
    }

    /** How many machines share the load. */
    public int getInstanceCount() {
        // Builds a new vector on each call; with the master and two of three extra machines
        // enabled, this is 3.
        return getActiveInstances().size();
    }

    public void attemptAddInstance(InstanceInfo info) throws SimulatorConfigurationException {
        // Matches by InstanceInfo.equals, which compares the port exactly and the host ignoring
        // case, so "HOST:8080" clashes with "host:8080".
        if (findInstance(info) != null) {
            throw new SimulatorConfigurationException(ResourceBundleManager.getString("machine.exists.compound",
                new Object[] {info}), null);
        }
        // Links the machine back to this configuration; the new entry stays UNREACHABLE until some
        // other code changes its state.
        info.setConfiguration(this);
        instances.addElement(new Instance(info, Instance.UNREACHABLE));
    }

    public void attemptRemoveInstance(InstanceInfo info) throws SimulatorConfigurationException {
        Instance instance = findInstance(info);
        // The master is found by equality with a fresh localhost:0 entry; an unknown machine gets
        // the same message.
        if (instance == null || info.equals(InstanceInfo.createMasterInstance())) {
            throw new SimulatorConfigurationException(ResourceBundleManager.getString("machine.cannot.remove.compound",
                new Object[] {info}), null);
        }
        instances.removeElement(instance);
    }

    public void attemptRenameInstance(InstanceInfo info, String host, int port) throws SimulatorConfigurationException {
        Instance instance = findInstance(info);
        // Built only to compare the target address with existing entries.
        InstanceInfo renamed = new InstanceInfo(host, port);
        if (instance == null || info.equals(InstanceInfo.createMasterInstance())) {
            throw new SimulatorConfigurationException(ResourceBundleManager.getString("machine.cannot.remove.compound",
                new Object[] {info}), null);
        }
        // When the new address equals the old one, for example "Host:80" to "host:80", the
        // duplicate check is skipped, so a change of case alone is allowed.
        if (!renamed.equals(info) && findInstance(renamed) != null) {
            throw new SimulatorConfigurationException(ResourceBundleManager.getString("machine.exists.compound",
                new Object[] {renamed}), null);
        }
        // Changes the existing InstanceInfo in place and notifies its observers; the Instance and
        // its state stay the same.
        instance.getInfo().setAddress(host, port);
    }

    /**
     * Linear search by equals that returns the first match, or null.
     */
    private Instance findInstance(InstanceInfo info) {
        for (int i = 0; i < instances.size(); i++) {
            if (instances.elementAt(i).getInfo().equals(info)) {
                return instances.elementAt(i);
            }
        }
        return null;
    }

    /** Where the raw results are written, or null when they are kept in memory only. */
    public String getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    /** How detailed the raw results written during a run are. */
    public void setRawOutputConfiguration(Object config) {
        rawOutputConfiguration = config;
    }

    /** Whether the current configuration writes its results to a file. */
    public static boolean isWriteToFile() {
        // Static: it looks at the current configuration, not at any particular one.
        return current != null && current.outputFile != null;
    }

    /** The saved file that relative paths of this configuration are read against. */
    public void setBaseLocation(BaseLocation location) {
        baseLocation = location;
    }

    /** Makes the output path relative to the folder of the base location, for saving. */
    public void convertToRelative() throws IOException {
        File base = getBaseFile();
        // Runs only when the base location is a BaseFile and the path is absolute, so calling it
        // twice leaves the path as it is.
        if (base != null && outputFile != null && new File(outputFile).isAbsolute()) {
            outputFile = FileUtil.getRelativePath(base, new File(outputFile));
        }
    }

    /** Resolves a relative output path against the folder of the base location. */
    public void convertToAbsolute() {
        File base = getBaseFile();
        // The inverse of convertToRelative, again only for a BaseFile base and a path that is not
        // already absolute.
        if (base != null && outputFile != null && !new File(outputFile).isAbsolute()) {
            outputFile = FileUtil.getAbsolutePathFromRelative(base, outputFile);
        }
    }

    private File getBaseFile() {
        // Any other kind of BaseLocation gives null, which turns both conversions into no-ops.
        return baseLocation instanceof BaseFile ? ((BaseFile)baseLocation).getFile() : null;
    }

    /** Writes the configuration; withRunnables also writes the runnable of the configuration and of each profile. */
    public void writeOn(SerializationOutput out, boolean withRunnables) throws IOException {
        // Order: version, name, output file, options, runnables flag, prototype, profiles,
        // scenarios, machines; readFrom reads in exactly this order, so a change here needs the
        // same change there.
        out.startClass(this);
        out.writeIntVersion(VERSION);
        FileUtil.writeUTF(out, name, "name");
        FileUtil.writeUTF(out, outputFile, "outputFile");
        writeOptions(out);
        // Tells the reader whether runnable blocks follow the flag and each profile entry.
        out.writeBoolean(withRunnables, "withRunnables");
        if (withRunnables) {
            writeRunnable(out, prototype);
        }
        out.writeInt(profiles.size(), "profileCount");
        for (int i = 0; i < profiles.size(); i++) {
            AgentGroup profile = profiles.elementAt(i);
            FileUtil.writeUTF(out, profile.getName(), "profileName");
            out.writeBoolean(profile.isDisabled(), "disabled");
            if (withRunnables) {
                // Each profile's runnable is written right after its disabled flag, interleaved
                // with the profile entries.
                writeRunnable(out, profile.getAgentCreator().getPrototype());
            }
        }
        out.writeInt(scenarios.size(), "scenarioCount");
        for (int i = 0; i < scenarios.size(); i++) {
            scenarios.elementAt(i).writeOn(out);
        }
        // Only host, port and the enabled flag are saved; the live state is rebuilt on reading.
        out.writeInt(instances.size(), "instanceCount");
        for (int i = 0; i < instances.size(); i++) {
            InstanceInfo info = instances.elementAt(i).getInfo();
            FileUtil.writeUTF(out, info.getHost(), "host");
            out.writeInt(info.getPort(), "port");
            out.writeBoolean(info.isEnabled(), "enabled");
        }
        out.endClass();
    }

    private void writeOptions(SerializationOutput out) throws IOException {
        // The class name comes first, or null when there are no options, so the reader can
        // construct the object before readExternal fills it.
        FileUtil.writeUTF(out, options == null ? null : options.getClass().getName(), "options");
        if (options != null) {
            options.writeExternal(out);
        }
    }

    private static void writeRunnable(SerializationOutput out, SimRunnable runnable) throws IOException {
        FileUtil.writeUTF(out, runnable == null ? null : runnable.getClass().getName(), "runnable");
        if (runnable != null) {
            runnable.writeExternal(out);
        }
    }

    /** Reads what writeOn wrote; the configuration read becomes the current one. */
    public static SimulatorConfiguration readFrom(SerializationInput in, BaseLocation location,
        SimulatorPreferences preferences) throws IOException, ClassNotFoundException {
        in.startClass();
        int version = in.readIntVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        String name = FileUtil.readUTF(in, "name");
        String outputFile = FileUtil.readUTF(in, "outputFile");
        SimOptions options = (SimOptions)readInstance(FileUtil.readUTF(in, "options"), SimOptions.class);
        if (options != null) {
            options.readExternal(in);
        }
        boolean withRunnables = in.readBoolean("withRunnables");
        SimRunnable prototype = withRunnables ? readRunnable(in) : null;
        // createProfile is false so no default profile comes before the stored ones, and the
        // license is null; the constructor still adds the master and makes this configuration
        // current.
        SimulatorConfiguration config = new SimulatorConfiguration(prototype, null, options, preferences, false);
        config.name = name;
        config.outputFile = outputFile;
        config.baseLocation = location;
        int count = in.readInt("profileCount");
        for (int i = 0; i < count; i++) {
            String profileName = FileUtil.readUTF(in, "profileName");
            boolean disabled = in.readBoolean("disabled");
            // Without runnables, every profile's AgentCreator is given null.
            AgentGroup profile = new AgentGroup(profileName, new AgentCreator(withRunnables ? readRunnable(in) : null));
            profile.setDisabled(disabled);
            config.profiles.addElement(profile);
        }
        count = in.readInt("scenarioCount");
        for (int i = 0; i < count; i++) {
            config.scenarios.addElement(Scenario.readFrom(in));
        }
        count = in.readInt("instanceCount");
        // Drops the master that the constructor added, so the machine list comes entirely from the
        // stream and is empty when the count is 0.
        config.instances.removeAllElements();
        for (int i = 0; i < count; i++) {
            InstanceInfo info = new InstanceInfo(FileUtil.readUTF(in, "host"), in.readInt("port"));
            info.setEnabled(in.readBoolean("enabled"));
            info.setConfiguration(config);
            config.instances.addElement(new Instance(info,
                info.equals(InstanceInfo.createMasterInstance()) ? Instance.READY : Instance.UNREACHABLE));
        }
        in.endClass();
        return config;
    }

    private static SimRunnable readRunnable(SerializationInput in) throws IOException, ClassNotFoundException {
        SimRunnable runnable = (SimRunnable)readInstance(FileUtil.readUTF(in, "runnable"), SimRunnable.class);
        if (runnable != null) {
            runnable.readExternal(in);
        }
        return runnable;
    }

    /** A new object of the named class, which must be of the given type; null for no name. */
    private static Object readInstance(String className, Class type) throws IOException, ClassNotFoundException {
        // A null name is what the writer stores when there is no object.
        if (className == null) {
            return null;
        }
        // ClassNotFoundException from an unknown name reaches the caller unchanged.
        Class c = Class.forName(className);
        // The type is checked before any object is constructed, so a class of the wrong kind fails
        // with an IOException.
        if (!type.isAssignableFrom(c)) {
            throw new IOException("Unexpected class: " + className);
        }
        try {
            // Needs an accessible no-argument constructor; failures become an IOException carrying
            // only the message.
            return c.newInstance();
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
    }

    public String toString() {
        // Null when no name has been set, as after readFrom of a stream that stored a null name.
        return name;
    }
}
