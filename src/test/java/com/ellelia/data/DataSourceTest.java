/*
 * Builds data sources from a CSV file and from in-memory tables and walks through them with
 * positions. A DataSourcePosition steps through one source row by row. A MultiPosition joins
 * several positions and either steps through every combination of their rows, or, after init with
 * a user count, gives each load-test user its own rows of a shared source. Sources can also be
 * split into partitions and saved to and loaded from serialization streams.
 */
package com.ellelia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Test;

import com.ellelia.file.BaseFile;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

/** CSV and table data sources iterated row by row, alone and in combination. */
public class DataSourceTest {

    @Test
    public void csvRowsAreReadOneByOne() throws Exception {
        File f = File.createTempFile("data", ".csv");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        // The bytes mix CRLF and LF line ends and include a doubled quote inside a quoted field, a
        // quoted comma, a quoted newline, an empty line and a last row shorter than the header.
        out.write("name,comment\r\nann,\"says \"\"hi\"\", twice\"\r\n\r\nbob,\"two\nlines\"\nsue\n".getBytes("ISO-8859-1"));
        out.close();
        DataSource source = DataSourceUtil.createCSVDataSource(new BaseFile(f), "people");
        // refresh loads the file before the column names and rows are asked for.
        source.refresh();
        assertEquals("[name, comment]", source.getColumnNames().toString());
        DataSourcePosition pos = source.createDataSourcePosition();
        StringBuffer seen = new StringBuffer();
        // The loop reads a row first and advances afterwards, because a new position already
        // stands on the first row; advance returns false after the last row.
        do {
            DataRow row = pos.getRowJUnit();
            seen.append(row.getValue("name")).append('=').append(row.getValue("comment")).append('|');
        } while (pos.advance());
        // The empty line becomes a row with both values empty, the quoted newline stays inside
        // bob's comment, and sue's missing comment reads as empty.
        assertEquals("ann=says \"hi\", twice|=|bob=two\nlines|sue=|", seen.toString());
        try {
            pos.getValue("missing");
            fail("an unknown column");
        } catch (DataSourceException e) {
            assertEquals("people", e.getDataSourceName());
        }
    }

    @Test
    public void positionsWalkEveryCombination() throws Exception {
        MultiPosition mp = new MultiPosition(null);
        mp.addPosition(table("a", new String[] {"1", "2"}).createDataSourcePosition());
        mp.addPosition(table("b", new String[] {"x", "y", "z"}).createDataSourcePosition());
        // Two rows times three rows give six permutations.
        assertEquals(6, mp.getNumberOfPermutations());
        StringBuffer seen = new StringBuffer();
        mp.reset();
        // The position added last varies fastest: b runs through x, y and z before a moves from 1
        // to 2.
        do {
            seen.append(mp.getPosition("a").getValue("v")).append(mp.getPosition("b").getValue("v")).append(' ');
        } while (mp.advance());
        assertEquals("1x 1y 1z 2x 2y 2z ", seen.toString());
        assertTrue(mp.hasPosition("a", 0));
        // After advance returns false, both positions stand on row index 0 again, which toString
        // shows one-based as row 1.
        assertEquals("a (row 1), b (row 1)", mp.toString());
    }

    @Test
    public void loadTestUsersShareRowsUntilTheyRunOut() throws Exception {
        DataSource source = table("users", new String[] {"u1", "u2"});
        MultiPosition first = new MultiPosition(null);
        first.addPosition(source.createDataSourcePosition());
        MultiPosition second = new MultiPosition(null);
        second.addPosition(source.createDataSourcePosition());
        // init(2) gives each of the two users a different row of the shared source: the first
        // takes u1, the second u2.
        first.init(2);
        second.init(2);
        assertEquals("u1", first.getPosition("users").getValue("v"));
        assertEquals("u2", second.getPosition("users").getValue("v"));
        // Advancing by the user count of 2 moves u1's position past the last of the two rows, so
        // advance returns false.
        assertFalse(first.advance(2));
        try {
            // Once the rows are used up, a further init throws a DataSourceException with the
            // END_OF_DATA condition.
            second.init(2);
            fail("rows used up");
        } catch (DataSourceException e) {
            assertEquals(DataSourceException.END_OF_DATA, e.getCondition());
        }
        // Over five rows, createPartition(2, 1, "") yields a source of three rows whose first
        // value is "3".
        DataSource part = table("p", new String[] {"1", "2", "3", "4", "5"}).createPartition(2, 1, "");
        assertEquals(3, part.getRowCount());
        assertEquals("3", part.getValue(0, 0));
    }

    @Test
    public void savedSourceKeepsItsId() throws Exception {
        DataSource source = table("ids", new String[] {"1"});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        source.writeOn(out);
        out.close();
        // readFrom rebuilds the source from the stream, keeping both its id and its rows.
        DataSource read = DataSource.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        assertEquals(source.getId(), read.getId());
        assertEquals("1", read.getValue(0, 0));
    }

    /**
     * Builds a source with the given name, one column "v" and one row per value, held in memory by
     * TableDataSourceImpl.
     */
    private static DataSource table(String name, String[] values) {
        Vector columns = new Vector();
        columns.addElement("v");
        Data data = new Data(columns);
        for (int i = 0; i < values.length; i++) {
            data.addRow(new String[] {values[i]});
        }
        return new DataSource(name, new TableDataSourceImpl(data));
    }
}
