package cn.daltavo.okmobile;

import androidx.activity.result.ActivityResult;

// Dispatches an activity result to one of several callbacks; kind selects the callback.
public final class ResultDispatcher implements androidx.activity.result.ActivityResultCallback {
  public final int kind;
  public final MainActivity activity;

  public ResultDispatcher(final MainActivity activity, final int kind) { this.kind = kind; this.activity = activity; }

  @Override
  public final void onActivityResult(final Object arg) {
    switch (kind) {
      case 0: MainActivity.handleActivityResult(activity, (ActivityResult) arg); break;
      // Every kind except 0 expects a Boolean result. Pairing a kind with the wrong result type
      // throws ClassCastException here.
      default: MainActivity.handlePermissionResult(activity, (Boolean) arg); break;
    }
  }
}
