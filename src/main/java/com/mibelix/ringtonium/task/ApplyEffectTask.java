package com.mibelix.ringtonium.task;

import android.os.AsyncTask;
import android.util.Log;

import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.soundfile.ProgressCallback;
import com.mibelix.ringtonium.utils.SharedParams;

public final class ApplyEffectTask extends AsyncTask implements ProgressCallback {
    private TaskListener listener;
    private int startFrame;
    private int endFrame;
    private int effectType;

    public ApplyEffectTask(TaskListener listener, int startFrame, int endFrame, int effectType) {
        this.listener = listener;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.effectType = effectType;
    }

    private Exception applyEffect() {
        try {
            LibMP3.getInstance().applyEffect(LibMP3.inputFile.getPath(), LibMP3.decodedFile.getPath(), SharedParams.selectionStartFrame, SharedParams.selectionEndFrame, startFrame, endFrame, effectType, this);
        } catch (Exception e) {
            Log.e("ApplyEffectTask", e.toString(), e);
            return e;
        }

        return null;
    }

    @Override
    public final boolean onProgress(double fractionComplete) {
        return !this.isCancelled();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.applyEffect();
    }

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
                SharedParams.appliedFadeIn = this.startFrame;
                SharedParams.appliedFadeOut = this.endFrame;
                SharedParams.appliedGain = this.effectType;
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
