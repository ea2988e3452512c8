package com.esri.android.map.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.internal.util.DateUtil;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.EditInfo;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.MarkerSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents Title view for the PopupContainer. It is responsible to
 * create an TextView and a symbol view containing a Bitmap Image of the Popup
 * feature Symbol. Clients can override the symbol by setting the symbol image.
 * Additionally this view also displays related edit info to the popup's feature
 * PopupInfo
 */
public class ArcGISTitleView extends RelativeLayout implements ArcGISPopupStyle.IPopupStylable, PopupRefreshable {

	/**
	 * Title View TextView widget to display title of the Popup. Title value is
	 * read from PopupInfo.getTitle.
	 */
	protected TextView mTitle;

	/**
	 * TextView to display Geometry related information for the Popup
	 * PopupFeature.
	 */
	protected TextView mGeometryInfo;

	/**
	 * Edit info TextView to display information like who created the feature,
	 * when was it created etc.
	 */
	protected TextView mEditInfo;

	/**
	 * Symbol View ImageView to display the Bitmap Image of the feature symbol.
	 */
	protected ImageView mSymbolView;

	/**
	 * Symbol for the Popup Feature, taken from the feature or created from the
	 * popup info.
	 */
	protected Symbol mSymbol;

	/**
	 * Set true if client has overridden the symbol.
	 */
	private boolean symbolOverridden;

	/**
	 * MapView Local reference of the MapView this view belongs to.
	 */
	MapView mapView;

	/**
	 * Value Formatter for the title info.
	 */
	ArcGISValueFormat valueFormat;

	/**
	 * Parent popup object.
	 */
	Popup popup;

	/**
	 * Side of the square symbol swatch in dp; it is converted to pixels for the layout and the
	 * rendered image.
	 */
	final static int symbolSizeDp = 48;

	/**
	 * Relative-date templates appended to the "Created"/"Edited" prefix; each ${...} token is
	 * filled in by buildEditInfoText.
	 */
	private final static String hoursAgoFormat = " ${hours} hours ago";
	private final static String weekdayFormat = " on ${weekday} at ${formattedTime}";
	private final static String fullDateFormat = " on ${formattedDate} at ${formattedTime}";

	private int paddingLeft = 1;
	private int paddingTop = 1;
	private int paddingRight = 2;
	private int paddingBottom = 2;

	private final static int defaultPadLeft = 1;
	private final static int defaultPadTop = 1;
	private final static int defaultPadRight = 2;
	private final static int defaultPadBottom = 2;

	/**
	 * These codes equal the index of the matching token in placeholderTokens (0 userId, 1 minutes,
	 * 2 hours, 3 weekday, 4 formattedDate, 5 formattedTime), so the two lists must stay in the
	 * same order.
	 */
	final static private int formatNone = 0;
	final static private int formatMinutes = 1;
	final static private int formatHours = 2;
	final static private int formatWeekday = 3;
	final static private int formatDate = 4;
	final static private int formatTime = 5;

	/**
	 * Durations in milliseconds: an hour is 3,600,000, a day 86,400,000 and a week 604,800,000.
	 */
	final static private long msPerMinute = 60000;
	final static private long msPerHour = 60 * msPerMinute;
	final static private long msPerDay = 24 * msPerHour;
	final static private long msPerWeek = 7 * msPerDay;

	// on create
	private static final String createdLabel = "Created";
	private static final String editedLabel = "Edited";

	// on create from user
	private static final String createdByLabel = "Created by ${userId}";
	private static final String editedByLabel = "Edited by ${userId}";

	// less than a minute
	private static final String secondsAgoSuffix = " seconds ago";

	// between a minute and 2 minutes
	private static final String minuteAgoSuffix = " a minute ago";

	// less than an hour
	private static final String minutesAgoSuffix = " ${minutes} minutes ago";

	// between one and 2 hours
	private static final String hourAgoSuffix = " an hour ago";

	/**
	 * Constructor. The properties of this view such as TextView title, symbol
	 * Image etc can be modified later using setter functions.
	 * 
	 * @param context
	 *            required to render this view.
	 * @param popup
	 *            Popup object for which this title view has been created.
	 * @param mapView
	 *            MapView needed to create a Bitmap image for feature symbol.
	 */
	public ArcGISTitleView(Context context, Popup popup, MapView mapView) {
		super(context);
		this.popup = popup;
		this.mapView = mapView;
		this.mSymbol = this.popup.mFeature.getSymbol();
		this.valueFormat = new ArcGISValueFormat(popup);

		// The popup style must be an ArcGISPopupStyle or this cast throws; registering makes later
		// style changes reach applyStyle.
		ArcGISPopupStyle style = (ArcGISPopupStyle) this.popup.getLayout().getStyle();
		style.registerStylable(this);

		mTitle = new TextView(getContext());
		// The ids 1 to 4 are what the RIGHT_OF and BELOW rules below refer to, so they must stay
		// distinct and non-zero.
		mTitle.setId(1);
		mTitle.setPadding(10, 0, 0, 0);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getPopupTitleFontSize());
		mTitle.setTypeface(style.getPopupTitleFontType(), style.getPopupTitleFontStyle());
		mTitle.setTextColor(style.getPopupTitleColor());

		mGeometryInfo = new TextView(getContext());
		mGeometryInfo.setId(2);
		mGeometryInfo.setPadding(10, 0, 0, 0);

		mEditInfo = new TextView(getContext());
		mEditInfo.setId(3);
		mEditInfo.setPadding(10, 0, 0, 0);

		mSymbolView = new ImageView(getContext());
		mSymbolView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		mSymbolView.setId(4);
		mSymbolView.setFocusable(true);
		mSymbolView.setFocusableInTouchMode(true);
		mSymbolView.setScaleType(ImageView.ScaleType.CENTER);

		int size = PopupUtil.convertDpInPixels(getContext(), symbolSizeDp);

		LayoutParams symbolparms = new LayoutParams(size, size);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		symbolparms.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		addView(mSymbolView, symbolparms);

		// The title, edit info and geometry info are stacked in that order to the right of the
		// symbol.
		LayoutParams titleparms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleparms.addRule(RIGHT_OF, mSymbolView.getId());
		addView(mTitle, titleparms);

		LayoutParams editinfoparms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editinfoparms.addRule(RIGHT_OF, mSymbolView.getId());
		editinfoparms.addRule(BELOW, mTitle.getId());
		addView(mEditInfo, editinfoparms);

		LayoutParams attributeinfoparms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		attributeinfoparms.addRule(RIGHT_OF, mSymbolView.getId());
		attributeinfoparms.addRule(BELOW, mEditInfo.getId());
		addView(mGeometryInfo, attributeinfoparms);
		// Runs last because it writes into the title, edit info and symbol views created above.
		refresh();
	}

	@Override
	public void refresh() {
		// Update the Title header
		if (popup.mPopupInfo != null) {
			String title = valueFormat.formatValue(popup.mFeatureType, popup.mPopupInfo.getTitle(), null);
			// A formatted title of null or the text "null" is shown as empty.
			title = title == null || "null".equalsIgnoreCase(title) ? "" : title;
			mTitle.setText(title);
		}

		// edit information
		String edit =  buildEditInfoText();
		setEditInfo(edit);
		
		// Update the symbol header
		if (mapView != null && (mSymbol == null && !symbolOverridden || mSymbol instanceof Symbol)) {
			int width = 0;
			int height = 0;
			Geometry propertygeometry = null;

			// A feature with no geometry is drawn as a point.
			com.esri.core.geometry.Geometry.Type type = popup.mFeature.getGeometry() == null ? Geometry.Type.POINT : popup.mFeature
					.getGeometry().getType();
			width = height = PopupUtil.convertDpInPixels(getContext(), symbolSizeDp);
			switch (type) {
			case LINE:
			case POLYLINE:
				// Lines are drawn as a diagonal across the swatch; at 48 dp and density 2 that
				// runs from (0,0) to (96,96).
				double defaultSize = width;
				propertygeometry = new Polyline();
				((Polyline) propertygeometry).startPath(0, 0);
				((Polyline) propertygeometry).lineTo(defaultSize, defaultSize);
				break;
			case MULTIPOINT:
			// Multipoints and envelopes are drawn like polygons, as a square filling the swatch.
			case POLYGON:
			case ENVELOPE:
				defaultSize = width;
				propertygeometry = new Polygon();
				((Polygon) propertygeometry).startPath(0, 0);
				((Polygon) propertygeometry).lineTo(0, defaultSize);
				((Polygon) propertygeometry).lineTo(defaultSize, defaultSize);
				((Polygon) propertygeometry).lineTo(defaultSize, 0);
				((Polygon) propertygeometry).lineTo(0, 0);
				break;
			default:

				// point override if marker
				height = width;
				if (mSymbol != null && mSymbol instanceof MarkerSymbol) {
					height = (int) ((MarkerSymbol) mSymbol).getHeight();
					height = PopupUtil.convertDpInPixels(getContext(), height);
					if (height <= 0) {
						height = PopupUtil.convertDpInPixels(getContext(), symbolSizeDp);
					}
					width = (int) ((MarkerSymbol) mSymbol).getWidth();
					width = PopupUtil.convertDpInPixels(getContext(), width);
					if (width <= 0) {
						width = PopupUtil.convertDpInPixels(getContext(), symbolSizeDp);
					}
				}

				if (mSymbol != null && mSymbol instanceof TextSymbol) {
					((TextSymbol) mSymbol).setText("abc");
					propertygeometry = new Point(0, 0);
				} else {
					// Markers are centred in the swatch, while text is anchored at the origin.
					propertygeometry = new Point(width / 2, height / 2);
				}
				break;
			}

			// try to create a symbol with either renderer or symbol
			if (mSymbol == null && popup.mPopupInfo != null && popup.mFeature != null && popup.mPopupInfo instanceof ArcGISPopupInfo
					&& popup.mFeature instanceof Graphic) {
				mSymbol = ((ArcGISPopupInfo) popup.mPopupInfo).createSymbolFromGraphic((Graphic) popup.mFeature);
			}

			// derive a symbol image from the symbol, flatten on the PopupView
			// background
			Bitmap symbolBitmap = mapView.createSymbolImage(mSymbol, propertygeometry, width, height, popup
					.getLayout().getStyle().getPopupBackgroundColor());

			if (mSymbolView != null) {
				mSymbolView.setImageBitmap(symbolBitmap);
			}
		}
	}

	/**
	 * Returns "" when the popup info is not ArcGIS, and null when no edit fields are configured or
	 * there is neither a date nor a user. Null hides the edit info view, while "" leaves it
	 * visible but empty.
	 */
	private String buildEditInfoText() {

		if (!(popup.mPopupInfo instanceof ArcGISPopupInfo)) {
			return "";
		}

		ArcGISPopupInfo popupInfo = (ArcGISPopupInfo) popup.mPopupInfo;
		if (popupInfo == null) {

			// no popup info so no info
			return "";
		}

		// get the field names that track edit info
		EditFieldsInfo editFieldsInfo = popupInfo.getEditFieldsInfo();
		if (editFieldsInfo == null) {
			return null;
		}

		String editorName = editFieldsInfo.getEditorField() == null ? null : (String) popup.mFeature
				.getAttributeValue(editFieldsInfo.getEditorField());
		Object editDate = editFieldsInfo.getEditDateField() == null ? null : popup.mFeature.getAttributeValue(editFieldsInfo
				.getEditDateField());

		// which to display, creator/creation date or editor/edit date
		EditInfo.ACTION_TYPE actionType = editorName == null && editDate == null ? EditInfo.ACTION_TYPE.CREATION
				: EditInfo.ACTION_TYPE.EDIT;

		String displayString = null;
		// string resource name, used as prefix for the relative date resources
		String resourceKey = null;
		String userName = null;
		Object date = null;

		// names of placeholders in displayString
		final String[] placeholderTokens = { "userId", "minutes", "hours", "weekday", "formattedDate", "formattedTime" };

		switch (actionType) {
		case EDIT:
			userName = (String) popup.mFeature.getAttributeValue(editFieldsInfo.getEditorField());

			if (userName != null && userName.length() != 0) {
				displayString = editedByLabel;
				resourceKey = "ags_edit_user";

			} else {
				displayString = editedLabel;
				resourceKey = "ags_edit";
			}

			date = popup.mFeature.getAttributeValue(editFieldsInfo.getEditDateField());
			break;

		case CREATION:
		default:
			userName = (String) popup.mFeature.getAttributeValue(editFieldsInfo.getCreatorField());
			if (userName != null && userName.length() != 0) {
				displayString = createdByLabel;
				resourceKey = "ags_creation_user";
			} else {
				displayString = createdLabel;
				resourceKey = "ags_creation";
			}

			date = popup.mFeature.getAttributeValue(editFieldsInfo.getCreationDateField());
			break;
		}

		// relative date string, cache off prefix, and Calendar for tokens
		Calendar cal = null;
		final String prefix = displayString;
		// A date whose string form is empty counts as no date.
		if (date != null && String.valueOf(date).length() != 0) {
			long millis = DateUtil.toMillis(date);
			long now = System.currentTimeMillis();
			cal = Calendar.getInstance();
			cal.setTimeInMillis(millis);

			// Dates in the future give a negative elapsed time and land in the seconds bucket. For
			// example, 150 minutes falls in the hours bucket and gives " 2 hours ago".
			long elapsed = now - millis;
			if (elapsed < msPerMinute) {
				// suffix, seconds ago
				displayString = getStringOrDefault(resourceKey + "_seconds_ago", prefix + secondsAgoSuffix);

			} else if (msPerMinute <= elapsed && elapsed < msPerMinute * 2) {
				// suffix, a minute ago
				displayString = getStringOrDefault(resourceKey + "_a_minute_ago", prefix + minuteAgoSuffix);

			} else if (elapsed < msPerHour) {
				// suffix, minutes ago
				displayString = getStringOrDefault(resourceKey + "_minutes_ago", prefix + minutesAgoSuffix);

			} else if (msPerHour <= elapsed && elapsed < msPerHour * 2) {
				// suffix, an hour ago
				displayString = getStringOrDefault(resourceKey + "_an_hour_ago", prefix + hourAgoSuffix);

			} else if (elapsed < msPerDay) {
				// suffix, hours ago
				displayString = getStringOrDefault(resourceKey + "_hours_ago", prefix + hoursAgoFormat);

			} else if (msPerDay <= elapsed && elapsed < msPerWeek) {
				// suffix, Sunday 1:15 PM
				displayString = getStringOrDefault(resourceKey + "_weekday", prefix + weekdayFormat);

			} else {
				// suffix, Jan 1, 1970 1:15 PM
				displayString = getStringOrDefault(resourceKey + "_full", prefix + fullDateFormat);
			}

		} else if (userName == null || userName.length() == 0) {
			// With no date and no user there is nothing to say, so the view is hidden.
			return null;
		} else {
			// No date is available, so only the prefix (or its resource override) is shown.
			displayString = getStringOrDefault(resourceKey, prefix);
		}

		// iteratively run through all token formats
		for (int i = 0; i < placeholderTokens.length; i++) {

			// find the first occurrence of the token using placeholderToken[i]
			Matcher m = Pattern.compile(String.format("\\$\\{%1$s\\}", placeholderTokens[i])).matcher(displayString);
			if (m.find()) {

				String replacement = null;
				if (i == 0) {
					// placeholderToken[0] is "userId", so the replacement
					// needs to be username
					replacement = userName;

				} else {
					// a date-formatted string that matches the format
					// implied by i and displayToken
					replacement = formatDateField(i, cal);
				}

				// quote for Matcher.replaceAll
				replacement = replacement == null ? "" : Matcher.quoteReplacement(replacement);
				// build the display out of what we know, add quoted replacement
				// into displayString for placeholder that matches i
				displayString = m.replaceAll(replacement);
			}
		}// for

		return displayString;
	}

	/**
	 * getIdentifier returns 0 when the app defines no string with this name, and then the built-in
	 * default is used.
	 */
	private String getStringOrDefault(String key, String defaultValue) {
		Resources res = this.getContext().getResources();
		int strId = res.getIdentifier(key, "string", this.getContext().getPackageName());
		return strId != 0 ? res.getString(strId) : defaultValue;
	}

	/**
	 * Reads the clock again, so this can differ by a few milliseconds from the elapsed time used
	 * to pick the bucket.
	 */
	private long elapsedMillis(Calendar cal) {
		long now = System.currentTimeMillis();
		return now - cal.getTimeInMillis();
	}

	/**
	 * dateField is a placeholder index. The result is null when there is no calendar, the code has
	 * no case, or formatting throws.
	 */
	private String formatDateField(int dateField, Calendar cal) {
		String returnValue = null;
		if (cal == null) {
			return returnValue;
		}
		switch (dateField) {
		case formatWeekday:
			try {
				// Full weekday name in the device locale.
				SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.getDefault());
				returnValue = formatter.format(cal.getTime());
			} catch (Exception e) {
				Log.e("PopupView", "Date = " + cal.getTime().toLocaleString(), e);
			}
			break;
		case formatDate:
			try {
				// Short date and time styles follow the device locale.
				DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
				returnValue = formatter.format(cal.getTime());
			} catch (Exception e) {
				Log.e("PopupView", "Date = " + cal.getTime().toLocaleString(), e);
			}
			break;
		case formatTime:
			try {
				DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT);
				returnValue = formatter.format(cal.getTime());
			} catch (Exception e) {
				Log.e("PopupView", "Date = " + cal.getTime().toLocaleString(), e);
			}
			break;
		case formatMinutes:
			try {
				// Integer division truncates, so 150,000 ms gives "2".
				returnValue = Long.toString(elapsedMillis(cal) / msPerMinute);
			} catch (Exception e) {
				Log.e("PopupView", "Date = " + cal.getTime().toLocaleString(), e);
			}
			break;
		case formatHours:
			try {
				returnValue = Long.toString(elapsedMillis(cal) / msPerHour);
			} catch (Exception e) {
				Log.e("PopupView", "Date = " + cal.getTime().toLocaleString(), e);
			}
			break;
		}
		return returnValue;
	}

	/**
	 * Set TextView title in the Popup container for the feature selected.
	 * 
	 * @param title
	 *            the title to display when user selects a feature on the
	 *            {@link MapView}
	 */
	public void setTitle(String title) {
		if (mTitle != null)
			mTitle.setText(title);
	}

	/**
	 * Set the ImageView symbol for the {@link Graphic} for which this Popup has
	 * been created. If not called, the symbol will automatically be taken from
	 * the selected Graphic by calling {@link Graphic#getSymbol()}.
	 * 
	 * @param bitmap
	 * <br>
	 * a Bitmap image to override the default symbol.
	 */
	public void setSymbol(Bitmap bitmap) {
		if (mSymbolView != null) {
			mSymbolView.setImageBitmap(bitmap);
			// Marks the image as client-supplied; refresh then skips building one unless a symbol
			// exists.
			symbolOverridden = true;

		}
	}

	/**
	 * Set the ImageView symbol for the {@link Graphic} for which this Popup has
	 * been created. If not called, the symbol will automatically be taken from
	 * the selected Graphic by calling {@link Graphic#getSymbol()}.
	 * 
	 * @param drawable
	 * <br>
	 * a Drawable image to override the default symbol.
	 */
	public void setSymbol(Drawable drawable) {
		if (mSymbolView != null) {
			mSymbolView.setImageDrawable(drawable);
			symbolOverridden = true;
		}
	}

	/**
	 * Set the ImageView symbol for the {@link Graphic} for which this Popup has
	 * been created. If not called, the symbol will automatically be taken from
	 * the selected Graphic by calling {@link Graphic#getSymbol()}.
	 * 
	 * @param resId
	 * <br>
	 * a Resource image to override the default symbol.
	 */
	public void setSymbol(int resId) {
		if (mSymbolView != null) {
			mSymbolView.setImageResource(resId);
			symbolOverridden = true;
		}
	}

	/**
	 * Returns the symbol for this Popup feature, either taken from the feature
	 * or created with {@link ArcGISPopupInfo#createSymbolFromGraphic(Graphic)}.
	 */
	public Symbol getSymbol() {
		return this.mSymbol;
	}

	/**
	 * Sets the Popup view geometry info label, displayed in italics.
	 * 
	 * @param text
	 *            to insert in label.
	 */
	public void setGeometryInfo(String text) {
		if (mGeometryInfo != null && text != null) {
			SpannableString spannableText = SpannableString.valueOf(text);
			// The whole text is italic.
			spannableText.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableText.length(), 0);
			mGeometryInfo.setText(spannableText);
			mGeometryInfo.setVisibility(View.VISIBLE);
		} else if (mGeometryInfo != null) {
			mGeometryInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the creator/creation and editor/edit date label.
	 * 
	 * @param text
	 *            the edit information formatted and with placeholders filled in
	 */
	public void setEditInfo(String text) {
		if (mEditInfo != null) {
			// Null hides the label; an empty string keeps an empty label visible.
			if (text == null) {
				mEditInfo.setVisibility(View.GONE);

			} else {
				SpannableString spannableText = SpannableString.valueOf(text);
				spannableText.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableText.length(), 0);
				mEditInfo.setText(spannableText);
				mEditInfo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns the MapView this Popup belongs to.
	 */
	public MapView getMapView() {
		return mapView;
	}

	/**
	 * Sets the MapView for the Popup view
	 * 
	 * @param mapView
	 *            to use for this popup view.
	 */
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void applyStyle(ArcGISPopupStyle style, ArcGISPopupStyle.STYLE_ELEMENT element) {
		// Only the elements returned by getRegisteredStyle are handled; anything else is ignored.
		switch (element) {
		case POPUP_TITLE:
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getPopupTitleFontSize());
			mTitle.setTypeface(style.getPopupTitleFontType(), style.getPopupTitleFontStyle());
			mTitle.setTextColor(style.getPopupTitleColor());
			break;
		case POPUP_BACKGROUND:
			setBackgroundColor(style.getPopupBackgroundColor());
			break;
		default:
			break;
		}

	}

	@Override
	public Set<ArcGISPopupStyle.STYLE_ELEMENT> getRegisteredStyle() {
		// Must list exactly the elements handled in applyStyle.
		return EnumSet.of(ArcGISPopupStyle.STYLE_ELEMENT.POPUP_BACKGROUND, ArcGISPopupStyle.STYLE_ELEMENT.POPUP_TITLE);
	}

}
