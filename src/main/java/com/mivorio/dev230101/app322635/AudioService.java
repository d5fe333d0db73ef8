/*
 * A holder for the nested State enum and nothing else.
 */
package com.mivorio.dev230101.app322635;

/**
 * The states of the audio player that InterstitialHelperBase.AudioServiceReceiver hears about.
 */
public final class AudioService {
    public enum State {
        Playing,
        Paused
    }
}
