package webtool.wizard.csharp;

import wizard.node.AnyNode;
import wizard.parsers.cpp.parser.CppClassNode;

public class CSharpNodeMatcher {

	private static final String CLASS_TYPE= "Class";

	/**
	 * Determines whether the specified token belongs to the specified type.
	 * @param anyNode node describing the type of token
	 * @param token candidate token
	 * @return whether the token belongs to the the type
	 */
	public static boolean matches(AnyNode anyNode, Object token) {
		String name= anyNode.getName();

		// Only the type named exactly "Class" is recognised, and only for class nodes. A null type
		// name throws NullPointerException.
		if (name.equals(CLASS_TYPE) && token instanceof CppClassNode) {
			return true;
		}

		return false;
	}
}
