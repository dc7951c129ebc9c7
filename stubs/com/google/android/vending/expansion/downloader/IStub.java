// Stand-in for Google Play's APK expansion downloader library (not served by any registry here):
// the client's end of the connection to the downloader service.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Binds a client to the downloader service and receives the service's messages.
 */
public interface IStub {

    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
