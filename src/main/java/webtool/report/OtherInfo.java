/*
 * Holds a single int counter that starts at one.
 */
package webtool.report;

class OtherInfo
{
    int ct = 1;
}
