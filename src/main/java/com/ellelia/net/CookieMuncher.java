package com.ellelia.net;

/** Takes the cookies that a cookie jar sends with a request. */
public interface CookieMuncher {

    void useCookie(Cookie cookie);
}
