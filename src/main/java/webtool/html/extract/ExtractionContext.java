/*
 * Runs extractions during a batch. The superclass's currentSelectedXPath, cast to Extraction, is
 * the extraction in progress, and each incoming value is adjusted through it before use. Extracted
 * values go to the parent context as virtual column values when that context can take them.
 * Validated values go through ExtractionUtil.validateValue, and any message it returns is reported
 * as an error on the web item reference found on the tool's branch. The class also acts as its own
 * ExpectedValueProvider, resolving expected values against itself.
 */
package webtool.html.extract;

import com.ellelia.api.Context;
import com.ellelia.api.UserMethodException;
import com.ellelia.data.VirtualValuesProvider;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.util.BranchUtil;
import com.ellelia.xml.LineProvidingDOMParser;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Node;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContextSourceRange;
import webtool.errview.ExceptionError;
import webtool.errview.MiscError;
import webtool.site.WebItemReference;
import webtool.xml.TextToDataSourceContext;

public class ExtractionContext extends TextToDataSourceContext implements ExpectedValueProvider {
	
	private ExtractionUser user;

	public ExtractionContext(boolean isRecursive, Context parentContext,
			Test test, BatchContext parent, Tool tool) throws InterruptedException {
		super(isRecursive, parentContext, test, parent, tool);
	}

	/**
	 * Adjusts the value for the current extraction and passes it to the
	 * parent context as a virtual value.
	 */
	@Override
	public void addVirtualPosition(String columnName, String value) {
		// The cast requires the selected XPath to be an Extraction while this runs.
		Extraction currentExtraction = getCurrentExtraction();
		value = ExtractionUtil.adjustValue(currentExtraction, value);
		// If the parent cannot take virtual values, the adjusted value goes nowhere.
		if(parentContext instanceof VirtualValuesProvider) {
			((VirtualValuesProvider)parentContext).addVirtualValue(columnName, value);
		}
	}

	public void validateValue(String value, Node node) {
		Extraction currentExtraction = getCurrentExtraction();
		// Extractions with validation turned off are skipped completely.
		if (currentExtraction.getValidate()) {
			value = ExtractionUtil.adjustValue(currentExtraction, value);

			try {
				// This context is passed both as the evaluation context and as the expected-value
				// provider; a null message means the value passed.
				String msg = ExtractionUtil.validateValue(currentExtraction, value, this, this);
				if (msg != null) {
					// Line and column stay 0 unless the node is a Xerces NodeImpl that the
					// line-providing parser can read a position from.
					int line = 0;
					int col = 0;
					if (node instanceof NodeImpl) {
						line = LineProvidingDOMParser.getLineNumber((NodeImpl)node);
						col = LineProvidingDOMParser.getColumnNumber((NodeImpl) node);
					}
					reportMessage(msg, line, col);
				}					
			} catch (UserMethodException ume) {
				// A failing user method becomes a reported error with no source position.
				Object[] message = new Object[] {ume.getMessage()};
				String error = WebtoolConstants.get("unable.to.validate.value", message);
				reportMessage(error);
			}
		}
	}

	private void reportMessage(String msg) {
		reportMessage(msg, 0, 0);
	}

	private void reportMessage(String msg, int line, int col) {
		report(MiscError.create(getReference(), new ErrorContextSourceRange(line,col), msg, null, null));
	}

	protected WebItemReference getReference() {
		// Looks up the WebItemReference branch of the current tool, which every report from this
		// context is attached to.
		return (WebItemReference) BranchUtil.getBranch(getTool(), WebItemReference.class);
	}

	@Override
	public void reportFatalError(Throwable t) {
		report(new ExceptionError(getReference(), t), true);
	}
	
	@Override
	protected void reportMissingXPath(String xPath) {
		Extraction currentExtraction = getCurrentExtraction();
		Object[] obj = new Object[]{currentExtraction.getPropertyName(), currentExtraction.getElementName(), xPath};
		String msg;
		// The wording depends on the extract flag; both messages take the property name, the
		// element name and the unresolved XPath.
		if (currentExtraction.getExtract()) {
			msg = WebtoolConstants.get("unable.to.extract.to.ds", obj);
		}
		else {
			msg = WebtoolConstants.get("unable.to.validate", obj);
		}
		reportMessage(msg);
	}
	
	private Extraction getCurrentExtraction() {
		return (Extraction) currentSelectedXPath;
	}

	public ExtractionUser getExtractionUser() {
		return user;
	}

	public void setExtractionUser(ExtractionUser user) {
		this.user = user;
	}
	
	/**
	 * The extraction's MultiValue is evaluated against this context, so the result may be a fixed
	 * value or one resolved at run time.
	 */
	public Object getExpectedValue(Extraction currentExtraction) {
		return currentExtraction.getExpectedValue().getValue(this);
	}

}
