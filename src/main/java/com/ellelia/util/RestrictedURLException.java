package com.ellelia.util;

import java.io.IOException;

/** Thrown when a URL may not be loaded because the settings exclude it. */
public class RestrictedURLException extends IOException {

    public RestrictedURLException(String url) {
        super(url);
    }
}
