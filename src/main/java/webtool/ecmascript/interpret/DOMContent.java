package webtool.ecmascript.interpret;

import webtool.site.CookieJar;

/**
 * Content that is available to an ECMAScript interpreter.
 */
public interface DOMContent {

    /**
     * Cookie jar used by the interpreter for this content.
     */
    CookieJar getCookieJar();

    /**
     * May be null; createUnknown then treats unknown tags as disabled.
     */
    ECMAConfiguration getConfiguration();
}
