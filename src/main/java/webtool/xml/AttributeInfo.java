package webtool.xml;

class AttributeInfo {
    String namespace;
    String name;

    /* Valid namespace or no namespace and valid name.
       A null namespace or name is stored as an empty string.
     */
    AttributeInfo(String namespace, String name) {
        if (namespace == null)
            namespace = "";
        this.namespace = namespace;
        if (name == null)
            name = "";
        this.name = name;
    }

    /* Valid namespace or no namespace and valid name.
     */
    public boolean equals(Object o) {
        if (!(o instanceof AttributeInfo))
            return false;
        AttributeInfo info = (AttributeInfo) o;
        if (namespace.equals(info.namespace) && name.equals(info.name))
            return true;
        return false;
    }

    /**
     * Hashes on name alone; equal objects always share a name, so this agrees with equals, and the
     * same name in different namespaces shares a bucket.
     */
    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        // A null namespace was stored as empty, so it prints as ":name".
        return namespace + ":" + name;
    }
}
