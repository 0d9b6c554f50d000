/*
 * Site loader that stops once its error or page counter reaches a limit. apply adds each positive
 * ctApply result to the error total, and checkForStop reports why loading stops.
 */
package webtool.site;

import com.ellelia.util.AppLogger;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class LimitedSiteLoader extends WebSiteLoader{
  int nPages;
  int maxPages;
  int nErrors;
  int maxErrors;
  public LimitedSiteLoader(WebtoolApp anApp,ScanningEngineUser scanningEngineUser,
      WebSite aSite,int depth,int maxPages,int maxErrors){
    super(anApp,scanningEngineUser,aSite,depth);
    this.maxPages=maxPages;
    this.maxErrors=maxErrors;
    nPages=0;
    nErrors=0;
  }
  /**
   * A limit of zero or less disables that check. Errors are tested before pages, so maxErrors 5
   * with nErrors 5 stops with the error message even when pages remain.
   */
  protected boolean checkForStop(){
    if(maxErrors>0&&nErrors>=maxErrors){
      AppLogger.showMessage(WebtoolConstants.get("stopping.load.due.compound",Integer.toString(nErrors)));
      return true;
    }
    if(maxPages>0&&nPages>=maxPages){
      AppLogger.showMessage(WebtoolConstants.get("stopping.load.due.compound2",Integer.toString(nPages)));
      return true;
    }
    return false;
  }
  /**
   * Synchronized so counts added from several threads are not lost.
   */
  synchronized void incrementErrors(int n){
    nErrors+=n;
  }
  synchronized void incrementPages(){
    nPages++;
  }
  protected void apply(WSLToolInfo info,WebItem item)throws InterruptedException{
    int ct=info.ctApply(item);
    if(ct>0){
      incrementErrors(ct);
    }
  }
}
