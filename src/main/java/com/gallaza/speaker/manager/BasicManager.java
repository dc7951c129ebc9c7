package com.gallaza.speaker.manager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the managers that read content streams.
 */
public abstract class BasicManager {

    /**
     * Closes the stream, if any, ignoring close errors.
     */
    protected void safeClose(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // Nothing left to do with a stream that fails to close.
            }
        }
    }
}
