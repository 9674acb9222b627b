/*
 * Static one-line wrappers over the API 30 window-insets classes: building animation bounds and
 * animations, setting insets on a builder, and switching light status-bar and navigation-bar
 * appearance through WindowInsetsController. These platform types exist only from API 30, so the
 * calls need a device at that level.
 */
package cn.daltavo.okmobile;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

/**
 * 对 Android 11 (API 30) 窗口 Insets / 系统栏外观相关 API 的简单封装。
 */
public abstract class WindowInsetsHelper {

  public static WindowInsetsAnimation.Bounds createBounds(Insets lower, Insets upper) {
    return new WindowInsetsAnimation.Bounds(lower, upper);
  }

  public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
    return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
  }

  public static void noOp() {
  }

  public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
    builder.setInsets(typeMask, insets);
  }

  /**
   * 以 APPEARANCE_LIGHT_STATUS_BARS 为掩码设置系统栏外观。
   */
  public static void setSystemBarsAppearanceMasked(WindowInsetsController paramWindowInsetsController, int appearance) {
    // setSystemBarsAppearance changes only the bits in the mask, so only the light-status-bar bit
    // of appearance takes effect here: APPEARANCE_LIGHT_STATUS_BARS sets it, 0 clears it, and
    // navigation bits are ignored.
    paramWindowInsetsController.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
  }

  public static void setLightNavigationBars(WindowInsetsController paramWindowInsetsController) {
    // Passing the same flag as appearance and mask turns on light navigation bars and touches no
    // other appearance bit.
    paramWindowInsetsController.setSystemBarsAppearance(
        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
  }

  /**
   * 设置亮色状态栏图标。
   */
  public static void setLightStatusBars(WindowInsetsController paramWindowInsetsController) {
    paramWindowInsetsController.setSystemBarsAppearance(
        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
  }

  /**
   * 清除亮色导航栏图标标志。
   */
  public static void clearLightNavigationBars(WindowInsetsController paramWindowInsetsController) {
    // Appearance 0 under the navigation mask clears just that flag, leaving status-bar appearance
    // as it was.
    paramWindowInsetsController.setSystemBarsAppearance(
        0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
  }
}
