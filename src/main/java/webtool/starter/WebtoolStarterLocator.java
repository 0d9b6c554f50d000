package webtool.starter;

import com.ellelia.starter.StarterFactory;
import com.ellelia.starter.StarterLocator;

/** Knows the starters of the machines of a load test, made through the given factory. */
public class WebtoolStarterLocator extends StarterLocator {

    public WebtoolStarterLocator(StarterFactory factory) {
        super(factory);
    }
}
