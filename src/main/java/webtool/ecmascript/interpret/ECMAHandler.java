/*
 * Declares the callbacks through which the script interpreter reports effects back to its host:
 * location changes with optional post data, document rewrites, added HTML, tag associations,
 * window and frame lifecycle, and nested loads. Several of them may throw InterruptedException.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESObject;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;

import java.net.URL;

import webtool.link.LinkType;

public interface ECMAHandler {

	void locationChanged(
		ECMAWindow destWindow,
		String url,
		String target,
		byte[] postData,
		LinkType interpretable)
		throws InterruptedException;

	void documentRewrite(ECMAWindow destWindow, String contentType, String content)
		throws InterruptedException;

	void addHTML(HTMLData partialTag) throws InterruptedException;

	/** associates a parsed tag with an ECMA tag object  */
	void associate(BeginAnchor xmlTag, ESObject ecmaTag);

	void openWindow(ECMAWindow destWindow);

	void closeWindow(ECMAWindow destWindow);

	void createFrame(ECMAWindow parentWindow);

	void nestedLoad(URL url) throws InterruptedException;

}
