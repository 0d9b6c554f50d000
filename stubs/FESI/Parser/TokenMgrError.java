// Stands in for the FESI script engine over Rhino.
package FESI.Parser;

/**
 * A lexical error (an unterminated string or comment, an illegal character) in the text given to the Function constructor.
 */
public class TokenMgrError extends Error {

    public TokenMgrError(String message) {
        super(message);
    }
}
