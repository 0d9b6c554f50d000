/*
 * Counter that starts at 1 on creation, so making a Stat already records one occurrence.
 */
package webtool.errview;

class Stat
{
  int ct;
  
  public Stat()
  {
    ct = 1;
  }
}
