/*
 * Declares what a box implementation must offer: starting and stopping it, getting and setting its
 * default port, connecting and checking the link, and importing or exporting projects and
 * preferences.
 */
package webtool.app;

import java.io.IOException;

public interface WebBoxInterface {

   public void startBox() throws IOException;

   public void stopBox(int j) throws IOException;

   public int getDefaultPort();

   public void setDefaultPort(int i);

   public void connect(String userId, int defaultPort, String s1, String s2);

   public boolean isConnected();

   public boolean ping();

   public boolean isAdministrator();

   public void importProject();

   public void exportProject();

   public void editPreferences();

   public void exportPreferences(WebtoolPreferences rsSettngs);
}
