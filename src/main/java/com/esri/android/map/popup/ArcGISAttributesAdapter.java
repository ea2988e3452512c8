/*
 * Backs a popup's attribute list as an Android Adapter. reset() takes the display-ordered
 * attribute names from the field infos of mPopup.a, or failing that from the attribute keys of
 * mPopup.b, copies each value into mAttributes, and then resolves mFeatureType from the type-id
 * field. For one position, getAttributeInfo gathers the name, field, field info, domain and
 * current value, and determineFieldType turns that into a FIELD_TYPE. getLayoutResource maps the
 * FIELD_TYPE to a LayoutResource, whose createLayout either inflates a layout set by the caller or
 * asks the subclass for a default one. Edited values are compared with mPopup.b's original values,
 * and observers are notified through one shared DataSetObservable.
 */
package com.esri.android.map.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.android.map.popup.ArcGISPopupStyle.IPopupStylable;
import com.esri.android.map.popup.ArcGISPopupStyle.STYLE_ELEMENT;
import com.esri.core.map.CodedValueDomain;
import com.esri.core.map.Domain;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.RangeDomain;
import com.esri.core.map.popup.PopupFieldInfo;
import com.esri.core.map.popup.PopupInfo;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "rawtypes" })
public abstract class ArcGISAttributesAdapter implements Adapter {

  // Cast to Activity when a positive layout id is inflated, and used for dp-to-pixel conversion.
  protected Context mContext;

  // Working copy of values keyed by attribute name, in attributeNames order; null until reset
  // finds attributes on mPopup.b. Edits live here and are compared against mPopup.b's values.
  protected Map<String, Object> mAttributes;

  // Supplies field metadata and original values; its one-letter members are read as they stand.
  protected Popup mPopup;
  
  // Built from mPopup; resolves domains for getAttributeInfo.
  protected ArcGISValueFormat mValueFormat;
  
  // Only stored here, through setDatePickerLayoutResourceId.
  protected int mDatePickerResourceId;

  /*
   * Names of the attributes shown by the adapter, in display order.
   */
  private ArrayList<String> attributeNames;

  /*
   * Stylable Resources.
   */
  protected final static int DEFAULT_CODED_VALUE_LAYOUT = -2;
  // These and DEFAULT_CODED_VALUE_LAYOUT are all negative, so createLayout, which inflates only
  // positive ids, routes them to createDefaultLayout instead.
  protected final static int DEFAULT_RANGE_VALUE_LAYOUT = -3;
  protected final static int DEFAULT_DATE_LAYOUT = -4;
  protected final static int DEFAULT_EDIT_TEXT_LAYOUT = -5;
  
  // Each of these four is either set by its setter or created with default ids on first use by
  // getLayoutResource.
  protected LayoutResource mCodedValueResource;

  protected LayoutResource mRangeValueResource;

  protected LayoutResource mDateResource;
  
  protected LayoutResource mEditTextResource;
  
  
  // Label and value view ids given to every default LayoutResource.
  protected static final int FIELD_LABEL_ID = 1;
  protected static final int FIELD_VALUE_ID = 2;
  
  
  /**
   * Padding in dp.
   */
  private int paddingDp = 48;

  // Registration and notification both go through this single observable.
  private final DataSetObservable dataSetObservable;
  // Resolved in reset from the type-id field; stays null unless mPopup.a is an ArcGISPopupInfo
  // with a type-id field. Passed on to domain lookup.
  protected FeatureType mFeatureType;

  ArcGISAttributesAdapter(Context context, Popup popupContainer) {
    // mPopup must be assigned before reset runs, because reset reads mPopup.a and mPopup.b.
    this.dataSetObservable = new DataSetObservable();
    this.mContext = context;
    this.mPopup = popupContainer;
    this.mValueFormat = new ArcGISValueFormat(mPopup);

    this.reset();
  }

  /**
   * The intermediary class which is used to manage the inflation of the layout resources.
   *
   */
  protected class LayoutResource {
    /**
     * Positive values name a layout resource to inflate; zero or negative values select a default
     * layout.
     */
    public int mId;
    /**
     * Ids of the label and value views inside that layout.
     */
    public int mLabelViewId;
    public int mValueViewId;
    
    public LayoutResource(int id, int labelViewId, int valueViewId) {
      this.mId = id;
      this.mLabelViewId = labelViewId;
      this.mValueViewId = valueViewId;
    }
    
    /**
     * Create the layout based on the id.
     */
    public ViewGroup createLayout() {
      ViewGroup parentView = null;
      // Only positive ids are inflated, with no parent; mContext must then be an Activity or the
      // cast throws ClassCastException.
      if (mId > 0) {
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        parentView = (ViewGroup) layoutInflater.inflate(mId, null);
      } else {
        switch (mId) {
        case ArcGISAttributesAdapter.DEFAULT_CODED_VALUE_LAYOUT:
          parentView = createDefaultLayout(FIELD_TYPE.CODED_VALUE_DOMAIN);
          break;
        case ArcGISAttributesAdapter.DEFAULT_RANGE_VALUE_LAYOUT:
          parentView = createDefaultLayout(FIELD_TYPE.RANGE_DOMAIN);
          break;
        case ArcGISAttributesAdapter.DEFAULT_DATE_LAYOUT:
          parentView = createDefaultLayout(FIELD_TYPE.DATE);
          break;
        case ArcGISAttributesAdapter.DEFAULT_EDIT_TEXT_LAYOUT:
        // Any other non-positive id, for example 0, falls through to the text layout.
        default:
          parentView = createDefaultLayout(FIELD_TYPE.TEXT);
          break;
        }
      }
      return parentView;
    }
  }

  /**
   * Defines field types. Used in reading formatting information about the field so we know
   * how to format the field, and in determining the type of field editor the adapter creates.
   */
  protected enum FIELD_TYPE {
    /**
     * Field that contains a coded value domain.
     */
    CODED_VALUE_DOMAIN,
    /**
     * Field of type 10 or 20 that contains a range domain.
     */
    RANGE_DOMAIN,
    /**
     * Field type that contains a date
     */
    DATE,
    /**
     * All other field types.
     */
    TEXT
  }

  /**
   * Retrieves the LayoutResource, which is either created using the stylable layout resource, or the
   * default layout resource.
   */
  protected LayoutResource getLayoutResource(FIELD_TYPE fieldType) {
    // Creates a default-layout resource for the type on first request and returns the same
    // instance afterwards; a setter called later replaces it. Example: RANGE_DOMAIN with no setter
    // call gives a resource with id -3 and view ids 1 and 2.
    LayoutResource layoutResource = null;
    switch (fieldType) {
    case CODED_VALUE_DOMAIN:
      if (mCodedValueResource == null) {
        mCodedValueResource = new LayoutResource(ArcGISAttributesAdapter.DEFAULT_CODED_VALUE_LAYOUT, FIELD_LABEL_ID, FIELD_VALUE_ID);
      }
      layoutResource = mCodedValueResource;
      break;
    case RANGE_DOMAIN:
      if (mRangeValueResource == null) {
        mRangeValueResource = new LayoutResource(ArcGISAttributesAdapter.DEFAULT_RANGE_VALUE_LAYOUT, FIELD_LABEL_ID, FIELD_VALUE_ID);
      }
      layoutResource = mRangeValueResource;
      break;
    case DATE:
      if (mDateResource == null) {
        mDateResource = new LayoutResource(ArcGISAttributesAdapter.DEFAULT_DATE_LAYOUT, FIELD_LABEL_ID, FIELD_VALUE_ID);
      }
      layoutResource = mDateResource;
      break;
    default:
      if (mEditTextResource == null) {
        mEditTextResource = new LayoutResource(ArcGISAttributesAdapter.DEFAULT_EDIT_TEXT_LAYOUT, FIELD_LABEL_ID, FIELD_VALUE_ID);
      }
      layoutResource = mEditTextResource;
      break;
    }
    return layoutResource;
  }
  
  // A resId of 0 or less makes createLayout use a default layout, and the id picks which one: -3
  // gives a range layout and 0 gives a text layout. This also holds for the other setters.
  public void setCodedValueLayoutResourceId(int resId, int labelTextViewId, int valueEditTextViewId) {
    mCodedValueResource = new LayoutResource(resId, labelTextViewId, valueEditTextViewId);
  }
  
  public void setRangeValueLayoutResourceId(int resId, int labelTextViewId, int valueEditTextViewId) {
    mRangeValueResource = new LayoutResource(resId, labelTextViewId, valueEditTextViewId);
  }
  
  /**
   * Sets the layout used for date fields.
   */
  public void setDateLayoutResourceId(int resId, int labelTextViewId, int valueEditTextViewId) {
    mDateResource = new LayoutResource(resId, labelTextViewId, valueEditTextViewId);
  }

  /**
   * Sets the layout resource of the date picker.
   */
  public void setDatePickerLayoutResourceId(int datePickerResourceId) {
    mDatePickerResourceId = datePickerResourceId;
  }
  
  public void setEditTextLayoutResourceId(int resId, int labelTextViewId, int valueEditTextViewId) {
    mEditTextResource = new LayoutResource(resId, labelTextViewId, valueEditTextViewId);
  }
  
  /**
   * Determine the field type in terms of displayable popups.
   * @param attributeInfo The meta information that describes the field we're determining the field type for.
   * @return The field type that the adapter uses to display the field.
   */
  protected FIELD_TYPE determineFieldType(AttributeInfo attributeInfo) {
    // A null field always gives TEXT. A coded-value domain wins whatever the native type is, while
    // a range domain counts only for native types 10 or 20. Example: a RangeDomain on a type-50
    // field yields DATE, and a type-10 field with no domain yields TEXT.
    FIELD_TYPE fieldType = FIELD_TYPE.TEXT;
    if (attributeInfo.field == null) {
    } else {
      int nativeFieldType = attributeInfo.field.getFieldType();
      if (attributeInfo.domain != null && attributeInfo.domain instanceof CodedValueDomain) {
        fieldType = FIELD_TYPE.CODED_VALUE_DOMAIN;
      } else if (attributeInfo.domain != null && attributeInfo.domain instanceof RangeDomain
          && (nativeFieldType == 10 || nativeFieldType == 20)) {
        fieldType = FIELD_TYPE.RANGE_DOMAIN;
      } else if (nativeFieldType == 50) {
        fieldType = FIELD_TYPE.DATE;
      }
    }
    return fieldType;
  }

  /**
   *  The list of information required to display a field.
   */
  protected class AttributeInfo {
    /**
     * field and domain are filled only when the popup info is an ArcGISPopupInfo; domain stays
     * null when fieldInfo is null.
     */
    public Field field;
    public PopupFieldInfo fieldInfo;
    public Object value;
    public Domain domain;
  }
  
  /**
   * Retrieves the AttributeInfo.
   * @param position The index in the adapter view.
   */
  protected AttributeInfo getAttributeInfo(int position) {
    PopupInfo popupInfo = mPopup.a;
    AttributeInfo attributeInfo = new AttributeInfo();
    // For a position at or beyond getCount this is null, and the lookups below then receive null.
    String attributeName = getAttributeName(position);
    if (popupInfo != null) {
      attributeInfo.fieldInfo = popupInfo.getFieldInfo(attributeName);
      if (popupInfo instanceof ArcGISPopupInfo) {
        attributeInfo.field = ((ArcGISPopupInfo) popupInfo).getField(attributeName);
        attributeInfo.domain = (attributeInfo.fieldInfo == null) ? null : mValueFormat.getDomain(mFeatureType, 
            attributeInfo.fieldInfo, attributeInfo.field);
      }
    }
    // Read from the working copy, so unsaved edits are shown.
    attributeInfo.value = getAttributeValue(attributeName);

    return attributeInfo;
  }
  
  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    dataSetObservable.registerObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    dataSetObservable.unregisterObserver(observer);
  }

  /**
   * Notifies the attached View that the underlying data has been changed
   * and it should refresh itself.
   */
  public void notifyDataSetChanged() {
    dataSetObservable.notifyChanged();
  }

  /**
   * Notifies the attached View that the underlying data is no longer valid.
   */
  public void notifyDataSetInvalidated() {
    dataSetObservable.notifyInvalidated();
  }

  // Converts the fixed 48 dp to pixels for the current display density.
  int getPaddingInPixels() {
    return PopupUtil.convertDpInPixels(mContext, paddingDp);
  }

  public void reset() {
    // make sure we get the field names, if any
    if (this.mPopup.a != null) {
      // The cast assumes getFieldInfos returns a LinkedHashMap, which is what keeps the field
      // order.
      @SuppressWarnings("unchecked")
      LinkedHashMap<String, PopupFieldInfo> fieldInfos = (LinkedHashMap<String, PopupFieldInfo>) this.mPopup.a.getFieldInfos();
      if (fieldInfos != null && !fieldInfos.isEmpty()) {
        this.attributeNames = new ArrayList<String>(fieldInfos.keySet());
      }
    }

    // mAttributes is rebuilt only when mPopup.b has attributes; otherwise it keeps its previous
    // value, which is null on the first call.
    if (this.mPopup.b != null && this.mPopup.b.getAttributes() != null) {
      if (this.attributeNames == null) {
        this.attributeNames = new ArrayList<String>(mPopup.b.getAttributes().keySet());
      }

      if (attributeNames != null) {
        String attributeName = null;
        // Only names in attributeNames are copied, so when field infos exist, attributes that have
        // no field info are left out.
        this.mAttributes = new LinkedHashMap<String, Object>(this.attributeNames.size());
        for (int i = 0; i < attributeNames.size(); i++) {
          attributeName = this.attributeNames.get(i);
          this.mAttributes.put(attributeName, this.mPopup.b.getAttributeValue(attributeName));
        }
      } else {
        this.mAttributes = new LinkedHashMap<String, Object>(0);
      }
    }
    
    if(mPopup.a != null && mPopup.a instanceof ArcGISPopupInfo){
      ArcGISPopupInfo agsPopupInfo = (ArcGISPopupInfo) mPopup.a;
      String typeIDField = agsPopupInfo.getTypeIdField();
      if(typeIDField != null && typeIDField != ""){
        // Runs after the copy loop because it reads mAttributes. If the type-id field is not among
        // the names, the value is null and String.valueOf turns it into the string "null".
        Object attributeValue = getAttributeValue(typeIDField);
        mFeatureType = agsPopupInfo.getType(String.valueOf(attributeValue));
      }
    }
  }

  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public boolean isEmpty() {
    return getCount() == 0;
  }

  @Override
  public int getCount() {
    // Zero until reset has found field infos or attributes.
    return this.attributeNames == null ? 0 : this.attributeNames.size();
  }

  protected abstract ViewGroup createDefaultLayout(FIELD_TYPE fieldType);

  public abstract void refresh();
  
  public String getAttributeName(int index) {
    // Returns null for an index at or beyond the count without touching the list; a negative index
    // throws from ArrayList.get.
    return index >= this.getCount() ? null : this.attributeNames.get(index);
  }

  public Object getAttributeValue(String attributeName) {
    return this.mAttributes == null ? null : this.mAttributes.get(attributeName);
  }

  @Override
  public Object getItem(int position) {
    return this.getAttributeValue(this.getAttributeName(position));
  }

  @Override
  public long getItemId(int position) {
    // Ids are the positions themselves, which is what hasStableIds reports.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  public boolean isEnabled(int position) {
    return true;
  }

  // Iterates the working copy and keeps only editable, visible fields whose new value is non-null
  // and differs from the original by equals. Example: original 5 and new 5 is omitted, new 7 is
  // included. A value set to null is never reported.
  Map<String, Object> getModifiedAttributes() {
    Map<String, Object> attributes = new HashMap<String, Object>();
    PopupInfo popupInfo = mPopup.a;
    Iterator<String> fieldIterator = this.mAttributes.keySet().iterator();

    while (fieldIterator.hasNext()) {
      String fieldName = fieldIterator.next();
      PopupFieldInfo pFieldInfo = popupInfo.getFieldInfo(fieldName);
      if (pFieldInfo != null && pFieldInfo.isEditable() && pFieldInfo.isVisible()) {
        Object newValue = this.mAttributes.get(fieldName);
        Object originalValue = this.mPopup.b.getAttributeValue(fieldName);

        if (newValue != null && !newValue.equals(originalValue)) {
          attributes.put(fieldName, newValue);
        }
      }
    }
    return attributes;
  }

  // Same test as getModifiedAttributes but walks the original keys and returns at the first
  // difference instead of collecting all of them.
  boolean hasModifiedAttributes() {
    Map<String, Object> originalAttributes = this.mPopup.b.getAttributes();
    PopupInfo popupInfo = mPopup.a;
    Iterator<String> fieldIterator = originalAttributes.keySet().iterator();

    while (fieldIterator.hasNext()) {
      String fieldName = fieldIterator.next();
      PopupFieldInfo fieldInfo = popupInfo.getFieldInfo(fieldName);
      if (fieldInfo != null && fieldInfo.isEditable() && fieldInfo.isVisible()) {
        Object newValue = this.mAttributes.get(fieldName);
        Object originalValue = originalAttributes.get(fieldName);

        if (newValue != null && !newValue.equals(originalValue)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Styleable TextView showing the label of a field.
   */
  @SuppressLint("ViewConstructor")
  public static class FieldLabelView extends TextView implements IPopupStylable {

    public FieldLabelView(Context context, String text, ArcGISPopupStyle style) {
      super(context);
      // Padding is 15 dp on top, 10 dp on the right, 5 dp at the bottom and none on the left.
      this.setPadding(0, PopupUtil.convertDpInPixels(context, 15), PopupUtil.convertDpInPixels(context, 10),
          PopupUtil.convertDpInPixels(context, 5));
      // Styled before registering, so it shows the current style at once and still receives later
      // style changes.
      this.applyStyle(style, STYLE_ELEMENT.FIELD_LABEL);
      this.setText(text);
      style.registerStylable(this);
    }

    @Override
    public Set<STYLE_ELEMENT> getRegisteredStyle() {
      return EnumSet.of(STYLE_ELEMENT.FIELD_LABEL);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void applyStyle(ArcGISPopupStyle style, STYLE_ELEMENT element) {
      // Font size is given in dp units.
      this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFieldLabelFontSize());
      this.setTypeface(style.getFieldLabelFontType(), style.getFieldLabelFontStyle());
      this.setTextColor(style.getFieldLabelColor());
    }

  }

  public static class SeparatorView extends View implements IPopupStylable {

    public SeparatorView(Context context, ArcGISPopupStyle style) {
      super(context);
      this.applyStyle(style, STYLE_ELEMENT.SEPARATOR);
      style.registerStylable(this);

    }

    @Override
    public Set<STYLE_ELEMENT> getRegisteredStyle() {
      return EnumSet.of(STYLE_ELEMENT.SEPARATOR);
    }

    @Override
    public void applyStyle(ArcGISPopupStyle style, STYLE_ELEMENT element) {
      // Visibility is set first in either branch. With a custom separator this view stops
      // receiving style updates, and it is swapped for the custom view at the same child index
      // only if it already has a parent.
      this.setVisibility(style.isShowFieldSeparator() ? VISIBLE : GONE);
      if (style.getCustomFieldSeparator() != null) {
        style.unregisterStylable(this);
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
          int index = parent.indexOfChild(this);
          parent.removeView(this);
          parent.addView(style.getCustomFieldSeparator(), index);
          parent.postInvalidate();
        }
      } else {
        this.setBackgroundColor(style.getFieldSeparatorColor());
        // The separator spans the full width, and its height is the style's separator width.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, style.getFieldSeparatorWidth()));
      }

    }

  }
}
