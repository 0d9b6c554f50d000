/*
 * Pairs a Boolean value with the node it came from, so the value can travel on to another node
 * set. Equality and hash code use only the value, so providers for different nodes with the same
 * value are equal.
 */
package webtool.wizard;

// Node provider for passing boolean values of nodes in node to another node set.
// (internal use)
public class BooleanNodeProvider implements NodeProvider {

    private static final String NL_TRUE = "true";
    private static final String NL_FALSE = "false";

    protected Boolean value;
    protected Object node;

    public BooleanNodeProvider(Boolean v, Object n) {
        value = v;
        node = n;
    }

    @Override
    public Object getNode() {
        return node;
    }

    @Override
    public String toString() {
        // value must be non-null, since it is unboxed here and also used by equals and hashCode.
        return value.booleanValue() ? NL_TRUE : NL_FALSE;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof BooleanNodeProvider
            && this.value.equals(((BooleanNodeProvider)object).getValue());
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
