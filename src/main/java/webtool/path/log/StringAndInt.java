package webtool.path.log;

/**
 * A utility class that stores both a string and an int; instances are equal
 * when their strings are equal.
 */
class StringAndInt
{
    int i;
    String s;
    
    StringAndInt( String s, int i)
    {
        this.s = s;
        this.i = i;
    }
    
    public String toString()
    {
        return new StringBuilder().append( s).append( " [").
            append( i).append( "]").toString();
    }
    
    /**
     * Only the strings are compared; i plays no part. Two instances with the same s but different
     * i are equal.
     */
    public boolean equals( Object o)
    {
        if( o instanceof StringAndInt)
            if( s.equals( ((StringAndInt) o).s))
                return true;
            
        return false;
    }
    
    public int hashCode()
    {
        return s == null ? 0 : s.hashCode();
    }
}
