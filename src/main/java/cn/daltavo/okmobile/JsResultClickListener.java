/*
 * Dialog click listener that resolves a WebView JsResult through OKWebChromeClient: kind 0 calls
 * onAlertClick, kind 1 onConfirmPositiveClick, and any other kind onConfirmNegativeClick.
 */
package cn.daltavo.okmobile;

import android.content.DialogInterface;
import android.webkit.JsResult;

// Dispatches a dialog click to one of several callbacks; kind selects the callback.
public final class JsResultClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final JsResult result;

  /**
   * A confirm dialog's positive and negative buttons each take their own listener over the same
   * JsResult, differing only in kind.
   */
  public JsResultClickListener(final JsResult result, final int kind) { this.kind = kind; this.result = result; }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    switch (kind) {
      case 0: OKWebChromeClient.onAlertClick(result, dialog, which); break;
      case 1: OKWebChromeClient.onConfirmPositiveClick(result, dialog, which); break;
      default: OKWebChromeClient.onConfirmNegativeClick(result, dialog, which); break;
    }
  }
}
