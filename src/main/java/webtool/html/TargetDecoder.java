package webtool.html;

import webtool.link.LinkType;

/**
* Stores the value of a target attribute.
*/
class TargetDecoder extends TagAction {
   
   String target;
    
    protected void action(String s, LinkType type) throws InterruptedException {
       // Only the most recent value is kept; earlier targets are overwritten.
       target = s;
    }
}
