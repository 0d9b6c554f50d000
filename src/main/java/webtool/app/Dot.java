/*
 * Passes its character value unchanged to the AbstractAsciiValue constructor and adds nothing
 * else.
 */
package webtool.app;

class Dot extends AbstractAsciiValue
{
    Dot( int charValue )
    {
        super( charValue );
    }
}
