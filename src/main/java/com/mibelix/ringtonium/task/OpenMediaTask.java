/*
 * Prepares a sound for editing on a background thread. It brings the source into LibMP3.inputFile,
 * has LibMP3 parse it into LibMP3.decodedFile, then reads that file into a CheapMP3 decoder
 * exposed through getDecoder. A source starting with "http" is downloaded, an .mp3 path is copied
 * and a .rec path is renamed into place; any other extension fails. onProgress publishes percent
 * updates and serves as the cancel check. onPostExecute publishes 255 on success, or 254 plus an
 * error dialog on failure.
 */
package com.mibelix.ringtonium.task;

import android.content.Context;
import android.util.Log;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.progress.BaseProgressTask;
import com.mibelix.ringtonium.progress.ProgressListener;
import com.mibelix.ringtonium.soundfile.CheapMP3;
import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.soundfile.ParseCallback;
import com.mibelix.ringtonium.soundfile.ProgressCallback;
import com.mibelix.ringtonium.utils.AppUtils;
import com.mibelix.ringtonium.utils.DurationFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.methods.HttpGet;

public final class OpenMediaTask extends BaseProgressTask implements ParseCallback, ProgressCallback {
    /**
     * Set only after parsing succeeds, and null otherwise. onPostExecute treats a null decoder as
     * a failed open.
     */
    private CheapMP3 decoder = null;
    private String sourcePath;
    /**
     * The last whole percent published; -1 makes the first call always publish.
     */
    private int lastProgress = -1;

    public final CheapMP3 getDecoder() {
        return this.decoder;
    }

    @Override
    protected final String getTitle() {
        return this.getContext().getString(R.string.openingFile);
    }

    @Override
    protected final boolean isCancelable() {
        return false;
    }

    public OpenMediaTask(Context context, ProgressListener progressListener, String sourcePath) {
        super(context, progressListener);
        this.sourcePath = sourcePath;
    }

    private Exception openMedia() {
        try {
            // Both working files are created if missing, and createNewFile leaves an existing file
            // as it is.
            if(LibMP3.inputFile != null) {
                LibMP3.inputFile.createNewFile();
            }

            if(LibMP3.decodedFile != null) {
                LibMP3.decodedFile.createNewFile();
            }

            if(!this.isCancelled()) {
                if(this.sourcePath.startsWith("http")) {
                    String url = this.sourcePath;
                    File targetFile = LibMP3.inputFile;
                    HttpGet request = new HttpGet(url);
                    InputStream content = AppUtils.getHttpClient().execute(request).getEntity().getContent();
                    DurationFormatter.makeFilePath(targetFile.getName(), ".mp3", 1);
                    FileOutputStream output = new FileOutputStream(targetFile);
                    // a second connection is opened only to learn the content length
                    URLConnection connection = new URL(url).openConnection();
                    connection.connect();
                    int contentLength = connection.getContentLength();
                    byte[] buffer = new byte[262144];
                    long readCount = 0L;
                    do {
                        int read = content.read(buffer);
                        if(read == -1) {
                            break;
                        }

                        output.write(buffer, 0, read);
                        readCount += (long)read;
                    } while(this.onProgress((double)readCount * 0.5D / (double)contentLength));
                    output.close();
                    content.close();
                } else {
                    // The extension is the text after the last dot, lower-cased. "Song.MP3" gives
                    // "mp3", while a name without a dot gives "" and is rejected.
                    String[] parts = this.sourcePath.split("\\.");
                    String extension = "";
                    if (parts.length > 1) {
                        extension = parts[parts.length - 1].toLowerCase();
                    }

                    File sourceFile = new File(this.sourcePath);
                    try {
                        if (!extension.equals("mp3")) {
                            if (!extension.equals("rec")) {
                                throw new Exception("File not a MP3 file.");
                            }

                            // A .rec recording is moved rather than copied, so the source is gone
                            // once renameTo succeeds.
                            if (!sourceFile.renameTo(LibMP3.inputFile)) {
                                throw new Exception("Can not convert file.");
                            }
                        } else {
                            this.copyFile(sourceFile, LibMP3.inputFile);
                        }
                    } finally {
                        // A remaining record.rec is deleted whether the move failed, the copy
                        // threw or the extension was rejected.
                        if (sourceFile.getName().equals("record.rec") && sourceFile.exists()) {
                            DurationFormatter.deleteFile(this.sourcePath);
                        }

                    }
                }
            }

            // A cancel returns early, and AsyncTask then calls onCancelled instead of
            // onPostExecute.
            if(this.isCancelled()) {
                return null;
            }

            // Any return code other than 0 becomes an exception and so a failed open.
            if(LibMP3.getInstance().parse(LibMP3.inputFile.getPath(), LibMP3.decodedFile.getPath(), this) != 0) {
                throw new Exception("Can not parse MP3 file.");
            }

            if(this.isCancelled()) {
                return null;
            }

            this.decoder = new CheapMP3();
            this.decoder.readFile(LibMP3.decodedFile, this);
            return null;
        } catch (Exception e) {
            Log.e("OpenMediaTask", e.toString(), e);
            return e;
        }
    }

    private void copyFile(File sourceFile, File destFile) throws IOException {
        // Checks run in this order: missing source, directory, unreadable source, null
        // destination, unwritable destination. Each failure throws IOException. A destination that
        // is a directory then gets a file with the source's name inside it.
        if (sourceFile != null && sourceFile.exists()) {
            if (!sourceFile.isFile()) {
                throw new IOException("FileCopy: can\'t copy directory: " + sourceFile.getName());
            } else if (!sourceFile.canRead()) {
                throw new IOException("FileCopy: source file is unreadable: " + sourceFile.getName());
            } else if (destFile == null) {
                throw new IOException("FileCopy: no destination file specified");
            } else if (!destFile.canWrite()) {
                throw new IOException("FileCopy: destination file is unwriteable: " + destFile.getName());
            } else {
                if (destFile.isDirectory()) {
                    destFile = new File(destFile, sourceFile.getName());
                }

                FileInputStream fin = null;
                FileOutputStream fos = null;

                try {
                    fin = new FileInputStream(sourceFile);
                    fos = new FileOutputStream(destFile);
                    byte[] buffer = new byte[8192];
                    long fileSize = sourceFile.length();

                    // copying fills the first half of the progress
                    long readCount = 0L;
                    // Stops at end of file or on cancel. Reading 500,000 of 1,000,000 bytes gives
                    // 0.25, published as 25.
                    do {
                        int read = fin.read(buffer);
                        if(read == -1 || this.isCancelled()) {
                            break;
                        }

                        fos.write(buffer, 0, read);
                        readCount += (long)read;
                    } while(this.onProgress((double)readCount * 0.5D / (double)fileSize));
                } finally {
                    // Close errors are ignored so one failed close does not skip the other or
                    // replace an earlier copy error.
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException ignored) {
                            ;
                        }
                    }

                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                            ;
                        }
                    }

                }

            }
        } else {
            // The FileNotFoundException lets onPostExecute show the file-not-found text instead of
            // the generic one.
            throw new FileNotFoundException("FileCopy: no such source file: " + sourceFile.getName());
        }
    }

    /**
     * Fractions are truncated to whole percents and only changes are published, so 0.251 and 0.259
     * give one update of 25. The return value is also the continue flag for both read loops here.
     */
    @Override
    public final boolean onProgress(double fractionComplete) {
        int percentComplete = (int)(fractionComplete * 100.0D);
        if(percentComplete != this.lastProgress) {
            this.publishProgress(new Integer[] {Integer.valueOf(percentComplete)});
            this.lastProgress = percentComplete;
        }

        return !this.isCancelled();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.openMedia();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();

        try {
            // Reports the cancel with code 253, distinct from 254 for failure and 255 for success.
            this.updateProgress(new Integer[] {Integer.valueOf(253)});
        } catch (Exception e) {
            Log.e("OpenMediaTask", e.toString(), e);
        }

    }

    @Override
    protected final void onPostExecute(Object result) {
        Exception openMediaError = (Exception)result;
        super.onPostExecute(openMediaError);

        try {
            // Success needs both no exception and a decoder. A FileNotFoundException selects the
            // file-not-found text over the open-failed one.
            if(openMediaError == null && this.decoder != null) {
                this.publishProgress(new Integer[] {Integer.valueOf(255)});
            } else {
                this.publishProgress(new Integer[] {Integer.valueOf(254)});
                String errorMsg = this.getContext().getString(R.string.openFailed);
                if(openMediaError instanceof FileNotFoundException) {
                    errorMsg = this.getContext().getString(R.string.fileNotFound);
                }

                this.showMessage(R.string.errorTitle, errorMsg);
            }
        } catch (Exception e) {
            Log.e("OpenMediaTask", e.toString(), e);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
