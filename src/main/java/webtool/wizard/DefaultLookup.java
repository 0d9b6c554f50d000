/*
 * Lookup that clears its result before each call and lets a subclass's test set it. accepted
 * reports whether setValue was called during the last lookup, even if the value set was null.
 */
package webtool.wizard;

public abstract class DefaultLookup implements Lookup {
    private boolean accept;
    private Object value;

    protected abstract void test(Object node);

    @Override
    public Object lookup(Object node) {
        accept = false;
        value = null;
        test(node);
        return value;
    }

    @Override
    public boolean accepted() {
        return accept;
    }

    protected void setValue(Object v) {
        value = v;
        accept = true;
    }

}
