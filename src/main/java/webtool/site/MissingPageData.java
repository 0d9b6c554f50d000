/*
 * Records a broken link: the item, a status code and the URL text, which defaults to the item's
 * display string when null.
 */
package webtool.site;

class MissingPageData {
   WebItem item;
   int code;
   String brokenUrl;

   MissingPageData(WebItem item, String url, int code) {
      this.item = item;
      this.code = code;
      if (url == null) {
         this.brokenUrl = item.displayString();
      } else {
         this.brokenUrl = url;
      }
   }
}
