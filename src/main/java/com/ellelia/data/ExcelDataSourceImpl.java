/*
 * Loads a workbook from a location, picks a sheet by name or the first one, and turns its
 * non-empty rows into Data, the first such row naming the columns. Cells are formatted as text and
 * gaps are filled with empty strings. File and sheet are edited as two settings and saved after a
 * version byte in the order they are read back.
 */
package com.ellelia.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/** Rows of a sheet of an Excel workbook: the first row names the columns; cells read as Excel shows them. */
public class ExcelDataSourceImpl extends DataSourceImpl {

    private static final int VERSION = 1;

    private BaseLocation location;
    private String sheetName;

    public ExcelDataSourceImpl() {
    }

    public ExcelDataSourceImpl(BaseLocation location, String sheetName) {
        this.location = location;
        this.sheetName = sheetName;
    }

    public String getType() {
        return DataSourceTypeConstants.EXCEL;
    }

    public Data load(DataSource source) throws DataSourceException {
        if (location == null) {
            throw new DataSourceException(source.getName(), DataConstants.get("no.file.compound", source.getName()));
        }
        try {
            InputStream in = location.openInputStream();
            try {
                HSSFWorkbook workbook = new HSSFWorkbook(in);
                // A null sheet name means the first sheet; a name not in the workbook yields null
                // and an error.
                Sheet sheet = sheetName == null ? workbook.getSheetAt(0) : workbook.getSheet(sheetName);
                if (sheet == null) {
                    throw new DataSourceException(source.getName(), DataConstants.get("no.sheet.compound", sheetName));
                }
                return read(sheet);
            } finally {
                // Closes the stream whether reading worked or failed.
                in.close();
            }
        } catch (IOException e) {
            // DataSourceException is an IOException, so the no-sheet error is caught here too and
            // rewrapped, its text becoming the message.
            throw new DataSourceException(source.getName(), e);
        }
    }

    private static Data read(Sheet sheet) {
        DataFormatter formatter = new DataFormatter();
        Data data = null;
        for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            // Missing rows and rows without cells, where getLastCellNum is negative, are skipped
            // and never become the header.
            if (row == null || row.getLastCellNum() < 0) {
                continue;
            }
            Vector values = new Vector();
            // getLastCellNum is one past the last cell, so cells in A and C give three values: a,
            // empty, c.
            for (int c = 0; c < row.getLastCellNum(); c++) {
                Cell cell = row.getCell(c);
                values.addElement(cell == null ? "" : formatter.formatCellValue(cell));
            }
            if (data == null) {
                data = new Data(values);
            } else {
                data.addRow((String[])values.toArray(new String[values.size()]));
            }
        }
        // A sheet with no usable rows gives Data with no columns rather than null.
        return data == null ? new Data(new Vector()) : data;
    }

    protected String[] getConfiguration() {
        return new String[] {"file", location == null ? null : location.getIdentifier(), "sheet", sheetName};
    }

    public void setSettings(String[] values) {
        // Expects file then sheet, as in getConfiguration; an empty text clears the value to null.
        location = values[0].length() == 0 ? null : BaseLocationFactory.getLocation(values[0]);
        sheetName = values[1].length() == 0 ? null : values[1];
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeUTF(location == null ? null : location.getIdentifier(), "file");
        out.writeUTF(sheetName, "sheet");
    }

    protected void readExternal(SerializationInput in) throws IOException {
        in.readByteVersion();
        String file = in.readUTF("file");
        location = file == null ? null : BaseLocationFactory.getLocation(file);
        sheetName = in.readUTF("sheet");
    }
}
