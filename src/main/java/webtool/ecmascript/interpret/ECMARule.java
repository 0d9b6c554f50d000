/*
 * Represents one CSS rule set inside the script interpreter. It decides whether a tag matches any
 * of the rule's selectors, and it attaches the behaviors collected for the rule to tags.
 * matches(ECMATag) tests each selector through the static matches(Selector, ECMATag), which
 * recurses through combinators and simple selectors with class and ID restrictions. addBehavior
 * stores URLs or strings, and apply later hands them to HTCBehaviors for a tag. Scripts read
 * selectorText and style through getBuiltin.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import webtool.css.node.AttributeOpRestriction;
import webtool.css.node.AttributeRestriction;
import webtool.css.node.ClassRestriction;
import webtool.css.node.ComboSelector;
import webtool.css.node.IDRestriction;
import webtool.css.node.PseudoClassRestriction;
import webtool.css.node.PseudoFunctionRestriction;
import webtool.css.node.RuleSet;
import webtool.css.node.Selector;
import webtool.css.node.SelectorRestriction;
import webtool.css.node.SimpleSelector;
import webtool.css.node.UnknownSelector;

public class ECMARule extends ECMAObject implements ECMAConstants, TagRule {
   private static final String NL_UNANTICAPTED_OP = "Unanticapted op: ";
   private static final String NL_NYI = "NYI: ";
   private static final String NL_NYI2 = "NYI";
   /**
    * Holds whatever RuleSet.selectors() returned: either a single Selector or a Vector of
    * Selectors. Both matches and getBuiltin branch on which shape it is.
    */
   Object selectors;
   /**
    * Created on the first addBehavior call. While null, apply does nothing. Elements are URLs or
    * Strings, and apply dispatches on that type.
    */
   Vector behaviors;

   public ECMARule(ECMAInterpreter ei, RuleSet ruleset) throws EcmaScriptException {
      super(ei);
      selectors = ruleset.selectors();
   }

   public ECMARule(ECMAInterpreter ei, String selector, String style) throws EcmaScriptException {
      super(ei);
   }

   /**
    * A single selector is tested directly. For a list, the first matching selector returns true,
    * and an empty Vector yields false.
    */
   public boolean matches(ECMATag tag) {
      if (selectors instanceof Selector) {
         return matches((Selector)selectors, tag);
      } else {
         Iterator it = ((Vector)selectors).iterator();

         Selector selector;
         do {
            if (!it.hasNext()) {
               return false;
            }

            selector = (Selector)it.next();
         } while(!matches(selector, tag));

         return true;
      }
   }

   void addBehavior(Object o) {
      if (behaviors == null) {
         behaviors = new Vector();
      }

      behaviors.add(o);
   }

   /**
    * Pure structural test with no side effects apart from logging. Unsupported selector kinds
    * yield false, so a rule that uses them simply never matches.
    */
   static boolean matches(Selector selector, ECMATag tag) {
      if (selector instanceof ComboSelector) {
         ComboSelector cs = (ComboSelector)selector;
         Selector rhs = cs.getRHS();
         // A combinator first tests its right-hand selector against the tag itself, then tests the
         // left-hand selector against a related node. For "div > p" on a p whose parent is a div,
         // rhs p matches the tag, then lhs div is matched against the parent.
         if (!matches(rhs, tag)) {
            return false;
         } else {
            Selector lhs = cs.getLHS();
            switch (cs.getOp()) {
               // Op 0 is handled as the descendant combinator: ancestors are tried from the
               // nearest outward, non-tag nodes are skipped, and the first match wins.
               case 0:
                  for (ECMANode n = tag.parent; n != null; n = n.parent) {
                     if (n instanceof ECMATag && matches(lhs, (ECMATag)n)) {
                        return true;
                     }
                  }

                  return false;
               case '+':
                  // Only the node directly before the tag is checked. If that node is not an
                  // ECMATag, for example a text node, the match fails rather than looking further
                  // back.
                  ECMANode prev = tag.prev();
                  if (prev instanceof ECMATag) {
                     return matches(lhs, (ECMATag)prev);
                  }

                  return false;
               case '>':
                  if (tag.parent instanceof ECMATag) {
                     return matches(lhs, (ECMATag)tag.parent);
                  }

                  return false;
               default:
                  // Any other operator value is logged and counts as no match.
                  AppLogger.firewall("Unanticapted op: " + cs.getOp());
                  return false;
            }
         }
      } else if (!(selector instanceof AttributeOpRestriction) && !(selector instanceof AttributeRestriction)) {
         if (selector instanceof ClassRestriction) {
            String classname = ((ClassRestriction)selector).id();

            try {
               ESValue v = tag.getProperty("className");
               if (!(v instanceof ESString)) {
                  return false;
               }

               // Trimming first keeps a leading space from producing an empty first name. For
               // className " a  b", the names are a and b, each compared to the class
               // case-insensitively. A className that is not a string never matches.
               String[] names = v.toString().trim().split("\\s+");
               for (int i = 0; i < names.length; i++) {
                  if (StringUtil.equalsIgnoreCase(classname, names[i])) {
                     return true;
                  }
               }

               return false;
            } catch (EcmaScriptException e) {
               ECMAUtil.logException(e);
               return false;
            }
         } else if (selector instanceof IDRestriction) {
            String id = ((IDRestriction)selector).id();

            try {
               ESValue v = tag.getProperty("id");
               // The whole id value is compared case-insensitively and is not split. A non-string
               // id never matches.
               return !(v instanceof ESString) ? false : StringUtil.equalsIgnoreCase(id, v.toString());
            } catch (EcmaScriptException e) {
               ECMAUtil.logException(e);
               return false;
            }
         } else if (!(selector instanceof PseudoFunctionRestriction) && !(selector instanceof PseudoClassRestriction)) {
            if (selector instanceof SimpleSelector) {
               SimpleSelector ss = (SimpleSelector)selector;
               // A null name acts as the universal selector, so any tag passes the name check. Tag
               // names are compared case-insensitively.
               if (ss.name() != null && !tag.tag.getTag().equalsIgnoreCase(ss.name())) {
                  return false;
               } else {
                  // Each restriction is tested by this same static method, and all of them must
                  // match. The loop returns false at the first failing restriction, and a missing
                  // list counts as a match.
                  Vector v = ss.restrictions();
                  if (v != null) {
                     Iterator it = v.iterator();

                     SelectorRestriction sr;
                     do {
                        if (!it.hasNext()) {
                           return true;
                        }

                        sr = (SelectorRestriction)it.next();
                     } while(matches(sr, tag));

                     return false;
                  } else {
                     return true;
                  }
               }
            } else if (selector instanceof UnknownSelector) {
               // Unknown selectors fail without the log entry that other unhandled kinds produce.
               return false;
            } else {
               AppLogger.firewall("NYI: " + Util.debugString(selector));
               return false;
            }
         } else {
            AppLogger.firewall("NYI: " + Util.debugString(selector));
            return false;
         }
      } else {
         AppLogger.firewall("NYI: " + Util.debugString(selector));
         return false;
      }
   }

   /**
    * Behaviors are attached in the order they were added. Script errors from a string behavior are
    * logged and the loop goes on to the next one. An InterruptedException propagates and skips the
    * remaining behaviors.
    */
   public void apply(ECMATag tag) throws InterruptedException {
      if (behaviors != null) {
         Iterator it = behaviors.iterator();

         while(it.hasNext()) {
            Object o = it.next();
            if (o instanceof URL) {
               URL url = (URL)o;
               HTCBehaviors.addBehavior(tag, url);
            } else {
               try {
                  HTCBehaviors.addBehavior(tag, (String)o);
               } catch (EcmaScriptException e) {
                  ECMAUtil.logException(e);
               }
            }
         }

      }
   }

   /**
    * selectorText gives the selector's string form only when a single Selector is held. A list is
    * logged and then falls back to the superclass lookup. style returns a new ECMAStyle with empty
    * text on every read.
    */
   protected ESValue getBuiltin(String name) throws EcmaScriptException {
      ECMAInterpreter interpreter = (ECMAInterpreter)this.evaluator;
      if (name.equals("selectorText")) {
         if (this.selectors instanceof Selector) {
            return new ESString(this.selectors.toString());
         }

         if (this.selectors instanceof Vector) {
            AppLogger.firewall("NYI");
         } else {
            AppLogger.firewall("NYI");
         }
      } else if (name.equals("style")) {
         return new ECMAStyle(interpreter);
      }

      return super.getBuiltin(name);
   }
}
