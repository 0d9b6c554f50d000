package webtool.tool;

/**
 * An interface containing logic that relates to batches in a Tool.
 */
public interface ToolContextHelper {

    /**
     * Queries to see whether the most recent batch still builds upon the set of resources
     * the Tool was originally run on such that the Tool is still indicating success.
     * 
     * @return true if so, false otherwise.
     */
    public boolean stillIndicatesSuccess();
    
}
