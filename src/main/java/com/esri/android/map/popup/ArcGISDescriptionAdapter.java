/*
 * Shows the popup's description in a single WebView item. The constructor requires an Activity and
 * posts the WebView's creation to the UI thread, where the description's attribute placeholders
 * are replaced, the adapter registers with the popup style, and the background and text colour are
 * applied. Until that runnable has run, getView returns null; after that it returns the WebView
 * and attaches a touch listener once. Text colour is applied by wrapping the description HTML in a
 * font tag.
 */
package com.esri.android.map.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.esri.android.map.popup.ArcGISPopupStyle.IPopupStylable;
import com.esri.android.map.popup.ArcGISPopupStyle.STYLE_ELEMENT;
import com.esri.core.map.popup.PopupInfo;

import java.util.EnumSet;
import java.util.Set;

/**
 * Popup adapter that shows the popup description in a WebView.
 */
@Deprecated
public class ArcGISDescriptionAdapter extends ArcGISAttributesAdapter implements IPopupStylable {

  /**
   * Both are set only inside the UI-thread runnable.
   */
  WebView webView;
  String htmlDescription;
  /**
   * Keeps the touch listener from being attached again on later getView calls.
   */
  private boolean touchListenerSet = false;

  public ArcGISDescriptionAdapter(Context context, Popup popup) throws Exception {
    super(context, popup);
    // The check runs after the superclass constructor, so reset has already run; an Activity is
    // needed for runOnUiThread.
    if (!(context instanceof Activity)) {
      throw new Exception("The WebView cannot be created");
    }

    ((Activity) context).runOnUiThread(new Runnable() {

      @Override
      public void run() {
        webView = new WebView(mContext);

        PopupInfo pInfo = mPopup.a;
        if (pInfo != null) {
          // mFeatureType is already set at this point by reset in the superclass constructor.
          htmlDescription = mValueFormat.replaceAttributePlaceholders(mFeatureType, pInfo.getDescription());
        }

        ArcGISPopupStyle style = (ArcGISPopupStyle) mPopup.getLayout().getStyle();
        style.registerStylable(ArcGISDescriptionAdapter.this);

        // Background is applied first; the FIELD_VALUE call loads the coloured HTML.
        applyStyle(style, STYLE_ELEMENT.POPUP_BACKGROUND);
        applyStyle(style, STYLE_ELEMENT.FIELD_VALUE);
      }
    });
  }

  @Override
  public int getCount() {
    // The description panel is its own view
    // that describes the whole map object popup.
    return 1;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    // Null until the posted runnable has created the WebView.
    if (this.webView == null) {
      return null;
    } else if (!touchListenerSet) {
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
              // The parent receives a copy so it sees the gesture too, and the copy is recycled
              // afterwards. Move events are not passed to the WebView and return false; all other
              // actions reach both views.
              MotionEvent copy = MotionEvent.obtain(event);
              parent.onTouchEvent(copy);
              copy.recycle();
              if (event.getAction() != MotionEvent.ACTION_MOVE) {
                return webView.onTouchEvent(event);
              } else {
                return false;
              }
            }
          });
          touchListenerSet = true;
    }
    return this.webView;
  }

  @Override
  protected ViewGroup createDefaultLayout(FIELD_TYPE fieldType) {
    return null;
  }

  @Override
  public void refresh() {
  }

  @Override
  public Set<STYLE_ELEMENT> getRegisteredStyle() {
    return EnumSet.of(STYLE_ELEMENT.POPUP_BACKGROUND, STYLE_ELEMENT.FIELD_VALUE);
  }

  @Override
  public void applyStyle(ArcGISPopupStyle style, STYLE_ELEMENT element) {
    if (STYLE_ELEMENT.POPUP_BACKGROUND.equals(element)) {
      this.webView.setBackgroundColor(style.getPopupBackgroundColor());
    } else if (STYLE_ELEMENT.FIELD_VALUE.equals(element)) {
      // With a null or empty description nothing is loaded and the WebView stays blank.
      if (htmlDescription == null || "".equals(htmlDescription)) {
        return;
      }
      // Masking drops the alpha byte. Example: 0xFF336699 becomes 0x336699, giving "#336699".
      String fontColor = "#" + String.format("%06X", (0xFFFFFF & style.getFieldValueColor()));
      String colorHTML = "<font color='" + fontColor + "'>" + htmlDescription + "</font>";
      this.webView.loadDataWithBaseURL(null, colorHTML, "text/html", "utf-8", null);
    }

  }

}
