package webtool.wizard.rules;

import com.ellelia.api.Context;
import com.ellelia.api.javascript.Reference;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLNode;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.ecmascript.node.ArrayRef;
import webtool.ecmascript.node.CallExpr;
import webtool.ecmascript.node.ComponentRef;
import webtool.ecmascript.node.FalseConstant;
import webtool.ecmascript.node.ModifyExpr;
import webtool.ecmascript.node.Node;
import webtool.ecmascript.node.VarDecl;
import webtool.ecmascript.node.VarRef;
import webtool.wizard.CollectorClient;
import webtool.wizard.RuleContext;

public class AjaxUtil {
	/**
	 * Both script count constants hold the same string, so they name the same entry.
	 */
	public static final String NL_SCRIPT_COUNT = "_wk_script_count";
	public static final String SCRIPT_COUNT = "_wk_script_count";
	public static final int MAX_SCRIPT_LENGTH = 500;
	public static final int MAX_SCRIPT_COUNT = 5;
	public static final String NL_ID = "id";
	public static final String NL_VAR_DEC = "var_dec";
	public static final String NL_MATCHING_P = "matching_p";
	public static final String NL_NAME_ATTRIB = "name_attrib";
	public static final String NL_ID_ATTRIB = "id_attrib";
	public static final String NL_WK_PRE = "_wk_";
	public static final String NL_LIST_POST = "_list";
	public static final String NL_LAST_PAGE_POST = "_last_page";
	public static final String NL_CARET_BOOKMARK = "caret_bookmark";
	public static final String NL_GLOBAL_VARIABLE = "global_variable";
	public static final String NL_CURR_FUNCTION = "current_function";
	public static final String NL_GLOBAL_HTTP_REQUEST = "global_http_request";
	public static final String NL_RELATED_TARGET = "related_target_event";
	public static final String NL_SRC_ELEMENT = "src_element_event";
	public static final String NL_NAME = "name";
	public static final String NL_CLICK_REFS = "click_refs";

	/* Saves an object of element to the table stored in the specified
	 * context.  If the context already has an object for this name, the
	 * old object will be over-written.
	 * If the pre-flight variable is not found, the objects will be stored
	 * locally.
	 */
	public static void saveToTable(String list, Object key, Object value, RuleContext context, boolean isFriend) {
		// getTable never returns null. A null key or value is skipped because Hashtable rejects
		// nulls with a NullPointerException.
		Hashtable<Object, Object> table = getTable(list, context, isFriend);
		if (key != null && value != null) {
			table.put(key, value);
		}
	}
	
	/* Removes an object from the table stored in the specified context.
	 * 
	 */
	public static void removeFromTable(String list, String name, RuleContext context) {
		// Always asks for a non-friend table, so calling this on a new file clears that file's
		// table first.
		Hashtable<Object, Object> table = getTable(list, context, false);
		if (name != null) {
			table.remove(name);
		}
	}
	
	/* Saves an object or element to the table stored in the specified
	 * context.  If the context already has an object for this name, the
	 * old object will be over-written.
	 * If the pre-flight variable is not found, the objects will be stored
	 * locally.
	 */
	public static void saveToTable(String list, Object key, Object value, RuleContext context) {
		saveToTable(list, key, value, context, false);
	}
	
	/* Retrieves the table of elements or objects stored in the preflight
	 * for the specified key.  For example, this can be used to get
	 * the table of elements with certain names or ids.
	 */
	public static Hashtable<Object, Object> getTable(String table, RuleContext context, boolean isFriend) {
		//get the table of objects stored in the pre-flight variable
		Hashtable<Object, Object> list = null;
		// For table "var_dec" the list key is "_wk_var_dec_list" and the page key is
		// "_wk_var_dec_last_page".
		String nameKey = NL_WK_PRE + table + NL_LIST_POST;
		Context parent = context.getParentContext();
		if (parent != null) {
			String pageKey = NL_WK_PRE + table + NL_LAST_PAGE_POST;
			list = (Hashtable)parent.get(nameKey);	
			//if the current file name is different from the last file name and it's not a friend, 
			// clear the table so as not to pick up variables from other files
			if (!isFriend && !Section508Util.isTestingSameFile(pageKey, context)) {
				list = null;
				Section508Util.setPreviouslyTestedData(pageKey, context);
				
			}
		}
		//if no table existed or we reset the previous list, create a new one
		if (list == null) {
			// Without a parent context this table is stored nowhere, so entries saved through it
			// are gone by the next call.
			list = new Hashtable<Object, Object>();
			//if there was a pre-flight variable store it with the table stored in it
			if (parent != null) {
				parent.put(nameKey, list);
			}
		}
		return list;
	}
	
	/* Retrieves the table of elements or objects stored in the preflight
	 * for the specified key.  For example, this can be used to get
	 * the table of elements with certain names or ids.
	 */
	public static Hashtable<Object, Object> getTable(String table, RuleContext context) {
		return getTable(table, context, false);
	}
	
	/* Takes a table and an object or element name and returns the
	 * associated table object.  
	 * 
	 */
	public static Object findInTable(String table, String name, RuleContext context) {
		Hashtable<Object, Object> thisTable = getTable(table, context);
		// A null name returns null here because Hashtable.get(null) would throw.
		if( thisTable != null && name != null ) {
			return thisTable.get(name);
		}
		return null;
	}
	
	/* reports an error if the id is the same as the name attribute of another anchor
	 * on the page
	 * 
	 */
	public static boolean reportIdEqualsName(Object thisNode, RuleContext context) {
		// Always returns false; the only effect is the report. A null id finds nothing, and the
		// anchor that supplied the name is not reported against itself.
		if (thisNode instanceof BeginAnchor) {
			String id = ((BeginAnchor)thisNode).getAttribute("id"); //$NON-NLS-1$
			Object node = findInTable(NL_NAME_ATTRIB, id, context);
			if (node instanceof BeginAnchor && node != thisNode) {
				Object[] args = { id, ((BeginAnchor)node).getTag(), String.valueOf(((BeginAnchor)node).getLine())}; 
				String errMsg = WebtoolConstants.get("id.equals.name.error.compound", args); //$NON-NLS-1$
				context.report(errMsg);
			}	
		}
		return false;
	}
	
	/* check for the case of one P tag inside of another
	 * a begin P tag is stored in the table; return true
	 * if we find an end P tag with nothing in the table
	 */
	public static boolean checkPElementBug(HTMLNode p, RuleContext context) {
		// The table holds one marker, not a depth count. With begin, begin, end, end, the first
		// end removes the marker and the second end finds none, so it returns true.
		if (p instanceof EndAnchor) {
			Object matchingP = findInTable(NL_MATCHING_P, NL_MATCHING_P, context);
			if (matchingP == null) {
				return true;
			} else {
				removeFromTable(NL_MATCHING_P, NL_MATCHING_P, context);
			}
		} else {
			saveToTable(NL_MATCHING_P, NL_MATCHING_P, new Integer(1), context);
		}
		return false;
	}
	
	public static void clearPElements(HTMLNode node, RuleContext context) {
		removeFromTable(NL_MATCHING_P, NL_MATCHING_P, context);
	}
	
	public static void recordVariableNameAndLine(VarDecl var, RuleContext context) {
		// This shares the var_dec table with recordVariableNameAndContext, and the last writer
		// wins. An Integer stored here never matches a context in checkAnonDec.
		saveToTable(NL_VAR_DEC, var.getName(), new Integer(var.getLine()), context);
	}

	/**
	 * Returns true when a property or element of a variable is assigned in the same enclosing
	 * block where the variable was declared. The comparison uses identity; top-level code on both
	 * sides compares the shared "" literal.
	 */
	public static boolean checkAnonDec(ModifyExpr node, RuleContext context) {
		Object left = node.getLeftOp();
		Node operand = null;
		if (left instanceof ComponentRef) {
			operand = ((ComponentRef)left).getOp1();
		} else if (left instanceof ArrayRef) {
			operand = ((ArrayRef)left).getOp1(); 
		}
		if (operand instanceof VarRef) {
			String name = ((VarRef)operand).getName();
			Object declParentBlock = findInTable(NL_VAR_DEC, name, context);
			Object assignmentParentBlock = getNodeContext(node);
			if (declParentBlock == assignmentParentBlock) {
				return true;
			}
		}
		return false;
	}
	
	public static void recordVariableNameAndContext(VarDecl var, RuleContext context) {
		Object theContext = getNodeContext(var);
		saveToTable(NL_VAR_DEC, var.getName(), theContext, context);
	}
	
	public static void saveNameAttribute(BeginAnchor anchor, RuleContext context) {
		String value = anchor.getAttribute(NL_NAME);
		if (value != null) {
			saveToTable(NL_NAME_ATTRIB, value, anchor, context);
		}
	}
	
	/* records a bookmark name for the current function
	 * 
	 */
	public static void saveBookmark(String varName, RuleContext context) {
		saveElement(NL_CARET_BOOKMARK, varName, context);
	}
	
	/* returns false only if there is a current function and no bookmark
	 * with this name was recorded for it
	 * 
	 */
	public static boolean checkBookmark(String name, RuleContext context) {
		return !checkElement(NL_CARET_BOOKMARK, name, context);
	}
	
	/**
	 * The body is trimmed first. Only more than 500 characters returns true, so exactly 500
	 * returns false.
	 */
	public static boolean checkLength(HTMLNode node, Context context) {
		int length = 0;
		String body = node.getBody();
		if (body != null) {
			length = body.trim().length();
		}
		if (length > MAX_SCRIPT_LENGTH) {
			return true;
		}
		return false;
	}
	
	/**
	 * Matches a call with exactly three arguments whose third is the literal false, as in f(a, b,
	 * false).
	 */
	public static boolean checkThirdIsFalse(CallExpr expr, Context context) {
		Vector<Node> args = expr.getOp2();
		if (args != null && args.size() == 3 && args.elementAt(2) instanceof FalseConstant) {
			return true;
		}
		return false;
	}
	
	public static void saveGlobalVariable(String name, RuleContext context) {
		// Only presence matters, so the name is both key and value.
		saveToTable(NL_GLOBAL_VARIABLE, name, name, context);
	}
	
	/*
	 * Save global http request creation
	 */
	public static void saveGlobalXMLHttpRequest(String name, RuleContext context) {
		saveToTable(NL_GLOBAL_HTTP_REQUEST, name, name, context);
	}
	
	/*
	 * Check if call expr to XMLHttpRequest.send() refers to existing
	 * global variable.
	 */
	public static boolean isGlobalHttpRequest(String name, RuleContext context) {
		// Looks only in the names recorded by saveGlobalVariable.
		Object foundObj = findInTable(NL_GLOBAL_VARIABLE, name, context);
		if (foundObj != null) {
			return true;
		}
		return false;
	}
	
	public static void saveCurrentFunction(String name, RuleContext context) {
		//save the current function
		saveToTable(NL_CURR_FUNCTION, NL_CURR_FUNCTION, name, context);
	}
	
	/* Records source element usage for the current function.
	 * Always returns false.
	 */
	public static boolean saveSrcElementEvent(String name, RuleContext context) {
		return saveElement(NL_SRC_ELEMENT, name, context);
	}
	
	/* Check to see if the source element has been set.
	 */
	public static boolean checkSrcElement(String name, RuleContext context) {
		return checkElement(NL_SRC_ELEMENT, name, context);
	}
	
	/*
	 * check to see if the last instance of event.srcElement has been set to 
	 * a different value.
	 */
	public static boolean checkClickReference(CollectorClient cc, RuleContext context) {
		String currFunction = (String)findInTable(NL_CURR_FUNCTION, NL_CURR_FUNCTION, context);
		if (currFunction != null) {
			Hashtable<Object, Object> clickReferences = 
				getTable(currFunction + NL_CLICK_REFS, context);
			ComponentRef cr = (ComponentRef)cc.getNode();
			// The current reference is added before the loop. It still never matches itself
			// because its own property names are equal.
			clickReferences.put(cr, cr);
			Object lhs1 = cr.getOp1();
			Object rhs1 = cr.getOp2();
			Iterator<?> refs = clickReferences.values().iterator();
			while (refs.hasNext()) {
				ComponentRef currRef = (ComponentRef)refs.next();
				Object lhs2 = currRef.getOp1();
				Object rhs2 = currRef.getOp2();
				// A match means another recorded reference uses a different property name on the
				// same object. For nested objects the first such pair decides, and the remaining
				// references are not checked.
				if (rhs1 instanceof Reference && rhs2 instanceof Reference) {
					String name1 = ((Reference)rhs1).getName();
					String name2 = ((Reference)rhs2).getName();
					if (!name1.equals(name2)) {
						if (lhs1 instanceof Reference && lhs2 instanceof Reference) {
							String name3 = ((Reference)lhs1).getName();
							String name4 = ((Reference)lhs2).getName();
							if (name3.equals(name4)) {
								return true;
							}
						} else if (lhs1 instanceof ComponentRef && lhs2 instanceof ComponentRef) {
							return NestedReferences.isEqual((ComponentRef)lhs1, 
									(ComponentRef)lhs2);
						}
					}	
				}
			}
		}
		return false;
	}
	
	/*
	 * Records related target usage for the current function.
	 * Always returns false.
	 */
	public static boolean saveRelatedTarget(String name, RuleContext context) {
		return saveElement(NL_RELATED_TARGET, name, context);
	}
	
	/* Check to see if the related target has been set.
	 */
	public static boolean checkRelatedTarget(String name, RuleContext context) {
		return checkElement(NL_RELATED_TARGET, name, context);
	}
	
	public static String getCurrentFunction(RuleContext context) {
		return (String)findInTable(NL_CURR_FUNCTION, NL_CURR_FUNCTION, context);
	}
	
	public static boolean isGlobal(Node node, RuleContext context) {
		Vector<Node> contexts = node.getContext();
		// A single context entry means top level. An empty list returns false.
		if (contexts.size() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Always returns false. Without a current function nothing is recorded.
	 */
	private static boolean saveElement(String type, String name, RuleContext context) {
		String func = getCurrentFunction(context);
		if (func != null) {
			saveToTable(func + type, name, name, context);
		}
		return false;
	}

	/**
	 * True only when a current function exists and the name is not recorded for it. Without a
	 * function it returns false, so checkBookmark then returns true.
	 */
	private static boolean checkElement(String type, String name,
			RuleContext context) {
		String func = getCurrentFunction(context);
		if (func != null) {
			Object foundObj = findInTable(func + type, name, context);
			if (foundObj == null) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	//returns the parent context object for the node
	private static Object getNodeContext(Node node) {
		Vector<Node> contexts = node.getContext();
		// Index 1 is the enclosing block. Top-level nodes all get the same "" literal, so they
		// compare equal with ==.
		return (contexts.size() > 1 ? contexts.elementAt(1) : ""); //$NON-NLS-1$
	}

}
