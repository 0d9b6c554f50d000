/*
 * Applies a set operation to a set client's collected hits before the usual set handling runs.
 * Each accept call combines the local hits vector with the hits of a second set client, the
 * operand, using the operator type read from the component at construction. The result either
 * replaces the local hits or extends them. Membership is decided by the rule creator's node
 * comparator, except where the operand's own contains check is used. Control then passes to the
 * parent accept with the same node.
 */
package webtool.wizard;

import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;

import wizard.rule.SetOpComponent;

public class SetOpClient extends SetClient {
   private static final String STR_UNRECOGNIZED_SET_OPERATOR = WebtoolConstants.get("unrecognized.set.operator");

   /**
    * The second set whose hits are combined with this client's own. When it is null, union,
    * intersection, difference and symmetric difference leave the hits as they are, while reverse
    * difference empties them.
    */
   protected SetClient  operand;
   /**
    * Operator code from the component, matched against the set operator constants in the accept
    * switch.
    */
   protected int        type;

   SetOpClient(SetOpComponent soc, RuleCreator creator, SetClient opClient) {
      super(soc, creator);
      operand = opClient;
      type    = soc.getType();
   }


   /**
    * Example with local hits {a, b} and operand hits {b, c}: union gives {a, b, c}, intersection
    * {b}, difference {a}, reverse difference {c}, and symmetric difference {c, a}, with
    * operand-only items first. Each operand hit is checked against every local hit.
    */
   public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
      switch (type) {
         // Appends each operand hit that no current hit equals. Because the inner scan runs over
         // the growing vector, a repeated operand hit is added only once.
         case SetOpComponent.UNION: // union
            if (operand != null) {
               Iterator<Object> iter = operand.getHits();
               if (iter != null) {
                  while (iter.hasNext()) {
                     Object obj = iter.next();
                     boolean found = false;
                     NodeComparator comparator = creator.getNodeComparator();
                     Iterator iterator = hits.iterator();
                     while (iterator.hasNext()) {
                        Object localHit = iterator.next();
                        if (comparator.isEqual(localHit, obj))
                           found = true;
                     }
                     if (!found)
                        hits.addElement(obj);
                  }
               }
            }
            break;
         case SetOpComponent.INTERSECTION: // intersection
               // With no local hits the intersection is already empty, so the vector is left
               // untouched.
               if (hits.size() == 0)
                  break;
               Vector<Object> intersection = new Vector<Object>();
               if (operand != null) {
                  Iterator<Object> iter = operand.getHits();
                  if (iter != null) {
                     while (iter.hasNext()) {
                        Object obj = iter.next();
                        boolean found = false;
                        NodeComparator comparator = creator.getNodeComparator();
                        Iterator iterator = hits.iterator();
                        while (iterator.hasNext()) {
                           Object localHit = iterator.next();
                           if (comparator.isEqual(obj, localHit))
                              found = true;
                        }
                        // Keeps the operand's object rather than the matching local one, so the
                        // result holds operand instances.
                        if (found)
                           intersection.addElement(obj);
                     }
                  }
                  // If the operand yields no hit iterator, the hits become empty.
                  hits = intersection;
               }
               break;
         case SetOpComponent.DIFFERENCE: // difference
            if (hits.size() == 0)
               break;
            if (operand != null) {
               Vector<Object> difference = new Vector<Object>();
               Iterator<Object> iter = hits.iterator();
               if (iter != null) {
                  while (iter.hasNext()) {
                     Object obj = iter.next();
                     // Uses the operand's contains rather than the node comparator, so equality
                     // here follows that method.
                     if (!operand.contains(obj))
                        difference.addElement(obj);
                  }
               }
               hits = difference;
            }
            break;
         case SetOpComponent.REVERSE: // reverse difference
            Vector<Object> reverse_diff = new Vector<Object>();
            if (operand != null) {
               Iterator<Object> iter = operand.getHits();
               if (iter != null) {
                  while (iter.hasNext()) {
                     Object obj = iter.next();
                     boolean found = false;
                     NodeComparator comparator = creator.getNodeComparator();
                     Iterator iterator = hits.iterator();
                     while (iterator.hasNext()) {
                        Object localHit = iterator.next();
                        if (comparator.isEqual(obj, localHit))
                           found = true;
                     }
                     if (!found)
                        reverse_diff.addElement(obj);
                  }
               }
               hits = reverse_diff;
            }
            else {
               hits.removeAllElements();
            }
            break;
         case SetOpComponent.XOR: // symmetric difference
            Vector<Object> xor = new Vector<Object>();
            if (operand != null) {
               Iterator<Object> iter = operand.getHits();
               if (iter != null) {
                  while (iter.hasNext()) {
                     Object obj = iter.next();
                     boolean found = false;
                     NodeComparator comparator = creator.getNodeComparator();
                     Iterator iterator = hits.iterator();
                     while (iterator.hasNext()) {
                        Object localHit = iterator.next();
                        if (comparator.isEqual(obj, localHit))
                           found = true;
                     }
                     if (!found)
                        xor.addElement(obj);
                  }
               }
               // This second pass adds the local hits that the operand does not contain, after the
               // operand-only hits gathered above.
               Iterator<Object> iter2 = hits.iterator();
               if (iter2 != null) {
                  while (iter2.hasNext()) {
                     Object obj = iter2.next();
                     if (!operand.contains(obj))
                        xor.addElement(obj);
                  }
               }
               hits = xor;
            }
            break;
         default:
            // Any operator code not listed fails the whole accept with a localized message.
            throw new IllegalArgumentException(STR_UNRECOGNIZED_SET_OPERATOR);
      }
      // Runs the parent's accept after the hits are updated, so it sees the combined set.
      return super.acceptIgnoringTriggers(node);
   }
}
