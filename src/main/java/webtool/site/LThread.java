/*
 * Runs a LoaderThread on its own thread, built from the given manager, password provider and site
 * container; interruption ends run quietly.
 */
package webtool.site;

class LThread extends Thread{
    LoaderThread loader;
    LThread(LoaderManager manager,PasswordProvider passwordProvider,WebSiteCollectionManipulator sitesContainer){
      loader=new LoaderThread(passwordProvider,sitesContainer,manager);
    }
    public void run(){
      try{
        loader.run();
      }catch(InterruptedException e){}
    }
}
