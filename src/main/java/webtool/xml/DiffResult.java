/*
 * Carries XML diff output as a TextUsable typed MIMEType.TEXT_XML, together with a differs flag
 * and a list of readable diff messages.
 */
package webtool.xml;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;

/**
 * This acts as a specialized TextUsable so that raw XML diff output can be
 * passed off as a client_request or server_response.
 */
public class DiffResult extends TextUsable {

    private static final String STR_NOT_SERIALIZABLE = WebtoolConstants.get("not.serializable");

    private boolean differs = false;

    private List<String> messages;

    /**
     * Empty text with differs false; the message list starts empty, not null.
     */
    public DiffResult() {
        this("", false);
    }

    public DiffResult(String theText, boolean differs) {
        super(theText, MIMEType.TEXT_XML);
        this.differs = differs;

        this.messages = new LinkedList<String>();
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {

        // Both serialization hooks throw, so any attempt to externalize a DiffResult fails with
        // the localized not-serializable message.
        throw new IOException(STR_NOT_SERIALIZABLE);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {

        throw new IOException(STR_NOT_SERIALIZABLE);

    }

    public boolean differs() {
        return differs;
    }

    public List<String> getDiffMessages() {
        return messages;
    }

    /**
     * Replaces the list reference rather than copying entries; passing null makes getDiffMessages
     * return null.
     */
    public void setDiffMessages(List<String> friendlyMessages) {
        this.messages = friendlyMessages;
    }

}
