package com.mibelix.ringtonium.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Drives a repeating refresh of RecordActivity's time label on the thread that owns this handler.
 * Message code 1 updates the label and reposts itself while activity.isRecording is true.
 */
final class RecordHandler extends Handler {
  
  final RecordActivity activity;
  
  RecordHandler(final RecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message message) {
    switch (message.what) {
      case 1: {
        // refresh the time label every 10 ms while recording
        activity.updateTimeLabel();
        // Once isRecording is false no new message is posted, so the loop ends on its own; any
        // other what value is ignored.
        if (activity.isRecording) {
          sendEmptyMessageDelayed(1, 10L);
        }
        break;
      }
    }
  }

}
