package com.ellelia.remote;

import java.io.Serializable;
import java.util.Vector;

/** The messages of one service call, with the time the run and the data retrieval took. */
public class TestMessageContainer implements Serializable {

    private final Vector messages = new Vector();
    private long duration;
    private long dataRetrievalTime;

    public void add(APITestMessage message) {
        messages.addElement(message);
    }

    public Vector getMessages() {
        return messages;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDataRetrievalTime() {
        return dataRetrievalTime;
    }

    public void setDataRetrievalTime(long dataRetrievalTime) {
        this.dataRetrievalTime = dataRetrievalTime;
    }
}
