/*
 * Collects rule results, sorts them lazily, writes them as XML grouped by category, and saves or
 * restores them with the same versioned scheme RuleResult uses. Every add clears the sorted flag,
 * and only writeXML sets it after sorting, so there is at most one sort between changes. Grouping
 * relies on that sort: equal categories lie next to each other, so one pass can split the results
 * into CategoryBucket runs that each print their own counts.
 */
package webtool.wizard;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

/** RuleResultSet represents the collection of rules tested. To facilitate viewing the result the rules are grouped
 by categories of the rule.
 */
public class RuleResultSet {
    
    private static final String NL_RULE_CATOGORY = "<RuleCategory category=\"";
    private static final String NL_END_RULE_CATOGORY = "</RuleCategory>";
    private static final String NL_NUM_RULES = "\" numRules=\"";
    private static final String NL_NUM_SUCCEEDED = " numSucceeded=\"";
    private static final String NL_END_BRACKET = "\">";
    
    /**
     * Orders by RuleResult.compare, which puts category first, so writeXML can group consecutive
     * entries.
     */
    private static final Sorter<RuleResult> sorter = new Sorter<RuleResult> () {
        public int compare(RuleResult first, RuleResult second) {
            return first.compare(second);
        }
    };
    
    private static final int VERSION = 1;
    /**
     * writeXML sorts this vector in place, so an iterator taken from getResults afterwards sees
     * the sorted order.
     */
    private final SortableVector<RuleResult> results = new SortableVector();
    
    /**
     * False for a new set, and readExternal leaves it false, so restored results are sorted on the
     * first writeXML.
     */
    private boolean sorted;
    
    /**
     * contains matches by name through RuleResult.equals. A failing duplicate replaces the
     * first match and moves to the end. A succeeding duplicate is added next to the existing one,
     * so one name can appear several times.
     */
    public void add(RuleResult result) {
        // Example: starting from [r passed, s passed], adding a failed r gives [s passed, r
        // failed], while adding a passed r gives [r passed, s passed, r passed].
        if (results.contains(result)) {
            if (!result.getSuccess()) {
                results.remove(result);
                results.add(result);
                sorted = false;
            } else {
                // should we replace the existed result or not ?
                results.add(result);
                sorted = false;
            }
        } else {
            results.add(result);
            sorted = false;
        }
    }
    
    public void merge(RuleResultSet other) {
        // Each incoming result goes through add, so the duplicate rules apply in the other set's
        // iteration order.
        Iterator<RuleResult> it = other.getResults();
        while (it.hasNext()) {
            RuleResult result = it.next();
            add(result);
            sorted = false;
        }
    }
    
    public Iterator<RuleResult> getResults() {
        return results.iterator();
    }
    
    public void writeXML(Writer out, String indent) throws IOException {
        Vector<CategoryBucket> buckets = new Vector();
        CategoryBucket bucket = null;
        if (!sorted) {
            sorted = true;
            results.sort(sorter);
        }
        // Results in categories B, A, A sort to A, A, B and give two buckets: A with two rules and
        // B with one.
        for (RuleResult rr : results) {
            String category = rr.getCategory();
            // A new bucket starts whenever the category differs from that of the previous result.
            if (bucket == null || !StringUtil.equals(bucket.getCategory(), category)) {
                bucket = new CategoryBucket (category);
                buckets.add(bucket);
            }
            bucket.add(rr);
        }
        for (CategoryBucket writeBucket: buckets) {
            writeBucket.writeXML(out, indent);
        }
    }

    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        // The outer int version and the inner byte version are both VERSION, and readFrom accepts
        // only outer version 1.
        out.writeIntVersion(VERSION);
        out.writeClassName();
        this.writeExternal(out);
        out.endClass();
    }
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        // The count comes first, so readExternal knows how many RuleResult records to read back.
        out.writeInt(results.size(), "resultsSize"); //$NON-NLS-1$
        for (int i = 0; i < results.size(); i++) {
            RuleResult rr = results.elementAt(i);
            rr.writeOn(out);
        }
    }

    public static final RuleResultSet readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        in.startClass();
        int tver = in.readIntVersion();
        if (tver != 1) {
            throw new UnsupportedVersion(tver);
        }
        
        String name = in.readClassName();
        RuleResultSet value = null;
        try {
            Class<?> valueClass = Class.forName(name);
            // The named class needs an accessible no-argument constructor; instantiation failures
            // become an IOException with only the message.
            value = (RuleResultSet)valueClass.newInstance();
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        
        value.readExternal(in);
        
        in.endClass();
        return value;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }
        
        switch(version) {
        case 1: {
            int size = in.readInt("resultsSize"); //$NON-NLS-1$
            for (int i = 0; i < size; ++i) {
                RuleResult rr = RuleResult.readFrom(in);
                // Results are appended directly, not through add, so the saved order and
                // duplicates are kept as written.
                results.add(rr);
            }
            break;
        }
        default: throw new UnsupportedVersion(version);
        }
    }
    
    private class CategoryBucket {
        String category;
        Vector<RuleResult> ruleResults = new Vector();
        /**
         * Counts the successful results added to this bucket, printed as numSucceeded.
         */
        int success = 0;
        
        CategoryBucket(String categoryName) {
            category = categoryName;
        }
        
        String getCategory() {
            return category;
        }
        
        void add(RuleResult result) {
            ruleResults.add(result);
            if (result.getSuccess()) {
                ++success;
            }
        }
        
        int getSize() {
            return ruleResults.size();
        }
        
        void writeXML(Writer out, String indent) throws IOException {
            // For category A with two results, one of them successful, this writes <RuleCategory
            // category="A" numRules="2" numSucceeded="1"> before the Rule elements. indent is
            // passed on to RuleResult.writeXML, which does not use it.
            out.write(new StringBuilder(NL_RULE_CATOGORY).append(XMLUtil.toXML(category, false)).append(NL_NUM_RULES).append(getSize()).append("\"").append(NL_NUM_SUCCEEDED).append(success).append(NL_END_BRACKET).toString()); //$NON-NLS-N$
            for (RuleResult rr: ruleResults) {
                rr.writeXML(out, indent);
            }
            out.write(NL_END_RULE_CATOGORY);
        }
    }    
}
