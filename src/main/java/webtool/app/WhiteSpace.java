/*
 * Whitespace character value that only passes its code to AbstractAsciiValue.
 */
package webtool.app;

class WhiteSpace extends AbstractAsciiValue {

   WhiteSpace(int ch) {
      super(ch);
   }
}
