/*
 * Reads a delimited text file into Data. load opens the configured location, wraps the stream in a
 * reader using the preferences encoding and hands it to parse, which pulls one record at a time
 * from readRecord. The first record that is not a single empty value becomes the column names, and
 * every later record becomes a row as it stands. The location and the one-character separator come
 * from settings or from the saved form, where a missing separator falls back to a comma.
 */
package com.ellelia.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

import com.ellelia.file.FileUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/**
 * Rows of a file of comma separated values: the first line names the columns; a value in double quotes
 * may hold the separator, line breaks and doubled quotes.
 */
public class CSVDataSourceImpl extends DataSourceImpl {

    /**
     * Written as a byte before the settings; readExternal reads it back without comparing it.
     */
    private static final int VERSION = 1;

    private BaseLocation location;
    /**
     * Only the first character of a setting is kept.
     */
    private char separator = ',';

    public CSVDataSourceImpl() {
    }

    public CSVDataSourceImpl(BaseLocation location) {
        this.location = location;
    }

    public String getType() {
        return DataSourceTypeConstants.CSV;
    }

    public BaseLocation getLocation() {
        return location;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public Data load(DataSource source) throws DataSourceException {
        // Without a location there is nothing to read, so loading fails with a message naming the
        // source.
        if (location == null) {
            throw new DataSourceException(source.getName(), DataConstants.get("no.file.compound", source.getName()));
        }
        try {
            InputStream in = location.openInputStream();
            try {
                // The finally block closes the stream even when parsing throws, and any
                // IOException is rethrown wrapped with the source name.
                return parse(FileUtil.createReader(in, true, PreferencesDependentUtil.getPreferencesEncoding()));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new DataSourceException(source.getName(), e);
        }
    }

    /**
     * Reads the lines; the first one that is not blank names the columns, and a blank line after
     * it is a row of empty values.
     */
    Data parse(Reader reader) throws IOException {
        // Buffering lets readRecord mark and reset one character after a quote.
        reader = new BufferedReader(reader);
        Data data = null;
        Vector record;
        while ((record = readRecord(reader)) != null) {
            // Empty lines are skipped only before the header; a blank line later is added as a row
            // holding one empty value, so all its columns read as empty.
            if (data == null && record.size() == 1 && ((String)record.elementAt(0)).length() == 0) {
                continue;
            }
            if (data == null) {
                data = new Data(record);
            } else {
                // Rows keep their own length: a short line leaves the remaining columns empty, and
                // a long one keeps extra values that no column names.
                data.addRow((String[])record.toArray(new String[record.size()]));
            }
        }
        // An empty file gives Data with no columns and no rows rather than null.
        return data == null ? new Data(new Vector()) : data;
    }

    /** The values of the next line, or null at the end. */
    private Vector readRecord(Reader reader) throws IOException {
        Vector values = new Vector();
        StringBuffer value = new StringBuffer();
        // True between an opening quote and its closing quote; separators, line breaks and
        // carriage returns inside are kept as text.
        boolean quoted = false;
        // Tells end of input with nothing read, which returns null, from a last line that is
        // empty.
        boolean any = false;
        int c;
        while ((c = reader.read()) != -1) {
            any = true;
            if (quoted) {
                if (c == '"') {
                    // Marks before peeking past the quote, so a character that is not a second
                    // quote can be read again outside the quotes.
                    reader.mark(1);
                    int next = reader.read();
                    // A doubled quote inside quotes stands for one quote: "a""b" gives a"b.
                    if (next == '"') {
                        value.append('"');
                    } else {
                        quoted = false;
                        if (next == -1) {
                            break;
                        }
                        reader.reset();
                    }
                } else {
                    value.append((char)c);
                }
            } else if (c == '"' && value.toString().trim().length() == 0) {
                value.setLength(0);
                quoted = true;
            } else if (c == separator) {
                // Text after a closing quote is still appended until the separator, so "ab"c,
                // gives abc.
                values.addElement(value.toString());
                value.setLength(0);
            } else if (c == '\n') {
                break;
            } else if (c != '\r') {
                value.append((char)c);
            }
        }
        if (!any) {
            return null;
        }
        // The last value of the line is added here, so a line without separators gives one value
        // and "a," gives a and an empty value.
        values.addElement(value.toString());
        return values;
    }

    protected String[] getConfiguration() {
        // The file entry is null when no location is set.
        return new String[] {"file", location == null ? null : location.getIdentifier(), "separator", String.valueOf(separator)};
    }

    public void setSettings(String[] values) {
        // An empty file setting clears the location, and an empty separator setting means a comma.
        location = values[0].length() == 0 ? null : BaseLocationFactory.getLocation(values[0]);
        separator = values[1].length() == 0 ? ',' : values[1].charAt(0);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        // A missing location is saved as null, which readExternal turns back into no location.
        out.writeUTF(location == null ? null : location.getIdentifier(), "file");
        out.writeUTF(String.valueOf(separator), "separator");
    }

    protected void readExternal(SerializationInput in) throws IOException {
        in.readByteVersion();
        String file = in.readUTF("file");
        location = file == null ? null : BaseLocationFactory.getLocation(file);
        String sep = in.readUTF("separator");
        separator = sep == null || sep.length() == 0 ? ',' : sep.charAt(0);
    }
}
