/*
 * Adds change notification to the list methods of EditorTextContent. Each overridden mutator calls
 * the superclass method and then contentsChanged(), which calls each registered
 * EditorContentListener in the order it was added. A notification fires after every such call even
 * when nothing changed, for example a remove of an absent element. It is skipped while
 * isInitialized is false, and each constructor switches the flag on only after super returns.
 */
package webtool.editor;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import webtool.mime.MIMEType;

public class ListeningEditorContent extends EditorTextContent {

  /**
   * Raw Vector, so contentsChanged() skips any entry that is not an EditorContentListener, and a
   * listener added twice is called twice.
   */
  protected Vector contentListeners = new Vector();

  /* 
   * Suppresses listener notifications until construction has finished,
   * since the superclass constructor may already modify the content.
   */
  protected boolean isInitialized = false;
  
  public ListeningEditorContent(EditorComponent c) {
    super(c);
    setInitialized();
  }

  public ListeningEditorContent(File file, EditorComponent c,
                                MIMEType type, int line,
                                int col, boolean beautify) throws IOException
  {
    super(file, c, type, line, col, beautify);
    setInitialized();
  }

  public ListeningEditorContent(Reader reader, EditorComponent c,
                                String name, MIMEType type, int line,
                                int col, boolean beautify) {
    super(reader, c, name, type, line, col, beautify);
    setInitialized();
  }

  private void setInitialized() {
    isInitialized = true;
  }
  
  /**
   * No null or duplicate check, and this class has no method to remove a listener.
   */
  public void addListener(EditorContentListener listener) {
    contentListeners.add(listener);
  }

  public void contentsChanged() {
    // Without this flag, a mutator called from the superclass constructor would reach this loop
    // while contentListeners is still null, since field initializers run only after super()
    // returns.
    if (isInitialized) {
      Iterator iter = contentListeners.iterator();
      Object next;
      while (iter.hasNext()) {
        next = iter.next();
        if (next instanceof EditorContentListener) {
          ((EditorContentListener)next).contentsChanged();
        }
      }
    }
  }
  
  ///////////////////
  // List methods
  ///////////////////
  
  public void add(int i, Object o) {
    super.add(i, o);
    contentsChanged();
  }
  
  public boolean add(Object o) {
    boolean value = super.add(o);
    contentsChanged();
    return value;
  }
  
  public boolean addAll(Collection c) {
    // Notifies once for the whole call, however many elements were added, and also when the
    // collection is empty.
    boolean value = super.addAll(c);
    contentsChanged();
    return value;
  }
  
  public boolean addAll(int i, Collection c) {
    boolean value = super.addAll(i, c);
    contentsChanged();
    return value;
  }
  
  public void addElement(Object o) {
    super.addElement(o);
    contentsChanged();
  }
  
  public void clear() {
    super.clear();
    contentsChanged();
  }
  
  public void insertElementAt(final Object obj, final int index) {
    super.insertElementAt(obj, index);
    contentsChanged();
  }
  
  public Object remove(int i) {
    Object value = super.remove(i);
    contentsChanged();
    return value;
  }
  
  public boolean remove(Object o) {
    // Notifies even when the element was absent and false is returned.
    boolean value = super.remove(o);
    contentsChanged();
    return value;
  }
  
  public boolean removeAll(Collection c) {
    boolean value = super.removeAll(c);
    contentsChanged();
    return value;
  }
  
  public void removeAllElements() {
    super.removeAllElements();
    contentsChanged();
  }
  
  public boolean removeElement(Object o) {
    boolean value = super.removeElement(o);
    contentsChanged();
    return value;
  }
  
  public void removeElementAt(int index) {
    super.removeElementAt(index);
    contentsChanged();
  }

  public void removeRange(int start, int end) {
    super.removeRange(start, end);
    contentsChanged();
  }
  
  public boolean retainAll(Collection c) {
    boolean value = super.retainAll(c);
    contentsChanged();
    return value;
  }
  
  public Object set(int index, Object o) {
    Object value = super.set(index, o);
    contentsChanged();
    return value;
  }
  
  public void setElementAt(Object o, int index) {
    super.setElementAt(o, index);
    contentsChanged();
  }
  
}
