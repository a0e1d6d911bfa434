/*
 * Holds playback, touch, paging and effect settings, and packs them into one byte array under the
 * bundle key FX_STATE, then unpacks them again. saveState and restoreState must stay in lockstep:
 * the array carries no field names, so each field is written and read in the same order and with
 * the same width. Booleans travel as ints 1 or 0, and restoreState treats any value other than 1
 * as false.
 */
package com.mibelix.ringtonium.fragment;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds effect settings. Only the fields up to gain are written to the bundle; the pending range
 * keeps whatever value it has.
 */
public final class FxState
{
    protected boolean playing = false;
  
    protected int targetOffset  = 0;
    protected int flingVelocity = 0;
    
    protected boolean dragging = false;
    
    protected float touchX;
    protected int   touchOffset;
    protected long  timestamp;
    protected int   width;
    protected int   waveformWidth;
    protected int   playStart;
    protected int   sliceStart;
    protected int   playEnd;
    
    protected int page    = 0;
    protected int fadeIn  = 0;
    protected int fadeOut = 0;
    protected boolean autoPlay = false;
    protected int gain = 0;
    
    // not part of the saved state
    protected int pendingStart;
    protected int pendingPosition;
    protected int pendingEnd;
    
    
    /**
     * save fx state data to bundle
     */
    protected final void saveState(Bundle bundle)
    {
        ByteArrayOutputStream baos = null;
        DataOutputStream      osw  = null;
        
        try {
            // The total size is fifteen 4-byte ints, one 4-byte float and one 8-byte long, so the
            // array is 72 bytes.
            baos = new ByteArrayOutputStream();
            osw  = new DataOutputStream(baos);

            // save state
            osw.writeInt(playing ? 1 : 0);
            osw.writeInt(targetOffset);
            osw.writeInt(flingVelocity);
            osw.writeInt(dragging ? 1 : 0);
            osw.writeFloat(touchX);
            osw.writeInt(touchOffset);
            // timestamp is the only 8-byte field; reading it with readInt would shift every field
            // after it.
            osw.writeLong(timestamp);
            osw.writeInt(width);
            osw.writeInt(waveformWidth);
            osw.writeInt(playStart);
            osw.writeInt(sliceStart);
            osw.writeInt(playEnd);
            osw.writeInt(page);
            osw.writeInt(fadeIn);
            osw.writeInt(fadeOut);
            osw.writeInt(autoPlay ? 1 : 0);
            osw.writeInt(gain);
            
            // Putting the array replaces any earlier FX_STATE entry in the bundle.
            bundle.putByteArray("FX_STATE", baos.toByteArray());
        }
        catch (IOException e) { 
            // If any write throws, the put is skipped and only a log line records it.
            Log.e("FX_STATE", e.toString());
        }
    }
  
    
    /**
     * restore fx state data from bundle
     */
    protected final void restoreState(Bundle bundle)
    {
        ByteArrayInputStream bais = null;
        DataInputStream      oss  = null;
        
        try {
            // Without the key, every field keeps its current value, so a bundle that was never
            // saved into leaves the defaults in place.
            if (bundle.containsKey("FX_STATE")) {
                // create stream
                byte[] bytes = bundle.getByteArray("FX_STATE");
                bais = new ByteArrayInputStream(bytes);
                oss = new DataInputStream(bais);
                
                // restore state
                playing       = oss.readInt() == 1;
                targetOffset  = oss.readInt();
                flingVelocity = oss.readInt();
                dragging      = oss.readInt() == 1;
                touchX        = oss.readFloat();
                touchOffset   = oss.readInt();
                timestamp     = oss.readLong();
                width         = oss.readInt();
                waveformWidth = oss.readInt();
                playStart     = oss.readInt();
                sliceStart    = oss.readInt();
                playEnd       = oss.readInt();
                page          = oss.readInt();
                fadeIn        = oss.readInt();
                fadeOut       = oss.readInt();
                autoPlay      = oss.readInt() == 1;
                // An array shorter than 72 bytes ends in an EOFException here, leaving the earlier
                // fields restored and the later ones unchanged.
                gain          = oss.readInt();
            }
        }    
        catch (IOException e) { 
            // Read errors are only logged, so the caller never sees an IOException.
            Log.e("FX_STATE", e.toString());
        }                
    }
}
