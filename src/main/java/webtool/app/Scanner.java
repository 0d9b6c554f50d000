package webtool.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Builds a linked list of tokens from a file's bytes, behind a HeadToken. Each token is stamped
 * with the quote, comment, paren and curly state in effect before that token is examined. So an
 * opening quote or paren is marked as outside and the matching closer as inside.
 */
class Scanner {

  /**
   * Constant used to mark a lack of comment.
   */
  public static final int NONE = 0;

  /**
   * Constant used to represent a C++ style comment.
   */
  public static final int CPP_STYLE = 1;

  /**
   * Constant used to represent a C style comment.
   */
  public static final int C_STYLE = 2;

  /* protected members */
  protected boolean insideQuotations = false;
  protected int commentType = NONE;
  protected int parenLevel = 0;
  protected int curlyLevel = 0;

  /**
   * Scans the filename.  Returns the first token on the list.
   * @param fileName The filename of the file to scan.
   * @return The head of the scanned list of tokens;
   */
  public Token scan(String fileName) {
    return scan(new File(fileName));
  }

  /**
   * Scans the filename.  Returns the first token on the list.
   * @param file The file to scan.
   * @return The head of the scanned list of tokens;
   */
  public Token scan(File file) {
    HeadToken head = new HeadToken();
    head.setFileName(file.getName());
		
    FileInputStream stream = null;
    try {
      Token previous = head;	
      stream = new FileInputStream(file);
      int b = 0;
      // The loop runs once more after read() returns -1, so the end-of-stream value is also passed
      // to createToken before the loop stops.
      while (b != -1) {
	b = stream.read();
	Token newToken = AbstractAsciiValue.createToken(b, null, previous);	
	// Stamp the current state first, then let this token update it for the tokens that follow.
	// Swapping these two groups would shift every boundary by one token.
	newToken.setInsideQuotations(insideQuotations);
	newToken.setParenLevel(parenLevel);
	newToken.setCurlyLevel(curlyLevel);
	newToken.setCommentType(commentType);
	// Order matters: comment detection reads the quote state just updated, and paren and curly
	// counting skip anything in quotes or comments.
	setInsideQuotations(newToken);
	setCommentType(newToken);
	setParenLevel(newToken);
	setCurlyLevel(newToken);
	if (newToken!= null) {	  
	  if (previous != null) {
	    previous.setNext(newToken);
	  }  
	  previous = newToken;
	}		
      }
    } catch (FileNotFoundException e) {
      // Errors are only printed. The head is still returned with whatever tokens were read, or
      // alone if the file could not be opened.
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
	if (stream != null) {
	  stream.close();
	}
      } catch (IOException e) {
	e.printStackTrace();
      }
    }

    return head;
  }
	
  /**
   * Tells whether the current char should be marked as inside quotes.
   * This method does not alter the current char - just decides for the 
   * current and forward chars.
   * @param current The current character to set as inside quotes or not.
   */
  protected void setInsideQuotations(Token current) {	
    // Quotes inside a comment never toggle the quotation state.
    if (commentType != NONE) {
      return;
    }	
    if (current.hasValue(34)) {	 // %x\" 0x Hex Notation
      Token pre = current.previous();
      if ( (pre == null) || 
	   !pre.hasValue(39) || 
	   pre.isInsideQuotations()) {
	//We handle the special case where the user made a literal
	//character of the " character - a " preceded by a ' outside
	//of quotes does not toggle the quotation state.
	if (!isEscaped(current)) {	  
	  insideQuotations = !insideQuotations;
	}
      }
    }
  }

  /**
   * Tells whether the current char should be marked as in a comment or not.
   * @param current The current character to set as in a comment or not.
   * If /* is found, the comment type is marked as C_STYLE and if 
   * "//" is found, the comment type is marked as CPP_STYLE.
   */
  protected void setCommentType(Token current) {	 
		
    // Comment markers inside quotes are ignored.
    if (insideQuotations) {
      return;
    }
		
    if (commentType == NONE) {
      if (current.hasValue(47)) {  // %x/
	Token previous = current.getPrevious();
	if ((previous != null) && (previous.hasValue(47))) {
	  // Both slashes are restamped, because each was stamped NONE before the comment was
	  // recognised.
	  commentType = CPP_STYLE;
	  current.setCommentType(commentType);
	  previous.setCommentType(commentType);
	}
      } else if (current.hasValue(42)) { //%x* 
	Token previous = current.getPrevious();
	if ((previous != null) && (previous.hasValue(47))) {
	  commentType = C_STYLE;
	  current.setCommentType(commentType);
	  previous.setCommentType(commentType);
	}
      }
    } else if (commentType == C_STYLE) {
      // On a closing slash the state resets, but the slash itself was already stamped C_STYLE, so
      // only later tokens read NONE.
      if (current.hasValue(47)) { // %x/
	Token previous = current.getPrevious();
	if ((previous != null) && (previous.hasValue(42))) {	 
	  //%x* come before %x/
	  commentType = NONE;
	}
      }
    } else if (commentType == CPP_STYLE) {
      // The newline keeps its CPP_STYLE stamp; the state resets for the tokens after it.
      if (current.hasValue(10)) { //%x\n
	commentType = NONE;
      }
    }
	
  }
	
  /**
   * Tells whether the current char should be marked as inside a () or not.
   * Again, this only acts on the forward characters not the current.		
   * @param current The current character to set as in a () or not.
   */
  protected void setParenLevel(Token current) {
		
    if (insideQuotations || (commentType != NONE)) {
      return;
    }
    if (current.hasValue(40)) { //%x(
      // There is no lower bound, so an unmatched ')' makes the level negative. The same holds for
      // '}' below.
      parenLevel++;
    } else if (current.hasValue(41)) { //%x)
      parenLevel--;
    }
		
  }
	
  /**
   * Tells whether the current char should be marked as inside a {} or not.
   * Again, this only acts on the forward characters not the current.		
   * @param current The current char to set as in a {} or not.
   */
  protected void setCurlyLevel(Token current) {		
    if (insideQuotations || (commentType != NONE)) {
      return;
    }
		
    if (current.hasValue(123)) { //%x{
      curlyLevel++;
    } else if (current.hasValue(125)) { //%x}
      curlyLevel--;
    }
  }	
	
  /**
   * Returns how many back slashes precede the current token.
   * @param t The token to check for back slashes.
   * @return The number of backslashes that precede the token.
   */
  public static int previousBackSlashes(Token t) {
    // Counts only the unbroken run of backslashes directly before t. It stops at the first other
    // token or at the start of the list.
    Token previous = t.previous();
    int count = 0;
    while (previous != null) {
      if (previous.hasValue(92)) { //\
	count++;
      } else {
	break;
      }
      previous = previous.previous();
    }		
    return count;
  }
	
  /**
   * Returns true if this token is an escaped character, i.e. it is
   * preceded by an odd number of back slashes.
   * @return True if the character can be taken as literal, false otherwise.
   */
  public static boolean isEscaped(Token t) {
    int count = previousBackSlashes(t);
    // Example: two backslashes before a quote give an even count, so the quote is not escaped;
    // three give an odd count, so it is.
    if (count % 2 == 0) {
      return false;
    } 
    return true;		
  }
}
