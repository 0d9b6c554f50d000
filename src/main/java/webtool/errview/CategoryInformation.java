package webtool.errview;

import com.ellelia.util.AppLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.site.WebItemReference;
import webtool.test.TestSummary;
import webtool.test.report.Categorizer;
import webtool.test.report.CategoryConstants;
import webtool.test.report.ReportAsset;
import webtool.test.report.ReportCategory;
import webtool.test.report.ReportGroup;
import webtool.wizard.RuleResult;
import webtool.wizard.RuleResultSet;
import webtool.wizard.RuleSummary;
import webtool.wizard.WizardError;

/**
 * This class compiles error summaries into categories for the report writer. 
 */
public class CategoryInformation {
	private static final String STR_CODING_STANDARDS=WebtoolConstants.get("report.category.coding.standards"); //$NON-NLS-1$
	private static final String STR_SECURITY=WebtoolConstants.get("security"); //$NON-NLS-1$
	private static final String STR_UTILITY=WebtoolConstants.get("utility"); //$NON-NLS-1$
	private static final String STR_STATIC_ANALYSIS=WebtoolConstants.get("static.analysis"); //$NON-NLS-1$
	private static final boolean NL_FULL_URL=true;
	private static final int AFTER_PROTOCOL=9;
	
	/**
	 * Rebuilt by every compileReport call and read by all helpers below, so they only give
	 * meaningful results during that call.
	 */
	private Vector<ReportGroup> groups;
	
	/**
	 * Convert error summaries into ReportCategories with ReportGroups
	 */
	public Vector<ReportAsset> compileReport(ErrorSummary es) {
		// Compile all information into groups
		groups = new Vector<ReportGroup>();
		Vector<TestSummary> allErrorSummaries = ErrorSummary.getAllNestedSummaries(es);
		for (TestSummary ts : allErrorSummaries) {
			if (ts instanceof ErrorSummary) {
				ErrorSummary summary = (ErrorSummary) ts;
				// Reuses the group already in groups when the type matches, so summaries of the
				// same type merge into one group.
				ReportGroup category = getUniqueCategory(summary.type);
				processCategory(category, summary);
				// Don't add missing groups, coding standards, or static analysis
				if (!groups.contains(category) && !category.getType().equals(STR_CODING_STANDARDS)
						&& !category.getType().equals(STR_STATIC_ANALYSIS) && !category.getType().equals("")) {
					groups.add(category);
				}
			}
		}
		
		// Group by category
		Vector<ReportCategory> cats = groupByCategory();

		// Get all assets from each of the groups
		return getAllAssets(cats);
	}

	/**
	 * Checks if a unique category exists with the name catName.
	 * 
	 * If a matching category exists already, then it is retrieved.
	 * If not, a new ReportGroup is constructed. 
	 * @param catName
	 */
	private ReportGroup getUniqueCategory(String catName) {
		// A null type becomes the empty name. Trimming lets " Security" and "Security" share one
		// group.
		if (catName == null) {
			catName = "";
		}
		catName=catName.trim();
		for (ReportGroup cat : groups) {
			if (catName.equals(cat.getType())) {
				return cat;
			}
		}
		// The new group is not added to groups here; each caller decides that.
		return new ReportGroup(catName);
	}

	/**
	 * Process a list of errors of the given category.
	 *  
	 * @param cat
	 * @param summary
	 */
	private void processCategory(ReportGroup cat, ErrorSummary summary) {
		// Coding-standards summaries are cast to RuleSummary, so any other ErrorSummary of this
		// type throws ClassCastException.
		if (cat.getType().equals(STR_CODING_STANDARDS)){
			Vector<String> v = getCategoriesFromRules(((RuleSummary)summary).getRuleResults()); 
			for (String categoryName : v) {
				ReportGroup category = getUniqueCategory(categoryName);
				// Each mapped category gets the summary's pages, but only the errors whose rule
				// maps to that category.
				getAllPages(category,summary);
				getAllPagesWithErrorsPerCategory(category,summary);
				if (!groups.contains(category)){
					groups.add(category);
				}
			}
			return;
		}
		getAllPages(cat, summary);
		getAllPagesWithErrors(cat, summary);
	}

	/**
	 * Get all pages from error summary
	 * @param cat
	 * @param summary
	 */
	private void getAllPages(ReportGroup cat, ErrorSummary summary) {
		// Non-security summaries take pages from their page lists. Security summaries use the
		// first error's referring page, or failing that the security asset URL.
		if (!summary.isSecurity()) {
			// Get the pages from the summary
			Vector<PageList> pageLists=summary.pageLists;
			if (pageLists==null){
				AppLogger.firewall("No pageList");
				return;
			}
			for(PageList pl:pageLists) {
				String asset=pl.getBase();
				cat.addAsset(asset);
				Iterator <String> pages=pl.getPages();
				cat.addPagesIfNecessary(asset,pages);
				cat.addTest(asset,summary);
			}
			return;
		}
		
		// Get the page and asset from the errors
		String page=null, asset=null;
		Vector<ErrorContext> v = summary.getErrorContexts();
		if (v.size() > 0) {
			// Only the first error context is consulted for the page and asset.
			ErrorContext ec = v.get(0);
			WebItemReference ref=ec.getReferringPage();
			if (ref != null) {
				page = ec.getReferringPage().displayString(NL_FULL_URL);
				asset = ec.getReferringPage().getSiteName();
			}
		}
		
		// If there was no referring page, use the summary's security asset URL
		if (asset == null) {
			String url = summary.getSecurityAsset();
			if (url != null) {
				asset = getSecurityAsset(url);
				page = asset;
			}
		}
		
		// Add pages and assets
		Vector<String> pages = new Vector<String>();
		if (page != null) {
			pages.add(page);
		}
		// If there is no referring page and no usable URL, this summary adds nothing to the group.
		if (asset != null) {
			cat.addPagesIfNecessary(asset,pages.iterator());
			cat.addTest(asset,summary);
		}
	}

	/**
	 * Retrieves all pages with errors
	 * @param cat
	 * @param summary
	 */
	private void getAllPagesWithErrors(ReportGroup cat, ErrorSummary summary) {
		HashMap<String,Vector<String>> map=summary.getPagesWithErrorsPerDomain();
		if (map!=null)
			cat.addPagesWithErrorsIfNecessary(map);
	}
	
	private void getAllPagesWithErrorsPerCategory(ReportGroup cat, ErrorSummary summary){
		String type=cat.getType();
		HashMap <String,Vector<String>> pagesWithErrors=cat.getPagesWithErrors();
		Vector <ErrorContext> v=summary.getErrorContexts();
		for (ErrorContext ec:v){
		    String rule = null;
		    String category = null;
		    if (ec instanceof WizardError){
		    	rule = ((WizardError)ec).getRuleTitle();
		    	Object tempRule = ((WizardError)ec).getRule();
		    	if (tempRule != null){
		    		category =((WizardError)ec).getRule().getCategories();
		    	}
		    } else if (ec instanceof StaticSecurityError){
		    	rule = ((StaticSecurityError)ec).getRuleTitle();
		    	category = STR_SECURITY;
		    } else if(ec instanceof MiscError || ec instanceof ExceptionError){
		    	rule = "";
		    	category = STR_UTILITY;
		    }
			// The mapping may hold several comma-separated categories. The error's page is counted
			// only if one trimmed token equals this group's type.
			String mappedCategory=CategoryConstants.get(rule, category);
			StringTokenizer st=new StringTokenizer(mappedCategory,",");
			while (st.hasMoreTokens()){
				String ruleCategory=st.nextToken().trim();
			    if (ruleCategory.equals(type)){
			    	WebItemReference ref=ec.getReferringPage();
			    	MelriRixReportWriter.addErrorPage(ref, pagesWithErrors);
			    }
		    }
	    }
	}
	
	/**
	 * Retrieves the Coding standard categories associated with the rules
	 * in ruleResults
	 * @param ruleResults
	 */
	private Vector <String> getCategoriesFromRules(RuleResultSet ruleResults){
		Vector <String> ret=new Vector<String>();
		Iterator <RuleResult> it=ruleResults.getResults();
		while (it.hasNext()){
			RuleResult result=it.next();
		    // Categories are de-duplicated across rules and kept in first-seen order.
		    String mappedCategory=CategoryConstants.get(result.getName(), result.getCategory());
			StringTokenizer st=new StringTokenizer(mappedCategory,",");
			while (st.hasMoreTokens()){
				String tokenCategory=st.nextToken();
			    if (!ret.contains(tokenCategory)){
			      ret.add(tokenCategory);
			    }
			}
	    }
	    return ret;
	}
	  
	  /**
	   * Convert URL to site name
	   * @param url
	   */
	  private String getSecurityAsset(String url) {
		  String ret = null;
		  
			// Get site name
			int index = url.indexOf('/', AFTER_PROTOCOL);
			if (index > -1) {
				ret = url.substring(0, index);
			}
			// End with /
			if ((ret != null) && !ret.endsWith("/")) {
				ret = ret + "/";
			}
			return (ret);
		}

		/**
		 * Group assets into the appropriate categories based on criteria from Categorizer.
		 */
		private Vector<ReportCategory> groupByCategory() {
			// Create empty categories
			ReportCategory[] cats = { new ReportCategory(Categorizer.STR_FUNCTIONALITY),
					new ReportCategory(Categorizer.STR_ACCESSIBILITY), new ReportCategory(Categorizer.STR_BRANDING),
					new ReportCategory(Categorizer.STR_SECURITY), new ReportCategory(Categorizer.STR_STANDARDS_COMPLIANCE) };

			// Place each group in corresponding category list
			for (ReportGroup group : groups) {
				// A group goes into every category that accepts it, so it can appear in more than
				// one.
				for (int i = 0; i < cats.length; i++) {
					if (cats[i].acceptsGroup(group)) {
						cats[i].addGroup(group);
					}
				}
			}

			return new Vector<ReportCategory>(Arrays.asList(cats));
		}

		/**
		 * Find all assets in groups 
		 * @param cats
		 */
		private Vector<ReportAsset> getAllAssets(Vector<ReportCategory> cats) {
			// Get all asset names from all groups
			Vector<String> assetNames = new Vector<String>();
			// Asset names are de-duplicated in first-seen order. Each asset then gets all five
			// categories, each holding every group.
			for (ReportGroup group : groups) {
				for (String key : group.getAssets().keySet()) {
					if (!assetNames.contains(key)) {
						assetNames.add(key);
					}
				}
			}
			// Create a new report asset for each name
			Vector<ReportAsset> assets = new Vector<ReportAsset>();
			for (String name : assetNames) {
				ReportAsset newAsset = new ReportAsset(name);
				for (ReportCategory cat : cats) {
					newAsset.addCategory(cat);
				}
				assets.add(newAsset);
			}
			return assets;
		}
}
