/*
 * Models a script-visible node tree over the parsed HTML document. Each node keeps a parent
 * pointer and a next-sibling pointer, and its first child sits in the hidden property " child", so
 * children form a singly linked chain that firstChild, lastChild and previousSibling walk. The
 * insert and remove methods rewire this chain. When ECMATag.modifyStaticHTML is set and the nodes
 * wrap HTML, they also splice the underlying HTMLNode list in the same order through setNext,
 * addFirstChild and remove. Tags moved with isNew false are recorded in, or unrecorded from, their
 * document.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.ObjectPrototype;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.util.Enumeration;

public class ECMANode
extends ObjectPrototype
implements 
    ECMAConstants
{
    private static final String NL_NOT_ALLOWED_HAVE = " is not allowed to have children";
    private static final String NL_CANNOT_FIND_CHILD = "Cannot find child: ";
    
    private static final String NL_BEFORE_BEGIN = "BeforeBegin";
    private static final String NL_AFTER_BEGIN  = "AfterBegin";
    private static final String NL_BEFORE_END   = "BeforeEnd";
    private static final String NL_AFTER_END    = "AfterEnd";
    
    /**
     * parent is the node whose chain holds this node; next is the following sibling, or null for
     * the last child.
     */
    ECMANode parent;
    ECMANode next;

    /**
     * Stores the current document before joining the parent, then appends with isNew true. A newly
     * built node is thus linked into the script tree but neither recorded in the document nor
     * spliced into the HTML list.
     */
    public ECMANode(ECMAInterpreter interpreter, ECMANode parent)
    throws EcmaScriptException
    {
        super(interpreter.getObjectPrototype(), interpreter);
        putProperty("document", interpreter.currentDocument);
        if(parent != null) {
            parent.appendChild(this, true);
        }
    }
    
    /**
     * Returns the first child, or null when the " child" property is unset or holds something
     * other than a node.
     */
    public ECMANode getChild()
    throws EcmaScriptException
    {
        ESValue value = getProperty(" child", " child".hashCode());
        if(value instanceof ECMANode) {
            return (ECMANode)value;
        } else {
            return null;
        }
    }
    
    public final void deleteProperty(String name)
    throws EcmaScriptException
    {
        deleteProperty(name, name.hashCode());
    }
    
    public final ESValue getProperty(String name)
    throws EcmaScriptException
    {
        return getProperty(name, name.hashCode());
    }
    
    public final void putProperty(String name, ESValue value)
    throws EcmaScriptException
    {
        putProperty(name, value, name.hashCode());
    }
    
    public String address()
    {
        return getDebugAddress();
    }
    
    protected ESValue getBuiltin(String name)
    throws EcmaScriptException
    {
	ECMAInterpreter interpreter = (ECMAInterpreter)evaluator;
        if(name.equals("appendChild")) {
            if(interpreter.appendChild == null) {
                interpreter.appendChild = new AppendChild(interpreter);
            }
            return interpreter.appendChild;
        } else if(name.equals("cloneNode")) {
            if(interpreter.cloneNode == null) {
                interpreter.cloneNode = new CloneNode(interpreter);
            }
            return interpreter.cloneNode;
        } else if(name.equals("hasChildNodes")) {
            if(interpreter.hasChildNodes == null) {
                interpreter.hasChildNodes = new HasChildNodes(interpreter);
            }
            return interpreter.hasChildNodes;
        } else if(name.equals("insertAdjacentElement")) {
            // insertAdjacentElement is offered only when the configuration reports IE; otherwise
            // the name falls through to the default builtin lookup.
            if(interpreter.getConfiguration().isIE()) {
                if(interpreter.insertAdjacentElement == null) {
                    interpreter.insertAdjacentElement = 
                        new InsertAdjacentElement(interpreter);
                }
                return interpreter.insertAdjacentElement;
            }
        } else if(name.equals("insertBefore")) {
            if(interpreter.insertBefore == null) {
                interpreter.insertBefore = new InsertBefore(interpreter);
            }
            return interpreter.insertBefore;
        } else if(name.equals("removeChild")) {
            if(interpreter.removeChild == null) {
                interpreter.removeChild = new RemoveChild(interpreter);
            }
            return interpreter.removeChild;
        } else if(name.equals("removeNode")) {
            if(interpreter.removeNode == null) {
                interpreter.removeNode = new RemoveNode(interpreter);
            }
            return interpreter.removeNode;
        } else if(name.equals("replaceChild")) {
            if(interpreter.replaceChild == null) {
                interpreter.replaceChild = new ReplaceChild(interpreter);
            }
            return interpreter.replaceChild;
        } else if(name.equals("ownerDocument")) {
	    // Reads the document stored by the constructor.
	    return super.getProperty("document", "document".hashCode());
	} else if(name.equals("childNodes")) {
            // A new ChildNodes wrapper is built on each read.
            return new ChildNodes(this);
        }
        return super.getBuiltin(name);
    }

    protected ESValue getDerived(String name)
    throws EcmaScriptException
    {
        if(name.equals("parentNode")) {
            if(parent == null) {
                return ESNull.theNull;
            }
            return parent;
        } else if(name.equals("parentElement")) {
            if(parent == null) {
                return ESNull.theNull;
            }
            return parent;
        } else if(name.equals("firstChild")) {
            ESValue value = super.getProperty(" child", " child".hashCode());
	    if(value instanceof ECMANode) {
		return value;
	    } else {
		return ESNull.theNull;
	    }
        } else if(name.equals("lastChild")) {
            // Walks the sibling chain from the first child, so the cost grows with the number of
            // children.
            ESValue value = super.getProperty(" child", " child".hashCode());
	    if(value instanceof ECMANode) {
                ECMANode n = (ECMANode)value;
                while(n.next != null) {
                    n = n.next;
                }
		return n;
	    } else {
		return ESNull.theNull;
	    }
        } else if(name.equals("previousSibling")) {
            ECMANode prev = prev();
            if(prev == null) {
                return ESNull.theNull;
            }
	    return prev;
        } else if(name.equals("nextSibling")) {
            if(next == null) {
                return ESNull.theNull;
            }
	    return next;
	}
	return super.getDerived(name);
    }
    
    /**
     * Finds the sibling whose next is this node by scanning the parent's chain from its first
     * child. Returns null when there is no parent, when this is the first child, or when the scan
     * reaches the end without a match. A parent whose child property is not a node is logged.
     */
    ECMANode prev() {
        if(parent == null) {
            return null;
        }
        try {
            ESValue value = parent.getProperty(" child");
            if(value instanceof ECMANode) {
                ECMANode first = (ECMANode)value;
                if(first == this) {
                    return null;
                }
                while(first != null) {
                    if(first.next == this) {
                        break;
                    }
                    first = first.next;
                }
                return first;
            } else {
                AppLogger.firewall(Util.debugString(value));
            }
        } catch (EcmaScriptException e) {
            ECMAUtil.logException(e);
        }
        return null;
    }

    /**
     * Returns null when the document property does not hold an ECMADocument, so callers check
     * before recording elements.
     */
    protected ECMADocument getDocument()
    throws EcmaScriptException
    {
        ESValue sourceDoc = 
            getProperty("document", "document".hashCode());
	if(sourceDoc instanceof ECMADocument) {
            return (ECMADocument)sourceDoc;
        }
        return null;
    }
    
    void appendChild(ECMANode node, boolean isNew)
    throws EcmaScriptException
    {
        insertAdjacentElement(NL_BEFORE_END, node, isNew);
    }

    void insertAdjacentElement(String position, ECMANode newNode, boolean isNew)
    throws EcmaScriptException
    {
        // A node already in a tree is detached first. A moved tag is also dropped from its old
        // document's element record, while a new one was never recorded there.
        if(newNode.parent != null) {
            newNode.parent.removeChild(newNode);
            ECMADocument doc = newNode.getDocument();
            if(!isNew && doc != null && newNode instanceof ECMATag) {
                doc.unrecordElement((ECMATag)newNode);
            }
        }
        // When this tag's end tag is forbidden, positions that would place newNode inside it are
        // logged and refused; the detachment above has already happened by then.
        if(this instanceof ECMATag) {
            String tag = ((ECMATag)this).tag.getTag();            
            if(ECMATag.endTagIsForbidden(tag)
                && (position.equalsIgnoreCase(NL_AFTER_BEGIN)
                    || position.equalsIgnoreCase(NL_BEFORE_END))) {
                AppLogger.firewall(tag + NL_NOT_ALLOWED_HAVE);
                return;
            }
            // A moved tag is recorded in this node's document.
            if(!isNew && newNode instanceof ECMATag) {
                ECMADocument doc = getDocument();
                if(doc != null) 
                doc.recordElement((ECMATag)newNode);
            }
        }
        // Position names match without regard to case. BeforeBegin and AfterEnd work through the
        // parent: they insert before this node or before its next sibling, or append when this is
        // the last child.
        if(position.equalsIgnoreCase(NL_BEFORE_BEGIN)) {
            parent.insertBefore(newNode, this);
        } else if(position.equalsIgnoreCase(NL_AFTER_BEGIN)) {
            insertNode(newNode, true, isNew);
        } else if(position.equalsIgnoreCase(NL_BEFORE_END)) {
            insertNode(newNode, false, isNew);
        } else if(position.equalsIgnoreCase(NL_AFTER_END)) {
            if(next != null) {
                parent.insertBefore(newNode, next);
            } else {
                parent.appendChild(newNode, isNew);
            }
        }
    }

    /**
     * Links newNode as the only child, the first child (first true) or the last child. HTML
     * splicing happens only when isNew is false: addFirstChild places it after the parent's begin
     * tag, or setNext places it after the former last child's end.
     */
    private void insertNode(ECMANode newNode, boolean first, boolean isNew)
    throws EcmaScriptException
    {
        newNode.parent = this;
        ESValue child = getProperty(" child");
        if(child instanceof ESUndefined) {
            putHiddenProperty(" child", newNode);
            if(!isNew) {
                addFirstChild(this, newNode);
            }
            return;
        }
        ECMANode c = (ECMANode)child;
        if(first) {
            newNode.next = c;
            putHiddenProperty(" child", newNode);
            if(!isNew) {
                addFirstChild(this, newNode);
            }
            return;
        }
        // Example: with children A then B, appending C walks to B and sets B.next to C.
        while(c.next != null) {
            c = c.next;
        }
        c.next = newNode;
        if(!isNew) {
            setNext(c, newNode);
        }
    }
 
    /**
     * Builds a detached copy (parent null) of the same kind, passing the original anchor to a new
     * ECMATag, and copies every enumerated property value.
     */
    ECMANode cloneNode(boolean deep)
    throws EcmaScriptException
    {
        ECMAInterpreter interpreter = (ECMAInterpreter)evaluator;
        ECMANode clone;
        if(this instanceof ECMATag) {
            clone = new ECMATag(interpreter, null, ((ECMATag)this).tag);
        } else {
            clone = new ECMANode(interpreter, null);
        }
        for(Enumeration props = getProperties(); props.hasMoreElements(); ) {
            String key = (String)props.nextElement();
            clone.putProperty(key, getProperty(key));
        }
        // A deep clone copies each child recursively, rebuilds the sibling chain and sets each
        // copy's parent to the clone directly, so the copies touch neither the document record nor
        // the HTML list. A shallow clone ends with no child property.
        if(deep) {
            ESValue childValue = getProperty(" child");
            if(childValue instanceof ECMANode) {
                ECMANode child = (ECMANode)childValue;
                ECMANode cloneChild = child.cloneNode(true);
                cloneChild.parent = clone;
                clone.putHiddenProperty(" child", cloneChild);
                while(child.next != null) {
                    cloneChild.next = child.next.cloneNode(true);
                    child = child.next;
                    cloneChild = cloneChild.next;
                    cloneChild.parent = clone;
                }
            }
        } else {
            clone.deleteProperty(" child");
        }
        return clone;
    }

    void insertBefore(ECMANode newNode, ECMANode node)
    throws EcmaScriptException
    {
        // With no reference node, or one that is not a child of this node, newNode is appended
        // instead, with HTML splicing.
        if(node == null || node.parent != this) {
            appendChild(newNode, false);
            return;
        }
        if(newNode == node) {
            return;
        }
        // Unlike insertAdjacentElement, this path does not update the document's element record.
        if(newNode.parent != null) {
            newNode.parent.removeChild(newNode);
        }
        newNode.parent = this;
        // There are three cases. An empty chain makes newNode the first child; a reference that is
        // the first child is preceded by a new first child; otherwise the scan finds the
        // predecessor. Example: with A, B, C, insertBefore(X, C) sets B.next to X and X.next to C.
        ESValue child = getProperty(" child");
        if(child instanceof ESUndefined) {
            putHiddenProperty(" child", newNode);
            addFirstChild(this, newNode);
            return;
        }
        ECMANode c = (ECMANode)child;
        if(c == node) {
            putHiddenProperty(" child", newNode);
            newNode.next = c;
            addFirstChild(this, newNode);
            return;
        }
        while(c.next != null) {
            if(c.next == node) {
                c.next = newNode;
                newNode.next = node;
                setNext(c, newNode);
                return;
            }
            c = c.next;
        }
        // Reached when node names this node as parent but is missing from the chain; the missing
        // node is logged and newNode is added at the tail.
        AppLogger.firewall(NL_CANNOT_FIND_CHILD + Util.debugString(node));
        setNext(c, newNode);
        c.next = newNode;
    }

    /**
     * Unlinks node from the chain, and does nothing when node is not found. The node's parent
     * field is not cleared, and removeNode depends on that.
     */
    void removeChild(ECMANode node)
    throws EcmaScriptException
    {
        ESValue child = getProperty(" child");
        if(!(child instanceof ECMANode)) {
            return;
        }
        ECMANode c = (ECMANode)child;
        // Removing the first child moves the child property to its successor, or deletes it when
        // the chain becomes empty. The HTML range is then cut right after this node's begin tag.
        if(child == node) {
            if(c.next != null) {
                putHiddenProperty(" child", c.next);
            } else {
                deleteProperty(" child");
            }
            remove(this, node, true);
            return;
        }
        while(c.next != null) {
            if(c.next == node) {
                c.next = node.next;
                remove(c, node, true);
                return;
            }
            c = c.next;
        }
    }

    /**
     * Detaches this node. With removeChildren false, its children are then appended one by one to
     * the end of the former parent's chain, which works because removeChild leaves parent set.
     * With no parent, the children only lose their parent pointer.
     */
    void removeNode(boolean removeChildren)
    throws EcmaScriptException
    {
        if(parent != null) {
            parent.removeChild(this);
        }
        if(!removeChildren) {
            ESValue child = getProperty(" child");
            if(!(child instanceof ECMANode)) {
                return;
            }
            ECMANode c = (ECMANode)child;
            while(c != null) {
                //appending detaches the child and clears its next link
                ECMANode following = c.next;
                if(parent == null) {
                    c.parent = null;
                } else {
                    parent.appendChild(c, false);
                }
                c = following;
            }
        }
    }

    void replaceChild(ECMANode newNode, ECMANode oldNode)
    throws EcmaScriptException
    {
        // Inserts before oldNode's successor, or appends when oldNode is last because insertBefore
        // treats null that way, then removes oldNode. Example: A, B, C with B replaced by X
        // becomes A, B, X, C and then A, X, C.
        ECMANode nextNode = oldNode.next;
        insertBefore(newNode, nextNode);
        removeChild(oldNode);
    }
    
    //given two nodes in the parent-child chain and node following or tracing to
    //the first one as next, insert the node to become 'ecmaNext' between those
    //two
    private static void setNext(ECMANode ecmaNode, ECMANode ecmaNext)
    {
        // Takes the HTML range of ecmaNext, from its node through its end tag, and splices it
        // after the end of ecmaNode's range. Example: <p>..</p> followed by Z, with <b>..</b> as
        // ecmaNext, becomes </p>, <b>..</b>, Z. Nodes without an HTML node, such as plain ECMANode
        // objects, are skipped.
        if(!ECMATag.modifyStaticHTML) {
            return;
        }
        HTMLNode node = ecmaNode.getHTMLNode();
        HTMLNode next = ecmaNext.getHTMLNode();
        if(node == null || next == null) {
            return;
        }
        HTMLNode end = getEnd(node);
        HTMLNode nextNode = end.getNext();
        end.setNext(next);
        end = getEnd(next);
        end.setNext(nextNode);
    }

    private static void remove(ECMANode ecmaPrev, ECMANode ecmaNode, boolean removeChildren)
    {
        // The script link is cleared even when static HTML is not modified, so a removed node no
        // longer reaches its old siblings.
        ecmaNode.next = null;
        if(!ECMATag.modifyStaticHTML) {
            return;
        }
        HTMLNode node = ecmaNode.getHTMLNode();
        HTMLNode prev = ecmaPrev.getHTMLNode();
        if(node == null || prev == null) {
            return;
        }
        HTMLNode end = getEnd(node);
        // Both callers pass true, so the whole range from node through its end tag is cut by
        // linking prev to whatever followed that end tag.
        if(removeChildren) {
            prev.setNext(end.getNext());
        } else {
            HTMLNode next = node.getNext();
            if(next != end) {
                prev.setNext(next);
                while(next != end) {
                    next = next.getNext();
                }
                next.setNext(end.getNext());
            } else {
                prev.setNext(end.getNext());
            }
        }
    }

    /**
     * Splices ecmaNext's HTML range right after ecmaNode's own HTML node, ahead of its earlier
     * content. A self-closing begin tag first gets an explicit end tag so the child has room:
     * <div/> becomes <div></div>, then <div><span>..</span></div>.
     */
    private static void addFirstChild(ECMANode ecmaNode, ECMANode ecmaNext)
    {
        if(!ECMATag.modifyStaticHTML) {
            return;
        }
        HTMLNode node = ecmaNode.getHTMLNode();
        HTMLNode next = ecmaNext.getHTMLNode();
        if(node == null || next == null) {
            return;
        }
        if(node instanceof BeginAnchor) {
            BeginAnchor ba = (BeginAnchor)node;
            if(ba.isSelfClosing()) {
                EndAnchor end = addEndTag(ba);
                end.setNext(ba.getNext());
                ba.setNext(end);
            }
        }
        HTMLNode nextNode = node.getNext();
        node.setNext(next);
        HTMLNode end = getEnd(next);
        end.setNext(nextNode);
    }

    /**
     * Turns a begin tag into an explicit pair: it drops any self-closing mark, builds an end tag
     * with the same tag name and line, and links begin and end to each other. The caller must link
     * the end tag into the HTML list.
     */
    protected static EndAnchor addEndTag(BeginAnchor ba)
    {
        if(ba.isSelfClosing()) {
            ba.removeSelfClosingMark();
        }
        String end = "</" + ba.getTag() + ">";
        EndAnchor e = new EndAnchor(ba, end, ba.getLine(), 0);
        e.setBegin(ba);
        ba.setEnd(e);
        return e;
    }

    /**
     * Returns the last HTML node of a node's range: a begin tag's matching end, or the node itself
     * for text or for a begin tag without an end.
     */
    private static HTMLNode getEnd(HTMLNode node)
    {
        HTMLNode end = null;
        if(node instanceof BeginAnchor) {
            end = ((BeginAnchor)node).getEnd();
        }
        if(end == null) {
            end = node;
        }
        return end;
    }

    /**
     * Returns the wrapped HTML node of a tag or text node, and null for any other node, which
     * makes the static splicing helpers return without changes.
     */
    private HTMLNode getHTMLNode()
    {
        if(this instanceof ECMATag) {
            ECMATag tag = (ECMATag)this;
            return tag.tag;
        }
        if(this instanceof ECMAText) {
            ECMAText text = (ECMAText)this;
            return text.node;
        }
        return null;
    }
}
