/*
 * Turns an iterator of set hits into text: a comma-separated display list, a count, or a numeric
 * min, max, average or median. Numbers come from the resolver's extractNumber, and display strings
 * come from the enforcer client's node displayer. Each method consumes the iterator. Empty input
 * gives STR_EMPTY for lists and "0" for counts, and the numeric forms throw
 * NotYetImplementedException.
 */
package webtool.wizard;

import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.util.Iterator;

/**
 * DefaultSetReferenceOutput resolves children node values.
 *
 */
public class DefaultSetReferenceOutput implements SetReferenceOutput {
    protected SetReferenceResolver resolver;
    protected EnforcerClient enforcerClient;

    public DefaultSetReferenceOutput(EnforcerClient ec, SetReferenceResolver res) {
        this.enforcerClient = ec;
        this.resolver = res;
    }

    public String resolveList(Iterator hitsList) {
        StringBuffer list = new StringBuffer();
        int listCount = 0;
        while (hitsList.hasNext()) {
            if (listCount > 0) {
                list.append(", ");
            }
            // Each hit is shown through the client's node displayer, so the text is whatever that
            // displayer produces, not the hit's toString.
            list.append(enforcerClient.getRuleCreator().getNodeDisplayer().getDisplayString(hitsList.next()));
            listCount++;
        }
        // Empty input returns the resolver's empty-set string in place of an empty buffer.
        if (listCount == 0) {
            return SetReferenceResolver.STR_EMPTY;
        }
        return list.toString();
    }

    public String resolveMin(Iterator hitsList) {
        if (!hitsList.hasNext())
            throw new NotYetImplementedException(SetReferenceResolver.STR_MINIMUM_EMPTY_SET);

        // The first hit seeds the running value, so no sentinel is needed; hits 3, 1, 2 give
        // "1.0".
        double value = resolver.extractNumber(hitsList.next());
        while (hitsList.hasNext()) {
            double nextValue = resolver.extractNumber(hitsList.next());
            value = Math.min(value, nextValue);
        }
        // String.valueOf(double) always keeps a fractional part, so a minimum of 1 prints as
        // "1.0".
        return String.valueOf(value);
    }

    public String resolveMax(Iterator hitsList) {
        if (!hitsList.hasNext())
            throw new NotYetImplementedException(SetReferenceResolver.STR_MAXIMUM_EMPTY_SET);

        // Mirrors resolveMin; hits 3, 1, 2 give "3.0".
        double value = resolver.extractNumber(hitsList.next());
        while (hitsList.hasNext()) {
            double nextValue = resolver.extractNumber(hitsList.next());
            value = Math.max(value, nextValue);
        }
        return String.valueOf(value);
    }

    public String resolveAverage(Iterator hitsList) {
        if (!hitsList.hasNext())
            throw new NotYetImplementedException(SetReferenceResolver.STR_AVERAGE_EMPTY_SET);

        double sum = 0;
        int totalNumbers = 0;

        while (hitsList.hasNext()) {
            totalNumbers ++;
            sum += resolver.extractNumber(hitsList.next());
        }

        // sum is a double, so this is floating division: hits 1, 2, 4 give 7 / 3 =
        // "2.3333333333333335".
        return String.valueOf(sum / totalNumbers);
    }

    public String resolveMedian(Iterator hitsList) {
            if(!hitsList.hasNext()) {
                throw new NotYetImplementedException(SetReferenceResolver.STR_MEDIAN_EMPTY_SET);
            }

            SortableVector sortable = new SortableVector();
            while(hitsList.hasNext()) {
                // Values are boxed as Double so the sorter below can compare them.
                sortable.addElement(new Double(resolver.extractNumber(hitsList.next())));
            }

            sortable.sort(new Sorter() {
                public int compare(Object d1, Object d2) {
                    double _d1 = ((Double)d1).doubleValue();
                    double _d2 = ((Double)d2).doubleValue();
                    if (_d1 < _d2) {
                        return -1;
                    } else if (_d1 > _d2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // For an even count this picks the upper of the two middle values: 1, 2, 3, 4 gives
            // index 2, so "3.0"; for five values index 2 is the true middle.
            int index = sortable.size() / 2;
            // valueOf(Object) prints the Double's own string form.
            return String.valueOf(sortable.elementAt(index));
    }

    /**
     * Counting does not extract numbers, so it works on any hits and returns "0" when there are
     * none.
     */
    public String resolveCount(Iterator hitsList) {
        int count = 0;
        while (hitsList.hasNext()) {
            hitsList.next();
            count ++;
        }

        return String.valueOf(count);
    }
}
