/*
 * Package-private AbstractAsciiValue that hands its int value straight to the superclass.
 */
package webtool.app;

class Symbol extends AbstractAsciiValue {
    Symbol(int value) {
        super(value);
    }
}
