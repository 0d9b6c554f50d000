package com.ellelia.util;

import java.util.Vector;

/** Something whose fields a search and replace can look through. */
public interface Replaceable {

    String getReplaceableName();

    /** The SearchFields to look in. */
    Vector getSearchFields();

    boolean isDataSource();

    /** The earlier replace texts, or null. */
    Vector getReplaceHistory();
}
