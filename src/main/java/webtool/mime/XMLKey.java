package webtool.mime;

import com.ellelia.app.App;
import com.ellelia.tool.ActionKey;

import java.io.File;

public class XMLKey implements ActionKey {
	private static final String TEXT_XML = "text/xml";

	public XMLKey() {
	}
	
	/**
	 * Returns true if object is file of XML MIME type or MIMEType with flag 
	 * XML enabled.
	 */
	public boolean accepts(Object obj) {
		if (obj instanceof File) {										  
			MIMEManager manager 
			= (MIMEManager) App.getAppFeature(MIMEManager.class);
			// Without a registered MIMEManager a File cannot be typed, so it falls through and is
			// rejected.
			if (manager != null) {
				MIMEType type = manager.getType((File)obj);
				return type.isXML();
			}							
		} else if (obj instanceof MIMEType) {
			return ((MIMEType)obj).isXML();
		}
		return false;
	}

	public String getName() {
		return TEXT_XML;
	}
}
