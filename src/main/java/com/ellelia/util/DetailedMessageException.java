package com.ellelia.util;

/** An exception that carries, besides its message, a detailed explanation and a help text for the user. */
public class DetailedMessageException extends Exception {

    private String detailedMessage;
    private String help;

    public DetailedMessageException(Throwable cause, String detailedMessage, String help) {
        super(cause == null ? detailedMessage : Util.getMessage(cause), cause);
        this.detailedMessage = detailedMessage;
        this.help = help;
    }

    public String getDetailedMessage() {
        return detailedMessage;
    }

    public String getHelp() {
        return help;
    }
}
