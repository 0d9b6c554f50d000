package com.ellelia.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Base of hand-written parsers: reads characters one at a time with one character of push-back,
 * counts lines, and holds the text of the item being read.
 */
public class SimpleReader {

    /** The line of the next character, from 1 once setup has run. */
    protected int line;
    /** The text of the item being read. */
    protected StringBuffer sb = new StringBuffer();
    /** The name of the file being read. */
    protected String currentFile;

    private MessageStrategy ms;
    private Reader reader;
    private int pushed = -1;
    private int lastReadChar = -1;
    private int offset;

    public SimpleReader(MessageStrategy ms) {
        this.ms = ms;
    }

    public MessageStrategy getMessageStrategy() {
        return ms;
    }

    /** Starts reading from the reader; file names it in messages. */
    protected void setup(Reader reader, String file) {
        this.reader = reader;
        this.currentFile = file;
        pushed = -1;
        lastReadChar = -1;
        line = 1;
        sb.setLength(0);
    }

    /** The next character, or -1 at the end. A '\n' read moves on the line count. */
    protected int nextChar() throws IOException {
        int c;
        if (pushed >= 0) {
            c = pushed;
            pushed = -1;
        } else {
            c = reader == null ? -1 : reader.read();
        }
        if (c == '\n') {
            line++;
        }
        lastReadChar = c;
        return c;
    }

    /** Gives back the character last read, so that nextChar returns it again. */
    protected void pushChar(int c) {
        if (c == '\n') {
            line--;
        }
        pushed = c;
    }

    protected int getLastReadChar() {
        return lastReadChar;
    }

    /** Lines counted in the source before this text, added to every line reported. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** The current line in the source, offset included. */
    public int getLine() {
        return line + offset;
    }

    /** Closes the reader and forgets it. */
    protected void cleanup() {
        cleanup(true);
    }

    /** Forgets the reader, closing it when asked; a reader still in use by another thread is left open. */
    protected void cleanup(boolean close) {
        if (close && reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
        reader = null;
        pushed = -1;
    }
}
