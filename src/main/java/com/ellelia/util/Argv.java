/*
 * Holds a program and its arguments as a list of strings, renders them as one command line, and
 * saves or restores them through the serialization streams, with a version byte first.
 */
package com.ellelia.util;

import java.io.IOException;
import java.util.Vector;

/** A command line: the program and its arguments. */
public class Argv {

    /**
     * Written as the first byte after startClass; readFrom refuses any other value with
     * UnsupportedVersion.
     */
    private static final int VERSION = 1;

    private Vector<String> args = new Vector<String>();

    public Argv() {
    }

    /** The program and its arguments. */
    public String[] toArray() {
        return args.toArray(new String[args.size()]);
    }

    /** The command as one line; arguments holding spaces are put in double quotes. */
    public String asCommandLine() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < args.size(); i++) {
            String arg = args.elementAt(i);
            if (i > 0) {
                sb.append(' ');
            }
            // An argument holding a space or tab is wrapped in double quotes, so ["ls", "my file"]
            // gives: ls "my file".
            if (arg.indexOf(' ') >= 0 || arg.indexOf('\t') >= 0) {
                sb.append('"').append(arg).append('"');
            } else {
                sb.append(arg);
            }
        }
        return sb.toString();
    }

    public static Argv readFrom(SerializationInput in) throws IOException {
        in.startClass();
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        Argv argv = new Argv();
        // Hands the argument list to readUTF under the tag "arg", the same tag writeOn passes to
        // writeUTF.
        in.readUTF("arg", argv.args);
        in.endClass();
        return argv;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(VERSION);
        out.writeUTF(args, "arg");
        out.endClass();
    }

    public String toString() {
        return asCommandLine();
    }
}
