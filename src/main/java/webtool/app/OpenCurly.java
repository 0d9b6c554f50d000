/*
 * A separate AbstractAsciiValue type; the constructor passes its value straight up.
 */
package webtool.app;

class OpenCurly extends AbstractAsciiValue
{
  OpenCurly(int value)
  {
    super(value);
  }
}
