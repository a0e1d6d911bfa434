/*
 * Shows a decoded MP3 as a waveform, plays a chosen range of it through one MediaPlayer, and
 * scrolls the view by drag, fling and easing. The view's drag, fling, tap and layout callbacks
 * feed updatePlayhead, which tracks the player position and steps the scroll. When fade or gain
 * settings differ from those last applied, playRange runs ApplyEffectTask first. onTaskStart and
 * onEnd lock and unlock the controls, and onEnd replays the range saved in state. Per-screen
 * values live in an FxState, while selection, zoom and applied effects come from the static
 * SharedParams. Subclasses build the effect panel in setupPanels.
 */
package com.mibelix.ringtonium.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.activity.MainActivity;
import com.mibelix.ringtonium.activity.RingtoniumActivity;
import com.mibelix.ringtonium.activity.infoscreen.InfoScreenActivity;
import com.mibelix.ringtonium.soundfile.CheapMP3;
import com.mibelix.ringtonium.soundfile.LibMP3;
import com.mibelix.ringtonium.task.ApplyEffectTask;
import com.mibelix.ringtonium.task.TaskListener;
import com.mibelix.ringtonium.utils.DurationFormatter;
import com.mibelix.ringtonium.utils.SharedParams;
import com.mibelix.ringtonium.view.DragListener;
import com.mibelix.ringtonium.view.WaveformView;

import java.io.FileInputStream;

/**
 * Registers itself as the listener for the player, clicks, the gain seek bar, the effect task and
 * waveform gestures, so every callback works on the same fields below.
 */
public abstract class BasePlayerFragment extends BaseFragment implements MediaPlayer.OnCompletionListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, TaskListener, DragListener {

    protected SeekBar seekBar = null;
    protected View panel = null;
    protected ViewFlipper flipper;
    protected View mediaItems = null;

    protected ImageButton fxPage1Button = null;
    protected ImageButton fxPage2Button = null;

    protected TextView fadeInValue = null;
    protected TextView fadeOutValue = null;
    protected TextView gainValue = null;

    private MediaPlayer player;
    private CheapMP3 cheapMp3;
    private String filePath;
    private WaveformView waveform;

    private DisplayMetrics metrics;
    /**
     * Upper bound in seconds for each fade. initWaveform sets it from the length of the selection
     * or of the whole file.
     */
    private int maxSeconds;
    /**
     * Playback, scroll and effect values for this screen. It is created in onCreate and saved and
     * restored through the instance state bundle.
     */
    protected FxState state;

    private ProgressBar progressBar;
    private ToggleButton playToggle;
    private ToggleButton loopToggle;
    private Button tabButton;
    private Button infoButton;
    private View tabOne;
    private View tabTwo;
    private View tabThree;
    /**
     * Last PlayheadUpdater posted to the waveform. onStop removes it so no update runs after the
     * fragment stops.
     */
    private Runnable playheadRunnable = null;
    /**
     * Effect task in flight, or null. While it is set, playRange starts no second task; onEnd
     * clears it.
     */
    private ApplyEffectTask preparer;
    protected ToggleButton autoPlayToggle;

    /**
     * Acts as a toggle: a call while playing stops playback. Otherwise it plays the pixel range
     * start..end from position, applying changed effects first. start, end and position are all
     * waveform pixels.
     */
    private synchronized void playRange(int start, int end, int position) {
        boolean dprep = false;
        // Nothing plays before onActivityCreated creates the player, or when no sound file was
        // loaded.
        if(this.player == null || this.cheapMp3 == null) {
            return;
        }

        if(this.state.playing) {
            this.stopPlayback();
        }
        else {
            // Saved so that onEnd can call back here with the same range once the effect task
            // finishes.
            this.state.pendingStart = start;
            this.state.pendingEnd = end;
            this.state.pendingPosition = position;
            // Effects changed since they were last applied: process the file first
            if(this.preparer == null && (SharedParams.appliedFadeIn != this.state.fadeIn || SharedParams.appliedFadeOut != this.state.fadeOut || SharedParams.appliedGain != this.state.gain || 
                    (SharedParams.appliedSelectionStart != SharedParams.selectionStartFrame || SharedParams.appliedSelectionEnd != SharedParams.selectionEndFrame) && (
                            SharedParams.appliedFadeIn != 0 || SharedParams.appliedFadeOut != 0))) {
                // A changed selection alone needs reprocessing only when an applied fade is
                // non-zero. Because && binds tighter than ||, that pair forms one term of the
                // test.
                dprep = true;
            }

            if(dprep) {
                SharedParams.fadeIn = this.state.fadeIn;
                SharedParams.fadeOut = this.state.fadeOut;
                SharedParams.gain = this.state.gain;
                this.preparer = new ApplyEffectTask(this, SharedParams.fadeIn, SharedParams.fadeOut, SharedParams.gain);
                // The task runs asynchronously, so nothing plays now; playback starts later from
                // onEnd.
                this.preparer.execute(new Void[0]);
            }
            else {
                try {
                    // playStart and playEnd hold the selection start and end in ms. updatePlayhead
                    // reads them for the end-of-range check.
                    this.state.playStart = this.waveform.pixelsToMillisecs(start);
                    this.state.playEnd = this.waveform.pixelsToMillisecs(end);
                    int seekPosition = this.waveform.pixelsToMillisecs(position);

                    // Converts ms to seconds, then to waveform frames, then to byte offsets in the
                    // MP3, giving the slice handed to the player.
                    int startOffset = this.waveform.secondsToFrames(this.state.playStart * 0.001);
                    int endOffset = this.waveform.secondsToFrames(this.state.playEnd * 0.001);
                    startOffset = this.cheapMp3.frameToByteOffset(startOffset);
                    endOffset = this.cheapMp3.frameToByteOffset(endOffset);
                    // Play only the byte range of the selection when it is known
                    if(startOffset >= 0 && (endOffset >= 0) && startOffset < endOffset) {
                        this.player.reset();
                        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        FileInputStream fis = new FileInputStream(this.filePath);

                        // The player sees only this slice, so its positions are relative to the
                        // slice start. sliceStart stores that start and is added back in
                        // updatePlayhead. Example: a selection at 5000 ms with a tap at 7000 gives
                        // seekTo(2000).
                        try {
                            this.player.setDataSource(fis.getFD(), startOffset, endOffset - startOffset);
                        } finally {
                            // The player keeps its own copy of the descriptor.
                            fis.close();
                        }
                        this.player.prepare();
                        this.state.sliceStart = this.state.playStart;
                        this.player.seekTo(seekPosition - this.state.playStart);
                    }
                    else {
                        // This plays the whole file. Positions are absolute, so sliceStart is 0.
                        this.player.reset();
                        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        this.player.setDataSource(this.filePath);
                        this.player.prepare();
                        this.state.sliceStart = 0;
                        this.player.seekTo(seekPosition);
                    }

                    // playing must be true before updatePlayhead runs, so that it reads the player
                    // position and checks the range end.
                    this.state.playing = true;
                    // Looping follows the loop toggle at start. While playing, onClick updates it.
                    this.player.setLooping(this.loopToggle.isChecked());
                    this.player.start();
                    // The first update draws the playhead at once. Later ones come from
                    // onLayoutChanged posting a PlayheadUpdater.
                    this.updatePlayhead();
                }
                catch(Exception e) {
                    // On any failure playing stays false and a toast is shown. The toggle below
                    // shows the real state.
                    Log.e(this.getClass().getName(), e.toString());
                    Toast.makeText(this.getActivity(), this.getString(R.string.playback_error), Toast.LENGTH_LONG).show();
                }

                this.playToggle.setChecked(this.state.playing);
            }
        }
    }

    /**
     * Loads the sound file, restores zoom, scroll and selection from SharedParams, then derives
     * maxSeconds. refreshView runs it again.
     */
    private void initWaveform() {
        this.waveform = (WaveformView) this.getView().findViewById(R.id.waveform);
        this.progressBar = (ProgressBar) this.getView().findViewById(R.id.progress);

        this.cheapMp3 = ((RingtoniumActivity) this.getActivity()).getSoundFile();
        // filePath stays null when LibMP3 has no decoded file.
        String path = LibMP3.decodedFile != null ? LibMP3.decodedFile.getPath() : null;
        this.filePath = path;

        // Without a sound file the view is left unset and maxSeconds keeps its old value;
        // playRange then does nothing.
        if(this.cheapMp3 == null) {
            return;
        }

        this.waveform.setListener(this);
        this.waveform.setSoundFile(this.cheapMp3);
        this.waveform.setMarkerInsets(SharedParams.waveformMargin, SharedParams.waveformEndMargin);
        this.waveform.setDensity(this.metrics.density);
        // A negative zoomLevel leaves the view's own zoom in place.
        if(SharedParams.zoomLevel >= 0) {
            this.waveform.setZoomLevel(SharedParams.zoomLevel);
        }

        this.waveform.scrollToOffset(SharedParams.waveformOffset);
        // targetOffset is what updatePlayhead eases toward. Setting it to the current
        // offset means no motion.
        this.state.targetOffset = this.waveform.getOffset();
        this.waveform.setSelection(SharedParams.selectionStart, SharedParams.selectionEnd);
        // -1 is the same playhead value that stopPlayback sets, since nothing is playing yet.
        this.waveform.setPlayback(-1);

        this.waveform.invalidate();
        // The range for maxSeconds is the selection when both ends are set (-1 means unset),
        // otherwise the whole file.
        int startPos = 0;
        if(SharedParams.selectionStart != -1) {
            startPos = SharedParams.selectionStart;
        }

        int startMillis = this.waveform.pixelsToMillisecs(startPos);
        int endPos = this.waveform.getEndPosition();
        if(SharedParams.selectionEnd != -1) {
            endPos = SharedParams.selectionEnd;
        }

        endPos = this.waveform.pixelsToMillisecs(endPos);
        // Each fade may take up to half the range, capped at 15 s. Example: a 20000 ms range gives
        // 10, a 60000 ms range gives 15, and a range under 2000 ms gives 0.
        this.maxSeconds = Math.min(15, (endPos - startMillis) / 2000);
    }

    /**
     * Clamps fade in and fade out to 0..maxSeconds, and gain to 0..200. Gain is
     * shown divided by 1000, so 150 reads "0.15".
     */
    private void updateLabels() {
        this.state.fadeIn = Math.max(0, Math.min(this.state.fadeIn, this.maxSeconds));
        this.state.fadeOut = Math.max(0, Math.min(this.state.fadeOut, this.maxSeconds));
        this.state.gain = Math.max(0, Math.min(this.state.gain, 200));
        String seconds = this.getString(R.string.seconds);

        // The label fields are set by subclasses and may be null. FxFragment leaves gainValue
        // null, so no gain label is written there.
        if(this.fadeInValue != null) {
            this.fadeInValue.setText(String.format("%d %s", this.state.fadeIn, seconds));
        }

        if(this.fadeOutValue != null) {
            this.fadeOutValue.setText(String.format("%d %s", this.state.fadeOut, seconds));
        }

        if(this.gainValue != null) {
            this.gainValue.setText(String.format("%.2f %s", ((float)this.state.gain) / 1000, seconds));
        }
    }

    /**
     * Runs from onActivityCreated before bindToggles and updateLabels, which read the panel and
     * label fields it sets.
     */
    protected abstract void setupPanels();

    /**
     * Records the touch x and the offset at drag start, and stops any fling. dragging marks a drag
     * in progress, which pauses the easing in updatePlayhead.
     */
    @Override
    public final void onDragStart(float ix) {
        this.state.dragging = true;
        this.state.touchX = ix;
        this.state.touchOffset = this.waveform.getOffset();
        this.state.flingVelocity = 0;
        this.state.timestamp = System.currentTimeMillis();
    }

    /**
     * Does one frame of work: it moves the playhead, stops or loops at the range end, and advances
     * one step of fling or easing.
     */
    final synchronized void updatePlayhead() {
        if(this.state.playing) {
            // sliceStart turns a slice-relative position back into a file position.
            int position = this.player.getCurrentPosition() + this.state.sliceStart;
            int playbackPixel = this.waveform.millisecsToPixels(position);
            this.waveform.setPlayback(playbackPixel);
            // Without a selection the view follows the playhead
            if(SharedParams.selectionStart < 0 || SharedParams.selectionEnd < 0) {
                // Centres the playhead, clamped to 0..maxPos() minus half the view width.
                // Example: width 400 and playhead 1000 give targetOffset 800.
                this.state.targetOffset = playbackPixel - this.state.waveformWidth / 2;
                if(this.state.targetOffset + this.state.waveformWidth / 2 > this.waveform.maxPos()) {
                    this.state.targetOffset = this.waveform.maxPos() - this.state.waveformWidth / 2;
                }

                if(this.state.targetOffset < 0) {
                    this.state.targetOffset = 0;
                }
            }

            // playEnd is the range end in ms. Looping seeks to the range start, relative to
            // the slice.
            if(position >= this.state.playEnd) {
                if(this.loopToggle.isChecked()) {
                    this.player.seekTo(this.state.playStart - this.state.sliceStart);
                }
                else {
                    this.stopPlayback();
                }
            }
        }

        // Scrolling runs unless a drag is in progress. While playing it runs even during a drag,
        // so the view keeps following the playhead.
        if(!this.state.dragging || this.state.playing) {
            int offset = this.waveform.getOffset();
            if(this.state.flingVelocity != 0) {
                // Fling: move by the remaining velocity and slow it down
                int step = this.state.flingVelocity / 30;
                if(this.state.flingVelocity > 80) {
                    this.state.flingVelocity -= 80;
                }
                else if(this.state.flingVelocity < -80) {
                    this.state.flingVelocity += 80;
                }
                else {
                    this.state.flingVelocity = 0;
                }

                // A true result from scrollToOffset ends the fling at once.
                if(this.waveform.scrollToOffset(step + offset)) {
                    this.state.flingVelocity = 0;
                }

                // The target follows the fling so that easing does not pull the view back
                // afterwards.
                this.state.targetOffset = this.waveform.getOffset();
            }
            else if(this.state.targetOffset != offset) {
                // Ease the view toward the target offset
                int step = this.state.targetOffset - offset;
                if(step > 4) {
                    step /= 4;
                }
                else if(step > 2) {
                    step /= 2;
                }
                else if(step <= 0) {
                    if(step < -4) {
                        step /= 4;
                    }
                    else if(step < -2) {
                        step /= 2;
                    }
                }

                this.waveform.scrollToOffset(step + offset);
            }
        }

        // Redraws on every call, playing or not.
        this.waveform.invalidate();
    }

    /**
     * Reads the toggles from the view and sets them from state and SharedParams. It is called from
     * onActivityCreated and again from onStart; FxFragment extends it with the panel buttons.
     */
    protected void bindToggles() {
        this.playToggle = (ToggleButton) this.getView().findViewById(R.id.play_toggle);
        this.playToggle.setChecked(this.state.playing);
        this.playToggle.setOnClickListener(this);

        this.loopToggle = (ToggleButton) this.getView().findViewById(R.id.loop_toggle);
        // The loop setting comes from SharedParams.loopEnabled, which onSaveInstanceState writes.
        this.loopToggle.setChecked(SharedParams.loopEnabled);
        this.loopToggle.setOnClickListener(this);
    }

    @Override
    public final void onDragMove(float ix) {
        // Scrolls with the finger only when stopped and without a full selection.
        if(!this.state.playing && (SharedParams.selectionStart < 0 || SharedParams.selectionEnd < 0)) {
            // Moving the finger left by d pixels raises the offset by d. Example: touchOffset 200,
            // touchX 300 and ix 250 give 250.
            int newOffset = ((int)(this.state.touchOffset + this.state.touchX - ix));
            // When scrollToOffset returns true, the drag is re-anchored at the current finger
            // position and offset.
            if(this.waveform.scrollToOffset(newOffset)) {
                this.state.touchX = ix;
                this.state.touchOffset = this.waveform.getOffset();
            }

            this.updatePlayhead();
        }
    }

    /**
     * Stops the player only if it is playing, but always hides the playhead and clears playing, so
     * the toggle and state agree.
     */
    private synchronized void stopPlayback() {
        if(this.player != null && this.player.isPlaying()) {
            this.player.stop();
        }

        this.waveform.setPlayback(-1);
        this.state.playing = false;
        this.playToggle.setChecked(this.state.playing);
    }

    @Override
    public final void refreshView() {
        // Reruns initWaveform to reload the sound file and the view settings.
        this.initWaveform();
    }

    @Override
    public final void onFling(float fq) {
        if(!this.state.playing && (SharedParams.selectionStart < 0 || SharedParams.selectionEnd < 0)) {
            this.state.dragging = false;
            this.state.targetOffset = this.waveform.getOffset();
            // The fling speed is negated, so a positive fq scrolls toward lower offsets. Example:
            // fq 1200 gives velocity -1200 and a first step of -40 px.
            this.state.flingVelocity = (int)(-fq);
            this.updatePlayhead();
        }
    }

    @Override
    public final void onDragRelease() {
        this.state.dragging = false;
        // When stopped, the view stays where the drag left it. While playing, the target stays
        // with the playhead.
        if(!this.state.playing) {
            this.state.targetOffset = this.waveform.getOffset();
        }
    }

    /**
     * position is the tapped waveform pixel. While playing, it seeks only inside
     * playStart..playEnd. When stopped, a tap inside the selection plays from that point and a tap
     * outside it is ignored. With no selection it plays the whole file from the tap.
     */
    @Override
    public final void onTapWaveform() {
        // touchX and touchOffset were last set by onDragStart or onDragMove, so their sum is the
        // tapped pixel in waveform coordinates.
        int position = (int)(this.state.touchX + this.state.touchOffset);
        if(this.state.playing) {
            int millis = this.waveform.pixelsToMillisecs(position);
            if(millis >= this.state.playStart) {
                if(millis < this.state.playEnd) {
                    // The player position is relative to the slice, so sliceStart is subtracted.
                    this.player.seekTo(millis - this.state.sliceStart);
                }
            }
        }
        else if(SharedParams.selectionStart >= 0 && SharedParams.selectionEnd >= 0) {
            if(position >= SharedParams.selectionStart) {
                if(position < SharedParams.selectionEnd) {
                    this.playRange(SharedParams.selectionStart, SharedParams.selectionEnd, position);
                }
            }
        }
        else {
            this.playRange(0, this.waveform.getEndPosition(), position);
        }
    }

    /**
     * state.waveformWidth takes the view width. While the view still moves it updates at once. When
     * still and playing, it polls every 100 ms through PlayheadUpdater.
     */
    @Override
    public final void onLayoutChanged() {
        this.state.waveformWidth = this.waveform.getMeasuredWidth();
        if(this.state.targetOffset == this.waveform.getOffset() && this.state.flingVelocity == 0) {
            if(this.state.playing) {
                // The runnable is kept so that onStop can cancel it.
                this.waveform.postDelayed(this.playheadRunnable = new PlayheadUpdater(this), 100);
            }
        }
        else {
            this.updatePlayhead();
        }
    }

    @Override
    public final void onTaskStart() {
        // Every control is disabled and the progress bar is shown while the effect task runs, so
        // no new playback or tab change starts mid-task.
        this.tabButton.setEnabled(false);
        this.infoButton.setEnabled(false);
        this.tabOne.setEnabled(false);
        this.tabTwo.setEnabled(false);
        this.tabThree.setEnabled(false);
        this.waveform.setEnabled(false);
        this.playToggle.setEnabled(false);
        this.loopToggle.setEnabled(false);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onEnd() {
        this.tabButton.setEnabled(true);
        this.infoButton.setEnabled(true);
        this.tabOne.setEnabled(true);
        this.tabTwo.setEnabled(true);
        this.tabThree.setEnabled(true);
        this.waveform.setEnabled(true);
        this.playToggle.setEnabled(true);
        this.loopToggle.setEnabled(true);
        // Replays the range saved by playRange. playing is false here, so playRange plays rather
        // than stops.
        this.playRange(this.state.pendingStart, this.state.pendingEnd, this.state.pendingPosition);
        this.progressBar.setVisibility(View.INVISIBLE);
        // preparer is cleared only after the playRange call above. While it is still set, that
        // call skips the effect test and plays at once.
        this.preparer = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // metrics must be read before initWaveform, which passes its density to the view.
        this.metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(this.metrics);

        // setupPanels comes first, so the label fields exist for updateLabels and FxFragment's
        // bindToggles finds its panel.
        this.setupPanels();

        this.tabButton = (Button) this.getView().findViewById(R.id.open_button);
        this.tabButton.setOnClickListener(this);
        this.infoButton = (Button) this.getView().findViewById(R.id.info_button);
        this.infoButton.setOnClickListener(this);
        this.tabOne = this.getView().findViewById(R.id.type_tab_1);
        this.tabOne.setOnClickListener(this);
        this.tabTwo = this.getView().findViewById(R.id.type_tab_2);
        this.tabTwo.setOnClickListener(this);
        this.tabThree = this.getView().findViewById(R.id.type_tab_3);
        this.tabThree.setOnClickListener(this);

        // The arguments are optional. Without them, the title and description views keep the text
        // from the layout.
        if(this.getArguments() != null) {
            String title = this.getArguments().getString("MEDIA_TITLE");
            String arist = this.getArguments().getString("MEDIA_DESCRIPTION");
            long duration = this.getArguments().getLong("MEDIA_DURATION", 0);

            ((TextView) this.getView().findViewById(R.id.media_title)).setText(title);
            ((TextView) this.getView().findViewById(R.id.media_description)).setText(
                    String.format("%s (%s)", arist, DurationFormatter.format(duration)));
        }

        // initWaveform must run before updateLabels, whose fade clamp uses maxSeconds.
        this.initWaveform();
        this.bindToggles();
        this.updateLabels();
        // The player is created last. Until it exists, playRange returns at once.
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A click that arrives after the fragment has left its activity is ignored.
        if(view == null || this.getActivity() == null) {
            return;
        }

        int id = view.getId();
        if(id == R.id.open_button) {
            Intent intent = new Intent(this.getActivity(), MainActivity.class);
            intent.putExtra("OPEN_AGAIN", true);
            // The activity, not this fragment, starts MainActivity with request code 5, so the
            // result goes to the activity.
            this.getActivity().startActivityForResult(intent, 5);
        } else if(id == R.id.info_button) {
            this.startActivity(new Intent(this.getActivity(), InfoScreenActivity.class));
        } else if(id == R.id.type_tab_1) {
            ((OnTypeSelectedListener) this.getActivity()).onTypeSelected(0);
        } else if(id == R.id.type_tab_2) {
            ((OnTypeSelectedListener) this.getActivity()).onTypeSelected(1);
        } else if(id == R.id.type_tab_3) {
            ((OnTypeSelectedListener) this.getActivity()).onTypeSelected(2);
        } else if(id == R.id.loop_toggle) {
            // When stopped, the new loop setting is picked up by playRange at the next start.
            if(this.player.isPlaying()) {
                this.player.setLooping(this.loopToggle.isChecked());
            }
        } else if(id == R.id.play_toggle) {
            // With a full selection, play starts at its left edge; otherwise the whole file plays
            // from 0. A second click stops playback, since playRange toggles.
            if(SharedParams.selectionStart >= 0 && SharedParams.selectionEnd >= 0) {
                this.playRange(SharedParams.selectionStart, SharedParams.selectionEnd, SharedParams.selectionStart);
            } else {
                this.playRange(0, this.waveform.getEndPosition(), 0);
            }
        } else if(id == R.id.btnFadeInDec) {
            // Each step changes a fade by one second; updateLabels then clamps it to
            // 0..maxSeconds.
            this.state.fadeIn--;
            this.updateLabels();
        } else if(id == R.id.btnFadeInZero) {
            this.state.fadeIn = 0;
            this.updateLabels();
        } else if(id == R.id.btnFadeInInc) {
            this.state.fadeIn++;
            this.updateLabels();
        } else if(id == R.id.btnFadeOutDec) {
            this.state.fadeOut--;
            this.updateLabels();
        } else if(id == R.id.btnFadeOutZero) {
            this.state.fadeOut = 0;
            this.updateLabels();
        } else if(id == R.id.btnFadeOutInc) {
            this.state.fadeOut++;
            this.updateLabels();
        }
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
        // Called when a non-looping player reaches the end of its data, so state and toggle return
        // to stopped.
        this.stopPlayback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // state is created here, before any view callback can reach it, and refilled from the
        // bundle after a restart.
        this.state = new FxState();
        if(savedInstanceState != null) {
            this.state.restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // The player is released and set to null, so later calls to playRange return early.
        if(this.player != null) {
            this.player.release();
            this.player = null;
        }

        if(this.preparer != null) {
            // cancel(false) lets a running task finish its work without interrupting its thread.
            this.preparer.cancel(false);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Playback stops whenever the screen leaves the foreground.
        if(this.player != null && this.player.isPlaying()) {
            this.stopPlayback();
        }

        super.onPause();
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {
        // Gain takes the seek bar value as is and is clamped when displayed.
        this.state.gain = progress;
        this.updateLabels();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        int progress = 0;
        super.onSaveInstanceState(outState);
        // Clicking the play toggle goes through playRange, which stops playback here because
        // playing is true.
        if(this.state.playing) {
            this.onClick(this.playToggle);
        }

        SharedParams.loopEnabled = this.loopToggle.isChecked();
        // page is the Integer tag of the flipper's current view. It is -1 when there is no view or
        // the tag is not an Integer; FxFragment tags its panel 0.
        this.state.page = this.flipper != null && (this.flipper.getCurrentView() != null) ?
                (this.flipper.getCurrentView().getTag() instanceof Integer) ?
                        ((Integer)this.flipper.getCurrentView().getTag()) : -1 : -1;
        this.state.autoPlay = this.autoPlayToggle != null ? this.autoPlayToggle.isChecked() : false;
        // Gain is taken from the seek bar, or 0 when the fragment has none, replacing the value
        // held in state.
        if(this.seekBar != null) {
            progress = this.seekBar.getProgress();
        }

        this.state.gain = progress;
        // The values are written both into the bundle and into SharedParams.
        this.state.saveState(outState);
        SharedParams.fadeIn = this.state.fadeIn;
        SharedParams.fadeOut = this.state.fadeOut;
        SharedParams.autoPlay = this.state.autoPlay;
        SharedParams.gain = this.state.gain;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds the toggles each time the fragment starts, restoring the play and loop states.
        this.bindToggles();
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        // Cancels a pending PlayheadUpdater so it does not touch the view after the stop.
        if(this.playheadRunnable != null) {
            this.waveform.removeCallbacks(this.playheadRunnable);
        }

        super.onStop();
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
