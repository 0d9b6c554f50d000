package webtool.ecmascript.interpret.doc;

/**
 * An entry of the name index: a field or method and the object that declares it.
 */
class Item {

    DOMObject o;

    DOMElement e;

    Item(DOMObject o, DOMElement e) {
        this.o = o;
        this.e = e;
    }
}
