package com.ellelia.grs;

import java.util.Vector;

/** An input that names the requirement or defect numbers its tests are linked to. */
public interface PRProvider {

    Vector<String> getPRVector();
}
