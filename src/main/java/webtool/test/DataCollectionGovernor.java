package webtool.test;

/**
 * "Governs" data collections by imposing data limits.  This class will need
 * to be used by any plug-ins that collect data.
 */
public class DataCollectionGovernor {

    private static final int KB = 1024;

    //the current amount of data collected
    private long dataSize = 0;
    
    //max amount of data to collect
    private long dataSizeLimit;
    
    //true if all queries should be processed, dataSizeLimit was -1
    private boolean allowAll;

    /**
     * The limit is in kilobytes of characters, and -1 means unlimited. E.g. a limit of 2 allows up
     * to 2048 characters in total.
     */
    public DataCollectionGovernor(long dataSizeLimit){
        this.dataSizeLimit = dataSizeLimit;
        allowAll = (dataSizeLimit == -1);
    }
    
    /**
     * Returns true if more data can be collected, false otherwise.
     */
    public boolean canCollect(String data){
        // This only checks. The caller must call collected() after storing data, or the total
        // never grows.
        boolean ret = false;
        long size = data.length();
        if((dataSize+size <= dataSizeLimit*KB) || allowAll){
            ret = true;
        }
        return ret;
    }
    
    /**
     * Method that is called when data is actually collected.
     */
    public void collected(String data){
        long size = data.length();
        dataSize+=size;
    }
    

}
