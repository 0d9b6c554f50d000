package webtool.test.logic;

import com.ellelia.file.FileUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.test.TestBatchContext;

/**
 * A named variable of a test suite that the flow logic of the suite tests and the tests set.
 */
public class TestLogicVariable
{
    private static final int VERSION = 1;

    private String name;
    private String initialValue;
    private boolean useLocalValue;
    private transient String value;

    public TestLogicVariable(String name, String initialValue, boolean useLocalValue)
    {
        this.name = name;
        this.initialValue = initialValue;
        this.useLocalValue = useLocalValue;
    }

    public String getName()
    {
        return name;
    }

    public String getInitialValue()
    {
        return initialValue;
    }

    /**
     * Answers whether a nested suite uses its own value rather than the one of an outer suite
     * that defines a variable of the same name.
     */
    public boolean useLocalValue()
    {
        return useLocalValue;
    }

    /**
     * Answers the value set during the run, else the initial value.
     */
    public synchronized String getValue(BatchContext bc)
    {
        return value != null ? value : initialValue;
    }

    public synchronized void setValue(String value, TestBatchContext tbc)
    {
        this.value = value;
    }

    public void writeOn(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, name, "name");
        FileUtil.writeUTF(out, initialValue, "value");
        out.writeBoolean(useLocalValue, "useLocalValue");
    }

    public static TestLogicVariable readFrom(SerializationInput in) throws IOException
    {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        String name = FileUtil.readUTF(in, "name");
        String value = FileUtil.readUTF(in, "value");
        return new TestLogicVariable(name, value, in.readBoolean("useLocalValue"));
    }
}
