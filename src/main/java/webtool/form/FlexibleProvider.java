package webtool.form;

import com.ellelia.util.StringUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * TestProvider which tries to find appropriate values for fields in a logical way
 * Logically, if we understand little of the semantics of a form, we would like
 * to assign values to form elements based on form element names.
 * This TestProvider makes a first attempt at matching names of captured values
 * with names of values in a replayed form.  However if we cannot find an exact
 * match for a field by name, as a last resort we will try to associate a random
 * field from the speciimen with some random field from the replayed form.
 *
 * An alternative to this approach would be to issue no default values for the replayed
 * form, in which case we would get the defaults which the server gives us, but in which
 * case we would loose any information from the specimen.
 */
public class FlexibleProvider extends TestProvider{

  Vector/*InputTestValue*/ values = new Vector();
  FormDescriptor form;

  /**
   * Constructs a FlexibleProvider, using the given list of
   * inputs (as a Vector of InputTestValue objects) as
   * the set of values to be returned.
   *
   * @param values the Vector of InputTestValue objects to be used
   * to provide values for the corresponding inputs in the form
   * @param form the form descriptor for the form the inputs would be used in
   * @param inner the inner provider if there is one, or null.
   */
  public FlexibleProvider(Vector/*InputTestValue*/ values,
  						   FormDescriptor form,
  						   FormTestDataProvider inner){
    super(inner);
    // Copies the list, because matched entries are removed below; the caller's Vector is left
    // untouched.
    this.values.addAll(values);
    this.form=form;
  }

  //The basic idea for this getValue() method is as follows:
  //First we have a list of values we captured in the specimen,
  //and we have a form in the replay with a "similar" form structure.
  //The default behavior for this provider would be that we could
  //match them by index.  There is a problem armise if the replayed
  //form has the same number of inputs, but different field names...
  //our "ordinal" matcher might insert data where it should not have
  //been.  For this reason, we would like to first do match by names,
  //and only after this fails, match by ordinal position.
  //First we try to find an exact match for the input name and input
  //type - but ONLY if there is at most one input with that name and
  //type in the replayed form.  The type has to match as well,
  //i.e. captured CHECKBOX foo will not match against a replayed TEXT foo.
  //Next we try to find an exact match for name, only if the replayed
  //form has at most one input with that name.
  //Next we try to match by ordinal position, but we do not allow
  //ordinal matches if the replayed element has a different name from
  //the captured value.  (This relieves situations where captured
  //fields have disabled input tags occuring in between ordinals,
  //and unique input names in the replayed form. This also relieves
  //multiple inputs of same name and type).
  //If all of these fail, then continue down the chain.
  public FormMultiValue getValue(Input input) {
    // if input has same name and same type, do exact match
    Iterator iv=null;
    // Each captured value is removed once used, so it supplies at most one replayed input. This
    // pass is skipped when two or more replayed inputs share this input's name and type.
    if(!containsMultipleInputsOfSameNameAndType(form,input)){
      iv = values.iterator();
      while (iv.hasNext()){
          InputTestValue value = (InputTestValue)iv.next();
          if (value.matchesNameAndType(input)){
         	iv.remove();
         	value.update(input);
        	return value.getValue();
          }
      }
    }
    // if input has same name but different type, do name match
    if(!containsMultipleInputsOfSameName(form,input.getName())){
  	// Skipped when the replayed form has more than one input of this name, since the match would
  	// be ambiguous.
  	iv = values.iterator();
  	while (iv.hasNext()){
        InputTestValue value = (InputTestValue)iv.next();
        if (StringUtil.equals(input.getName(), value.getInputName())) {
      	  iv.remove();
      	  value.update(input);
          return value.getValue();
        }
      }
    }
    
    // ok, at this point, just do an ordinal match, unless it
    // leads to a conflict
    iv = values.iterator();
    while (iv.hasNext()){
        InputTestValue value = (InputTestValue)iv.next();
        // An ordinal match needs equal indexes and either the same name and type, or a captured
        // name that no replayed input has. A value whose name exists elsewhere in the form is
        // therefore never placed by position.
        if ((input.getIndex()==value.getInputIndex()) && (value.matchesNameAndType(input) || 
          (!formHasInputWithName(form,value.getInputName())))) {
              iv.remove();
              value.update(input);
              return value.getValue();
        }
    }
    //ultimately, if we did not find a match, return a default value for the input
    //or if it is a submit trigger return null
    if (input instanceof SubmitTrigger)
      return null;
    return input.createDefaultTest();
  }

  /**
  * If Form contains more than one Inputs for passed in Input,
  * returns true otherwise false.
  */
  private boolean containsMultipleInputsOfSameNameAndType(FormDescriptor form, Input testVal) {
    Vector/*Input*/ inputs = form.lookupInput(testVal.getName());
    //IF there is not more than one input with this name, exit immediately
    if(inputs.size()>1){
      //Otherwise we need to go ahead and iterate
      int count = 0;
      for (Iterator itr=inputs.iterator(); itr.hasNext();){
        Input input = (Input) itr.next();
        if(StringUtil.equals(input.getType(),testVal.getType()))
          count++;
      }
      return (count>1)?true:false;
    }
    return false;
  }

  private boolean containsMultipleInputsOfSameName(FormDescriptor form, String name) {
    int count = form.lookupInput(name).size();
    return (count>1)?true:false;
  }

  private boolean formHasInputWithName(FormDescriptor form, String name){
    int count = form.lookupInput(name).size();
    return (count>0)?true:false;
  }

}
