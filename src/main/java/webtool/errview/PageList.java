/*
 * Holds a base string and a sorted set of page strings with no duplicates, and stores them in a
 * versioned stream format. readFrom and writeOn wrap the data in a class header that names the
 * concrete class. readExternal and writeExternal handle the fields themselves.
 */
package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.StringSorter;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.util.Iterator;

public final class PageList {
  private static final int VERSION = 2;

  /**
   * Leaves pages null until readExternal runs; readFrom depends on this constructor through
   * reflection.
   */
  public PageList() {}

  public PageList(String base) {
    this.base = base;
    pages = new SortableVector();
  }
  public String getBase() {
    return base;
  }

  public Iterator<String> getPages() {
    return pages.iterator();
  }

  public int size() {
    return pages.size();
  }

  /**
   * insertUnique with the string sorter keeps pages sorted and drops a page already present.
   */
  public void addPage(String page) {
    pages.insertUnique(sorter, page);
  }

  /**
   * Version 2 reads pages before base, while version 1 stores base first, then a count followed by
   * that many pages. Version 1 pages are reinserted through insertUnique, so duplicates collapse.
   * A count of zero or less adds nothing.
   */
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int ver = in.readByteVersion();
    if (ver < 1 || ver > VERSION)
      throw new UnsupportedVersion(ver);
    pages = new SortableVector();
    switch (ver) {
      case 1: break;
      case 2: in.readUTF("page",pages); break;
      default: throw new UnsupportedVersion(ver);
    }
    base = FileUtil.readUTF(in, "base");
    if (ver < VERSION) {
      for (int size = in.readInt("pagesSize"); size > 0; size--) {
        pages.insertUnique(sorter, in.readUTF("page"));
      }
    }
  }

  /**
   * Expects the class name written by writeOn and instantiates it with its public no-arg
   * constructor. ClassNotFoundException from Class.forName propagates, while access and
   * instantiation failures are wrapped as WrappedIOException.
   */
  public static PageList readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
    in.startClass();
    int v = in.readByteVersion();
    if (v != 1)
      throw new UnsupportedVersion(v);
    PageList list = null;
    try {
      Class listClass = Class.forName(in.readClassName());
      list = (PageList)listClass.newInstance();
    } catch (IllegalAccessException e) {
      throw new WrappedIOException(e);
    } catch (InstantiationException e) {
      throw new WrappedIOException(e);
    }
    list.readExternal(in);
    in.endClass();
    return list;
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeByteVersion(1);
    out.writeClassName();
    this.writeExternal(out);
    out.endClass();
  }

  /**
   * Always writes the current version 2 layout, with pages before base, which the version 2 branch
   * of readExternal expects.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    out.writeUTF(pages, "page");
    FileUtil.writeUTF(out, base, "base");
  }

  private String base;
  private SortableVector<String> pages;
  private final StringSorter<String> sorter = new StringSorter();
}
