/*
 * Tracks where the parser is inside nested HTML tables: nesting depth, the row and column of each
 * open table, a link count within the current cell, and an identifier with a per-identifier
 * sequence number. Callers bracket each table with increaseTableIndex and decreaseTableIndex, move
 * through rows and cells in between, and may name the table they just opened through
 * setTableIdentifier. Tables opened before any name arrives are held as UNKNOWN placeholders, and
 * all of them take the next name given.
 */
package webtool.html;

import java.util.HashMap;
import java.util.Stack;

public class TableCounter {

   /**
    * Counts links in the current cell; reset to -1 whenever the row or column moves.
    */
   private int tableLinkIndex = -1;
   
   private final Stack currentTableIdentifiers = new Stack(); 
   private final Stack colIndex = new Stack();
   private final Stack rowIndex = new Stack();
   /**
    * Maps each identifier to the next sequence number to hand out for it.
    */
   private final HashMap tableIdentifierLookUpTable = new HashMap();
   
   private int tableIndex = 0;
   /**
    * True from a table opening until that table receives an identifier or closes.
    */
   private boolean isNewTable = false;
     
   public void setTableIdentifier(String key) {
      if (!isTableLink()) {
         return;
      }
      if (key != null ) {
         int counter = 0;
         if (tableIdentifierLookUpTable.containsKey(key)) {
            counter = ((Integer)tableIdentifierLookUpTable.get(key)).intValue();
         }
         boolean done = false;
         int depth = 0;
         
         if (!currentTableIdentifiers.empty()) {
            // Check the top of the stack for UNKNOWN table info
            if (((TableIdentifier)(currentTableIdentifiers.peek())).isUnknown()) {
               // A placeholder on top counts twice, once here and once when popped below, so k
               // placeholders yield k+1 entries; the extra one is for the table just opened.
               depth++;    
            }
            while (!currentTableIdentifiers.empty() && (!done)) {
               // Change all the names of currently unknown tables to this table
               if (((TableIdentifier)currentTableIdentifiers.peek()).isUnknown()) {
                  currentTableIdentifiers.pop();
                  depth++;   
                  isNewTable = false;
               } else {
                  // The top entry is already named: only a fresh table adds an entry, and an
                  // identified table keeps its own, so nothing is pushed.
                  if (isNewTable) {
                     depth++;
                     isNewTable = false;
                  }
                  done = true;
               }
            }

            // Example: open A, then open B before any name, which makes A a placeholder;
            // setTableIdentifier("t") pops it, depth becomes 2, and ("t",0) for A then ("t",1) for
            // B are pushed, leaving "t" mapped to 2.
            while (depth != 0) {
               depth--;
               currentTableIdentifiers.push(new TableIdentifier(key, counter));
               counter++;
            }
                        
         } else {
            currentTableIdentifiers.push(new TableIdentifier(key, counter));
            counter++;
            isNewTable = false;
         }
         tableIdentifierLookUpTable.put(key, new Integer(counter));
      }
   }
   
   public boolean isTableLink() {
      if (tableIndex > 0) {
         return true;
      }
      return false;
   }

   public void increaseTableIndex() {
      // Rows and columns start at -1, so the first increase yields 0.
      this.colIndex.push(new Integer(-1));
      this.rowIndex.push(new Integer(-1));
      this.tableIndex++;
      // The enclosing table is still unnamed, so it gets a placeholder before this table becomes
      // the new one.
      if (isNewTable) {
         // Handles nested unidentified tables.
         this.currentTableIdentifiers.push(new TableIdentifier("UNKNOWN", -1));
      }
      isNewTable = true;
   }
   
   public void decreaseTableIndex() {
      if (colIndex.size() > 0) {
         colIndex.pop(); 
      }
      if (rowIndex.size() > 0) {
         rowIndex.pop();
      }
      if (isNewTable) {
         // The closing table never received an identifier, so it has no entry of its own. An
         // UNKNOWN on top is the placeholder of its still unidentified parent.
         if (!currentTableIdentifiers.empty()
               && ((TableIdentifier)currentTableIdentifiers.peek()).isUnknown()) {
            // Leaving isNewTable set hands the new-table state back to the unnamed parent, so a
            // later identifier still reaches it.
            currentTableIdentifiers.pop();
         } else {
            isNewTable = false;
         }
      } else if (currentTableIdentifiers.size() > 0) {
         currentTableIdentifiers.pop();
      }
      this.tableIndex--;
   }

   public void increaseColIndex() {
      if (colIndex.size() > 0) {
         Integer curr = (Integer)colIndex.peek();
         curr = new Integer(curr.intValue() + 1);
         colIndex.pop();
         colIndex.push(curr);
         this.tableLinkIndex = -1;
      }
   }
   
   public void increaseRowIndex() {
      if ((colIndex.size() > 0) && (rowIndex.size() > 0)) {
         Integer curr = (Integer)rowIndex.peek();
         curr = new Integer(curr.intValue() + 1);
         rowIndex.pop();
         rowIndex.push(curr);
         // A new row restarts the column count at -1.
         colIndex.pop();
         colIndex.push(new Integer(-1));
         this.tableLinkIndex = -1;
      }
   }
   
   public int getCurrColIndex() {
      if(colIndex.size() == 0) {
         return -1;
      }
      return ((Integer)colIndex.peek()).intValue();
   }

   public int getCurrRowIndex() {
      if(rowIndex.size() == 0) {
         return -1;
      }
      return ((Integer)rowIndex.peek()).intValue();
   }

   public int getCurrTableLinkIndex() {
      return tableLinkIndex;
   }

   public void increaseTableLinkIndex() {
      this.tableLinkIndex++;
   }

   /**
    * The top entry may belong to an enclosing table when the innermost one has no identifier; an
    * empty string means no named table is on top.
    */
   public String getTableIdentifier() {
      if (!currentTableIdentifiers.isEmpty()) {
         // checks if there is an 'Unknown' table at the top of the stack.
         TableIdentifier identifier = (TableIdentifier)currentTableIdentifiers.peek();
         if (!identifier.isUnknown()) {
            return ((TableIdentifier)currentTableIdentifiers.peek()).getTableId();
         }
      }
      return "";
   }
   
   /**
    * Same lookup as getTableIdentifier, returning -1 when no named table is on top.
    */
   public int getTableIdentifierIndex() {
      if (!currentTableIdentifiers.isEmpty()) {
         // checks if there is an 'Unknown' table at the top of the stack.
         TableIdentifier identifier = (TableIdentifier)currentTableIdentifiers.peek();
         if (!identifier.isUnknown()) {
            return ((TableIdentifier)currentTableIdentifiers.peek()).getTableIndex();
         }
      }
      return -1;
   }
   
   private class TableIdentifier {
      
      private String tableId;
      private int tableIndex;
      
      public static final String NL_UNKNOWN = "UNKNOWN";
      
      public TableIdentifier(String identifier, int index) {
         this.tableId = identifier;
         this.tableIndex = index;
      }
      
      public boolean isUnknown() {
         return this.tableId.equals(NL_UNKNOWN);
      }
      
      public String getTableId() {
         return this.tableId;
      }
      
      public int getTableIndex() {
         return this.tableIndex;
      }
            
   }

}
