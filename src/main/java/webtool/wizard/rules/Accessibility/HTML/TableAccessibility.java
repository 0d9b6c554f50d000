package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.Context;
import com.ellelia.api.RuleContext;
import com.ellelia.api.html.Element;
import com.ellelia.api.html.Node;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;
import com.ellelia.html.HTMLUtil;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * This class contains the predicates that are used for the
 * Table Accessibility Rules
 */
public final class TableAccessibility {

    //  CONSTANT VALUES
    private static final String STR_VALUE = WebtoolConstants.get("value3"); //$NON-NLS-1$

    private static final String STR_VALUES = WebtoolConstants.get("values"); //$NON-NLS-1$

    //  VARIABLES USED IN CALLBACK METHODS
    private static Node tableTop = null;

    private final static String NL_COLSPAN = "colspan";

    private final static String NL_ROWSPAN = "rowspan";

    private final static String NL_HEADERS = "headers";

    private final static String NL_TH = "TH";

    private final static String NL_TD = "TD";

    private final static String NL_ID = "ID";

    private final static String NL_SCOPE = "SCOPE";

    private final static String NL_ROW = "row";

    private final static String NL_COL = "col";

    private final static String NL_COLGROUP = "colgroup";

    private final static String NL_ROWGROUP = "rowgroup";

    /**
     * All checking state is static and shared, so checks of two tables at once would overwrite
     * each other. startNewTableCheck must run at the start of each table to reset it.
     */
    private static Double previousRowSpan = null;

    private static Double currentRowSpan = null;

    private static int rowSpanCount = 0;

    private static boolean idAndHeaderAttributesNeeded = false;

    private static int currentCellCount = 0;

    private static int previousCellCount = 0;

    private static int rowCount = 0;

    /**
     * Holds the id values of TH and TD cells, stored untrimmed. checkThatHeadersMatchesID looks up
     * each headers token in this list.
     */
    private static Vector idAttributesFromCells = new Vector();

    /**
     * Holds the whitespace-separated tokens of every headers attribute seen so far, duplicates
     * included.
     */
    private static Vector headersAttributesFromTHorTD = new Vector();

    private static Vector colspanValueOfTopRow = new Vector();

    /**
     * These two stay null until startNewTableCheck runs. The scope methods read them without a
     * null check.
     */
    private static Vector rowHeaderScopeIndicators = null;

    private static Vector columnHeaderScopeIndicators = null;

    private static int currentRow = 0;

    private static int currentCol = 0;

    //  rowspan callback METHODS
    /**
     * Called when a table is started.
     * 
     * @param node the Node that started the table.
     * @param context the context in which the rule is executed.
     * @return boolean Always true.
     */
    public static boolean startNewTableCheck(Node node, Context context) {
        // Only cells whose nearest enclosing table is this exact node are treated as root-table
        // cells.
        tableTop = node;
        idAndHeaderAttributesNeeded = false;
        // Rowspans start at 0.0, so checkRowspan never compares against null.
        currentRowSpan = new Double(0.0);
        previousRowSpan = new Double(0.0);
        rowSpanCount = 0;
        currentCellCount = 0;
        previousCellCount = 0;
        rowCount = 0;
        idAttributesFromCells = new Vector();
        headersAttributesFromTHorTD = new Vector();
        colspanValueOfTopRow = new Vector();
        currentRow = 0;
        currentCol = 0;
        rowHeaderScopeIndicators = new Vector();
        columnHeaderScopeIndicators = new Vector();
        return true;
    }

    /**
     * Determines is the the current cell is actually
     * a cell of the root table.  Exists to handle if the current cell is of a nested table.
     * 
     * @param node - The Current TD or TH node 
     * @param context - The context in which the rule is executed
     * @return boolean - true if the cell of the root table, false otherwise.
     */
    public static boolean isCellOfRootTable(Node node, Context context) {
        HTMLNode currentNode = (HTMLNode) node;
        // walk up to the nearest enclosing table element
        while (currentNode != null && currentNode.getID() != 153) {
            currentNode = currentNode.getParent();
        }

        // This is a reference comparison. A cell whose nearest table is a nested table returns
        // false. If no table was started and the cell has no table ancestor, both sides are null
        // and the result is true.
        if (currentNode == tableTop) {
            return true;
        }

        return false;
    }

    //  rowspan Accessibility METHODS
    /**
     * Called when a row is started.
     * 
     * @param node the Node that started the row.
     * @param context the context in which the rule is executed.
     * @return boolean Always true.
     */
    public static boolean startRowSpanCheck(Node node, Context context) {
        // rowSpanCount counts the cells of the current row, so it restarts at every row.
        previousRowSpan = new Double(0.0);
        rowSpanCount = 0;
        return true;
    }

    /**
     * Called when a cell is started and sets the current rowspan value of that cell.
     * 
     * @param rowspan the value of the rowspan attribute of the current cell.
     * @param context  the context in which the rule is executed.
     * @return boolean Always true.
     */
    public static boolean setCurrentRowspan(Double rowspan, Context context) {
        rowSpanCount++;
        // The previous cell's value is kept before the new one is stored. An absent rowspan is
        // stored as 1.0, the same as rowspan="1".
        previousRowSpan = currentRowSpan;

        if (rowspan == null) {
            currentRowSpan = new Double(1.0);
        } else {
            currentRowSpan = rowspan;
        }

        return true;
    }

    /**
     * Checks to see if the rowspan values of the cells in the 
     * current row is consistent. Marks ID and headers attributes as needed
     * when there is more than 1 cell in the current row and the rowspan value
     * of the current cell differs from the previous cell.
     * 
     * @param node The Node associated with the current row.
     * @param context The context in which the rule is exectuted.
     * @return boolean Always true.
     */
    public static boolean checkRowspan(Node node, Context context) {
        // Only adjacent cells of the same row are compared. Rowspans 2 then 2 leave the flag
        // alone, while 1 then 2 set it. Once set, the flag stays true until the next table starts.
        if ((rowSpanCount >= 2) && (Double.compare(currentRowSpan.doubleValue(), previousRowSpan.doubleValue()) != 0)) {
            idAndHeaderAttributesNeeded = true;
        }
        return true;
    }

    /**
     * Checks to see if the colspan values of the cells in the 
     * current row is consistent.
     *  
     * @param node - The Node that we are currently examining.
     * @param context - The context in which the rule is being checked in.
     * @return boolean Always true.
     */
    public static boolean checkColSpan(Node node, Context context) {

        if (node instanceof BeginAnchor) {

            BeginAnchor currentNode = (BeginAnchor) node;
            // A missing colspan counts as 1. An unparsable colspan is reported and also treated as
            // 1.
            Integer colSpanValue = new Integer(1);
            String colSpanStringValue = currentNode.getAttribute(NL_COLSPAN);
            try {

                if (colSpanStringValue != null) {

                    colSpanValue = Integer.valueOf(colSpanStringValue);
                }

            } catch (NumberFormatException e) {

                ((RuleContext) context).report(WebtoolConstants.get("illegal.colspan.value", colSpanStringValue));

            }

            //Check the top row
            if (rowCount == 1) {
                colspanValueOfTopRow.add(colSpanValue);
            } else {

                // The cell is compared with the top-row colspan at index currentCellCount. A later
                // row with more cells than the top row always sets the flag. For example, with
                // top-row colspans [2,1], a second row of colspans [1,1,1] sets it at its first
                // cell.
                if (currentCellCount < colspanValueOfTopRow.size()) {
                    Integer i = (Integer) colspanValueOfTopRow.elementAt(currentCellCount);
                    // The OR keeps the flag set once any earlier check has set it.
                    idAndHeaderAttributesNeeded = (!i.equals(colSpanValue)) || idAndHeaderAttributesNeeded;
                } else {
                    idAndHeaderAttributesNeeded = true;
                }

            }

        }
        return true;
    }

    /**
     * Returns a value that indicates whether or not the ID and 
     * Headers attributes are needed.
     * @param node The current node we are examining.
     * @param context The Context the rule is being checked in.
     * @return boolean true when an earlier check found that the table needs ID and headers attributes.
     */
    public static boolean idAndHeaderAttributesNeeded(Node node, Context context) {
        return idAndHeaderAttributesNeeded;
    }

    //  CELL COUNT CALLBACK METHODS
    /**
     * Increment the number of cells in the current row of the table
     * @param node The Node associated with a cell of the table that has 
     * been processed.
     * @param context The Context the rule is being checked in.
     * @return boolean Always true, this method should always return true.
     */
    public static boolean incrementCellCount(Node node, Context context) {
        currentCellCount++;
        return true;
    }

    /**
     * Resets the number of cells in the current row of the current table.
     * @param node The Node associated with a row of the table that has 
     * been processed.
     * @param context The Context the rule is being checked in.
     * @return boolean Always true, this method should always return true.
     */
    public static boolean startCellCount(Node node, Context context) {
        currentCellCount = 0;
        return true;
    }

    /**
     * Checks the current cell number with the previous cell number
     * @param node The Node associated with a cell of the table
     * @param context The Context the rule is being checked in.
     * @return boolean Always true, this method should always return true.
     */
    public static boolean checkCellCount(Node node, Context context) {
        // Only rows from the second onward are compared. previousCellCount is the snapshot taken
        // in incrementRowCount.
        if ((rowCount >= 2) && (currentCellCount != previousCellCount)) {
            idAndHeaderAttributesNeeded = true;
        }

        return true;
    }

    /**
     * Resets the number of rows of the current table.
     * @param node The Node associated with the table
     * @param context The Context the rule is being checked in.
     * @return boolean Always true, this method should always return true.
     */
    public static boolean startRowCount(Node node, Context context) {
        rowCount = 0;
        return true;
    }

    /**
     * Increment number of rows within this table and save the number 
     * of cells processed 
     * @param node The Node associated with a row of the table
     * @param context The Context the rule is being checked in.
     * @return boolean Always true, this method should always return true.
     */
    public static boolean incrementRowCount(Node node, Context context) {
        rowCount++;
        // The snapshot must be taken before startCellCount zeroes the count. In the other order,
        // previousCellCount would always be 0.
        previousCellCount = currentCellCount;
        return true;
    }

    //  Hidden Header Check
    /**
     * Check for headers tagged with <th> that are neither in the first row
     * nor in the first column; these make ID and headers attributes necessary.
     * @param node The Node associated with a cell of the table
     * @param context The Context the rule is being checked in.
     * @return boolean Always true, this method should always return true.
     */
    public static boolean checkForBadTH(Node node, Context context) {
        Element element = (Element) node;

        // A TH sets the flag only when both rowCount and currentCellCount are above 1. A TH in the
        // first row, or at cell position 1 of any row, is accepted.
        if (element.getName().equalsIgnoreCase(NL_TH) && (rowCount > 1) && (currentCellCount > 1)) {
            idAndHeaderAttributesNeeded = true;
        }

        return true;
    }

    /**
     * Check the table for th and td cells that do not contain 
     * a headers or ID attribute.
     *  
     * @param node - The Node to be examined (either a TD or TH)
     * @param context - The context with the rule is executing.
     * @return boolean - Always true.
     */
    public static boolean checkForHeadersAttribute(Node node, Context context) {
        Element element = (Element) node;

        String elementName = (element.getName()).toUpperCase();
        String headers = element.getAttribute(NL_HEADERS);

        // Every TD needs a headers or id attribute. A TH needs one only when both counters are
        // above 1, using the same positions as checkForBadTH. Empty or whitespace-only values
        // count as missing, and one report is made per cell.
        if (elementName.trim().equalsIgnoreCase(NL_TD) || ((currentCellCount > 1) && (rowCount > 1))) {
            if (headers == null || headers.trim().equals("")) {
                String id = element.getAttribute(NL_ID);
                if (id == null || id.trim().equals("")) {
                    ((RuleContext) context).report(WebtoolConstants.get(
                            "section.508.1194.22.warning.non.empty.header", elementName.trim()));
                }
            }
        }

        return true;
    }

    /**
     * Collect the names from headers and ID attributes of a table
     * 
     * @param node - The Node to be examined.
     * @param context - The context within which the rule is executing
     * @return boolean Always true.
     * 
     */
    public static boolean collectNamesFromHeadersAndID(Node node, Context context) {
        String nodeName;
        Element element = (Element) node;
        //Check for attributes
        nodeName = element.getName();
        // Ids are collected only from TH and TD. Headers tokens below are collected from whatever
        // element is passed in.
        if (nodeName.equalsIgnoreCase(NL_TH) || nodeName.equalsIgnoreCase(NL_TD)) {
            String id = element.getAttribute(NL_ID);
            if (id != null) {
                // The id is stored without trimming. An id with surrounding spaces can never equal
                // a headers token, because tokens contain no whitespace.
                idAttributesFromCells.add(id);
            }
        }

        String headers = element.getAttribute(NL_HEADERS);
        if (headers != null) {
            // For example, headers="h1  h2" yields the tokens h1 and h2.
            Vector strings = splitStrings(headers);
            Iterator iter = strings.iterator();

            while (iter.hasNext()) {
                String nextString = (String) iter.next();
                headersAttributesFromTHorTD.add(nextString);
            }

            return true;
        } else {
            return true;
        }

    }

    /**
     * Check that the IDs are available in headers attributes.
     * 
     * @param node - The Node to be examined (either a TD or a TH)
     * @param context - The context with the rule is executing.
     * @return boolean - Always true.
     */
    public static boolean checkThatIDMatchesHeaders(Node node, Context context) {
        Element element = (Element) node;
        String elementName = (element.getName()).toUpperCase();
        String id = element.getAttribute(NL_ID);

        if (id != null && !id.trim().equals("")) {
            // The id is looked up among the headers tokens collected so far. The match is exact,
            // case-sensitive and on the untrimmed id.
            if (!headersAttributesFromTHorTD.contains(id)) {
                ((RuleContext) context).report(WebtoolConstants.get("wcag.2.sc.1.3.1")
                        + WebtoolConstants.get("warning.id", elementName));
            }
            return true;
        }
        return true;
    }

    /**
     * Check that ID values in Headers match the IDs in the table.
     * 
     * @param node - The Node to be examined (either a TD or a TH)
     * @param context - The context with the rule is executing.
     * @return boolean - Always true.
     */
    public static boolean checkThatHeadersMatchesID(Node node, Context context) {
        Element element = (Element) node;
        String elementName = (element.getName()).toUpperCase();
        String headers = element.getAttribute(NL_HEADERS);

        if (headers != null && !headers.trim().equals("")) {
            Vector strings = splitStrings(headers);
            Iterator iter = strings.iterator();
            Vector headersNotFound = new Vector();

            while (iter.hasNext()) {
                String nextString = (String) iter.next();

                // Each token must match a collected cell id exactly. Only the tokens that are
                // missing go into the report.
                if (!idAttributesFromCells.contains(nextString)) {
                    headersNotFound.add(nextString.trim());
                }

            }

            if (headersNotFound.size() != 0) {
                // Missing names are joined with ", ", so [a, b] gives "a, b". One missing name
                // selects STR_VALUE and several select STR_VALUES.
                StringBuffer list = new StringBuffer();
                iter = headersNotFound.iterator();
                int count = 0;

                while (iter.hasNext()) {
                    if (count != 0) {
                        list.append(", "); //$NON-NLS-1$
                    }
                    list.append(iter.next().toString());
                    count++;
                }

                String values = null;
                if (headersNotFound.size() == 1) {
                    values = STR_VALUE;
                } else {
                    values = STR_VALUES;
                }

                ((RuleContext) context).report(WebtoolConstants.get("wcag.2.sc.1.3.1")
                        + WebtoolConstants.get("warning.the.headers", values, list.toString(), elementName));

            }
        } else {
            return true;
        }

        return true;
    }

    /**
     * Getter method for getting iterator through table body.
     * 
     * @param node - The beginning anchor of a node
     * @param context - The context within which the rule is executing.
     * @return Iterator - Returns an iterator through the table.
     */
    public static Iterator getTableElementBody(Node node, Context context) {
        // The node must be a BeginAnchor; any other node fails the cast.
        return new TableElementBodyIterator((BeginAnchor) node);
    }

    //  DATA TABLE CHECK METHODS
    /**
     * Determines if a table is not a data table but rather purely for format.
     *   A table with a nested table within it is treated as a layout table;
     *   otherwise it is a data table if it has at least two rows of two cells
     *   each that contain informative text.
     * @param node  The Node associated to the first node in a table
     * @param context  The Context in which the rule is being checked.
     * @return boolean false for a layout table, true for a data table
     **/
    public static boolean isDataTable(Node node, Context context) {
        // The iterator walks the table's nodes in flat document order, so nodes inside rows and
        // cells are visited too. The first nested table decides the result at once.
        Iterator tableBodyNodes = new TableElementBodyIterator((BeginAnchor) node);
        int totalDataRows = 0;

        while (tableBodyNodes.hasNext()) {
            Object current = tableBodyNodes.next();
            if (current instanceof BeginAnchor) {
                BeginAnchor currentAnchor = (BeginAnchor) current;
                int currentAnchorID = currentAnchor.getID();
                if (currentAnchorID == 153) {
                    return false; // nested table: layout table
                } else if (currentAnchorID == 162 && isDataRow(currentAnchor)) {
                    totalDataRows++;
                }
            }
        }

        // For example, a table of three rows in which only one row has two text cells counts 1 and
        // is treated as a layout table.
        if (totalDataRows >= 2) {
            return true;
        } else {
            return false;
        }

    }

    /**
    * Returns true if the given table row is a data row -- that is, it has at least two cells that
    * contain informative text.
    *
    * @param   rowNode  The beginning anchor of the table row
    * @return  true if this row has at least two cells that contain informative text
    */
    private static boolean isDataRow(BeginAnchor rowNode) {
        Iterator rowBodyNodes = new TableElementBodyIterator(rowNode);
        int totalDataCells = 0;
        // Counting stops at two cells, since two are enough to make the row a data row.
        while (rowBodyNodes.hasNext() && totalDataCells < 2) {
            Object current = rowBodyNodes.next();
            if (current instanceof BeginAnchor) {
                BeginAnchor currentAnchor = (BeginAnchor) current;
                int id = currentAnchor.getID();
                if ((id == 155 || id == 159) && containsNonWhitespaceText(currentAnchor)) {
                    totalDataCells++;
                }
            }
        }

        if (totalDataCells >= 2) {
            return true;
        } else {
            return false;
        }

    }

    /**
    * Returns true if the given table cell contains some non-whitespace text.
    *
    * @param   cellNode  The beginning anchor of the table cell
    * @return  true if the table cell contains some non-whitespace plain text
    */
    private static boolean containsNonWhitespaceText(BeginAnchor cellNode) {
        Iterator cellBodyNodes = new TableElementBodyIterator(cellNode);
        boolean foundInformativeText = false;
        while (cellBodyNodes.hasNext() && !foundInformativeText) {
            Object current = cellBodyNodes.next();
            // Only text nodes count. A cell holding only an image or other markup, or only
            // whitespace, is not informative.
            if (current instanceof HTMLText) {
                HTMLText cellText = (HTMLText) current;
                if (!HTMLUtil.isHTMLWhitespace(cellText.getBody())) {
                    foundInformativeText = true;
                }
            }
        }
        return foundInformativeText;
    }

    /* ---------------------------------------------------------------------------------------
    * Determines if a table is missing TH cells to label all the rows or columns.
    *   This will be the case if there are no complete row of all TH cells and
    *     if headers attributes are not being used for labelling.
    *
    * @param   node    The beginning anchor of the table
    * @return  true if this table is missing all TH cells to handle labelling all the rows/columns
    *  ---------------------------------------------------------------------------------------*/
    public static boolean isMissingTHCells(Node node, Context context) {
        Iterator tableRows = new TableElementBodyIterator((BeginAnchor) node);
        boolean foundCompleteRowOfTH = false;
        boolean allRowsHaveTHorHeadersSet = true;
        // The loop stops at the first complete TH row, and the result is then false whatever later
        // rows hold. A table with no rows also gives false, because allRowsHaveTHorHeadersSet
        // stays true.
        while (tableRows.hasNext() && !foundCompleteRowOfTH) {
            Object current = tableRows.next();
            if (current instanceof BeginAnchor) {
                BeginAnchor currentAnchor = (BeginAnchor) current;
                if (currentAnchor.getID() == 162) {
                    foundCompleteRowOfTH |= isCompleteRowOfTH(currentAnchor);
                    allRowsHaveTHorHeadersSet &= isRowWithTHorHeadersSet(currentAnchor);
                }
            }
        }

        // The result is true only when no row is all TH and some row has no TH plus a TD without a
        // headers attribute.
        return !foundCompleteRowOfTH && !allRowsHaveTHorHeadersSet;
    }

    /**
    * Returns true if the given table row is a complete row of TH cells -- that is all of the cells
    * in the row are <TH>.  (The content can be whitespace.)
    *
    * @param   rowNode  The beginning anchor of the table row
    * @return  true if this is a complete row of TH cells
    */
    private static boolean isCompleteRowOfTH(BeginAnchor rowNode) {
        // Any row with no id-155 cell counts as complete, including an empty row.
        boolean thisIsCompleteRowOfTH = true;
        Iterator rowCells = new TableElementBodyIterator(rowNode);
        while (thisIsCompleteRowOfTH && rowCells.hasNext()) {
            Object current = rowCells.next();
            if (current instanceof BeginAnchor) {
                BeginAnchor currentAnchor = (BeginAnchor) current;
                if (currentAnchor.getID() == 155) {
                    thisIsCompleteRowOfTH = false;
                }
            }
        }

        return thisIsCompleteRowOfTH;
    }

    /**
   * Returns false if the given table row contains no <th> and at least one 
   * <td> without a headers attribute; true otherwise.
   *
   * @param   rowNode  The beginning anchor of the table row
   * @return  false if there is no TH and some TD does not have the headers attribute set
   */
    private static boolean isRowWithTHorHeadersSet(BeginAnchor rowNode) {

        boolean sawTH = false;
        boolean sawTDWithoutHeaders = false;
        Iterator rowCells = new TableElementBodyIterator(rowNode);

        // Scanning stops at the first TH, because a TH makes the result true whatever TD cells
        // came before it.
        while (rowCells.hasNext() && !sawTH) {
            Object current = rowCells.next();
            if (current instanceof BeginAnchor) {
                BeginAnchor currentAnchor = (BeginAnchor) current;
                int id = currentAnchor.getID();
                if (id == 155) {
                    String headersAttr = currentAnchor.getAttribute(NL_HEADERS);
                    // Only a missing or zero-length headers attribute counts as unset. A
                    // whitespace-only value counts as set here, unlike in
                    // checkForHeadersAttribute.
                    if (headersAttr == null || headersAttr.length() == 0) {
                        sawTDWithoutHeaders = true;
                    }
                } else if (id == 159) {
                    sawTH = true;
                }
            }
        }

        // This is the same as sawTH || !sawTDWithoutHeaders.
        return !sawTH && sawTDWithoutHeaders ? false : true;
    }

    /**
     * Splits on StringTokenizer's default whitespace (space, tab, newline, carriage return, form
     * feed). It never returns null: a null input gives an empty Vector.
     */
    public static Vector splitStrings(String string) {
        Vector strings = new Vector();
        StringTokenizer tokenizer = null;

        if (string == null) {
            return new Vector();
        }

        tokenizer = new StringTokenizer(string);

        while (tokenizer.hasMoreTokens()) {
            strings.add(tokenizer.nextToken());
        }

        return strings;
    }

    //======================================================
    // Header scope tracking: records which rows and columns
    // are covered by the scope attribute of a header cell,
    // including cells spanning columns and/or rows.
    //======================================================

    /**
     * Resets the current row and column position for the current table.
     *  
     * @param node the node to be examined, either a table, thead, tfoot, tr, td, or th
     * @param context unused boolean context
     * @return always true
     */
    public static boolean resetCellPosition(Node node, Context context) {
        currentRow = 0;
        currentCol = 0;

        return true;
    }

    /**
     * Tracks information about the current position within the table so that
     * the collected scope information can be properly utilized.
     *  
     * @param node the node to be examined, either a table, thead, tfoot, tr, td, or th
     * @param context unused boolean context
     * @return always true
     */
    public static boolean incrementCurrentRow(Node node, Context context) {
        currentRow++;
        // Each new row restarts the column position, so column numbers are counted within a row.
        currentCol = 0;

        return true;
    }

    /**
    * Tracks information about the current position within the table so that
    * the collected scope information can be properly utilized.
    *  
    * @param node the node to be examined, either a table, thead, tfoot, tr, td, or th
    * @param context unused boolean context
    * @return always true
    */
    public static boolean incrementCurrentCol(Node node, Context context) {
        currentCol++;
        return true;
    }

    /**
    * This method checks each SCOPE attribute and gathers information about which rows
    * and columns in the table have a header cell; this information is saved in lists
    * for later use.
    *  
    * @param node the node to be examined, must be a th
    * @param context unused boolean context
    * @return always true
    */
    public static boolean collectHeaderScopeIndicators(Node node, Context context) {

        Element element = (Element) node;

        String scope = element.getAttribute(NL_SCOPE);

        // Scope values match exactly and case-sensitively, so "Row" or " row " records nothing.
        if (scope == null) {
            return true;
        }

        if (scope.equals(NL_ROW)) {

            // The position recorded is currentRow as it stands when this TH is visited. The row
            // and column callbacks must already have run for this cell.
            Integer rowWithHeaderScope = new Integer(currentRow);

            // Each row or column index is stored once, so membership tests see no duplicates.
            if (!rowHeaderScopeIndicators.contains(rowWithHeaderScope)) {
                rowHeaderScopeIndicators.add(rowWithHeaderScope);
            }

        } else if (scope.equals(NL_COL)) {

            Integer colWithHeaderScope = new Integer(currentCol);

            if (!columnHeaderScopeIndicators.contains(colWithHeaderScope)) {
                columnHeaderScopeIndicators.add(colWithHeaderScope);
            }

        } else if (scope.equals(NL_COLGROUP)) {

            // A colgroup header without colspan records nothing, not even its own column.
            String colSpan = element.getAttribute(NL_COLSPAN);
            if (colSpan == null) {
                return true;
            }

            int colSpanSize;
            try {
                colSpanSize = new Integer(colSpan.trim()).intValue();
            } catch (NumberFormatException e) {
                return true;
            }

            // For example, colspan="3" at currentCol 2 marks columns 2, 3 and 4.
            for (int index = 0; index < colSpanSize; index++) {

                Integer colWithHeaderScope = new Integer(currentCol + index);

                if (!columnHeaderScopeIndicators.contains(colWithHeaderScope)) {
                    columnHeaderScopeIndicators.add(colWithHeaderScope);
                }
            }

            return true;
        } else if (scope.equals(NL_ROWGROUP)) {

            // A rowgroup header without rowspan records nothing.
            String rowSpan = element.getAttribute(NL_ROWSPAN);
            if (rowSpan == null) {
                return true;
            }

            int colSpanSize;
            try {
                colSpanSize = new Integer(rowSpan.trim()).intValue();
            } catch (NumberFormatException e) {
                return true;
            }

            // For example, rowspan="2" at currentRow 4 marks rows 4 and 5.
            for (int index = 0; index < colSpanSize; index++) {

                Integer rowWithHeaderScope = new Integer(currentRow + index);

                if (!rowHeaderScopeIndicators.contains(rowWithHeaderScope)) {
                    rowHeaderScopeIndicators.add(rowWithHeaderScope);
                }
            }

            return true;
        }

        return true;
    }

    /**
     * checks if the current cell is within the scope of a header cell
     *  
     * @param node the node to be examined, must be a th
     * @param context unused boolean context
     * @return true if the current cell is within the scope of a header cell
     */
    public static boolean isInAHeaderCellScope(Node node, Context context) {

        // A cell is in scope if either its row or its column was recorded. contains compares
        // Integer values, not references.
        if (!rowHeaderScopeIndicators.contains(new Integer(currentRow))
                && !columnHeaderScopeIndicators.contains(new Integer(currentCol))) {
            return false;
        }

        return true;
    }
}
