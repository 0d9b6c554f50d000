/*
 * Holds where an error's source text sits (line, start and end file offsets, offset within the
 * line, length) and serializes it. The constructors all funnel into the four-argument one, which
 * derives length from the file offsets. writeOn writes a class wrapper, a version byte and the
 * class name, then lets writeExternal write the five ints. readFrom reads the same sequence,
 * creates the named class by reflection and lets readExternal fill the fields, so the field order
 * in writeExternal and readExternal must stay identical.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;

/**
 * Class represents position range of error context source code
 */
public class ErrorContextSourceRange {
    private static final int VERSION = 1;

	private int line;
	private int startFileOffset;
	private int endFileOffset;
	private int lineOffset;
	private int length;

    public ErrorContextSourceRange() {
        this(0);
    }

    public ErrorContextSourceRange(int line) {
        this(line, 0);
    }

    public ErrorContextSourceRange(int line, int lineOffset) {
        this(line, lineOffset, 0);
    }

    public ErrorContextSourceRange(int line, int lineOffset, int length) {
        this(line, 0, 0, lineOffset);
        this.length = length;
    }

    public ErrorContextSourceRange(int line, int startFileOffset, int endFileOffset, int lineOffset) {
        this.line = line;
        this.startFileOffset = startFileOffset;
        this.endFileOffset = endFileOffset;
        this.lineOffset = lineOffset;
        // Length is derived only for a forward range, e.g. start 10 and end 25 give 15; a reversed
        // range leaves length at 0.
        if (endFileOffset >= startFileOffset) {
            length = endFileOffset - startFileOffset;
        }
    }

    public int getLine() {
        return line;
    }

    /**
     * Package-private, so only code in this package can move the line after construction.
     */
    void setLine(int line) {
        this.line = line;
    }

    public int getStartFileOffset() {
        return startFileOffset;
    }

    public int getEndFileOffset() {
        return endFileOffset;
    }

    public int getLineOffset() {
        return lineOffset;
    }

    public int getLength() {
        return length;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int		version;

		version = in.readByteVersion();
		// Any version byte outside 1..VERSION is rejected before fields are read.
		if ( version < 1 || version > VERSION ) {
			throw new UnsupportedVersion(version);
		}

		switch (version)
		{
			case 1:
			// Default shares the version 1 layout, since only that layout exists.
			default:
				line = in.readInt("line");
				startFileOffset = in.readInt("startFileOffset");
				endFileOffset = in.readInt("endFileOffset");
				lineOffset = in.readInt("lineOffset");
				length = in.readInt("length");
				break;
		}
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		out.writeInt(line, "line");
		out.writeInt(startFileOffset, "startFileOffset");
		out.writeInt(endFileOffset, "endFileOffset");
		out.writeInt(lineOffset, "lineOffset");
		out.writeInt(length, "length");
	}

	public static ErrorContextSourceRange readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
		String className;
		ErrorContextSourceRange obj;
		int version;

		in.startClass();
		version = in.readByteVersion();
		// The outer wrapper must carry exactly VERSION, unlike readExternal's range check.
		if ( version != VERSION ) {
			throw new UnsupportedVersion(version);
		}
		className = in.readClassName();

		try {
			// The class named in the stream needs an accessible no-argument constructor and must
			// be this type; instantiation failures become WrappedIOException, and
			// ClassNotFoundException from forName propagates.
			obj = (ErrorContextSourceRange) Class.forName(className).newInstance();
		} catch (InstantiationException exc) {
			throw new WrappedIOException(exc);
		} catch (IllegalAccessException exc) {
			throw new WrappedIOException(exc);
		}

		obj.readExternal(in);
		in.endClass();
		return obj;
	}

	public final void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeByteVersion(VERSION);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}
}
