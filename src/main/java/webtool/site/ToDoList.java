/*
 * A Vector used as a queue or a stack: push appends, and pop, peek and search work from the front
 * when reversed is false and from the back when it is true.
 */
package webtool.site;

import java.util.Vector;

public class ToDoList extends Vector
{
  boolean reversed;

  public ToDoList()
  {
    this(false);
  }

  public ToDoList(boolean reversed)
  {
    this.reversed = reversed;
  }

  public Object push(Object item)
  {
    add(item);
    return item;
  }

  public synchronized Object pop()
  {
    return remove(reversed ? size() - 1 : 0);
  }

  public synchronized Object peek()
  {
    return elementAt(reversed? size() - 1 : 0);
  }

  public boolean empty()
  {
    if (size() == 0)
      return true;
    else
      return false;
  }

  public synchronized int search(Object o)
  {
    if (reversed)
      return lastIndexOf(o);
    else
      return indexOf(o);
  }
}
