/*
 * Runnable that picks a static handler by kind: 0 calls MainActivity.runOpenCamera and any other
 * kind calls OKJavaScriptInterface.runGrantPrivacyConsent; target must match the kind or the cast
 * fails.
 */
package cn.daltavo.okmobile;

// Dispatches to one of several callbacks; kind selects the callback.
public final class TaskRunnable implements Runnable {
  public final int kind;
  public final Object target;

  public TaskRunnable(final int kind, final Object target) { this.kind = kind; this.target = target; }

  @Override
  public final void run() {
    switch (kind) {
      case 0: MainActivity.runOpenCamera((MainActivity) target); break;
      default: OKJavaScriptInterface.runGrantPrivacyConsent((OKJavaScriptInterface) target); break;
    }
  }
}
