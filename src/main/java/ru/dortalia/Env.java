/*
 * Answers feature-switch and configuration questions from two sources: integer and string
 * resources built into the app, and the handshake held by HandshakeManager. Integer flags count as
 * on when greater than zero; several getters derive from other flags, and the map getters prefer
 * handshake values, fall back to resources and parse the result as a double. The singleton is
 * built when the class is initialised and captures App.getInstance() at that moment, so Env must
 * first be touched after App.onCreate has set the instance.
 */
package ru.dortalia;

import android.content.res.Resources;

import java.util.List;

import ru.dortalia.data.handshake.HandshakeManager;
import ru.dortalia.data.handshake.Link;
import ru.dortalia.util.TextHelper;

public class Env {

  private final App app;
  private final static Env instance = new Env();

  public static Env getInstance() {
    return instance;
  }

  private Env() {
    app = App.getInstance();
  }

  private Resources getResources() {
    return app.getResources();
  }

  private int getIntegerResource(int id) {
    return getResources().getInteger(id);
  }

  private boolean isFlagEnabled(int id) {
    // A value of 1 or more is on; 0 or any negative value is off.
    return getIntegerResource(id) > 0;
  }

  public boolean isInstitutesEnabled() {
    return isFlagEnabled(R.integer.is_institutes_enabled);
  }

  //region ===== Registration =====

  public boolean isEmailRequired() {
    // Chains to the next two getters: email is required exactly when verification is on, which is
    // exactly when the external-providers flag is off.
    return isEmailVerificationEnabled();
  }

  public boolean isEmailVerificationEnabled() {
    return !isRegistrationViaExternalProvidersEnabled();
  }

  public boolean isRegistrationViaExternalProvidersEnabled() {
    return isFlagEnabled(R.integer.is_registration_via_external_providers_enabled);
  }

  public boolean isRegistrationViaFacebookEnabled() {
    return isFlagEnabled(R.integer.is_registration_via_facebook_enabled);
  }

  //endregion

  public boolean isTimetableEnabled() {
    // Handshake-backed getters fetch the handshake on every call, so they follow whatever
    // HandshakeManager currently holds.
    return HandshakeManager.getHandshake().isTimetableEnabled();
  }

  public boolean isLecturersSectionEnabled() {
    return isFlagEnabled(R.integer.is_lecturers_section_enabled);
  }

  public boolean isSplashLogoEnabled() {
    return isFlagEnabled(R.integer.is_splash_logo_enabled);
  }

  public boolean isMemberOfTradeUnionEnabled() {
    return isFlagEnabled(R.integer.is_member_of_trade_union_enabled);
  }

  //region ===== Rating =====

  public boolean isRatingEnabled() {
    return HandshakeManager.getHandshake().isStudentRatingEnabled();
  }

  public int getRatingSize() {
    return HandshakeManager.getHandshake().getStudentRatingMax();
  }

  public String getRatingDisclaimer() {
    return HandshakeManager.getHandshake().getStudentRatingDisclaimer();
  }

  //endregion

  //region ===== Info =====

  public boolean openMenuItemInfoOutside() {
    return isFlagEnabled(R.integer.open_menu_item_info_outside);
  }

  public boolean openMenuItemInfoInCustomChromeTabs() {
    return isFlagEnabled(R.integer.open_menu_item_info_in_custom_chrome_tabs);
  }

  public boolean openMenuItemInfoInWebView() {
    // True only when both flags are off: outside 0 and custom tabs 0 give WebView; outside 1 with
    // custom tabs 0 gives false.
    return !openMenuItemInfoOutside() && !openMenuItemInfoInCustomChromeTabs();
  }

  public String  getInfoUrl() {
    return HandshakeManager.getHandshake().getSources().getInfo();
  }

  //endregion

  //region ===== Map =====

  public static Double getPromotionMapCenterLatitude() {
    String centerLatitude = HandshakeManager.getHandshake().getPromotionMapCenterLatitude();
    // An empty handshake value falls back to the resource string; if that cannot be parsed, 0.0 is
    // returned, so "" followed by "abc" yields 0.0.
    if (TextHelper.isEmpty(centerLatitude)) {
      centerLatitude = App.getInstance()
          .getResources()
          .getString(R.string.promotion_map_center_latitude);
    }

    try {
      return Double.parseDouble(centerLatitude);
    } catch (NumberFormatException e) {
      return 0.0D;
    }
  }

  public static Double getPromotionMapCenterLongitude() {
    String centerLongitude = HandshakeManager.getHandshake().getPromotionMapCenterLongitude();
    if (TextHelper.isEmpty(centerLongitude)) {
      centerLongitude = App.getInstance()
          .getResources()
          .getString(R.string.promotion_map_center_longitude);
    }

    try {
      return Double.parseDouble(centerLongitude);
    } catch (NumberFormatException e) {
      return 0.0D;
    }
  }

  public static Double getPromotionMapCenterZoom() {
    String zoom = HandshakeManager.getHandshake().getPromotionMapZoom();
    // Same fallback as the coordinates, except that a parse failure returns a zoom of 10.0 instead
    // of 0.0.
    if (TextHelper.isEmpty(zoom)) {
      zoom = App.getInstance().getResources().getString(R.string.promotion_map_center_zoom);
    }

    try {
      return Double.parseDouble(zoom);
    } catch (NumberFormatException e) {
      return 10.0D;
    }
  }

  //endregion

  public List<Link> getLinks() {
    return HandshakeManager.getHandshake().getLinks();
  }

  //region ===== Locations =====

  public boolean isLocationsEnabled() {
    return HandshakeManager.getHandshake().isLocationsEnabled();
  }

  //endregion
}
