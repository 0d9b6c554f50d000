/*
 * Stands in for the retired well-formedness checker, so that stored data naming that class loads
 * as an XMLValidator set up to do the same check.
 */
package webtool.xml;

import com.ellelia.tool.DeprecatedToolHandler;
import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;

import java.io.IOException;

/**
 * WF checker is no longer available
 */
public class WellFormednessDeprecatedToolHandler extends DeprecatedToolHandler {

	private static final String NL_WEBTOOL_XML_WELL_FORMEDNESS_CHECKER = "webtool.xml.WellFormednessChecker"; //$NON-NLS-1$
	
	public String getToolClassName() {
		return NL_WEBTOOL_XML_WELL_FORMEDNESS_CHECKER;
	}

	protected Tool createTool() {
		return new XMLValidator();
	}

	/**
	 * The stream is handed to the tool, which is cast to XMLValidator as returned by createTool,
	 * so that the tool switches itself into well-formedness mode from the stored data.
	 */
	public void readExternal(SerializationInput input) throws IOException, ClassNotFoundException {
		((XMLValidator)tool).setAsWellFormednessChecker(input);
	}

}
