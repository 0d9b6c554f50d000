/*
 * Carries a reason string under the key "reason", and toString appends it to the short class name,
 * as in "Goodbye disk full".
 */
package webtool.app.message;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * Ends the connection, with the reason why.
 */
public class Goodbye extends WebtoolMessage {

    /**
     * Starts empty, so a Goodbye built with the no-argument constructor prints no "null".
     */
    private String reason = "";

    /**
     * Needed by WebtoolMessage.readFrom, which builds messages with newInstance.
     */
    public Goodbye() {
    }

    public Goodbye(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeUTF(reason, "reason");
    }

    protected void readExternal(SerializationInput in) throws IOException {
        reason = in.readUTF("reason");
    }

    public String toString() {
        return super.toString() + " " + reason;
    }
}
