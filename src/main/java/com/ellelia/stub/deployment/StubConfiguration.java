package com.ellelia.stub.deployment;

/** A stub to deploy: its name, the folder of its generated classes, its configuration file and whether it is on. */
public class StubConfiguration {

    private final String id;
    private final String name;
    private final String classDirectory;
    private final String fileLocation;
    private final boolean enabled;
    private JMSConfiguration jmsConfiguration;

    private StubConfiguration(String id, String name, String classDirectory, String fileLocation, boolean enabled) {
        this.id = id;
        this.name = name;
        this.classDirectory = classDirectory;
        this.fileLocation = fileLocation;
        this.enabled = enabled;
    }

    /** A new configuration; a null id takes the name as id. */
    public static StubConfiguration createStubConfiguration(String id, String name, String classDirectory,
        String fileLocation, boolean enabled) {
        return new StubConfiguration(id == null ? name : id, name, classDirectory, fileLocation, enabled);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The URL-encoded folder of the generated classes. */
    public String getClassDirectory() {
        return classDirectory;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public JMSConfiguration getJMSConfiguration() {
        return jmsConfiguration;
    }

    public void setJMSConfiguration(JMSConfiguration config) {
        jmsConfiguration = config;
    }

    public String toString() {
        return name;
    }
}
