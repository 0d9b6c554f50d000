/*
 * Writes a sequence of HTML nodes to a Writer as a visitor. Begin tags are put on new lines or
 * wrapped at a width limit, and tag contents are indented, according to per-node-id flags in the
 * HTMLBeautifier. currWidth tracks the current column and currIndent the indent level, while end
 * and the ends stack record which end tag closes each open indented tag. Visit methods cannot
 * throw, so an IOException is kept in io, replacing any earlier one.
 */
package webtool.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLComment;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLSpecial;
import com.ellelia.html.HTMLText;
import com.ellelia.html.HTMLVisitor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Stack;

class BeautyEngine implements HTMLVisitor
{
   HTMLBeautifier options;
   Writer out;
   int currIndent;
   int currWidth;
   HTMLNode end;
   Stack<HTMLNode> ends;
   IOException io;

   BeautyEngine(HTMLBeautifier hb, OutputStream o)
   {
      this(hb, new OutputStreamWriter(o));
   }

   BeautyEngine(HTMLBeautifier hb, Writer o)
   {
      options = hb;
      out = o;
      currIndent = 0;
      currWidth = 0;
      end = null;
      ends = new Stack<HTMLNode>();
      io = null;
   }

   void indent(int level) throws IOException
   {
      for (int i = 0; i < level; i++) {
         out.write(' ');
      }

      currWidth += level;
   }

   void output(String s) throws IOException
   {
      out.write(s);
      currWidth += s.length();
   }

   public void visit(BeginAnchor begin)
   {
      try {
         int id = begin.getID();

         // A begin tag flagged for a new line first ends any partly filled line. Otherwise it
         // stays inline and wraps, without indentation, only when it would pass options.width. For
         // example, with width 80, column 75 and a 10-character tag the total is 85, so a newline
         // is written first.
         if ( options.newline[id] ) {
            if ( currWidth > 0 ) {
               out.write("\n");
               currWidth = 0;
            }

            indent(currIndent);
            output(begin.getBody());
         } else {
            String s = begin.getBody();

            if ( (s.length() + currWidth) > options.width ) {
               out.write("\n");
               currWidth = 0;
            }

            output(s);
         }

         if ( options.doindent[id] ) {
            EndAnchor e = begin.getEnd();

            if ( e != null ) {
               currIndent += options.indent;
               // The previous end, which is null at top level, is saved so that the matching
               // EndAnchor can restore it.
               ends.push(end);
               end = e;
            }
         }
      } catch ( IOException e) {
         io = e;
      }
   }

   public void visit(EndAnchor end)
   {
      try {
         boolean pop = false;

         // This is an identity comparison, so only the exact end node paired with the indented
         // begin tag dedents.
         if ( end == this.end ) {
            if ( currWidth > 0 ) {
               out.write("\n");
               currWidth = 0;
               indent(currIndent - options.indent);
            }

            this.end = ends.pop();
            currIndent -= options.indent;
            pop = true;
         }

         output(end.getBody());

         if ( pop ) {
            out.write("\n");
            currWidth = 0;
         }
      } catch ( IOException e) {
         io = e;
      }
   }

   public void visit(HTMLComment comment)
   {
      try {
         out.write(comment.getBody());
      } catch ( IOException e) {
         io = e;
      }
   }

   public void visit(HTMLText text)
   {
      try {
         out.write(text.getBody());
      } catch ( IOException e) {
         io = e;
      }
   }

   public void visit(HTMLSpecial special)
   {
      try {
         out.write(special.getBody());
      } catch ( IOException e) {
         io = e;
      }
   }
}
