/*
 * Declares access to an item, its settable MIME type, an AssortedBatch and a Window.
 */
package webtool.site.gui;

import com.ellelia.tool.AssortedBatch;

import java.awt.Window;

import webtool.mime.MIMEType;
import webtool.site.WebItem;

interface WebItemMonitor {
	void setMIMEType(MIMEType mimeType);

	MIMEType getMIMEType();

	WebItem getItem();

	AssortedBatch getBatch();

	Window getWindow();
}
