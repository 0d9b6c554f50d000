/*
 * Marks a parsed size entry as a percentage rather than a fixed size.
 */
package webtool.browser;

class Percent {

    int value;

    Percent(int value) {
      this.value = value;
    }
  }
