/*
 * Stacks four FrameLayout containers vertically in a fixed order: title, attributes, media,
 * attachments. Each setter casts the given view to its expected type, keeps a typed reference, and
 * makes it the only child of its container. initViews fills all four containers with new views
 * built from a popup. The layout owns one ArcGISPopupStyle, which getStyle returns.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Custom Popup layout.
 */
@Deprecated
public class ArcGISLayout extends LinearLayout implements PopupLayout {

  /**
   * Each of these four references points to the only child of the matching container.
   */
  private ArcGISTitleView titleView;

  private ArcGISAttributeView attributesView;

  private ArcGISMediaView mediaView;

  private ArcGISAttachmentsView attachmentsView;

  private FrameLayout titleContainer;
  private FrameLayout attributesContainer;
  private FrameLayout mediaContainer;
  private FrameLayout attachmentsContainer;

  /**
   * Created once per layout; getStyle always returns this same instance.
   */
  private ArcGISPopupStyle style = new ArcGISPopupStyle();

  public ArcGISLayout(Context context) {
    super(context);
    this.setOrientation(VERTICAL);
    // Padding is in raw pixels, not dp.
    this.setPadding(10, 10, 10, 10);

    // Adding the containers here fixes the vertical order, whatever order the setters are later
    // called in.
    this.titleContainer = new FrameLayout(context);
    this.addView(this.titleContainer);

    this.attributesContainer = new FrameLayout(context);
    this.addView(this.attributesContainer);

    this.mediaContainer = new FrameLayout(context);
    this.addView(this.mediaContainer);

    this.attachmentsContainer = new FrameLayout(context);
    this.addView(this.attachmentsContainer);
  }

  void initViews(Popup popup) {
    // Each setter replaces whatever its container held, so calling this again swaps in fresh
    // views.
    this.setTitleView(new ArcGISTitleView(this.getContext(), popup, null));
    this.setAttributesView(new ArcGISAttributeView(this.getContext(), popup));
    this.setMediaView(new ArcGISMediaView(this.getContext(), popup));
    this.setAttachmentsView(new ArcGISAttachmentsView(this.getContext(), popup));
  }

  /* (non-Javadoc)
   * @see com.esri.android.map.popup.PopupLayout#getTitleView() */
  @Override
  public ArcGISTitleView getTitleView() {
    return this.titleView;
  }

  /* (non-Javadoc)
   * @see com.esri.android.map.popup.PopupLayout#getAttributesView() */
  @Override
  public ArcGISAttributeView getAttributesView() {
    return this.attributesView;
  }

  /* (non-Javadoc)
   * @see com.esri.android.map.popup.PopupLayout#getMediaView() */
  @Override
  public ArcGISMediaView getMediaView() {
    return this.mediaView;
  }

  /* (non-Javadoc)
   * @see com.esri.android.map.popup.PopupLayout#getAttachmentsView() */
  @Override
  public ArcGISAttachmentsView getAttachmentsView() {
    return this.attachmentsView;
  }

  /* (non-Javadoc)
   * @see com.esri.android.map.popup.PopupLayout#setTitleView(android.view.View) */
  @Override
  public void setTitleView(View view) {
    // A view of any other class throws ClassCastException; the other three setters cast in the
    // same way to their own view types.
    this.titleView = (ArcGISTitleView) view;
    // Any view added earlier is removed, so the container holds only the view the field points to.
    this.titleContainer.removeAllViews();
    this.titleContainer.addView(this.titleView);
  }

  /* (non-Javadoc)
   * @see com.esri.android.map.popup.PopupLayout#setAttributesView(android.view.View) */
  @Override
  public void setAttributesView(View view) {
    // The container is emptied before the add, so it holds only the view the field points to, as
    // with the title.
    this.attributesView = (ArcGISAttributeView) view;
    this.attributesContainer.removeAllViews();
    this.attributesContainer.addView(this.attributesView);
  }

  /* (non-Javadoc)
   * @see com.esri.android.map.popup.PopupLayout#setMediaView(android.view.View) */
  @Override
  public void setMediaView(View view) {
    this.mediaView = (ArcGISMediaView) view;
    this.mediaContainer.removeAllViews();
    this.mediaContainer.addView(this.mediaView);
  }

  /* (non-Javadoc)
   * @see com.esri.android.map.popup.PopupLayout#setAttachmentsView(android.view.View) */
  @Override
  public void setAttachmentsView(View view) {
    this.attachmentsView = (ArcGISAttachmentsView) view;
    this.attachmentsContainer.removeAllViews();
    this.attachmentsContainer.addView(this.attachmentsView);
  }

  @Override
  public ArcGISPopupStyle getStyle() {
    return this.style;
  }

  /* (non-Javadoc)
   * @see com.esri.android.map.popup.PopupLayout#getLayout() */
  @Override
  public ViewGroup getLayout() {
    return null;
  }

}
