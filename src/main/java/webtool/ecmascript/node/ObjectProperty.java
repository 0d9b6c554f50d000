package webtool.ecmascript.node;

/**
 * One name: value entry of an object literal; the name keeps its source spelling.
 */
public class ObjectProperty {
    private String name;
    private Node value;

    public ObjectProperty(String name, Node value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Node getValue() {
        return value;
    }
}
