package webtool.site.gui;

/**
 * Pairs a show flag, initially false, with a default value, initially null.
 */
class MultiQuery {
    boolean show;
    Object defaultValue;

    MultiQuery() {
        show = false;
        defaultValue = null;
    }
}
