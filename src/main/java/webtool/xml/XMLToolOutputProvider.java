/*
 * Limits the tools that can receive output to those that take XML. A tool qualifies when it is a
 * RuleEnforcer or accepts a small XML probe; the offered list is reduced to RuleEnforcer and the
 * helper's named classes.
 */
package webtool.xml;

import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.util.Branch;

import java.util.Iterator;
import java.util.Vector;

import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.wizard.RuleEnforcer;

public class XMLToolOutputProvider extends ToolOutputProvider
{

    private static final String NL_TEST = "<test/>";

    public XMLToolOutputProvider()
    {
        this(null);
    }

    public XMLToolOutputProvider(Branch b)
    {
        super(b);
    }

    public boolean isValidOutput(Object output){
        // The superclass check runs first, and the Tool cast relies on output being a Tool once
        // that check passes.
        if (!super.isValidOutput(output)) {
            return false;
        }
        
        if(acceptsXML((Tool)output)){
            return true;
        } else {
            return false;
        }
    }

   /**
    * Any object that is an instance of this class is passed to the superclass comparison. The
    * class-based hashCode gives every instance the same hash, which stays consistent with this
    * equals.
    */
   public boolean equals(Object obj){
        if(obj instanceof XMLToolOutputProvider){
            return super.equals(obj);
        }else{
            return false;
        }
        
    }
    
    public int hashCode(){
        return XMLToolOutputProvider.class.hashCode();
    }

    public Iterator getPossibleOutputs(Vector currentOutputs){
        Iterator it = super.getPossibleOutputs(currentOutputs);
        Vector v = new Vector();
        while(it.hasNext()){
            ToolDescriptor toolDescriptor = (ToolDescriptor) it.next();
            // Matches by class name against the helper list, plus RuleEnforcer directly; a
            // descriptor that passes neither test is left out.
            if(toolDescriptor.getDescribedClass().equals(RuleEnforcer.class) || XMLToolOutputProviderHelper.isXMLToolOutputProvider(toolDescriptor.getDescribedClass())){
                v.add(toolDescriptor);
            }
        }
        return v.iterator();
    }

    private boolean acceptsXML(Tool tool){
        if(tool instanceof RuleEnforcer){
            return true;
        } else {
            // The same "<test/>" probe with TEXT_XML is used by XMLToolOutputProviderHelperTest,
            // so the two must stay in step.
            if(tool.accepts(new TextUsable(NL_TEST, MIMEType.TEXT_XML))){
                return true;
            } else {
                return false;
            }
        }
    }
}
