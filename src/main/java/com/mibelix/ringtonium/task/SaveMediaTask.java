/*
 * Writes the edited sound to an output file on a background thread and can assign it to a contact.
 * saveMedia first re-runs the LibMP3 effect when the current fade, gain or selection in
 * SharedParams differ from the applied values. It then has the CheapMP3 decoder write the selected
 * frames of sourcePath to the output path, optionally runs LibMP3.process, and finally sets the
 * contact's custom ringtone. onPostExecute publishes 3 and a success message, or 2 and an error
 * message.
 */
package com.mibelix.ringtonium.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.progress.BaseProgressTask;
import com.mibelix.ringtonium.progress.ProgressListener;
import com.mibelix.ringtonium.soundfile.CheapMP3;
import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.soundfile.ParseCallback;
import com.mibelix.ringtonium.soundfile.ProgressCallback;
import com.mibelix.ringtonium.utils.DurationFormatter;
import com.mibelix.ringtonium.utils.SharedParams;

import java.io.File;
import java.io.FileNotFoundException;

public final class SaveMediaTask extends BaseProgressTask implements ParseCallback, ProgressCallback {
    private String mediaTitle;
    private String outputPath;
    private int ringtoneType;
    private long contactId;
    private String contactName;
    private CheapMP3 decoder;
    private String sourcePath;
    private boolean contactUpdated;
    private int lastProgress;

    public final String getOutputPath() {
        return this.outputPath;
    }

    public final String getMediaTitle() {
        return this.mediaTitle;
    }

    public SaveMediaTask(Context context, ProgressListener progressListener, String mediaTitle, String outputPath, int ringtoneType, long contactId, String contactName, CheapMP3 decoder, String sourcePath) {
        super(context, progressListener);
        this.lastProgress = -1;
        this.ringtoneType = 1;
        this.contactId = -1L;
        this.contactName = null;
        this.decoder = null;
        this.sourcePath = null;
        this.contactUpdated = false;
        this.outputPath = null;
        this.mediaTitle = mediaTitle;
        this.outputPath = outputPath;
        this.ringtoneType = ringtoneType;
        this.contactId = contactId;
        this.contactName = contactName;
        this.decoder = decoder;
        this.sourcePath = sourcePath;
    }

    @Override
    public final boolean onProgress(double fractionComplete) {
        // Uses the same throttling as OpenMediaTask: truncate to whole percents, publish only
        // changes, and return false once cancelled.
        int percentComplete = (int)(fractionComplete * 100.0D);
        if(percentComplete != this.lastProgress) {
            this.publishProgress(new Integer[] {Integer.valueOf(percentComplete)});
            this.lastProgress = percentComplete;
        }

        return !this.isCancelled();
    }

    private Exception saveMedia() {
        try {
            // A null or empty title fails early with FileNotFoundException, which onPostExecute
            // reports as a save failure.
            if(this.mediaTitle == null || this.mediaTitle.length() == 0) {
                throw new FileNotFoundException();
            }

            // re-apply the effect when the current settings differ from the last applied ones
            if(SharedParams.appliedFadeIn != SharedParams.fadeIn || SharedParams.appliedFadeOut != SharedParams.fadeOut || SharedParams.gain != SharedParams.appliedGain || (SharedParams.appliedSelectionStart != SharedParams.selectionStartFrame || SharedParams.appliedSelectionEnd != SharedParams.selectionEndFrame) && (SharedParams.appliedFadeIn != 0 || SharedParams.appliedFadeOut != 0)) {
                // Because && binds before ||, a fade or gain change always re-applies, but a moved
                // selection alone re-applies only if a fade was applied. With applied fades 0 and
                // 0 and gain unchanged, moving the selection skips this; with an applied fade-in
                // of 500 it does not.
                LibMP3.getInstance().applyEffect(LibMP3.inputFile.getPath(), LibMP3.decodedFile.getPath(), SharedParams.selectionStartFrame, SharedParams.selectionEndFrame, SharedParams.fadeIn, SharedParams.fadeOut, SharedParams.gain, this);
                // Recording the applied values, as ApplyEffectTask does, lets the next save skip
                // this step while nothing changes.
                SharedParams.appliedFadeIn = SharedParams.fadeIn;
                SharedParams.appliedFadeOut = SharedParams.fadeOut;
                SharedParams.appliedGain = SharedParams.gain;
                SharedParams.appliedSelectionStart = SharedParams.selectionStartFrame;
                SharedParams.appliedSelectionEnd = SharedParams.selectionEndFrame;
            }

            if(this.isCancelled()) {
                return null;
            }

            // Without a given path, DurationFormatter builds one from the title, the .mp3
            // extension and the ringtone type.
            if(this.outputPath == null) {
                this.outputPath = DurationFormatter.makeFilePath(this.mediaTitle, ".mp3", this.ringtoneType);
            }

            File outputFile = new File(this.outputPath);
            File sourceFile = new File(this.sourcePath);
            // With both frames non-negative, the count written is end minus start, so start 100
            // and end 400 write 300 frames from frame 100. Otherwise every frame of the decoder is
            // written.
            if(SharedParams.selectionStartFrame >= 0 && SharedParams.selectionEndFrame >= 0) {
                this.decoder.writeFile(sourceFile, outputFile, SharedParams.selectionStartFrame, SharedParams.selectionEndFrame - SharedParams.selectionStartFrame, this);
            } else {
                this.decoder.writeFile(sourceFile, outputFile, 0, this.decoder.getNumFrames(), this);
            }

            if(this.isCancelled()) {
                return null;
            }

            if(SharedParams.processAfterSave) {
                LibMP3.getInstance().process(this.outputPath, this);
            }

            if(this.isCancelled()) {
                return null;
            }

            Uri fileUri;
            Uri newUri;
            ContentValues values;
            // Only ringtone type 1 with a contact id of 0 or more updates a contact.
            // contactUpdated becomes true only when exactly one row changed, and that flag picks
            // the success message later.
            if(this.ringtoneType == 1 && this.contactId > -1L) {
                fileUri = Uri.fromFile(outputFile);
                newUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, this.contactId + "");
                values = new ContentValues();
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, fileUri.toString());
                this.contactUpdated = this.getContext().getContentResolver().update(newUri, values, null, null) == 1;
            }

            return null;
        } catch (Exception e) {
            Log.e("SaveMediaTask", e.toString(), e);
            return e;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.saveMedia();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Exception saveMediaError = (Exception)result;
        super.onPostExecute(saveMediaError);

        try {
            // Code 2 reports failure and 3 reports success. The success text names the contact
            // only when its row was updated.
            if(saveMediaError != null) {
                this.publishProgress(new Integer[] {Integer.valueOf(2)});
                this.showMessage(R.string.errorTitle, this.getContext().getString(R.string.saveFailed));
            } else {
                this.publishProgress(new Integer[] {Integer.valueOf(3)});
                if(this.contactUpdated) {
                    this.showMessage(R.string.successTitle, this.getContext().getString(R.string.savedForContact, new Object[] {this.contactName, this.outputPath}));
                } else {
                    this.showMessage(R.string.successTitle, this.getContext().getString(R.string.savedToFile, new Object[] {this.outputPath}));
                }
            }
        } catch (Exception e) {
            Log.e("SaveMediaTask", e.toString(), e);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog gains the processing note only when processAfterSave is set, matching the
        // extra process step in saveMedia.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(this.getContext().getString(R.string.saving));
        if(SharedParams.processAfterSave) {
            stringBuffer.append("\n\n");
            stringBuffer.append(this.getContext().getString(R.string.processingNote));
        }

        this.setMessage(stringBuffer.toString());
    }
}
