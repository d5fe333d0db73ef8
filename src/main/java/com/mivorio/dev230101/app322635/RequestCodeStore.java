package com.mivorio.dev230101.app322635;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared source of request code values, persisted in the default SharedPreferences.
 */
public final class RequestCodeStore {

    /**
     * Process-wide counter. 0 means nothing has been loaded yet, which is why load and save both
     * treat 0 specially.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * Last value written to preferences, so saving skips the write when nothing changed.
     */
    private static int savedRequestCode = 0;

    /**
     * Load the requestCode value from SharedPreferences, e.g. during app startup
     */
    public static void loadRequestCode(final Context context) {
        // Only loads while no value has been set yet, so repeated calls are harmless
        if (requestCounter.get() == 0) {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPref != null) {
                // 0 doubles as the "nothing stored" default.
                final int storedRequestCode = sharedPref.getInt("last_request_code", 0);
                if (storedRequestCode != 0) {
                    // Start from the last persisted value
                    requestCounter.set(storedRequestCode);
                } else {
                    // Nothing stored: derive a starting value from the current time, truncated to 32 bits
                    final int backupRequestCode = (int) (System.currentTimeMillis() & 0xFFFFFFFFL);
                    // The int cast keeps only the low 32 bits, so the starting value can be
                    // negative.
                    requestCounter.set(backupRequestCode); // Not persisted here

                }
            }
        }
    }

    /**
     * Persists the current request code to SharedPreferences if it differs from the last saved value.
     */
    public static void saveRequestCode(final Context context) {
        // Both values start at 0, so saving before anything was loaded writes nothing.
        if (requestCounter.get() != savedRequestCode) {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPref != null) {
                // Guard against 0
                if (requestCounter.get() == 0) {
                    // Bumps 0 to 1 so the stored value is never 0, which loadRequestCode would
                    // read as missing.
                    requestCounter.incrementAndGet();
                }
                sharedPref.edit().putInt("last_request_code", requestCounter.get()).apply();
                savedRequestCode = requestCounter.get();
            }
        }
    }
}
