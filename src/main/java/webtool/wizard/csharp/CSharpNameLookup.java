/*
 * Returns the name of a CppClassNode and null for anything else; accepted turns true at the first
 * such node, and nothing here resets it.
 */
package webtool.wizard.csharp;

import webtool.wizard.Lookup;

import wizard.parsers.cpp.parser.CppClassNode;

public class CSharpNameLookup implements Lookup {

	private boolean accepted= false;

	/* (non-Javadoc)
	 * @see webtool.wizard.Lookup#accepted()
	 */
	public boolean accepted() {
		return accepted;
	}

	/* (non-Javadoc)
	 * @see webtool.wizard.Lookup#lookup(java.lang.Object)
	 */
	public Object lookup(Object node) {
		if (node instanceof CppClassNode) {
			accepted= true;
			return ((CppClassNode)node).getName();
		}

		else {
			return null;
		}
	}

}
