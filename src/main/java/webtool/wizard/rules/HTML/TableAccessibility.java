package webtool.wizard.rules.HTML;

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
 * This class is used by several rules to check tables for 508 requirements:
 * Section508 - A data table is a table that has at least two rows
 *   and at least 2 columnns that contain an informative data cell.
 * Section508.1194.22.d - A data table is considered accessibile if:
 *   It does not contain "<TH>" tags, and no <TD> has both an "id" and a "headers"
 *     attribute.
 *   All data cells have headers that match an ID on a <TH> cell.
 *   All data cells must have headers that match the correct <TH> rows/
 *     columns.
 *   The table cannot use rowspan or colspan attributes unless the actual <TH>
 *     cells are matched exactly - i.e. there can't be <TH colspan="2"> and
 *     <TD headers="blah blah">, both attributes must apply to the same rows and columns
 *     in the table.
 */
public final class TableAccessibility
{
	/**
	 * Singular and plural words for the headers warning, chosen by how many names went unmatched.
	 */
	private static final String STR_VALUE = WebtoolConstants.get("value3"); //$NON-NLS-1$
	private static final String STR_VALUES = WebtoolConstants.get("values"); //$NON-NLS-1$
	
	/**
	 * Set by startNewTableCheck. isCellOfRootTable compares it by identity.
	 */
	private static Node tableTop = null; // The "real" table element.
	private static final String NL_COLSPAN = "colspan"; //$NON-NLS-1$
	private static final String NL_HEADERS = "headers"; //$NON-NLS-1$
	private static final String NL_TH = "TH"; //$NON-NLS-1$
	private static final String NL_TD = "TD"; //$NON-NLS-1$
	private static final String NL_ID = "ID"; //$NON-NLS-1$
	
	/**
	 * All table state is static and describes one table at a time. startNewTableCheck resets it,
	 * so checks on two tables must not interleave.
	 */
	private static Double previousRowSpan;
	private static Double currentRowSpan;
	private static int rowSpanCount = 0;
	/**
	 * Once any check sets this flag, only startNewTableCheck clears it.
	 */
	private static boolean idAndHeaderAttributesNeeded = false;
	private static int currentCellCount = 0;
	private static int previousCellCount = 0;
	private static int rowCount = 0;
	private static Vector idAttributesFromCells = new Vector(); //Stores the ID names from TH and TD elements that have these IDs.
	private static Vector headersAttributesFromTHorTD = new Vector(); //Stores the values that our HEADERS tag might match
	private static Vector colspanValueOfTopRow = new Vector(); //The values of the colspan property of the TD or TH element for the top row.
	
	/**
	 * The top table element being searched for 508 compliance.  This method sets
	 * the root node of the table (used in checking to make sure all cells and other entities
	 * appear under this node).
	 * @param node - The Table element being searched for.
	 * @param context - The context (unused)
	 * @return true.
	 */
	public static boolean startNewTableCheck(Node node, Context context)
	{
		// Every per-table field is reset here. A field left out would carry the previous table's
		// results into this one.
		tableTop = node;
		idAndHeaderAttributesNeeded = false;
		currentRowSpan = new Double(0);
		previousRowSpan = new Double(0);
		rowSpanCount = 0;
		currentCellCount = 0;
		previousCellCount = 0;
		rowCount = 0;
		idAttributesFromCells = new Vector();
		headersAttributesFromTHorTD = new Vector();
		colspanValueOfTopRow = new Vector();
				
		return true;
	}
	
	/**
	 * There are several problems that can occur with tables, we shouldn't run the
	 * rules in the nested table.  This method returns true if the table isn't nested.
	 * @param node - the node to test for 508 compliance (should be a &lt;TD&gt; tag)
	 * @param context (not used)
	 * @return - true if node belongs to the "root" table.
	 */
	public static boolean isCellOfRootTable(Node node, Context context)
	{
		// Walks up to the nearest enclosing TABLE. A cell in a nested table stops at the inner
		// table, which is not tableTop, so the result is false. A node with no TABLE ancestor ends
		// at null.
		HTMLNode currentNode = (HTMLNode)node;
		// 153 is the ID of a TABLE element.
		while (currentNode != null && currentNode.getID() != 153)
		{
			currentNode = currentNode.getParent();
		}
		
		if (currentNode == tableTop)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * This is called as we are starting a new row.  The previousRowSpan variable is cleared.
	 * NOTE: We need both previousRowSpan, and rowSpanCount.  We check rowSpanCount to see
	 * if we are on the first row.  If we are on the first row then the "previousRowSpan" and
	 * "currentRowSpan" are both 0.
	 * @param node - Node that will be used to find information in the HTML document.
	 * @param context (not used)
	 * @return true
	 */
	public static boolean startRowSpanCheck(Node node, Context context)
	{
		// Restarting rowSpanCount makes checkRowspan skip the row's first cell. Its
		// previousRowSpan would otherwise come from the last cell of the row before.
		previousRowSpan = new Double(0);
		rowSpanCount = 0;
		return true;
	}
	
	/**
	 * This is called as we check each row in the table to see if the row makes sense.  This method uses
	 * previousRowSpan and currentRowSpan to make sure the headers from the previous rows apply to the cells in
	 * the current row.
	 * @param rowspan - The rowspan value of this node.
	 * @param context (not used)
	 * @return true.
	 */
	public static boolean setCurrentRowspan(Double rowspan, Context context)
	{
		// Example: cells with rowspan 2 and then none give current 1 and previous 2 on the second
		// cell, so checkRowspan sets the flag. A missing rowspan counts as 1, the same as an
		// explicit 1.
		rowSpanCount++;
		previousRowSpan = currentRowSpan;
		if (rowspan == null)
		{
			currentRowSpan = new Double(1);
		}
		else
		{
			currentRowSpan = rowspan;
		}
		
		return true;
	}
	
	/**
	 * Compares currentRowSpan against previousRowSpan.
	 * @param node
	 * @param context (not used)
	 * @return true
	 */
	public static boolean checkRowspan(Node node, Context context)
	{
		// Only neighbouring cells within a row are compared. The first cell has nothing to compare
		// with.
		if (rowSpanCount >= 2)
		{
			if (Double.compare(currentRowSpan.doubleValue(), previousRowSpan.doubleValue()) != 0)
			{
				idAndHeaderAttributesNeeded = true;
			}
		}
		return true;
	}
	
	/**
	 * Records the colspans of the row seen while rowCount is 1. Later rows must repeat them cell
	 * by cell, and any difference or extra cell sets the flag. Example: top row [2,1] and later
	 * row [1,1,1] set it on the first cell. Nodes that are not BeginAnchor are ignored.
	 */
	public static boolean checkColSpan(Node node, Context context)
	{
		if (node instanceof BeginAnchor)
		{
			BeginAnchor currentNode = (BeginAnchor)node;
			
			Integer colSpanValue = new Integer(1);
			String colSpanStringValue = currentNode.getAttribute(NL_COLSPAN);
			try {
				if (colSpanStringValue != null)
				{
					// Integer.valueOf rejects text like " 2" or "2.0". That value is reported and
					// then treated as 1, the same as a missing colspan.
					colSpanValue = Integer.valueOf(colSpanStringValue);
				}
			}
			catch(NumberFormatException e)
			{
				((RuleContext)context).report(WebtoolConstants.get("illegal.colspan.value", colSpanStringValue)); //$NON-NLS-1$
			}
			
			//If we're checking the top row, add the value of its colspan to a vector.  Otherwise check that the colspan
			//of the top row and this row are the same.
			if (rowCount == 1)
			{
				colspanValueOfTopRow.add(colSpanValue);
			}
			else if (currentCellCount < colspanValueOfTopRow.size())
			{
				// currentCellCount is this cell's position in the row, so incrementCellCount must
				// run after this check.
				Integer topRowColspan = (Integer)colspanValueOfTopRow.elementAt(currentCellCount);
				idAndHeaderAttributesNeeded = 
					topRowColspan.equals(colSpanValue) ? idAndHeaderAttributesNeeded : true;
			}
			else
			{
				//Something is wrong with this table.
				idAndHeaderAttributesNeeded = true;
			}
		}
		return true;
	}
	
	/**
	 * Return true if we need to check the "headers" and "id" attributes on each TD
	 * element - paragraph (d) indicates:
	 * 
	 *  Markup should specify the relationship between cells and headers in data tables with two or more logical 
	 *  levels of row or column headers, using id and headers attributes.
	 *  
	 * Data tables with two or more logical levels of row or column headers use th tags and have multiple 
	 * header rows or columns not composed of th elements. Markup should specify the relationship between 
	 * cells and headers, using id and headers attributes. This makes it possible for a non-conforming user 
	 * agent to look at which header cells are labeled as to their rows or columns and use them when rendering 
	 * corresponding data cells.
	 * @param node - do not use
	 * @param context - do not use
	 * @return - true if we should require that each TD or TH tag have both the headers and the ID attribute (if needed)
	 */
	public static boolean idAndHeaderAttributesNeeded(Node node, Context context)
	{
		return idAndHeaderAttributesNeeded;
	}
	
	/**
	 * This should be called AFTER we check the cell for 508 compliance (
	 * otherwise checkCellCount will return the wrong answer).
	 * @param node - do not use.
	 * @param context - do not use.
	 * @return true.
	 */
	public static boolean incrementCellCount(Node node, Context context)
	{
		currentCellCount++;
		return true;
	}
	
	/**
	 * This method sets the number of cells in the current row to 0.
	 * @param node - do not use.
	 * @param context - do not use.
	 * @return true.
	 */
	public static boolean startCellCount(Node node, Context context)
	{
		currentCellCount = 0;
		return true;
	}
	
	/**
	 * Check the cell count - this must be run before incrementCellCount.  If the cell count
	 * has changed (rows 2+) then we check for the ID and HEADER attributes.
	 * @param node - do not use
	 * @param context - do not use
	 * @return true.
	 */
	public static boolean checkCellCount(Node node, Context context)
	{
		// Skipped while rowCount is below 2. Example: a cell count of 3 against 4 in the row
		// before sets the flag.
		if (rowCount >= 2)
		{
			if (currentCellCount != previousCellCount)
			{
				idAndHeaderAttributesNeeded = true;
			}
		}
		return true;
	}
	
	/**
	 * We need to know how many rows exist in the table.  This method sets the
	 * rowCount to 0.
	 * @param node - do not use
	 * @param context - do not use
	 * @return true.
	 */
	public static boolean startRowCount(Node node, Context context)
	{
		rowCount = 0;
		return true;
	}
	
	/**
	 * This should be called at the LAST thing in table checking (after the
	 * checkCellCount test).
	 * @param node - do not use
	 * @param context - do not use
	 * @return true.
	 */
	public static boolean incrementRowCount(Node node, Context context)
	{
		// checkCellCount reads previousCellCount, so it must run before this copies the finished
		// row's count.
		rowCount++;
		
		//We also update the currentCellCount to be the previousCellCount (so we can run the 
		//test in "checkCellCount").
		previousCellCount = currentCellCount;
		
		return true;
	}

	/**
	 * Tables that use <TH> cells have problems with multiple rows and 
	 * cols, we can't ensure that the <TH> rows and cols
	 * line up properly.  So to be safe, a <TH> past the first row and
	 * column requires the ID and HEADERS attributes.
	 * @param node - Element to check
	 * @param context (not used)
	 * @return true
	 */
	public static boolean checkForBadTH(Node node, Context context)
	{
		Element element = (Element)node;
		// The name is compared ignoring case. Example: a TH at rowCount 2 and currentCellCount 2
		// sets the flag. A TH in the first row or column never does.
		if (element.getName().equalsIgnoreCase(NL_TH))
		{
			if ((rowCount > 1) && (currentCellCount > 1))
			{
				idAndHeaderAttributesNeeded = true;
			}
		}
		
		return true;
	}
	
	/**
	 * Reports a warning for a TD cell, or a cell past the first row and
	 * column, that has neither a HEADERS nor an ID attribute.
	 * The RuleContext passed to this routine should be the "real" rule
	 * context, not an empty result pane since we report a result if
	 * the test fails.
	 * @param node - The cell element.
	 * @param context - used to report problems.
	 * @return true.
	 */
	public static boolean checkForHeadersAttribute(Node node, Context context)
	{
		Element element = (Element)node;
		String elementName = element.getName().toUpperCase();
		String headers = element.getAttribute(NL_HEADERS);

		//Always check TD
		
		//Check TH elements if we have non-TH elements along the 
		//top and side of the table.
		if (((elementName.trim().equalsIgnoreCase(NL_TD)) || ((currentCellCount > 1) && (rowCount > 1)))) 
		{
			//If the HEADERS attribute exists we're ok, otherwise report a warning
			if (headers == null || headers.trim().equals("")) {
				//If the ID attribute exists we're ok, otherwise report a warning.
				String id = element.getAttribute(NL_ID);
				// The context must be a RuleContext, or the cast below fails.
				if (id == null || id.trim().equals(""))
				{
					((RuleContext)context).report(WebtoolConstants.get("section.508.1194.22.warning.non.empty.header" ,elementName.trim())); //$NON-NLS-1$
				}
			}
		}
		
		return true;
	}
	
	/**
	 * This method loads up two data structures so that we can test the 508 paragraph B
	 * rule.  In particular this method collects the ID attribute values of <TH> and <TD>
	 * elements and gathers the HEADERS attribute contents (so we can match them up and make
	 * sure they are not orphaned).
	 * @param node - The table element to test for 508 compliance.
	 * @param context
	 * @return true.
	 */
	public static boolean collectNamesFromHeadersAndID(Node node, Context context)
	{
		// IDs are taken only from TH and TD, but headers names from any element passed in. This
		// must run over all cells before the two matching checks, which read these lists. Repeats
		// are kept.
		Element element = (Element)node;
		String name = element.getName();
		
		//Collect ID attributes from TH and TD cells.
		if (name.equalsIgnoreCase(NL_TH) || (name.equalsIgnoreCase(NL_TD)))
		{
			String id = element.getAttribute(NL_ID);
			if (id != null)
			{
				idAttributesFromCells.add(id);
			}
		}
		String headers = element.getAttribute(NL_HEADERS);
		
		//If we have a headers attribute then store each of its names,
		//for example HEADERS="1 2 3 4" yields "1", "2", "3", "4".
		if (headers != null)
		{
			// Split on whitespace, so HEADERS="a  b" adds "a" and "b".
			Vector strings = splitStrings(headers);
			
			Iterator iter = strings.iterator();
			while (iter.hasNext())
			{
				String nextString = (String)iter.next();
				headersAttributesFromTHorTD.add(nextString);
			}
			return true;
		}
		return true;
	}
	
	/**
	 * For all ID attributes in TH or TD elements check that they match something
	 * in a HEADERS tag.  For example:
	 *   &lt;TH ID = "row1"&gt;stuff&lt;/TH&gt;&lt;TD HEADERS="row1" ID="td1"&gt;stuff&lt;/TH&gt;
	 *   Should be legal since row1 exists both in the TH element and the TD headers.
	 *   Note that we can't call the methods (TD and TH) separately since we don't know for sure
	 *   that all the headers elements exist on top or on the side of the table.
	 * @param node - The TD of TH element
	 * @param context used to report errors
	 * @return true.
	 */
	public static boolean checkThatIDMatchesHeaders(Node node, Context context)
	{
		Element element = (Element)node;
		String elementName = element.getName().toUpperCase();
		// The id is matched as written, untrimmed, against names that were split on whitespace.
		String id = element.getAttribute(NL_ID);
		
		//If we have an ID and it doesn't show up as a "header" in the HEADERS then kick out an error.
		if ((id != null) && (!id.trim().equals("")))
		{
			if (!headersAttributesFromTHorTD.contains(id))
			{
				((RuleContext)context).report(WebtoolConstants.get("section.508.1194.22.warning.id", elementName)); //$NON-NLS-1$
			}
		}
		return true;
	}
	
	/**
	 * For all names in the HEADERS attribute of TH or TD elements check that they
	 * match an ID attribute of a cell.  For example:
	 *   &lt;TH ID = "row1"&gt;stuff&lt;/TH&gt;&lt;TD HEADERS="row1" ID="td1"&gt;stuff&lt;/TH&gt;
	 *   Should be legal since row1 exists both in the TH element and the TD headers.
	 * @param node - The TD of TH element
	 * @param context used to report errors
	 * @return true.
	 */
	public static boolean checkThatHeadersMatchesID(Node node, Context context)
	{
		Element element = (Element)node;
		String elementName = element.getName().toUpperCase();
		String headers = element.getAttribute(NL_HEADERS);
		
		//Check the headers attribute and verify that we have an ID that matches each
		//name in the headers tag.  Otherwise report a warning.
		//structure:  <TH ID="td1">td1</TH><TD HEADERS="td1 td2">td1</TD>
		if ((headers != null) && (!headers.trim().equals("")))
		{
			Vector strings = splitStrings(headers);
			
			Iterator iter = strings.iterator();
			Vector headersNotFound = new Vector();
			while (iter.hasNext())
			{
				String nextString = (String)iter.next();
				// Example: HEADERS="td1 td2" with only "td1" collected reports "td2" with the
				// singular value word.
				if (!idAttributesFromCells.contains(nextString))
				{
					headersNotFound.add(nextString.trim());
				}
			}
			if (headersNotFound.size() != 0)
			{
				//Report the problem.
				StringBuffer list = new StringBuffer();
				// Names are joined with ", ", e.g. "a, b".
				iter = headersNotFound.iterator();
				int count = 0;
				while(iter.hasNext())
				{
					if (count != 0)
					{
						list.append(", "); //$NON-NLS-1$
					}
					
					list.append(iter.next().toString());
					count++;
				}
				
				String values = null;
				if (headersNotFound.size() == 1)
				{
					values = STR_VALUE;
				}
				else
				{
					values = STR_VALUES;
				}
				
				((RuleContext)context).report(WebtoolConstants.get("section.508.1194.22.warning.the.headers", values, list.toString(), elementName)); //$NON-NLS-1$
				
				return true;
			}
			
			return true;
		}
		return true;
	}
	
	/**
	 * Returns an iterator over the given table's contents until
	 * the matching end TABLE tag is found.  The node passed
	 * to this method <i> must </i>
	 * contain a TABLE tag, and it must be paired with
	 * an ending TABLE tag in the document.
	 * @param node - The table which we want to search.
	 * @param context - unused at the moment, present
	 * because of RuleContext limitations.
	 * @return - An iterator over the contents which follow 
	 * the TABLE tag (including the tag) and precede the
	 * TABLE end tag for the given table node.
	 */
	public static Iterator getTableElementBody(Node node, Context context)
	{							
		return new TableElementBodyIterator((BeginAnchor)node);	
	}

	/**
	 * Returns true iff the given table matches the definition
	 * of a data table in section508.  The definition (paraphrased,
	 * see the Section508 wizard for details) is that the table
	 * has at least two rows, each of which contain cells with
	 * informative data.
	 * @param node - A BeginAnchor tag tuple that represents the
	 * start of a TABLE.
	 * @param context - unused at the moment, but present
	 * because of RuleContext limitations.
	 * @return true iff the given &lt;TABLE&gt; tag
	 * has at least two rows containing informative data in at least two cells.
	 */
	public static boolean isDataTable(Node node, Context context) {

		// Stops as soon as two data rows are found. Rows with fewer than two informative cells are
		// passed over.
		Iterator tableBodyNodes = 
			new TableElementBodyIterator((BeginAnchor)node);
		
		// Walk through this table, looking for data rows, and stop
		// as soon as two are found.
		int totalDataRows = 0;
		while (tableBodyNodes.hasNext() && totalDataRows < 2) {
			Object current = tableBodyNodes.next();
			if (current instanceof BeginAnchor) {
				BeginAnchor currentAnchor = (BeginAnchor)current;
				// 162 is the ID of a TR element.
				if (currentAnchor.getID() == 162 &&
					isDataRow(currentAnchor))
				{							
					totalDataRows++;
				}
			}
		}

		if (totalDataRows >= 2)
		{
			return true;
		}
		return false;
	}

	/**
	 * A data row is defined as one that contains two or more
	 * cells with informative data.  An <i> informative </i>
	 * cell is one that contains text which is not HTML whitespace.
	 */
	private static boolean isDataRow(BeginAnchor rowNode) {
		
		// TH cells count as well as TD. A row with one text cell and one blank cell is not a data
		// row.
		Iterator rowBodyNodes = new TableElementBodyIterator(rowNode);
		int totalDataCells = 0;
		while (rowBodyNodes.hasNext() && totalDataCells < 2) {
			Object current = rowBodyNodes.next();
			if (current instanceof BeginAnchor) {
				BeginAnchor currentAnchor = (BeginAnchor)current;
				
				// 155 is the ID of a TD element, 159 of a TH element.
				int id = currentAnchor.getID();
				if (id == 155 || id == 159)
				{					
					if (containsNonWhitespaceText(currentAnchor)) {
						totalDataCells++;
					}
				}
			}
		}
		
		if (totalDataCells >= 2)
		{
			return true;
		}
		return false;
	}

	/**
	 * True at the first text node that is not HTML whitespace. A cell holding only markup, such as
	 * a lone image, counts as empty.
	 */
	private static boolean containsNonWhitespaceText(BeginAnchor cellNode){
		Iterator cellBodyNodes =
			new TableElementBodyIterator(cellNode);
		
		boolean foundInformativeText = false;
		while (cellBodyNodes.hasNext() && !foundInformativeText) {
			Object current = cellBodyNodes.next();
			if (current instanceof HTMLText) {
				HTMLText cellText = (HTMLText)current;
				foundInformativeText = 
					! HTMLUtil.isHTMLWhitespace(cellText.getBody());
			}
		}
		return foundInformativeText;
	}

	/**
	 * Fails only when no row is made entirely of TH cells and some row has a TD without headers
	 * and no TH. Scanning stops once a full TH row is found, so later rows are not inspected.
	 */
	public static boolean isMissingTHCells(Node node, Context context) {

		Iterator tableRows =
			new TableElementBodyIterator((BeginAnchor)node);
		
		// We keep track of 2 different failure conditions
		// to avoid false warnings in cases like:
		/*
		<TABLE...>
		  <TR>
		    <TD headers='foo'>...</TD>
		  </TR>
		  <TR>
		    <TD id='foo'>...</TD>
		  </TR>
		</TABLE>

		 which has headers set throughout but no complete row
		 of TH cells defined.
		*/
		boolean foundCompleteRowOfTH = false;
		boolean allRowsHaveTHorHeadersSet= true;

		while (tableRows.hasNext() && !foundCompleteRowOfTH) {
			Object current = tableRows.next();
			if (current instanceof BeginAnchor) {
				BeginAnchor currentAnchor = (BeginAnchor)current;
				
				// 162 is the ID of a TR element.
				if (currentAnchor.getID() == 162) {
					// The |= and &= keep the result across rows. One full TH row is enough, and
					// one bad row spoils the second condition.
					foundCompleteRowOfTH |= isCompleteRowOfTH(currentAnchor);
					allRowsHaveTHorHeadersSet &=
						isRowWithTHorHeadersSet(currentAnchor);
				}
			}
		}
		
		// If there was no row with all TH cells and there
		// were rows with no headers set, it's a failure.
		return (! foundCompleteRowOfTH && ! allRowsHaveTHorHeadersSet);
	}
	
	/**
	 * Any TD ends the row's claim. A row with no TD at all, even an empty one, counts as a
	 * complete TH row.
	 */
	private static boolean isCompleteRowOfTH(BeginAnchor rowNode) {
		boolean thisIsCompleteRowOfTH = true;

		Iterator rowCells = new TableElementBodyIterator(rowNode);
		while (thisIsCompleteRowOfTH && rowCells.hasNext()) {
			Object current = rowCells.next();
			if (current instanceof BeginAnchor) {
				BeginAnchor currentAnchor = (BeginAnchor)current;
				
				// 155 is the ID of a TD element.
				if (currentAnchor.getID() == 155)
				{
					thisIsCompleteRowOfTH = false;
				}
			}
		}
		return thisIsCompleteRowOfTH;
	}

	/**
	 * A row passes if it has any TH, or if every TD has a headers value. The scan stops at the
	 * first TH. headers="" counts as missing, but a whitespace-only value counts as set.
	 */
	private static boolean isRowWithTHorHeadersSet(BeginAnchor rowNode)
	{
		boolean sawTH = false;
		boolean sawTDWithoutHeaders = false;

		Iterator rowCells = new TableElementBodyIterator(rowNode);
		while (rowCells.hasNext() && !sawTH) {
			Object current = rowCells.next();
			if (current instanceof BeginAnchor) {
				BeginAnchor currentAnchor = (BeginAnchor)current;
				
				// 155 is the ID of a TD element, 159 of a TH element.
				int id = currentAnchor.getID();
				if (id == 155)
				{
					String headersAttr = 
						currentAnchor.getAttribute(NL_HEADERS);
					if (headersAttr == null ||
							headersAttr.length() == 0)
					{						
						sawTDWithoutHeaders = true;
					}
				}
				else if (id == 159)
				{
					sawTH = true;
				}
			}
		}
		
		if (! sawTH && sawTDWithoutHeaders) {
			return false;
		}
		return true;
	}

	/**
	 * Splits a string into a collection (a vector)
	 * of its component words.
	 */
	public static Vector splitStrings(String string) {
		// Null gives an empty vector. StringTokenizer splits on space, tab, newline, carriage
		// return and form feed, so "1  2\t3" gives "1", "2", "3".
		Vector strings = new Vector();
		StringTokenizer tokenizer = null;
		
		if (string == null)
		{
			return new Vector();
		}
		
		tokenizer = new StringTokenizer(string);
		while (tokenizer.hasMoreTokens())
		{
			strings.add(tokenizer.nextToken());
		}
		return strings;
	}
}
