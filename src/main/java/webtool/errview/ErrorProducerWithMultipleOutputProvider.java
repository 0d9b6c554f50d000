package webtool.errview;

/**
 * Adds to ErrorProducer one query, hasSuccessIndicatingOutputs, for implementers to answer.
 */
public interface ErrorProducerWithMultipleOutputProvider extends ErrorProducer {
    boolean hasSuccessIndicatingOutputs();

}
