package webtool.errview;

/**
 * This little class encapsulates options passed to ErrorContext auto-fix methods and the
 * AutoFixDialog, which configures them.
 */

public class AutoFixOptions
{
   protected Object fix;
   protected boolean askRel, askUrl;

   /**
    * Defaults to true. This value is kept when no relative/absolute choice is made.
    */
   protected boolean relative = true;
   protected String newURL = null;

   public AutoFixOptions()
   {
      // null resolves to the String constructor, the more specific overload. This form therefore
      // asks for a URL and has no initial value.
      this (null);
   }

   // ask for a replacement url
   public AutoFixOptions (String changeTo)
   {
      fix = null;
      askRel = false;
      askUrl = true;
      newURL = changeTo;
   }

   // confirmed fix
   public AutoFixOptions (Object f)
   {
      this (f, false);
   }

   /**
    * Fix-target mode: a URL is never asked for. ask controls only whether the relative/absolute
    * choice is offered.
    */
   public AutoFixOptions (Object f, boolean ask)
   {
      fix = f;
      askRel = ask;
      askUrl = false;
   }

   public Object getFix()
   {
      return fix;
   }

   public boolean askRelative()
   {
      return askRel;
   }

   public boolean askURL()
   {
      return askUrl;
   }

   public void setNewURL (String s)
   {
      newURL = s;
   }

   public String getNewURL()
   {
      return newURL;
   }

   public boolean isRelative()
   {
      return relative;
   }

   public void setRelative (boolean b)
   {
      relative = b;
   }
}
