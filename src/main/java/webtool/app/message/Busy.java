package webtool.app.message;

/**
 * The answer of a server that serves another client already.
 */
public class Busy extends WebtoolMessage {
}
