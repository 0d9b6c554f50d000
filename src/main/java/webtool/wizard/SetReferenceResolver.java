/*
 * Turns set references inside a rule expression into text. For each reference, action gathers the
 * hits of every set client that carries the referenced label. It reduces them to one string by
 * aggregate type (list, count, minimum, maximum, average or median) and splices that string into
 * the inherited buffer. When the static output field is non-null, it produces every aggregate in
 * place of the built-in formatting. The empty-set text is a static value shared by all resolvers.
 */
package webtool.wizard;

import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;

import wizard.rule.SetReferenceReader;

public class SetReferenceResolver extends SetReferenceReader {
   
   public static final String STR_EMPTY = WebtoolConstants.get("empty");
   public static final String STR_MINIMUM_EMPTY_SET = WebtoolConstants.get("minimum.of.empty.set");
   public static final String STR_MAXIMUM_EMPTY_SET = WebtoolConstants.get("maximum.of.empty.set");
   public static final String STR_AVERAGE_EMPTY_SET = WebtoolConstants.get("average.of.empty.set");
   public static final String STR_MEDIAN_EMPTY_SET = WebtoolConstants.get("median.of.empty.set");

   protected EnforcerClient enforcerClient;
   /**
    * Text for an empty list aggregate. It is static, so a change affects every resolver.
    */
   protected static String emptySetValue = STR_EMPTY;
   
   protected Vector setClients;

   public static void setEmptySetValue(String value) {
      emptySetValue = value;
   }
   
   /**
    * When set, each resolve method hands its iterator here and returns that result unchanged.
    */
   protected static SetReferenceOutput output = null;

	/**	Create a new set reference resolver
	 *
	 *	@param expression			the expression to resolve
	 * @param enforcerClient	the containing enforcer client
	 */

	public SetReferenceResolver(String expression, EnforcerClient enforcerClient) {
		super(expression);
      this.enforcerClient = enforcerClient;
      // The set client collection is fetched once here from the rule creator and read on every
      // lookup.
      setClients = enforcerClient.getRuleCreator().getSetClients();
	}

   /**
    * Concatenates the hits of all clients with the label, keeping duplicates across clients. A
    * label that matches only clients with no hits yields an empty iterator, while a label that
    * matches no client throws.
    */
   protected Iterator getHitsList(String label) {
		Iterator setEnum    = setClients.iterator();
      Vector   v          = new Vector();
      int      count      = 0;
		while (setEnum.hasNext()) {
			SetClient currentClient = (SetClient)setEnum.next();
			if (currentClient.getLabel().equals(label)) {
            ++count;
            Iterator it = currentClient.getHits();
            while (it.hasNext())
               v.add(it.next());
         }
		}
      
      if (count > 0)
         return v.iterator();
      throw new IllegalArgumentException(
         WebtoolConstants.get("invalid.label.compound",label));
   }

   public String resolveList(Iterator hitsList) {
      if (output != null)
         return output.resolveList(hitsList);
      
      // Display strings come from the rule creator's node displayer and are joined with a comma
      // and a space, so three hits give "x, y, z".
      StringBuffer list = new StringBuffer();
      int listCount = 0;
      while (hitsList.hasNext()) {
         if (listCount > 0)
            list.append(", ");
         list.append(enforcerClient.getRuleCreator().getNodeDisplayer()
                     .getDisplayString(hitsList.next()));
         ++listCount;
      }
      if (listCount == 0)
         return emptySetValue;
      return list.toString();
   }

   /**
    * Only number node providers are accepted, and their value is read as a Double. Any other hit
    * aborts the aggregate with an exception that names its class.
    */
   protected final double extractNumber(Object obj) {
      if (!(obj instanceof NumberNodeProvider))
         throw new IllegalArgumentException(
            WebtoolConstants.get("encountered.object.of.compound", obj.getClass()));
      return ((Double)((NodeProvider)obj).getValue()).doubleValue();
   }

   protected String resolveMin(Iterator hitsList) {
      if (output != null)
         return output.resolveMin(hitsList);
      
      // Min, max, average and median all reject an empty set with this exception; count alone
      // returns a result for it.
      if (!hitsList.hasNext())
         throw new NotYetImplementedException(STR_MINIMUM_EMPTY_SET);
      double value = extractNumber(hitsList.next());
      while (hitsList.hasNext()) {
         double nextValue = extractNumber(hitsList.next());
         value = Math.min(value, nextValue);
      }
      return String.valueOf(value);
   }

   protected String resolveMax(Iterator hitsList) {
      if (output != null)
         return output.resolveMax(hitsList);
      
      if (!hitsList.hasNext())
         throw new NotYetImplementedException(STR_MAXIMUM_EMPTY_SET);
      double value = extractNumber(hitsList.next());
      while (hitsList.hasNext()) {
         double nextValue = extractNumber(hitsList.next());
         value = Math.max(value, nextValue);
      }
      return String.valueOf(value);
   }

   protected String resolveAverage(Iterator hitsList) {
      if (output != null)
         return output.resolveAverage(hitsList);
      
      if (!hitsList.hasNext())
         throw new NotYetImplementedException(STR_AVERAGE_EMPTY_SET);
      // Example: the values 2, 3 and 7 give 12 / 3, returned as "4.0". The empty check above keeps
      // the divisor above zero.
      double sum = 0;
      int totalNumbers = 0;
      while (hitsList.hasNext()) {
         ++totalNumbers;
         sum += extractNumber(hitsList.next());
      }
      return String.valueOf(sum/totalNumbers);
   }

   protected String resolveMedian(Iterator hitsList) {
      if (output != null)
         return output.resolveMedian(hitsList);

      if (!hitsList.hasNext())
         throw new NotYetImplementedException(STR_MEDIAN_EMPTY_SET);
      SortableVector sortable = new SortableVector();
      while (hitsList.hasNext()) 
         sortable.addElement(new Double(extractNumber(hitsList.next())));

      sortable.sort(new Sorter() {
         public int compare(Object o1, Object o2) {
            double d1 = ((Double)o1).doubleValue();
            double d2 = ((Double)o2).doubleValue();
            if (d1 < d2)
               return -1;
            else if (d1 > d2)
               return 1;
            return 0;
         }
      });

      // Picks the element at size / 2 of the ascending list. {1, 5, 9} gives index 1 and "5.0",
      // while {1, 5, 9, 11} gives index 2 and "9.0".
      int index = (sortable.size() / 2);
      return String.valueOf(sortable.elementAt(index));
   }

   protected String resolveCount(Iterator hitsList) {
      if (output != null)
         return output.resolveCount(hitsList);
      
      // Consumes the iterator only to count it. An empty set gives "0", not the empty-set text.
      int count = 0;
      while (hitsList.hasNext()) {
         hitsList.next();
         ++count;
      }

      return String.valueOf(count);
   }

	/**	Replaces the set reference at the given index with its resolved value
    *
    *	@param index	the location of the set reference
    *	@param type	the aggregate type of the reference
    *	@param label	the label of the referenced sets
    *	@return	the location of the last character of the replacement text
	 */

	public int action(int index, int type, String label) {
       String replacement = null;

       Iterator hitsList = getHitsList(label);

       switch (type) {
          case LIST:
             replacement = resolveList(hitsList);
             break;

          case MEDIAN:
            replacement = resolveMedian(hitsList);
            break;

          case COUNT:
            replacement = resolveCount(hitsList);
            break;

          case MIN:
            replacement = resolveMin(hitsList);
            break;

          case MAX:
            replacement = resolveMax(hitsList);
            break;

          case AVERAGE:
            replacement = resolveAverage(hitsList);
            break;

          // ANY and EACH are recognized but always throw.
          case ANY:
            throw new NotYetImplementedException("ANY");

          case EACH:
            throw new NotYetImplementedException("EACH");

          default:
             throw new IllegalArgumentException(
                WebtoolConstants.get("illegal.set.reference.compound", Integer.toString(type)));
       }
       
       // Replaces the type name plus three more characters, starting at index, with the result,
       // then moves index to the result's last character. For example, a two-character result at
       // index 5 returns 6.
       buffer.replace(index, index+getTypeName(type).length()+3, replacement);
       index += replacement.length() - 1;

       return index;
	}

}
