/*
 * Receives audio data as a raw byte array, one buffer per call.
 */
package com.pelrorex.tryfits.common.play.control.segment;

public interface AudioDataListener {
    void onAudioData(byte[] buffer);
}
