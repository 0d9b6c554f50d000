/*
 * Builds an Excel sheet that marks with an X which packages and jar files each application or
 * package depends on, then writes it to a chosen file. generate lays out the header cells, with
 * package and jar names across row 0 and row names down column 0, and then calls fillTable.
 * fillTable asks each RowHeader for its dependencies and marks the matching columns. Header lists
 * are built lazily and cached, and the package lists are static, so they are fetched once and
 * shared by all instances. The workbook lives in the instance, so save and saveAs write only what
 * generate has put into it.
 */
package webtool.app;

import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.SortableVector;
import com.ellelia.util.StringSorter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class DependencyTable {
   private static final String NL_WEBTOOL_DEPENDENCY_TABLE 
      = "Webtool Dependency Table", NL_X = "X", NL_WEBTOOL = "webtool.",
      NL_COM_PARASOFT = "com.ellelia",
      NL_C_DEPENDENCY_TABLE_XLS = "c:/dependencyTable.xls",
      NL_COULD_NOT_SAVE = "Could not save table for some reason.",
      NL_HERE_S_STACK = "Here's the stack:", NL_APP = "app";

   
   /**
    * Shared by every call to getDependenciesForPackage as the comparator handed to insertUnique.
    */
   private static final StringSorter sorter = new StringSorter(); 
   
   /**
    * Extra characters added to each header column's width in generate; at 0 a column is exactly
    * one character wider than its name.
    */
   private final int columnPadding = 0;
   /**
    * Assigned only in generate, so fillTable's getRow and createRow calls need generate to have
    * run first.
    */
   private HSSFSheet mainTable;
   private HSSFWorkbook workbook = new HSSFWorkbook();
   /**
    * Static caches filled by whichever header method runs first and then reused, so column and row
    * headers come from the same lists.
    */
   private static Vector webtoolPackages, parasoftPackages;
   /**
    * Each is built on first request and kept, so later calls return the same Vector.
    */
   private Vector columnHeaders, rowHeaders;
   
   /** generates the dependency table */
   public void generate() {
      mainTable = workbook.createSheet(NL_WEBTOOL_DEPENDENCY_TABLE);
      
      // Row 0 holds the column headers and column 0 is kept for row names, so headers start at
      // column 1.
      short rowIndex = 0;
      short columnIndex = 1;
      HSSFRow row = mainTable.createRow(rowIndex);
      Iterator iter = getColumnHeaders().iterator();
      
      while (iter.hasNext()) {
         HSSFCell cell = row.createCell(columnIndex);
         String packageName = (String) iter.next();
         // POI widths are in 1/256 of a character, so "webtool.app" (11 chars) gets 256*(11+0+1) =
         // 3072, which leaves one spare character.
         mainTable.setColumnWidth(columnIndex, 
                                  (short) (256*(packageName.length() 
                                    +  columnPadding + 1)));
         cell.setCellValue(packageName);
         columnIndex++;
      }
      
      iter = getRowHeaders().iterator();
      rowIndex = 1;
      columnIndex = 0;
      // 6400 units is 25 characters; row names start at row 1 so they line up with the rows
      // fillTable marks.
      mainTable.setColumnWidth(columnIndex, (short) 6400);
      while (iter.hasNext()) {
         RowHeader header = (RowHeader) iter.next();
         String headerName = header.getName();
         HSSFRow newRow = mainTable.createRow(rowIndex);
         HSSFCell cell = newRow.createCell(columnIndex);
         cell.setCellValue(headerName);
         rowIndex++;
      }
      
      // Runs after the rows above exist, since fillTable writes into those same rows.
      fillTable();
   } // End generate
   
   /**
    * @return A <code>Vector</code> of <code>String</code>s of the packages
    *         needed for the column headers.
    */ 
   public Vector getColumnHeaders() {
      // On the first call the list is built; later calls return it unchanged.
      if (columnHeaders == null) {
         columnHeaders = new Vector();
         if (webtoolPackages == null) {
            webtoolPackages = WebtoolDependencyUtil.getWebtoolPackages();
         }
         
         Iterator packageIter = webtoolPackages.iterator();
         
         while (packageIter.hasNext()) {
            String next = (String) packageIter.next();
            columnHeaders.add(next);
         }
         
         if (parasoftPackages == null) {
            parasoftPackages = DependencyUtil.getParasoftPackages();
         }
         
         packageIter = parasoftPackages.iterator();
         
         while (packageIter.hasNext()) {
            String next = (String) packageIter.next();
            columnHeaders.add(next);
         }
         // Jar columns use only the file name, not the path, so a dependency must be given as that
         // bare name for fillTable's contains test to match it.
         Iterator jarIter = DependencyUtil.getParasoftJarFiles().iterator();
         while (jarIter.hasNext()) {
            columnHeaders.add(((File) jarIter.next()).getName());
         }
      }
      
      return columnHeaders;
   } // End getColumnHeaders
   
   public Vector getRowHeaders() {
      // Rows are the four application files, then the same packages and jars as the columns in the
      // same order; the first webtool package is therefore at sheet row 5 and column 1.
      if (rowHeaders == null) {
         rowHeaders = new Vector();
         rowHeaders.add(new ApplicationRowHeader("MelriRix.xml"));
         rowHeaders.add(new ApplicationRowHeader("SOAPtest.xml"));
         rowHeaders.add(new ApplicationRowHeader("RuleWizard.xml"));
         rowHeaders.add(new ApplicationRowHeader("JTestRuleWizard.xml"));
         
         if (webtoolPackages == null) {
            webtoolPackages = WebtoolDependencyUtil.getWebtoolPackages();
         }
         
         Iterator iter = webtoolPackages.iterator();
         
         while (iter.hasNext()) {
            String packageName = (String) iter.next();
            PackageRowHeader newHeader = new PackageRowHeader(packageName);
            rowHeaders.add(newHeader);
         }
         
         if (parasoftPackages == null) {
            parasoftPackages = DependencyUtil.getParasoftPackages();
         }
         
         iter = parasoftPackages.iterator();
         
         while (iter.hasNext()) {
            String packageName = (String) iter.next();
            PackageRowHeader newHeader = new PackageRowHeader(packageName);
            rowHeaders.add(newHeader);
         }
         
         iter = DependencyUtil.getParasoftJarFiles().iterator();
         
         while (iter.hasNext()) {
            File file = (File) iter.next();
            PackageRowHeader header = 
               new PackageRowHeader(file.getName());
            rowHeaders.add(header);
         }
      }
      
      return rowHeaders;
   } // End getRowHeaders()
   
   /**
    * For each row header, walks every column name and puts a centered X where the row's dependency
    * list contains that name; the sheet indexes follow the iterators and start at 1 to step over
    * the headers.
    */
   public void fillTable() {
      short rowIndex = 1;
      short columnIndex;
      Iterator rows = getRowHeaders().iterator();
      // One style is created per call and shared by every X cell instead of a new style per cell.
      HSSFCellStyle centered = workbook.createCellStyle();
      centered.setAlignment(HSSFCellStyle.ALIGN_CENTER);
   
      while (rows.hasNext()) {
         RowHeader rowHeader = (RowHeader) rows.next();
         columnIndex = 1;
         String rowName = rowHeader.getName();
         Vector dependencies = rowHeader.getDependencies();
         Iterator columns = getColumnHeaders().iterator();
         while (columns.hasNext()) {
            String columnName = (String) columns.next();
            // Skipping the column that carries the row's own name keeps a package from being
            // marked as depending on itself.
            if (!columnName.equals(rowName) 
             && dependencies.contains(columnName)) {
               // reuse the row made in generate() so earlier cells survive
               HSSFRow newRow = mainTable.getRow(rowIndex);
               // createRow only runs when generate did not already make this row.
               if (newRow == null) {
                  newRow = mainTable.createRow(rowIndex);
               }
               HSSFCell cell = newRow.createCell(columnIndex);
               cell.setCellStyle(centered);
               cell.setCellValue(NL_X);
            }
            // Advanced for every column, marked or not, so the index stays aligned with the header
            // order.
            columnIndex++;
         }
         rowIndex++;
      }
   } // End fillTable()
   
   /**
    * Only webtool., com.ellelia and jar names are kept; every other dependency is dropped.
    */
   public static Vector getDependenciesForPackage(String packageName) {
      // Every kept name is passed to insertUnique with the shared sorter.
      SortableVector dependencies = new SortableVector();
      Vector allDependencies = null;
      
         allDependencies = DependencyUtil.getDirectRuntimeDependencies(packageName);
      
      Iterator iter = allDependencies.iterator();
      
      while (iter.hasNext()) {
         String name = (String) iter.next();
         // This is a prefix test: "webtool.app" and "com.ellelia.util" are kept, and "java.util"
         // is dropped.
         if (name.startsWith(NL_WEBTOOL) || name.startsWith(NL_COM_PARASOFT)) {
            dependencies.insertUnique(sorter, name);
         } else if (name.indexOf(".jar") != -1) {
            dependencies.insertUnique(sorter, name);
         }
      }
      
      return dependencies;
   } // End getDependenciesForPackage()
   
   /**
    * Asks for a target file through a Swing save dialog filtered to xls files, then writes through
    * saveAs.
    */
   public void save() throws IOException {
      JFileChooser chooser = new JFileChooser();
      ExtensionFileFilter filter = new ExtensionFileFilter("xls", "Excel Spreadsheet");
      chooser.setFileFilter(filter);
      // A temporary parent for the modal dialog, disposed once a choice is made.
      JFrame frame = new JFrame();
      int returnVal = chooser.showSaveDialog(frame);
      File saveFile = null;
      if (returnVal == JFileChooser.APPROVE_OPTION) {
         saveFile = chooser.getSelectedFile();
         // Adds the extension when it is missing, so "deps" becomes "deps.xls".
         if (!saveFile.getName().endsWith("xls")) {
            saveFile = new File(saveFile.toString() + "." + "xls");
         }
      } else {
         // A cancel or a dialog error falls back to the fixed path in NL_C_DEPENDENCY_TABLE_XLS
         // instead of aborting.
         saveFile = new File(NL_C_DEPENDENCY_TABLE_XLS);
      }
      frame.dispose();
      
      saveAs(saveFile);      
      
   } // End save()
   
   public void saveAs(File file) throws IOException {
     FileOutputStream stream = null; 
           
     try {
        // If the constructor throws, stream stays null and the finally block skips close, while
        // the IOException still reaches the caller.
        stream = new FileOutputStream(file);
        workbook.write(stream);
     } finally {
        if (stream != null) {
           stream.close();
        }
     }
   }
   
   public void saveAs(String fileName) throws IOException {
      saveAs(new File(fileName));
   }
   
   /**
    * Builds the table, prompts to save it and prints a failed write to standard output instead of
    * letting the exception escape; then computes the filtered dependencies of package "app".
    */
   public static void main(String[] args) {
      DependencyTable table = new DependencyTable();
      table.generate();
      
      try {
         table.save();
      } catch (IOException e) {
         System.out.println(NL_COULD_NOT_SAVE);
         System.out.println(NL_HERE_S_STACK);
         e.printStackTrace();
      }
      getDependenciesForPackage(NL_APP);
      
   } // End main()

}
