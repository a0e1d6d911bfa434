package com.mibelix.ringtonium.fragment;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds effect settings. Only the fields up to gain are written to the bundle; radius, tail and
 * steps keep whatever value they have.
 */
public final class FxState
{
    protected boolean enabled = false;
  
    protected int mode  = 0;
    protected int level = 0;
    
    protected boolean reversed = false;
    
    protected float scale;
    protected int   rate;
    protected long  offset;
    protected int   width;
    protected int   height;
    protected int   depth;
    protected int   bassLevel;
    protected int   trebleLevel;
    
    protected int delay   = 0;
    protected int repeat  = 0;
    protected int pan     = 0;
    protected boolean looping = false;
    protected int gain = 0;
    
    // not part of the saved state
    protected int radius;
    protected int tail;
    protected int steps;
    
    
    /**
     * save fx state data to bundle
     */
    protected final void saveState(Bundle bundle)
    {
        ByteArrayOutputStream baos = null;
        DataOutputStream      osw  = null;
        
        // The layout is 15 ints, one float and one long, so 15*4 + 4 + 8 = 72 bytes. There are no
        // field tags, so restoreState must read in exactly this order.
        try {
            baos = new ByteArrayOutputStream();
            osw  = new DataOutputStream(baos);

            // save state
            osw.writeInt(enabled ? 1 : 0);
            osw.writeInt(mode);
            osw.writeInt(level);
            osw.writeInt(reversed ? 1 : 0);
            osw.writeFloat(scale);
            osw.writeInt(rate);
            osw.writeLong(offset);
            osw.writeInt(width);
            osw.writeInt(height);
            osw.writeInt(depth);
            osw.writeInt(bassLevel);
            osw.writeInt(trebleLevel);
            osw.writeInt(delay);
            osw.writeInt(repeat);
            osw.writeInt(pan);
            osw.writeInt(looping ? 1 : 0);
            osw.writeInt(gain);
            
            // The key must match the one checked and read in restoreState.
            bundle.putByteArray("FX_STATE", baos.toByteArray());
        }
        catch (IOException e) { 
            // If writing fails, no FX_STATE entry is put into the bundle.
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
            // Without the key, every field keeps its current value.
            if (bundle.containsKey("FX_STATE")) {
                // create stream
                byte[] bytes = bundle.getByteArray("FX_STATE");
                // Reads must follow the write order in saveState, or every later field is shifted.
                bais = new ByteArrayInputStream(bytes);
                oss = new DataInputStream(bais);
                
                // restore state
                enabled   = oss.readInt() == 1;
                mode      = oss.readInt();
                level     = oss.readInt();
                // Booleans come back true only for exactly 1; any other int gives false.
                reversed  = oss.readInt() == 1;
                scale     = oss.readFloat();
                rate      = oss.readInt();
                offset    = oss.readLong();
                width     = oss.readInt();
                height    = oss.readInt();
                depth     = oss.readInt();
                bassLevel = oss.readInt();
                trebleLevel = oss.readInt();
                delay     = oss.readInt();
                repeat    = oss.readInt();
                pan       = oss.readInt();
                looping   = oss.readInt() == 1;
                gain      = oss.readInt();
            }
        }    
        catch (IOException e) { 
            // An array shorter than 72 bytes throws EOFException here. Fields read before the
            // failure keep their new values and the rest keep their old ones.
            Log.e("FX_STATE", e.toString());
        }                
    }
}
