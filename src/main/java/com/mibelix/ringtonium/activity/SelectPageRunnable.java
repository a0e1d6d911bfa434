package com.mibelix.ringtonium.activity;

/**
 * Carries a page position so the change can be posted to run later rather than applied at once.
 */
final class SelectPageRunnable implements Runnable {
  
  final RingtoniumActivity activity;
  
  private final int position;
  
  SelectPageRunnable(final RingtoniumActivity activity, final int position) {
    this.activity = activity;
    this.position = position;
  }
  
  @Override
  public final void run() {
    // Passes the stored position together with the activity's support fragment manager to
    // fragmentAdapter.setCurrentPosition.
    activity.fragmentAdapter.setCurrentPosition(activity.getSupportFragmentManager(), position);
  }
  
}
