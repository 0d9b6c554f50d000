/*
 * Models a table element for scripts. The constructor creates two arrays, rows and tBodies; addRow
 * and addBody append to them, while getLastBody and containsBody inspect tBodies. getBuiltin hands
 * out the caption, head, foot and row functions, each cached on the interpreter, plus nine
 * properties backed by attributes. setDynamicValue writes those same nine names back to the tag
 * while modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

import webtool.app.WebtoolConstants;

/**
 * Overrides some properties of ECMATag for the table tag.
 */
public class TableTag extends ECMATag {
  private static final String STR_INSERT_ROW_REQUIRES_ONE = WebtoolConstants.get("insertrow.requires.one.argument");
  private static final String STR_INSERT_ROW_REQUIRES_INTEGER = WebtoolConstants.get("insertrow.requires.integer.argument");
  private static final String STR_DELETE_ROW_REQUIRES_ONE = WebtoolConstants.get("deleterow.requires.one.argument");
  private static final String STR_DELETE_ROW_REQUIRES_INTEGER = WebtoolConstants.get("deleterow.requires.integer.argument");

  public TableTag(ECMAInterpreter evaluator, ECMANode parent,
      BeginAnchor tag)
       throws EcmaScriptException {
    super(evaluator, parent, tag);
    putProperty("rows", new ECMAArray(evaluator));
    putProperty("tBodies", new ECMAArray(evaluator));
  }

  /**
   * Places the row at the index given by ECMAUtil.getNextArrayIndex and returns it, so the caller
   * knows the row's position in the table.
   */
  int addRow(TableRowTag row) throws EcmaScriptException {
    ESObject rows = (ESObject) getProperty("rows");
    int index = ECMAUtil.getNextArrayIndex(rows);
    rows.putProperty(index, row);
    return index;
  }

  /**
   * Works like addRow but on tBodies. getLastBody and containsBody see only bodies added here.
   */
  int addBody(TableSectionTag body) throws EcmaScriptException {
    ESObject bodies = (ESObject) getProperty("tBodies");
    int index = ECMAUtil.getNextArrayIndex(bodies);
    bodies.putProperty(index, body);
    return index;
  }

  /**
   * Returns the body at index len - 1, or null when tBodies is empty. For example, with three
   * bodies len is 3 and the entry at index 2 comes back. The cast expects every entry to be a
   * TableSectionTag, as addBody stores.
   */
  protected TableSectionTag getLastBody() throws EcmaScriptException {
    ECMAArray bodies = (ECMAArray) getProperty("tBodies");
    int len = ECMAUtil.getArrayLength(bodies);
    if (len > 0)
      return (TableSectionTag) bodies.getProperty(len - 1);
    return null;
  }

  /**
   * Checks indices 0 to len - 1 by reference identity. A different TableSectionTag for the same
   * element is not found.
   */
  protected boolean containsBody(TableSectionTag body)
    throws EcmaScriptException {
    ECMAArray bodies = (ECMAArray) getProperty("tBodies");
    int len = ECMAUtil.getArrayLength(bodies);
    for (int i = 0; i < len; i++) {
      if (body == bodies.getProperty(i))
        return true;
    }
    return false;
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException {
    ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
    // Each function is built on the first lookup and kept on the interpreter, so every table, and
    // for the row functions every section too, gets the same object afterwards.
    if (name.equals("createTHead")) {
      if (interpreter.createTHead == null)
        interpreter.createTHead = new CreateTHead(interpreter);
      return interpreter.createTHead;
    }
    if (name.equals("deleteTHead")) {
      if (interpreter.deleteTHead == null)
        interpreter.deleteTHead = new DeleteTHead(interpreter);
      return interpreter.deleteTHead;
    }
    if (name.equals("createTFoot")) {
      if (interpreter.createTFoot == null)
        interpreter.createTFoot = new CreateTFoot(interpreter);
      return interpreter.createTFoot;
    }
    if (name.equals("deleteTFoot")) {
      if (interpreter.deleteTFoot == null)
        interpreter.deleteTFoot = new DeleteTFoot(interpreter);
      return interpreter.deleteTFoot;
    }
    if (name.equals("createCaption")) {
      if (interpreter.createCaption == null)
        interpreter.createCaption = new CreateCaption(interpreter);
      return interpreter.createCaption;
    }
    if (name.equals("deleteCaption")) {
      if (interpreter.deleteCaption == null)
        interpreter.deleteCaption = new DeleteCaption(interpreter);
      return interpreter.deleteCaption;
    }
    if (name.equals("insertRow")) {
      if (interpreter.insertRow == null)
        interpreter.insertRow = new InsertRow(interpreter);
      return interpreter.insertRow;
    }
    if (name.equals("deleteRow")) {
      if (interpreter.deleteRow == null)
        interpreter.deleteRow = new DeleteRow(interpreter);
      return interpreter.deleteRow;
    }
    // These nine properties are returned straight from attributes of the same name.
    if (name.equals("align") || name.equals("bgColor") || name.equals("border") ||
      name.equals("cellPadding") || name.equals("cellSpacing") || name.equals("frame") ||
      name.equals("rules") || name.equals("summary") || name.equals("width")) {
      return getAttribute(name);
    }
    return super.getBuiltin(name);
  }

  void setDynamicValue(String name, ESValue value) {
    if (!modifyStaticHTML) return;
    if (name.equals("align") || name.equals("bgColor") || name.equals("border") ||
      name.equals("cellPadding") || name.equals("cellSpacing") || name.equals("frame") ||
      name.equals("rules") || name.equals("summary") || name.equals("width")) {
      // A null value removes the attribute, and a value that is not an ESString leaves it
      // unchanged.
      if (value == null) tag.removeAttribute(name);
      else if (value instanceof ESString)
        tag.setAttribute(name, value.toString());
    }
  }
}
