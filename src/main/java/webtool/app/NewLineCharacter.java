/*
 * A distinct AbstractAsciiValue type whose constructor forwards the int value unchanged.
 */
package webtool.app;

class NewLineCharacter extends AbstractAsciiValue
{
  NewLineCharacter(int value)
  {
    super(value);
  }
}
