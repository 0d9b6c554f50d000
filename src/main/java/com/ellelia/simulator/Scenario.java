package com.ellelia.simulator;

import java.io.IOException;
import java.util.Vector;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/**
 * How a load test drives its profiles over time: for its duration the controlled parameter
 * (virtual users, or hits per second, minute, hour or day) goes from the low to the high end of
 * its range.
 */
public class Scenario {

    public static final int VIRTUAL_USERS = 0;
    public static final int HITS = 1;

    private static final int VERSION = 1;

    /** Not run yet. */
    public static final int NOT_RUN = 0;
    public static final int RUNNING = 1;
    public static final int PASSED = 2;
    public static final int FAILED = 3;

    private String name;
    private int durationSec;
    private int controlledParameter;
    private int invocationMode;
    private int[] parameterRange = new int[] {1, 1};
    private final Vector metrics = new Vector();
    private int runStatus = NOT_RUN;

    public Scenario(String name, int durationSec) {
        this.name = name;
        this.durationSec = durationSec;
    }

    public String getName() {
        return name;
    }

    public int getDurationSec() {
        return durationSec;
    }

    /** VIRTUAL_USERS or HITS. */
    public int getControlledParameter() {
        return controlledParameter;
    }

    /** For HITS, the unit: 0 per second, 1 per minute, 2 per hour, 3 per day. */
    public int getInvocationMode() {
        return invocationMode;
    }

    public void setLoad(int controlledParameter, int invocationMode, int min, int max) {
        this.controlledParameter = controlledParameter;
        this.invocationMode = invocationMode;
        parameterRange = new int[] {min, max};
    }

    /** The low and high end of the controlled parameter. */
    public int[] getParameterRange() {
        return parameterRange;
    }

    public Vector getMetrics() {
        return metrics;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int status) {
        runStatus = status;
    }

    public String toString() {
        return name;
    }

    void writeOn(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, name, "name");
        out.writeInt(durationSec, "durationSec");
        out.writeInt(controlledParameter, "controlledParameter");
        out.writeInt(invocationMode, "invocationMode");
        out.writeInt(parameterRange[0], "min");
        out.writeInt(parameterRange[1], "max");
    }

    static Scenario readFrom(SerializationInput in) throws IOException {
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        Scenario s = new Scenario(FileUtil.readUTF(in, "name"), in.readInt("durationSec"));
        int parameter = in.readInt("controlledParameter");
        int mode = in.readInt("invocationMode");
        int min = in.readInt("min");
        s.setLoad(parameter, mode, min, in.readInt("max"));
        return s;
    }
}
