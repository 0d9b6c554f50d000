/*
 * A distinct AbstractAsciiValue type whose constructor only hands its value upward.
 */
package webtool.app;

class OperatorCharacter extends AbstractAsciiValue
{
  OperatorCharacter(int value)
  {
    super(value);
  }
}
