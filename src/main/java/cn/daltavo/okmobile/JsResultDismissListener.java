/*
 * Dialog dismiss listener that forwards the JsResult to OKWebChromeClient: kind 0 to
 * onAlertDismiss, kind 1 to onConfirmDismiss, and any other kind to onPromptDismiss.
 */
package cn.daltavo.okmobile;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

// Dispatches a dialog dismissal to one of several callbacks; kind selects the callback.
public final class JsResultDismissListener implements DialogInterface.OnDismissListener {
  public final int kind;
  public final JsResult result;

  public JsResultDismissListener(final JsResult result, final int kind) { this.kind = kind; this.result = result; }

  @Override
  public final void onDismiss(final DialogInterface dialog) {
    switch (kind) {
      case 0: OKWebChromeClient.onAlertDismiss(result, dialog); break;
      case 1: OKWebChromeClient.onConfirmDismiss(result, dialog); break;
      // Any kind other than 0 or 1 casts result to JsPromptResult, so a prompt listener must be
      // created with one.
      default: OKWebChromeClient.onPromptDismiss((JsPromptResult) result, dialog); break;
    }
  }
}
