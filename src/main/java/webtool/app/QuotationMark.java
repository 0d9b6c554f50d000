/*
 * Ascii value whose no-arg constructor uses the double-quote character code.
 */
package webtool.app;

class QuotationMark extends AbstractAsciiValue {
    QuotationMark() {
        this( '"');
    }
    QuotationMark( int value ) {
        super( value );
    }
}
