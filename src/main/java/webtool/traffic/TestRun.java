/*
 * Records the sequences run under one test name, keyed by control key, plus the keys grouped under
 * each batch set name and an optional timestamp. The timestamp drives display, ordering, hashing
 * and equality. addInvocation creates a sequence for a key on first use and marks that key as last
 * selected. writeOn and readFrom stream a run as an outer class frame around writeExternal and
 * readExternal, which carry their own format version; the set groups and selected key are not
 * written. createControl builds the Swing view over the run.
 */
package webtool.traffic;

import com.ellelia.data.ControlKey;
import com.ellelia.gui.ControlFactory;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * Records the set of Sequences invoked during a single test run.
 */
public class TestRun implements Branch, Comparable, ControlFactory {
    /** Revision Number for serialization*/
    private static final byte VERSION = 2;

    //date format for NL usage
    private static final String NL_DATE_FORMAT = "MM/dd/yyyy hh:mm:ss aaa";
    /**
     * Shared by every run; SimpleDateFormat is not thread-safe, so toString locks it while
     * formatting.
     */
    private static final SimpleDateFormat format =
            new SimpleDateFormat(NL_DATE_FORMAT);

    //These objects are not serialized
    private TrafficViewer viewer;

    private String testName;
    private Date timestamp;
    /**
     * Set name to the keys added under that set, in arrival order; a key added twice in a set
     * appears twice.
     */
    private Map<String, List<ControlKey>> _sets = new Hashtable<String, List<ControlKey>>();
    /**
     * Sorted by ControlKey, so keys and sequences come out in key order. Null after the no-arg
     * constructor until readExternal fills it.
     */
    private Map<ControlKey, Sequence> sequences;
    /**
     * Starts at SINGLE_CONTROL_KEY and is updated by each addInvocation and each sequence loaded.
     */
    private transient ControlKey selectedKey = ControlKey.SINGLE_CONTROL_KEY;
    private transient Branch parentBranch;

    //Needed for deserialization
    public TestRun() {
    }

    public TestRun(String testName, Branch parent) {
        this(testName, parent, null);
    }

    /**
     * viewer is null when the two-argument constructor is used.
     */
    public TestRun(String testName, Branch parent, TrafficViewer viewer) {
        this.testName = testName;
        this.parentBranch = parent;
        this.sequences = new TreeMap<ControlKey, Sequence>();
        this.viewer = viewer;
    }

    private void addSequence(Sequence s) {
        // The sequence's parent is set before it is stored, and it is keyed by its own key so
        // getSequence finds it.
        s.setParentBranch(this);
        sequences.put(s.getSeqKey(), s);
    }

    public void addInvocation(NamedObjectUsable nou, TrafficViewer viewer,
            BatchContext batchContext) {
        Invocation invocation = new Invocation(nou, viewer);
        ControlKey ck = batchContext.createControlKey();
        // Passing batchContext on also records the key under the context's current set name.
        addInvocation(ck, invocation, batchContext);
    }

    public void addInvocation(ControlKey key, Invocation inv) {
        addInvocation(key, inv, null);
    }

    public void addInvocation(ControlKey key, Invocation inv, BatchContext bc) {
        // The key is grouped only when a batch context is given and StringUtil.hasContent accepts
        // its set name; the invocation is stored either way.
        if (bc != null) {
            String setName = bc.getCurrentSetName();
            if (StringUtil.hasContent(setName)) {
                if (!_sets.containsKey(setName)) {
                    _sets.put(setName, new Vector<ControlKey>());
                }
                List<ControlKey> keys = _sets.get(setName);
                if (keys != null) {
                    keys.add(key);
                }
            }
        }
        if (!sequences.containsKey(key)) {
            addSequence(new Sequence(key));
        }
        sequences.get(key).addInvocation(inv);
        setLastSelectedKey(key);
    }

    public ControlKey getLastSelectedKey() {
        return selectedKey;
    }

    public void setTestName(String name) {
        this.testName = name;
    }

    public void setLastSelectedKey(ControlKey key) {
        selectedKey = key;
    }

    /**
     * Keys come in the TreeMap's sorted order; empty array when there are no sequences.
     */
    public ControlKey[] getControlKeys() {
        ControlKey[] keys = new ControlKey[sequences.size()];
        return sequences.keySet().toArray(keys);
    }

    public Sequence getSequence(ControlKey key) {
        // Null for a key with no sequence.
        return sequences.get(key);
    }

    public void setTimeStamp(Date requestTime) {
        this.timestamp = requestTime;
    }

    public Component createControl() {
        return new TestRunControl(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (timestamp != null) {
            String timestampStr;
            // With a timestamp, the result is the month/day/year 12-hour time with AM/PM marker,
            // then " - ", then the test name.
            synchronized (format) {
                timestampStr = format.format(timestamp);
            }
            sb.append(timestampStr);
            sb.append(" - ");
        }
        sb.append(testName);
        // A run with no sequences has its whole text passed into the could.not.invoke.compound
        // message instead.
        if (sequences.size() == 0) {
            //mark runs in which the compound test could not be invoked
            String s = WebtoolConstants.get("could.not.invoke.compound",
                    sb.toString());
            sb = new StringBuffer(s);
        }
        return sb.toString();
    }

    public int hashCode() {
        // Equal timestamps give equal hashes, matching compareTo; runs without one fall back to
        // identity, as compareTo does.
        return (timestamp == null) ? System.identityHashCode(this) : timestamp.hashCode();
    }

    /**
     * Runs order by timestamp. A run without one sorts before a run with one, two runs without
     * one order by identity hash, and a non-TestRun object always compares as -1.
     */
    public int compareTo(Object obj) {
        if (obj == this) {
            return 0;
        }
        if (obj instanceof TestRun) {
            TestRun other = (TestRun) obj;
            if (timestamp == null) {
                if (other.timestamp == null) {
                    int h = System.identityHashCode(this);
                    int o = System.identityHashCode(other);
                    return (h < o) ? -1 : ((h == o) ? 0 : 1);
                }
                return -1;
            }
            if (other.timestamp == null) {
                return 1;
            }
            // Date compares by millisecond, so two runs stamped in the same millisecond compare 0
            // and equals treats them as equal.
            return timestamp.compareTo(other.timestamp);
        } else {
            return -1;
        }
    }

    public boolean equals(Object obj) {
        if (compareTo(obj) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static TestRun readFrom(SerializationInput in, TrafficViewer viewer)
            throws IOException, ClassNotFoundException {
        in.startClass();
        int version = in.readByteVersion();
        // Only outer frame version 1 is accepted, the value writeOn writes; the inner version is
        // checked in readExternal.
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }

        // Create an instance of the right class.
        String name = in.readClassName();
        TestRun obj;
        try {
            Class cls = Class.forName(name);
            // The stream's class name must name a TestRun or subclass with a public no-arg
            // constructor, which the empty constructor provides.
            obj = (TestRun) cls.newInstance();
        } catch (InstantiationException ex) {
            throw new IOException(ex.getMessage());
        } catch (IllegalAccessException ex) {
            throw new IOException(ex.getMessage());
        }

        // Set the viewer.
        obj.viewer = viewer;
        // Both are set before readExternal because each Sequence.readFrom is given this viewer.
        obj.parentBranch = viewer;

        obj.readExternal(in);
        in.endClass();
        return obj;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion((byte) 1);
        out.writeClassName();
        this.writeExternal(out);
        out.endClass();
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // Field order here must match the version 2 branch of readExternal: sequence count, each
        // sequence, test name, timestamp flag, then the timestamp millis.
        out.writeByteVersion(VERSION);

        Object[] entries = sequences.values().toArray();
        out.writeInt(entries.length, "sequencesSize");
        for (int i = 0; i < entries.length; i++) {
            Sequence seq = (Sequence) entries[i];
            seq.writeOn(out);
        }

        out.writeUTF(testName, "testName");
        if (timestamp == null) {
            out.writeBoolean(false, "writeTimestamp");
        } else {
            out.writeBoolean(true, "writeTimestamp");
            out.writeLong(timestamp.getTime(), "timestamp");
        }

    }

    protected void readExternal(SerializationInput in) throws IOException,
            ClassNotFoundException {
        int version = in.readByteVersion();
        if ((version < 1) || (version > 2)) {
            throw new UnsupportedVersion(version);
        }

        int size;

        switch (version) {
            case 1 : {
                break;
            }
            case 2 : {
                sequences = new TreeMap<ControlKey, Sequence>();
                size = in.readInt("sequencesSize");
                for (int i = 0; i < size; i++) {
                    Sequence seq = Sequence.readFrom(in, viewer);
                    // Each loaded key becomes the selected key, so after loading, the last
                    // sequence in the stream is selected.
                    setLastSelectedKey(seq.getSeqKey());
                    addSequence(seq);
                }
                break;
            }
            default :
                throw new UnsupportedVersion(version);
        }

        testName = in.readUTF("testName");
        if (in.readBoolean("writeTimestamp")) {
            timestamp = new Date(in.readLong("timestamp"));
        }

        // Version 1 streams put the invocation list after name and timestamp; those invocations
        // are read to keep the stream in step, while sequences stays empty.
        if (version < 2) {
            size = in.readInt("sequencesSize");
            sequences = new TreeMap<ControlKey, Sequence>();
            for (int i = 0; i < size; i++) {
                Invocation.readFrom(in, viewer);
            }
        }
    }

    Date getTimestamp() {
        return this.timestamp;
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

    public Set<Map.Entry<String, List<ControlKey>>> getSets() {
        // A live view of the set map, not a copy.
        return _sets.entrySet();
    }
}
