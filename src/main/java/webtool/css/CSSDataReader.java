/*
 * Builds CSSData from the top-level items returned by the inherited getTopLevel, with setup before
 * parsing and cleanup afterward. When HTMLDataReader.useSocketTimeouts is set, parsing runs on the
 * caller's thread; otherwise a daemon worker thread parses while the caller waits in slices of
 * TelnetConnection.defaultTimeout. The caller gives up only when a whole slice passes with no new
 * item. parseFragment is a separate hand-written scanner that splits the inside of a declaration
 * block into Declaration objects through doDeclaration.
 */
package webtool.css;

import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.TelnetConnection;
import com.ellelia.util.AppLogger;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.WrappedIOException;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.css.node.Declaration;
import webtool.util.WebtoolCommonUtil;

public class CSSDataReader extends CSSReader
{
    /**
     * Items added by the worker since the caller last reset it; it is volatile because the worker
     * writes it and the caller reads and clears it.
     */
    volatile int ct;
    /**
     * Result list shared between the worker and the caller; each threaded parse replaces it.
     */
    Vector<Object> v;

    public CSSDataReader( MessageStrategy ms ) {
        super(ms);
    }

    private final CSSData _parse( Reader reader, String name ) throws IOException, InterruptedException {
        if( HTMLDataReader.useSocketTimeouts )
            return original_parse( reader, name );

        // Setup runs before the worker starts, so the worker reads from prepared state.
        setup( reader, name );

        class ParserThread
            extends Thread {
            /**
             * The worker keeps its failure here instead of throwing, so the caller can rethrow it
             * on its own thread; other throwables are wrapped as WrappedIOException.
             */
            IOException exception = null;

            public void run() {
                try {
                    for(;;) {
                        Object obj;

                        if( (obj = getTopLevel()) == null )
                            break;

                        v.addElement( obj );

                        ct++;

                        // Checked after each item, so the caller's interrupt stops the loop
                        // between items.
                        if( Thread.interrupted() )
                            break;
                    }
                }
                catch( IOException ioe ) {
                    exception = ioe;
                }
                catch( Throwable th ) {
                    exception = new WrappedIOException( th );
                }
            }
        }

    	ParserThread th = null;

        v = new Vector<Object>();

        try {
            th = new ParserThread();
            // Daemon, so a stuck parse does not keep the JVM running.
            th.setDaemon( true );
            th.start();

            // Keep waiting as long as the parser makes progress within each timeout.
            for(;;) {
                // Cleared before each wait; if it is still zero afterward, the worker made no
                // progress during that slice.
                ct = 0;

		        // A negative timeout becomes join(0), which waits until the worker ends; with a
		        // 30000 ms timeout and steady progress the loop keeps waiting, and it stops only
		        // after a 30 s slice with no new item.
		        th.join( (TelnetConnection.defaultTimeout < 0) ? 0 : TelnetConnection.defaultTimeout );

		        if( th.exception != null ) {
		            cleanup();
		            throw th.exception;
		        }

		        // Thread.interrupted clears the flag; the catch below then interrupts the worker
		        // and rethrows.
		        if( Thread.interrupted() )
		            throw new InterruptedException();

		        if( !th.isAlive() ) {
		            cleanup();
		            // Checked again because the worker may have stored a failure after the first
		            // check but before it ended.
		            if( th.exception != null ) throw th.exception;
		            return new CSSData( v );
		        }

		        if( ct == 0 )
		            break;
    		}

		    // If it has reached here due to a timeout, then let's tell why.

		    th.interrupt();

		    // The worker has already been interrupted; the message names the file that was being
		    // read.
		    Object[] msgArgs = { currentFile };

		    String message = WebtoolConstants.get( "timeout.parsing.compound", msgArgs ); //$NON-NLS-1$

		    // The abandoned paths call cleanup(false), while the finished paths call cleanup().
		    cleanup( false );

		    AppLogger.showMessage( message );
    		// InterruptedIOException is an IOException, so callers such as CSSBeautifier report a
    		// timeout like any other read error.
    		throw new InterruptedIOException( message );
    	}
        catch( InterruptedException ie ) {
            // If it has reached here due to an interruption, then let's
            // interrupt the thread that was doing the parsing work, so we
            // don't get anymore hung later.

            if( (th != null) && th.isAlive() ) {
                th.interrupt();
            }

            cleanup( false );
            throw ie;
        }
    }

    /**
     * The same item loop, but on the caller's thread; cleanup runs on every exit path, and
     * exceptions other than I/O or interruption are logged.
     */
    private final CSSData original_parse( Reader reader, String name ) throws IOException, InterruptedException {
        setup( reader, name );

        try {
            Vector<Object> v = new Vector<Object>();

            for(;;) {
                Object obj;

                if( (obj = getTopLevel()) == null )
                    return new CSSData( v );

                v.addElement( obj );

                if( Thread.interrupted() )
                    throw new InterruptedException();
            }
        }
        catch( InterruptedException e ) {
            throw e;
        }
        catch( IOException e ) {
            throw e;
        }
        catch( Exception e ) {
            AppLogger.logException( e );
        }
        finally {
            cleanup();
        }

        // Reached only after a logged exception; a null result leaves the caller with no data to
        // rebuild.
        return null;
    }

    public final CSSData parse( File file ) throws IOException, InterruptedException {
        return _parse( WebtoolCommonUtil.createSmartReader( file ), file.getPath() );
    }

    public final CSSData parse( Reader reader, String name ) throws IOException, InterruptedException {
        return _parse( reader, name );
    }

    /**
     * depth starts at 1, as if the opening brace were already read; a semicolon at that depth ends
     * a declaration, and the matching brace ends scanning. For "color: red; margin: 0 }"
     * doDeclaration receives "color: red", then "margin: 0 ".
     */
    public final Vector<Declaration> parseFragment(String data)
        throws IOException {

        Vector<Declaration> declarations = new Vector<Declaration>();

        int ch;
        // Holds the opening quote character while inside a string, and 0 otherwise.
        int inQuote = 0;
        int last = 0;
        int depth = 1;

        int x = 0;

        StringBuffer buf = new StringBuffer();

        while( x < data.length() ) {
            ch = data.charAt( x ); x++;

            if( inQuote > 0 ) {
                buf.append( (char)ch );

                // A quote closes the string only if it matches the opening one and is not preceded
                // by a backslash, so in 'a\'b' the escaped quote leaves the string open.
                if( (inQuote == ch) && (last != '\\') )
                    inQuote = 0;
            }
            else if( ch == ';' ) {
                if( depth == 1 ) {
                	// end of declaration

                    Declaration d = doDeclaration( null, buf );

                    if( d != null )
                        declarations.add( d );

                    buf.setLength( 0 );
                }
                else {
                	// end of declaration in a sub-embedded block, like
                	// @media projection { [ [ ... ]; ]; }

                    buf.append( (char)ch );
                }
            }
            else if( ch == '{' ) {
                // declarations can have sub-declarations...  ignore.

                buf.append( (char)ch );
                depth++;
            }
            else if( ch == '}' ) {
                if( depth == 1 ) {
                	// the } that we care about

                    Declaration d = doDeclaration( null, buf );

                    if( d != null )
                        declarations.add( d );

                    break;
                }
                else {
                	// some sub-} we don't care about

                    buf.append( (char)ch );
                    depth--;
                }
            }
            else if( ch == '"' ) {
                buf.append( (char)ch );
                inQuote = ch;
            }
            else if( ch == '\'' ) {
                buf.append( (char)ch );
                inQuote = ch;
            }
            else if( ch == '*' ) {
                if( last == '/' ) {
                    buf.setCharAt( buf.length() - 1, ' ' );

                    last = 0;
                    for(;;) {
                        if( (x >= data.length()) || (((ch = data.charAt( x++ )) == '/') && (last == '*')) )
                            break;

                        last = ch;
                    }
                }
                else {
                    buf.append( (char)ch );
                }
            }
            else if( Character.isWhitespace( (char)ch ) ) {
                // Leading whitespace is dropped, so a declaration's text starts at its first
                // visible character.
                if( buf.length() > 0 )
                    buf.append( (char)ch );
            }
            else {
                // anything else...

                buf.append( (char)ch );
            }

            last = ch;
        }

        // Text left over without a final semicolon or brace still becomes a declaration.
        if( buf.length() > 0 ) {
            Declaration d = doDeclaration( null, buf );

            if( d != null )
                declarations.add( d );
        }

        return declarations;
    }
}
