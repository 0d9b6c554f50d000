/*
 * An IOException subclass that carries only a message, built within this package.
 */
package webtool.app;

import java.io.IOException;

public class GoodbyeException extends IOException
{
    GoodbyeException( String msg )
    {
        super( msg );
    }
}
