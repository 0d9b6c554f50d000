package webtool.app;

import com.ellelia.util.SortableVector;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the application name and displays dependency information for the
 * application in the dependency matrix.
 */
class ApplicationRowHeader extends RowHeader {

	/**
	 * Initializes the data name.
	 * 
	 * @param name the name of the project's application
	 */
	ApplicationRowHeader(String name) {
		// The name is stored by RowHeader and later passed to ApplicationDependencyChecker as the
		// application name.
		super(name);
	}
	

	/**
	 * Gets the dependencies for the project's application.
	 * 
	 * @return the data files on which this data depends
	 */
	public Vector getDependencies() {

		// Never null. If a read fails partway, the callers get whatever was collected before the
		// failure.
		SortableVector dependencies = new SortableVector();

		ApplicationDependencyChecker checker = new ApplicationDependencyChecker(name);
		Vector listedDependencies = null;
		try {
			listedDependencies = checker.getAllowableDependencies();
			Iterator iter = listedDependencies.iterator();
			while (iter.hasNext()) {
				// Runtime dependencies of every allowable dependency are merged into one list.
				Vector temp = DependencyUtil.getAllRuntimeDependencies(iter.next().toString());
				
				Iterator tIter = temp.iterator();
				while (tIter.hasNext()) {
					// This local name shadows the field only inside the loop; the catch blocks
					// below still report the field.
					String name = (String)tIter.next();
					dependencies.insertUnique(sorter, name);
				}
			}
		} catch (IOException e) {
			String NL_FILE_NOT_FOUND = "File not found: " + name;
			System.out.println(NL_FILE_NOT_FOUND);
		} catch (DependencyException e) {
			e.printStackTrace();
		}
		return dependencies;
	}
}
