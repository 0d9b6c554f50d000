/*
 * Runs a whole check from its constructor. The source file is parsed into a chain of tokens, the
 * rule is loaded from the rule file with the given library, and the rule fragment's dictionary is
 * kept. A CSharpSingleEnforcer built around the head component's node client then walks every
 * token. main passes the library name, rule path and source path in that order.
 */
package webtool.wizard.csharp;

import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;

import webtool.wizard.NodeClient;
import webtool.wizard.WizardEnforcer;
import webtool.wizard.WizardOutput;

import wizard.node.NodeDictionary;
import wizard.parsers.csharp.parser.CSharpParser;
import wizard.parsers.java.scanner.Token;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;

public class CSharpEnforcer implements WizardEnforcer {

	private NodeDictionary dictionary;
	
	public CSharpEnforcer(String library, File ruleFile, File sourceFile) {
		Token head= CSharpParser.parseComplete(sourceFile, 0, 1);

		Rule rule= null;
		try {
			rule= Rule.createRuleFromFile(ruleFile, library);
		} catch (IOException e) {
			AppLogger.logException(e);
			// If the rule file cannot be read, the exception is logged and construction ends with
			// dictionary still null, so getDictionary returns null.
			return;
		}

		dictionary= rule.getRuleFragment().getDictionary();
		CSharpClientCreator creator= new CSharpClientCreator(this);
		NodeComponent headComp= rule.getRuleFragment().getHead();
		NodeClient headClient= creator.createNodeClient(headComp);
		CSharpSingleEnforcer enforcer= new CSharpSingleEnforcer(headClient);

		try {
			enforcer.search(head);
		} catch (InterruptedException e) {
			return;
		}
	}
	/* (non-Javadoc)
	 * @see webtool.wizard.WizardEnforcer#getWizardOutput(wizard.rule.OutputComponent)
	 */
	public WizardOutput getWizardOutput(OutputComponent oc) {
		return null;
	}

	/* (non-Javadoc)
	 * @see webtool.wizard.WizardEnforcer#getExposedNode(java.lang.Object)
	 */
	public Object getExposedNode(Object source) {
		return source;
	}

	public NodeDictionary getDictionary() {
		return dictionary;
	}

	public static void main(String[] args) {
		// Fewer than three arguments ends the program without doing anything.
		if (args == null || args.length < 3) {
			return;
		}

		new CSharpEnforcer(args[0], new File(args[1]), new File(args[2]));
	}
}
