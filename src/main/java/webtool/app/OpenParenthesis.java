/*
 * AbstractAsciiValue subclass adding nothing beyond forwarding the int to super.
 */
package webtool.app;

class OpenParenthesis extends AbstractAsciiValue
{
  OpenParenthesis(int value)
  {
    super(value);
  }
}
