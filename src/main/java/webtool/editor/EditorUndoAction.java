/*
 * Holds a row, column and text plus the addThisItem and hasRelatedUndo flags, all set once by the
 * constructor and only read back through the getters; nothing is validated or changed later.
 */
package webtool.editor;

public class EditorUndoAction {
  private int row, column;
  private boolean addThisItem;
  private boolean hasRelatedUndo;
  private String text;

  public EditorUndoAction(int row, int column, boolean addThisItem, String text, boolean hasRelatedUndo) {
    this.row = row;
    this.column = column;
    this.addThisItem = addThisItem;
    this.text = text;
    this.hasRelatedUndo = hasRelatedUndo;
  }

  public int getRow() { return row; }
  public int getColumn() { return column; }
  public boolean addThisItem() { return addThisItem; }
  public String getText() { return text; }
  public boolean hasRelatedUndo() {
    return hasRelatedUndo;
  }
}
