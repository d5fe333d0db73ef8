/*
 * Callback that receives the new item index each time the current index changes.
 */
package com.mivorio.dev230101.app322635;

public interface IndexListener {
    void onIndexChanged(int newItem);
}
