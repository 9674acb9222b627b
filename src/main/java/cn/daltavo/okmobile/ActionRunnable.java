/*
 * Runnable that passes target and arg to one static handler chosen by kind: 0 goes to
 * MainActivity.runApplyStatusBarColor, 1 to PushBridge.runEmitEvent, and any other value to
 * OKJavaScriptInterface.runOpenExternalInBrowser.
 */
package cn.daltavo.okmobile;

// Dispatches to one of several callbacks; kind selects the callback.
public final class ActionRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final String arg;

  /**
   * The two-argument form fixes kind at 1, so it always routes to PushBridge.runEmitEvent.
   */
  public ActionRunnable(final MainActivity target, final String arg) { this.kind = 1; this.arg = arg; this.target = target; }

  public ActionRunnable(final Object target, final String arg, final int kind) { this.kind = kind; this.target = target; this.arg = arg; }

  @Override
  public final void run() {
    switch (kind) {
      case 0: MainActivity.runApplyStatusBarColor((MainActivity) target, arg); break;
      case 1: PushBridge.runEmitEvent((MainActivity) target, arg); break;
      default: OKJavaScriptInterface.runOpenExternalInBrowser((OKJavaScriptInterface) target, arg); break;
    }
  }
}
