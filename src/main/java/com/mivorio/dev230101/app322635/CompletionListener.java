/*
 * Callback with a single no-argument notification that some work has finished.
 */
package com.mivorio.dev230101.app322635;

public interface CompletionListener {
    void onComplete();
}
