/*
 * AbstractAsciiValue subclass that only forwards its int value to the superclass.
 */
package webtool.app;

class OpenBracket extends AbstractAsciiValue
{
  OpenBracket(int value)
  {
    super(value);
  }
}
