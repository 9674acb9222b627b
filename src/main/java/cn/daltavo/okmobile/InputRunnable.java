/*
 * Runs one of two deferred UI actions: kind 0 forwards a boolean permission outcome and the
 * activity to PushBridge.sendPermissionToWeb, and kind 1 asks for the soft keyboard on a view. For
 * the keyboard it first tries a WindowInsetsControllerCompat when flag is set, and otherwise, or
 * when none is found, falls back to InputMethodManager.showSoftInput.
 */
package cn.daltavo.okmobile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * kind 0：把权限结果交给 PushBridge；kind 1：为目标 View 弹出软键盘。
 */
public final class InputRunnable implements Runnable {
  public final int kind;
  /**
   * Typed as KeyEvent.Callback because both Activity and View implement it, so one field can hold
   * either target; each branch casts it back.
   */
  public final KeyEvent.Callback target;
  public final boolean flag;

  public InputRunnable(final boolean flag, final MainActivity target) { this.kind = 0; this.flag = flag; this.target = target; }

  public InputRunnable(final EditText target) { this.kind = 1; this.target = target; this.flag = false; }

  @Override
  public final void run() {
    switch (kind) {
      case 0: PushBridge.sendPermissionToWeb(flag, (MainActivity) target); break;
      default: 
        View view = (View) target;
        WindowInsetsControllerCompat controller = null;
        // The insets-controller route is tried only when flag is true; with flag false control
        // goes straight to the InputMethodManager request below.
        if (flag) {
            // From API 30 the view's own controller is used; below that one is built from the
            // hosting Activity's window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                controller = ViewCompat.getWindowInsetsController(view);
            } else {
                // Walk up the context chain to the hosting Activity's window
                Context context = view.getContext();
                // Unwraps ContextWrapper layers until an Activity is reached; a context that is
                // not a ContextWrapper ends the loop, and an Activity without a window leaves
                // controller null so the fallback runs.
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            Window window = ((Activity) context).getWindow();
                            if (window != null) {
                                controller = new WindowInsetsControllerCompat(window, view);
                            }
                        } else {
                            context = ((ContextWrapper) context).getBaseContext();
                            continue;
                        }
                    }
                    break;
                }
            }
        }
        if (controller != null) {
            // Returning here after asking the controller to show the IME keeps the
            // InputMethodManager request from also being made.
            controller.show(WindowInsetsCompat.Type.ime());
            return;
        }
        Context context = view.getContext();
        Object imm = null;
        // The manager is looked up by class on API 23 and later and by the INPUT_METHOD_SERVICE
        // name before that; showSoftInput then uses SHOW_IMPLICIT, marking the request as not
        // explicitly made by the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imm = ContextCompat.getSystemService(context, InputMethodManager.class);
        } else {
            String serviceName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                serviceName = ContextCompat.getSystemServiceName(context, InputMethodManager.class);
            } else {
                serviceName = Context.INPUT_METHOD_SERVICE;
            }
            if (serviceName != null) {
                imm = context.getSystemService(serviceName);
            }
        }
        ((InputMethodManager) imm).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        break;
    }
  }
}
