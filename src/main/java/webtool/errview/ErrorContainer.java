/*
 * Holds error contexts in a list kept ordered by an ErrorSorter, so each insert lands in its
 * sorted position. report is the filtered entry point: it drops null errors and errors with a null
 * message, and it skips duplicates unless the preferences ask for them. writeOn and readFrom form
 * a matched pair: an int version and the concrete class name come first, then writeExternal's byte
 * version, a count and each error. readFrom rebuilds the named class reflectively before reading
 * the rest.
 */
package webtool.errview;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.MiscPreferenceProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is an error output whose only function is to store errors.
 */
public class ErrorContainer implements ErrorOutput{
	final SortableVector<ErrorContext> errors=new SortableVector<ErrorContext>();
	/**
	 * Sets both where report and addAll insert an error and what remove counts as a match.
	 */
	protected transient ErrorSorter sorter = new ErrorSorter();
    
	public void sort(Sorter<ErrorContext> newSorter){
		errors.sort(newSorter);
	}
	
	/**
	 * indexOf finds one sorter match at a time, so the loop repeats until none remain; the result
	 * tells whether at least one element was removed.
	 */
	public boolean remove(ErrorContext error){
		int i=errors.indexOf(sorter,error);
		if (i>=0){
			do {
				errors.removeElementAt(i);
				i=errors.indexOf(sorter,error);
			} while (i>=0);
			return true;
		}
		return false;
	}
	
	public boolean report(ErrorContext error){
		// Check for null EC and empty message
		if (error == null) {
			return false;
		}
		if (error.getMessage() == null) {
			Logger.getLogger().warnTrace("Attempting to report ErrorContext with null message");
			return false;
		}
		
		// Holding the list's lock keeps the duplicate check and the insert together when report is
		// called from several threads.
		synchronized (errors) {
			if (errors.contains(error) && isRemovingDuplicates()) {
				return false;
			} else {
				errors.insert(sorter, error);
				return true;
			}
		}
	}
    
	/**
	 * Read from the preferences on each report, so a changed setting applies to the next error.
	 */
	private boolean isRemovingDuplicates() {
		MiscPreferenceProvider miscProvider = AppPreferenceProvider.getMiscPreferenceProvider();
		return !miscProvider.getReportDuplicateErrors();
	}
	
	public SortableVector<ErrorContext> getErrors() {
		return errors;
	}

	public void clear() {
		errors.clear();
	}
	
	public boolean hasErrors() {
		if (size() > 0) {
			return true;
		}
		return false;
	}

	  public void writeXML(Writer out, WriteContext wc) throws IOException{
		  for (ErrorContext ec : errors) {
			  // Suppressed errors are left out of the XML but still count in size and hasErrors.
			  if (!ec.isSuppressed()) {
				  ec.writeXML(out, wc);
			  }
		  }
	  }
	  
	  public int size(){
		  return errors.size();
	  }
	  
	  public Iterator<ErrorContext> iterator(){
		  return errors.iterator();
	  }
	  
	  public void addAll(Vector<ErrorContext> errors){
		if (errors != null) {
			for (ErrorContext error : errors) {
				// The parameter shadows the field, hence this.errors; entries added here bypass
				// report's null, message and duplicate checks.
				this.errors.insert(sorter, error);
			}
		}
	  }
	  
	  public final void writeOn(SerializationOutput out, StrCacheWriter scw) throws IOException {
	    out.startClass(this);
	    
	    out.writeIntVersion(ErrorContainer.VERSION);
	    out.writeClassName();
	    writeExternal(out, scw);
		out.endClass();
	  }
	  
	  private static final byte VERSION = 1;

	  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException{
	    // readExternal checks this byte version; the int version written by writeOn is checked
	    // separately by readFrom.
	    out.writeByteVersion(ErrorContainer.VERSION);

	    int size = errors.size();
	    out.writeInt(size, "errorsSize");
	    
	    if(size > 0){
	      for (ErrorContext ec : errors) {
	    	  ErrorView.writeErrorContext(ec, out, scw);
	      }
	    }
	  }

	  //-- The following readFrom/readExternal must be pairs with above --//

	  public static final ErrorContainer readFrom(SerializationInput in, ErrorContextLoader loader) throws IOException, ClassNotFoundException{
	    in.startClass();

	    int tver = in.readIntVersion();
	    if(tver != ErrorContainer.VERSION) throw new UnsupportedVersion(tver);
	    
	    String name = in.readClassName();
	    ErrorContainer ec;
	    
        // The named class needs an accessible no-argument constructor; a class that cannot be
        // found surfaces as ClassNotFoundException.
        try {
			Class<?> whatClass = Class.forName(name);
			ec = (ErrorContainer)whatClass.newInstance();
		} catch (IllegalAccessException e1) {
			throw new IOException(name);
		} catch (InstantiationException e1) {
			throw new IOException(name);
		}
		ec.readExternal(loader, in);
	    
	    in.endClass();
	    
	    return ec;
	  }

	  protected void readExternal(ErrorContextLoader loader, SerializationInput in) throws IOException, ClassNotFoundException{
	    int version = in.readByteVersion();

	    //-- Version sort of doesn't really matter because there are no changes at the moment
	    //-- We just want to make sure that we are reading in the version that works.
	    if(version > ErrorContainer.VERSION || version < ErrorContainer.VERSION){
	    	throw new UnsupportedVersion(version);
	    }

	    switch(version){
	    case VERSION:
	    	int numOfErrors = in.readInt("errorsSize");
	    	// Errors are appended in stream order without sorter insertion, and any error that is
	    	// null or lacks a message is dropped.
	    	for (int i = 0; i < numOfErrors; i++) {
	    		ErrorContext error = ErrorContext.readFrom(loader, in);
	    		if (error != null && error.getMessage() != null) {
	    			errors.add(error);
	    		}
	    	}
	    }
	  }

	  protected void setErrors(SortableVector<ErrorContext> errors){
	    clear();
	    addAll(errors);
	  }
	  
	  public boolean contains(ErrorContext error) {
		  boolean ret=false;
		  Iterator<ErrorContext> it=iterator();
		  while (it.hasNext()){
			  // Matches by equals, unlike remove, which matches through the sorter.
			  if (it.next().equals(error)){
				  ret=true;
				  break;
			  }
		  }
		  return ret;
	  }
}
