// Stand-in for Volley's Cache (com.android.volley.Cache): only the entry that responses carry.
package com.android.volley;

/**
 * This interface has no methods and its Entry holds only the data, while Volley's Cache also gets,
 * puts, invalidates and clears entries, and its Entry also keeps the ETag and expiry times.
 */
public interface Cache {
    class Entry {
        public byte[] data;
    }
}
