/*
 * Dictionary manager whose dictionary always comes from one engine. The plug-in's manager is
 * fetched afresh on each call and may be absent. In that case the target language is null, the
 * complexity is 0, and listener and load calls are ignored.
 */
package webtool.wizard;

import webtool.app.WebtoolConstants;

import wizard.node.DictionaryListener;
import wizard.node.DictionaryManager;
import wizard.node.NodeDictionary;
import wizard.node.Selection;

/**
 * SpecificDictionary is a dictionary manager which takes its dictionary from
 * a particular engine and delegates everything else to the plug-in's
 * dictionary manager.
 * 
 */
class SpecificDictionary implements DictionaryManager {
   WizardPlugIn wiz;
   Engine engine;

   SpecificDictionary(WizardPlugIn wiz, Engine engine) {
      this.wiz = wiz;
      this.engine = engine;
   }

   public NodeDictionary getDictionary() {
      return engine.getDictionary();
   }

   /**
    * Valid exactly when the engine currently supplies a dictionary; the plug-in manager plays no
    * part.
    */
   public boolean isValid() {
      if (getDictionary() != null) {
         return true;
      } else {
         return false;
      }
   }

   public Selection getTargetLanguage() {
      DictionaryManager manager = wiz.getDictionaryManager();
      if (manager != null) {
         return manager.getTargetLanguage();
      }
      return null;
   }

   public int getTargetComplexity() {
      DictionaryManager manager = wiz.getDictionaryManager();
      if (manager != null) {
         return manager.getTargetComplexity();
      }
      return 0;
   }

   public String toString() {
      // The display name is a localized text built from the engine's name.
      return WebtoolConstants.get("codewizard.for.compound",engine.getName());
   }

   public void addListener(DictionaryListener l) {
      DictionaryManager manager = wiz.getDictionaryManager();
      if (manager != null) {
         manager.addListener(l);
      }
   }

   public void removeListener(DictionaryListener l) {
      DictionaryManager manager = wiz.getDictionaryManager();
      if (manager != null) {
         manager.removeListener(l);
      }
   }

   /**
    * Load notifications are not applied to the engine; they go only to the plug-in's manager, if
    * there is one.
    */
   public void loadedDictionary(NodeDictionary d) {
      DictionaryManager manager = wiz.getDictionaryManager();
      if (manager != null) {
         manager.loadedDictionary(d);
      }
      
   }

}
