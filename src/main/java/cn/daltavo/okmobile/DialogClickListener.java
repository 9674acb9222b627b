/*
 * Dialog click listener that hands the click to one static handler: kind 0 passes target as a
 * JsPromptResult to OKWebChromeClient.onPromptClick, and any other kind passes it as a
 * MainActivity to onFileChooserOptionClick.
 */
package cn.daltavo.okmobile;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

// Dispatches a dialog click to one of several callbacks; kind selects the callback.
public final class DialogClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;

  /**
   * The runtime type of target must match the kind, since each branch casts it without a check.
   */
  public DialogClickListener(final int kind, final Object target) { this.kind = kind; this.target = target; }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    switch (kind) {
      case 0: OKWebChromeClient.onPromptClick((JsPromptResult) target, dialog, which); break;
      default: MainActivity.onFileChooserOptionClick((MainActivity) target, dialog, which); break;
    }
  }
}
