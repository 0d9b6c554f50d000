/*
 * Source of errors that supplies a popup menu, a show-messages switch and the OutputProvider for
 * its messages.
 */
package webtool.errview;

import com.ellelia.gui.SpecificPopupMenuProvider;
import com.ellelia.tool.OutputProvider;

public interface ErrorProducer extends SpecificPopupMenuProvider {
	boolean getShowMessages();

	void setShowMessages(boolean val);

	/**
	 * Gets the OutputProvider for messages
	 */
	OutputProvider getMessageOutputs();
}
