package webtool.app.message;

/**
 * Asks the server to end the connection and stop.
 */
public class Shutdown extends WebtoolMessage {
}
