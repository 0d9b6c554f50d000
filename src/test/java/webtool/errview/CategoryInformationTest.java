/*
 * Checks each rule set file against the category mapping in CategoryConstants. For every rule, the
 * category comes from CategoryConstants.get with the rule's name and metadata categories. One
 * group of tests fails if any rule in a set ends up with no category or the custom one. Another
 * fails if a category token falls outside the list allowed for that set, and a last test fails if
 * a key in the CategoryConstants bundle names no rule in the six sets. Rule sets are loaded from
 * webtool/wizard/rules under the build root.
 */
package webtool.errview;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import webtool.app.WebtoolConstants;
import webtool.test.report.CategoryConstants;

import wizard.rule.EnforcerRuleSet;
import wizard.rule.RuleInfo;

/**
 * This tests to see if the rules and properties for categories are matching
 * If any rules are added to the rule files but not in the CategoryConstants 
 * property file, this will fail.
 * If suppressions have been added to any rule in a rule file and you do not want
 * to include this in the category,
 * Then attach category=custom to the suppression for the rule
 */

public class CategoryInformationTest extends TestCase{
	  public CategoryInformationTest(String name){
		    super(name);
	  }
	
	  /**
	   * Each missing-rules test covers one rule set file by name.
	   */
	  public void testMissingRulesJavaScript(){
			checkForMissingRules("JavaScript.rs");
		}
			
	  public void testMissingRulesVBScript(){
			checkForMissingRules("VBScript.rs");
			}
	  
	  public void testMissingRulesCSS(){
			checkForMissingRules("CSS.rs");
	  }
	  public void testMissingRulesHTML(){
			checkForMissingRules("HTML.rs");
	  }
	  
	  public void testMissingRulesWCAG20(){
			checkForMissingRules("WCAG2_0.rs");
	  }
	  
	  public void testMissingRulesSection508(){
			checkForMissingRules("Section508.rs");
	  }
	  
	  /**
	   * Allowed names are resolved through WebtoolConstants, so tokens must equal the resolved
	   * text, not the keys.
	   */
	  public void testCategoryJavaScript(){
		  	Vector valid = new Vector();
		  	valid.add(WebtoolConstants.get("report.category.browser.compatibility"));
		  	valid.add(WebtoolConstants.get("report.category.coding.errors"));
		  	valid.add(WebtoolConstants.get("report.category.look.and.feel"));
		  	checkCategory("JavaScript.rs",valid);
	  }
	  
	  public void testCategoryVBScript(){
		  	Vector valid = new Vector();
		  	valid.add(WebtoolConstants.get("report.category.coding.errors"));
		  	valid.add(WebtoolConstants.get("report.category.expected.content"));
		  	valid.add(WebtoolConstants.get("report.category.look.and.feel"));
		  	checkCategory("VBScript.rs",valid);
	  }
	  
	  public void testCategoryCSS(){
		  	Vector valid = new Vector();
		  	valid.add(WebtoolConstants.get("report.category.browser.compatibility"));
		  	valid.add(WebtoolConstants.get("report.category.look.and.feel"));
		  	checkCategory("CSS.rs",valid);
	  }
	  
	  public void testCategoryHTML(){
		  	Vector valid = new Vector();
		  	valid.add(WebtoolConstants.get("report.category.browser.compatibility"));
		  	valid.add(WebtoolConstants.get("report.category.coding.errors"));
		  	valid.add(WebtoolConstants.get("report.category.expected.content"));
		  	valid.add(WebtoolConstants.get("report.category.html.vulnerabilities"));
		  	valid.add(WebtoolConstants.get("report.category.look.and.feel"));
		  	valid.add(WebtoolConstants.get("report.category.misc"));
		  	valid.add(WebtoolConstants.get("report.category.navigation"));
		  	checkCategory("HTML.rs",valid);
	  }
	  
	  public void testCategoryWCAG20(){
		  	Vector valid = new Vector();
		  	valid.add(WebtoolConstants.get("report.category.wcag20"));
		  	checkCategory("WCAG2_0.rs",valid);
	  }
	  
	  public void testCategorySection508(){
		  	Vector valid = new Vector();
		  	valid.add(WebtoolConstants.get("report.category.wai"));
		  	valid.add(WebtoolConstants.get("report.category.section508"));
		  	checkCategory("Section508.rs",valid);
	  }
	  
	  /**
	   * Collects every rule name from all six sets; any bundle key outside that list fails the
	   * test and is listed in the message.
	   */
	  public void testExtraCategoryConstants(){
		  String [] ruleSetNames={"CSS.rs","HTML.rs","JavaScript.rs","VBScript.rs","Section508.rs","WCAG2_0.rs"};
		  Vector totalRuleList=new Vector();
		  for (int i=0;i<ruleSetNames.length;i++){
			  Iterator it=getRules(ruleSetNames[i]);
			
		      while (it.hasNext()){
		    	RuleInfo info=(RuleInfo) it.next();
		    	totalRuleList.add(info.getName());
		      }
		  }
		 // Print out a list of all the properties in the category constant file
		 // that are not in the rule sets
		 ResourceBundle bundle=ResourceBundle.getBundle("webtool.test.report.CategoryConstants", Locale.getDefault());
		 Enumeration e=bundle.getKeys();
		 Vector extraKeys=new Vector();
		 while (e.hasMoreElements()){
			String key=(String)e.nextElement();
			if (!totalRuleList.contains(key)){
				extraKeys.add(key);
			}
     	 }
		 assertTrue("The following keys are in the CategoryConstant.properties file, but not in any rule sets: "+extraKeys.toString(),extraKeys.isEmpty());		  
	  }
	  
	  private void checkCategory(String ruleSetName,Vector validCategories){
		  Vector invalidCategories=new Vector();
		  String category;		  
		  Iterator it=getRules(ruleSetName);
		  while (it.hasNext()){
		    	RuleInfo info=(RuleInfo) it.next();
		    	String ruleName=info.getName();
		    	// indexOf returns -1 when the text is absent, so only names holding "_from_HTML"
		    	// after their first character are skipped; for example "X_from_HTML" is skipped,
		    	// but a name starting with "_from_HTML" is still checked.
		    	if (ruleName.indexOf("_from_HTML")<=0){
		    	  category=getCategory(info);
		    	  // Missing or custom categories are left to checkForMissingRules, which reports
		    	  // them.
		    	  if (!isMissingCategory(category)){
		    		// Only the whole string was trimmed, so a token after ", " keeps its leading
		    		// space and will not match an allowed name.
		    		StringTokenizer tokenizer=new StringTokenizer(category,",");
		    		while (tokenizer.hasMoreTokens()){
		    			String token=tokenizer.nextToken();
		    			if (!validCategories.contains(token)){
		    				invalidCategories.add(ruleName+" : "+token);
		    			}
		    		}
		    	  }
		    	}
		  }
		  assertTrue("The following rules have incorrect categories: "+invalidCategories.toString(),invalidCategories.isEmpty());
	  }
	  
	  
	  /**
	   * Unlike checkCategory, this check skips no rule, so rules with "_from_HTML" in their names
	   * must also have a category.
	   */
	  private void checkForMissingRules(String ruleSetName)  {
			Vector missingRules=new Vector();
			String category;
			Iterator it=getRules(ruleSetName);
			while (it.hasNext()){
		    	RuleInfo info=(RuleInfo) it.next();
		    	category=getCategory(info);
		    	if (isMissingCategory(category)){
		    		missingRules.add(info.getName());
		    	}
			}
			// The message names every missing rule at once rather than stopping at the first.
			assertTrue("The following rules were added to "+ruleSetName+" but were not added to the CategoryConstants file: "+missingRules.toString(),missingRules.isEmpty());
	  }
	  
	  /**
	   * A null category and the resolved custom category both count as having no category.
	   */
	  private boolean isMissingCategory(String category){
		  if ((category==null) || (category.equals(WebtoolConstants.get("report.category.custom")))){
			  return true;
		  }
		  return false;
	  }
	  
	  private String getCategory(RuleInfo info){
	        String category;
	    	String ruleName=info.getName();
			category=CategoryConstants.get(ruleName,info.getMetaData().getCategories());
			// The mapped category is trimmed before any check, so surrounding spaces never count
			// against a rule.
			return category.trim();
	  }	
	  
	  private Iterator getRules(String ruleSetName){
		    // The path is relative to FileUtil.findBLDROOT(), so the test depends on the build
		    // root and on the rule files being present there.
		    File ruleSet = new File(FileUtil.findBLDROOT(),"webtool/wizard/rules/"+ruleSetName);
			BaseFile ruleSetBase=new BaseFile(ruleSet);
			EnforcerRuleSet enforcerSet=new EnforcerRuleSet(ruleSetBase,null);
		    return enforcerSet.getRuleList();
	  }
	  
	  /**
	   * Tells the TestRunner what tests this test case contains.
	   */
	  public static Test suite(){
		    return new TestSuite(CategoryInformationTest.class);
	  }
	  /** Allows this test to be run directly. */
	  public static void main(String[] args){
		    TestRunner.run(suite());
	  }
	}
