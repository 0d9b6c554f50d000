package webtool.tool;

import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;

/**
 * A specific <CODE>ErrorOutput</CODE> interface implementation which is used as a parameter of the
 * <CODE>applyBatch()</CODE> method of sub tools of <CODE>ComboTool</CODE>, so that it can act as a proxy between its
 * sub tools and the <CODE>ErrorOutput</CODE> object of the <CODE>ComboTool</CODE>.
 * 
 */
public class ComboErrorOutput implements ErrorOutput {
    ErrorOutput eo1, eo2;

    public ComboErrorOutput(ErrorOutput eo1, ErrorOutput eo2) {
        this.eo1 = eo1;
        this.eo2 = eo2;
    }

    /** this implementation passes *both* calls */
    public boolean remove(ErrorContext error) {
        // Non-short-circuit OR, so the second output's remove always runs; the result is true if
        // either output removed the error.
        return eo1.remove(error) | eo2.remove(error);
    }

    /** reports to the second output only if the first one accepted the error */
    public boolean report(ErrorContext error) {
        // Returns true only if both outputs accept the error.
        if (eo1.report(error) && eo2.report(error))
            return true;
        return false;
    }
}
