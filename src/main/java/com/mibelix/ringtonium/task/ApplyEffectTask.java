/*
 * Runs the audio effect on a background thread. LibMP3 rewrites the decoded file from the input
 * file, using the selection frames in SharedParams and the fade and gain passed to the
 * constructor. The listener hears onTaskStart before the work and onEnd after it, whether the task
 * finishes or is cancelled. Only a successful run copies the settings into the applied values in
 * SharedParams, and SaveMediaTask compares those values to decide whether to apply the effect
 * again.
 */
package com.mibelix.ringtonium.task;

import android.os.AsyncTask;
import android.util.Log;

import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.soundfile.ProgressCallback;
import com.mibelix.ringtonium.utils.SharedParams;

public final class ApplyEffectTask extends AsyncTask implements ProgressCallback {
    private TaskListener listener;
    private int fadeIn;
    private int fadeOut;
    private int gain;

    public ApplyEffectTask(TaskListener listener, int fadeIn, int fadeOut, int gain) {
        this.listener = listener;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.gain = gain;
    }

    /**
     * Returns null on success or the caught exception, which doInBackground hands to onPostExecute
     * as its result.
     */
    private Exception applyEffect() {
        try {
            LibMP3.getInstance().applyEffect(LibMP3.inputFile.getPath(), LibMP3.decodedFile.getPath(), SharedParams.selectionStartFrame, SharedParams.selectionEndFrame, fadeIn, fadeOut, gain, this);
        } catch (Exception e) {
            Log.e("ApplyEffectTask", e.toString(), e);
            return e;
        }

        return null;
    }

    /**
     * Progress is not shown here. The return value only reports whether the task is still
     * uncancelled.
     */
    @Override
    public final boolean onProgress(double fractionComplete) {
        return !this.isCancelled();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.applyEffect();
    }

    /**
     * A cancel still ends the listener's session but leaves the applied values in SharedParams
     * untouched.
     */
    @Override
    protected final void onCancelled() {
        try {
            if(this.listener != null) {
                this.listener.onEnd();
            }
        } catch (Exception e) {
            Log.e("ApplyEffectTask", e.toString(), e);
        }

    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            // A failed effect is not recorded as applied, so the next play or save renders it again.
            if(result == null) {
                SharedParams.appliedFadeIn = this.fadeIn;
                SharedParams.appliedFadeOut = this.fadeOut;
                SharedParams.appliedGain = this.gain;
                SharedParams.appliedSelectionStart = SharedParams.selectionStartFrame;
                SharedParams.appliedSelectionEnd = SharedParams.selectionEndFrame;
            }
            if(this.listener != null) {
                this.listener.onEnd();
            }
        } catch (Exception e) {
            Log.e("ApplyEffectTask", e.toString(), e);
        }

    }

    @Override
    protected final void onPreExecute() {
        try {
            if(this.listener != null) {
                this.listener.onTaskStart();
            }
        } catch (Exception e) {
            Log.e("ApplyEffectTask", e.toString(), e);
        }

    }
}
