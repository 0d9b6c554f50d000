/*
 * Parses the rows and cols of a frameset tag into per-track sizes and uses them to estimate a
 * frame's on-screen size. Each frameset takes its offset from its parent's pos and then advances
 * it through push, as frames do, so children must be created in document order. getSize first
 * resolves the parent's size for this frameset's own slot, then sizes the requested slot within
 * that.
 */
package webtool.browser;

import com.ellelia.html.BeginAnchor;
import com.ellelia.util.StringUtil;

import java.awt.Dimension;

/**
 * Information about a frame set. This is used to attempt to determine the size of a frame.
 *
 */
public class FrameSet {

  private static final String ROWS = "rows";

  private static final String COLS = "cols";

  FrameSet parent = null;

  int offset;

  /**
   * Next free slot index; it is read as the offset of the next child frame or frameset, then
   * advanced by push.
   */
  int pos = 0;

  Object[] rows;

  int rowFixed;

  int rowPercent;

  Object[] cols;

  int colFixed;

  int colPercent;

  FrameSet(FrameSet parent, String tag) {
    this.parent = parent;
    if (parent == null) {
      offset = -1;
    }
    else {
      offset = parent.pos;
      parent.push();
    }
    rows = parse(BeginAnchor.getTokenValue(tag, ROWS), true);
    cols = parse(BeginAnchor.getTokenValue(tag, COLS), false);
  }

  private Object[] parse(String values, boolean isRow) {
    Object[] ret = null;
    int fixed = 0;
    int percent = 0;
    // A missing or blank attribute yields one null entry, so the array is never empty and getSize
    // never divides by zero.
    if (values == null || values.trim().length() <= 0) {
      ret = new Object[1];
    }
    else {
      String s[] = StringUtil.strtok(values, ",");
      ret = new Object[s.length];
      for (int i = 0; i < s.length; i++) {
        Object entry = null;
        String val = s[i].trim();
        int x;
        val.length();
        if (!val.equals("*") && val.length() > 0) {
          if (val.charAt(val.length() - 1) == '%') {
            val = val.substring(0, val.length() - 1);
            try {
              x = Integer.parseInt(val);
              percent += x;
              entry = new Percent(x);
            }
            catch (NumberFormatException e) {
            }
          }
          else {
            try {
              x = Integer.parseInt(val);
              fixed += x;
              entry = new Integer(x);
            }
            catch (NumberFormatException e) {
            }
          }
        }
        // Null marks a "*" or unparsable entry, which later takes the space left over after the
        // fixed and percent tracks.
        ret[i] = entry;
      }
    }
    if (isRow) {
      rowFixed = fixed;
      rowPercent = percent;
    }
    else {
      colFixed = fixed;
      colPercent = percent;
    }
    return ret;
  }

  void push() {
    pos++;
  }

  Dimension getSize(int width, int height, int offset) {
    if (parent != null) {
      Dimension d = parent.getSize(width, height, this.offset);
      width = d.width;
      height = d.height;
    }
    // Slots fill row by row: with three columns, offset 4 is column 1 of row 1.
    int x = offset % cols.length;
    int y = offset / cols.length;
    Object o = cols[x];
    if (o instanceof Integer) {
      int w = ((Integer) o).intValue();
      width = w;
    }
    else if (o instanceof Percent) {
      int p = ((Percent) o).value;
      width = width * p / 100;
    }
    else {
      // With cols "100,*,20%" and width 1000, the "*" column gets 1000 minus 100 minus 200, or
      // 700.
      int percentWidth = width * colPercent / 100;
      width -= colFixed + percentWidth;
      if (width < 0) {
        width = 0;
      }
    }
    if (y >= rows.length) {
      height = 0;
    }
    else {
      o = rows[y];
      if (o instanceof Integer) {
        int h = ((Integer) o).intValue();
        height = h;
      }
      else if (o instanceof Percent) {
        int p = ((Percent) o).value;
        height = height * p / 100;
      }
      else {
        int percentHeight = height * rowPercent / 100;
        height -= rowFixed + percentHeight;
        if (height < 0) {
          height = 0;
        }
      }
    }
    return new Dimension(width, height);
  }
}
