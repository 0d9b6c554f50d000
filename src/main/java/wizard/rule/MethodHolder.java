/*
 * Keeps one UserMethod and moves it to and from a rule-file element. write serializes the method
 * with the scripting library's stream, Base64-encodes the bytes and appends them as the text of a
 * "Method" child named after the method. read scans the direct children for such elements and
 * rebuilds the method from them. The components that own a holder call its write and read from
 * their own.
 */
package wizard.rule;

import com.ellelia.scripting.UserMethod;
import com.ellelia.util.Base64;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The user method of a component as a rule file keeps it: the method in its serialized form,
 * Base64 encoded, in a "Method" element.
 */
class MethodHolder {
	static final String NL_METHOD = "Method";

	UserMethod method;

	void write(Element e) {
		// With a null method nothing is written, so a later read finds no element and the method
		// stays null.
		if (method == null)
			return;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
			method.writeOn(out);
			out.flush();
			Element m = e.getOwnerDocument().createElement(NL_METHOD);
			m.setAttribute(RuleComponent.NL_NAME, method.getName() == null ? "" : method.getName());
			m.appendChild(e.getOwnerDocument().createTextNode(Base64.encode(bytes.toByteArray())));
			e.appendChild(m);
		} catch (IOException ex) {
			// write declares no checked exception, so an IOException from the in-memory stream is
			// rethrown unchecked.
			throw new IllegalStateException(ex.getMessage());
		}
	}

	void read(Element e) throws RuleFormatException {
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// Only direct children are scanned; when there are several Method elements, the last
			// one read wins.
			if (list.item(i) instanceof Element && NL_METHOD.equals(((Element)list.item(i)).getTagName())) {
				byte[] bytes = Base64.decode(list.item(i).getTextContent().trim());
				try {
					method = UserMethod.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes)), null);
				} catch (IOException ex) {
					throw new RuleFormatException(ex.getMessage());
				} catch (ClassNotFoundException ex) {
					throw new RuleFormatException(ex.getMessage());
				}
			}
		}
	}
}
