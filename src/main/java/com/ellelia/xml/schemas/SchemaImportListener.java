package com.ellelia.xml.schemas;

import java.util.EventListener;

/** Told when the user imports a schema into a text control. */
public interface SchemaImportListener extends EventListener {
}
