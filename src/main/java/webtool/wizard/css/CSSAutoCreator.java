/*
 * Creates CSS rules automatically from a sample. getSourceLanguage reports the CSS label, and
 * createHead parses the context's sample text with a CSSDataReader, naming that source with the
 * localized example-code label.
 */
package webtool.wizard.css;

import com.ellelia.app.App;

import java.io.IOException;
import java.io.StringReader;

import webtool.app.WebtoolConstants;
import webtool.css.CSSData;
import webtool.css.CSSDataReader;

import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.AutoCreatorImpl;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

public class CSSAutoCreator extends AutoCreatorImpl {
	private static final String STR_EXAMPLE_CODE = WebtoolConstants.get("example.code"); //$NON-NLS-1$
	private static final String STR_CANNOT_PARSE_SAMPLE = WebtoolConstants.get("cannot.parse.sample.code"); //$NON-NLS-1$
	private static final String SOURCE_LANGUAGE_PREFIX= "CSS: "; //$NON-NLS-1$
	private static final String LANGUAGE_NAME= "CSS";  //$NON-NLS-1$
	
	public CSSAutoCreator(AutoCreationContext context) {
		super(context);
	}
	
	public String getSourceLanguage() {
		return SOURCE_LANGUAGE_PREFIX;
	}
	
	public NodeComponent createHead(Rule rule) throws InterruptedException, AutoCreateFailedException {
		// The reader is built around the running application instance returned by App.getApp.
		CSSDataReader reader= new CSSDataReader(App.getApp());
		
		CSSData css= null;
		
		try {
		    String sample = getContext().getSample();
			css= reader.parse(new StringReader(sample), STR_EXAMPLE_CODE);
		} 
		catch (IOException e) {
			// A parse failure becomes AutoCreateFailedException carrying only the localized
			// cannot-parse message; the IOException itself is not attached.
			throw new AutoCreateFailedException(STR_CANNOT_PARSE_SAMPLE);
		}
		
		// no head is built from the parsed sample
		NodeComponent head= null;
		
		return head;
	}
}
