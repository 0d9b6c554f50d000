package webtool.app;

/**
 * <p>This class is used as a data storage class to take tokenized Iscript
 * (JavaScript) and store it's information.</p>  This link list class maintains
 * symbol data knowledge.
 *
 */
class Token {
   /**
    * Doubly linked list; setNext and setPrevious each set one link, so callers must update both
    * directions themselves.
    */
   protected Token next, previous;
   protected boolean insideQuotations = false;
   protected int commentType = 0;
   protected int parenLevel;
   protected int curlyLevel;

   /**
    * Compares the string forms of the tokens.
    *
    *
    * @return True if the string forms match. False everywhere else.
    */
   public boolean equals(Token t) {
      // Overloads rather than overrides Object.equals, so collections still compare by identity.
      // For a plain Token toString is always "[Token]", so any two plain Tokens are equal here.
      if (toString().equals(t.toString())) {
         return true;
      }
      else {
         return false;
      }
   }


   /**
    * Returns the next token.
    *
    *
    * @return the next object in the list.
    */
   public Token getNext() {
      return next();
   }


   public Token next() {
      // A token linked to itself is only reported; next is still returned, so a loop over next()
      // would not end.
      if (this == next) {
         System.out.println("We have a problem Scotty.");
      }
      return next;
   }


   /**
    * Checks to see if their is a next Token.
    *
    *
    * @return True if there is a next. False if there isn't.
    */
   public boolean hasNext() {
      if (next != null) {
         return true;
      }
      else {
         return false;
      }
   }


   public void setNext(Token t) {
      next = t;
   }


   /**
    * Returns the previous token.
    *
    *
    * @return the previous object in the list.
    */
   public Token getPrevious() {
      return previous();
   }


   /**
    * Checks to see if their is a previous Token.
    *
    *
    * @return True if there is a previous. False if there isn't.
    */
   public boolean hasPrevious() {
      if (previous != null) {
         return true;
      }
      else {
         return false;
      }
   }


   public Token previous() {
      return previous;
   }


   public void setPrevious(Token t) {
      previous = t;
   }


   /**
    * This is a convienience method that allows easy array checking without
    * use of the = symbol.
    *
    * @param i value to see if token adheres to.
    * @return True if it does, else false.
    */
   public boolean hasValue(int i) {
      // Always false for a plain Token, so the quote check in setInsideQuotations never clears the
      // flag for one.
      return false;
   }


   public void setInsideQuotations(boolean b) {
      this.insideQuotations = b;
      // An unescaped double quote is not itself inside the quotation
      if (hasValue(34) && !Scanner.isEscaped(this)) {
         this.insideQuotations = false;
      }
   }


   public boolean isInsideQuotations() {
      return insideQuotations;
   }


   /**
    * Any non-zero comment type counts as inside a comment; 0 means none.
    */
   public boolean isInsideComment() {
      if (commentType != 0) {
         return true;
      }
      else {
         return false;
      }
   }


   public void setCommentType(int i) {
      this.commentType = i;
   }


   public int getCommentType() {
      return commentType;
   }


   public void setParenLevel(int i) {
      this.parenLevel = i;
   }


   public int getParenLevel() {
      return parenLevel;
   }


   public void setCurlyLevel(int i) {
      this.curlyLevel = i;
   }


   public int getCurlyLevel() {
      return curlyLevel;
   }


   @Override
   public String toString() {
      return "[Token]";
   }
}
