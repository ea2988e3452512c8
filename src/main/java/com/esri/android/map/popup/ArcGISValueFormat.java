package com.esri.android.map.popup;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.map.CodedValueDomain;
import com.esri.core.map.Domain;
import com.esri.core.map.FeatureTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.popup.PopupFieldInfo;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides basic functions to format the value of a feature attribute. This is
 * a default formatter for ArcGISPopupInfo.
 */
public class ArcGISValueFormat {

	/** Number format instance. */
	private final static NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

	/** Date format instance */
	final static DateFormat dateFormat = DateFormat.getDateInstance();

	/**
	 * Source of the feature, its feature type and popup info used for every lookup.
	 */
	private Popup popup;

	/**
	 * Constructor.
	 * 
	 * @param popup
	 *            for which formatted values will be needed. This can be used to
	 *            get the value of a field.
	 */
	public ArcGISValueFormat(Popup popup) {
		this.popup = popup;
	}

	/**
	 * Returns the value of a field as String using the feature type of the
	 * popup.
	 * 
	 * @param fieldValue
	 *            the value to format
	 * @param fieldInfo
	 *            the field whose value is needed
	 * @return the formatted value
	 */
	public String formatValue(Object fieldValue, PopupFieldInfo fieldInfo) {
		return formatValue(popup.mFeatureType, fieldValue, fieldInfo);
	}

	/**
	 * Returns the value of a field as String. Without a field info, any
	 * {FIELD_NAME} placeholders in the value are replaced with the feature's
	 * attributes. With a field info, coded value domains, feature type names,
	 * the field info's format and date formatting are applied.
	 * 
	 * @param featureType
	 *            the {@link FeatureType} for the popup feature.
	 * @param fieldValue
	 *            the value to format
	 * @param fieldInfo
	 *            the field whose value is needed, may be null
	 * @return the formatted value, or an empty string for a null value
	 */
	public String formatValue(FeatureType featureType, Object fieldValue, PopupFieldInfo fieldInfo) {
		// A null value is shown as an empty string, unlike formatValue(Object), which returns
		// null.
		if (fieldValue == null) {
			return "";
		}
		String returnValue;
		// Without a field info the value is treated as a template such as "{NAME} ({ID})"; with
		// one, domains and formats are applied.
		if (fieldInfo == null) {
			// substitute any {FIELD_NAME} strings in the custom layer popup
			// value
			returnValue = replaceAttributePlaceholders(featureType, String.valueOf(fieldValue));
		} else {
			returnValue = getCodedValueAndFormat(featureType, fieldValue, fieldInfo);
		}
		return returnValue;
	}

	protected String getCodedValueAndFormat(FeatureType featureType, Object fieldValue, PopupFieldInfo fieldInfo) {

		if (fieldValue == null) {
			return "";
		}

		ArcGISPopupInfo popupInfo;
		// A non-ArcGIS popup info is wrapped anew on every call.
		if (!(popup.mPopupInfo instanceof ArcGISPopupInfo)) {
			popupInfo = new ArcGISPopupInfo(popup.mPopupInfo);
		} else {
			popupInfo = (ArcGISPopupInfo) popup.mPopupInfo;
		}

		String returnValue = fieldValue.toString();
		Field f = popupInfo.getField(fieldInfo.getFieldName());
		// get the domain from the fieldInfo.
		Domain domain = getDomain(featureType, fieldInfo, f);

		if (domain != null && (domain instanceof com.esri.core.map.CodedValueDomain)) {
			// Codes are looked up by their string form, so a value of 3 matches the key "3"; an
			// unknown code is shown as is.
			returnValue = ((CodedValueDomain) domain).getCodedValues().get(String.valueOf(fieldValue));
			if (returnValue == null)
				returnValue = String.valueOf(fieldValue);
		} else if (!fieldInfo.getFieldName().equals(popupInfo.getTypeIdField())) {
			boolean formatted = false;
			try {
				// A field info format takes precedence; if it throws ParseException, the date
				// formatting below is tried instead.
				if (fieldInfo.getFormat() != null) {
					returnValue = fieldInfo.getFormat().formattedValue(fieldValue);
					formatted = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// field type 50 is a date field
			if (!formatted && f != null && f.getFieldType() == 50) {
				// format the date
				if (fieldValue instanceof Number) {
					returnValue = formatValue(new Date(((Number) fieldValue).longValue()));
				} else {
					try {
						// Values that DateFormat cannot format raise IllegalArgumentException and
						// are shown as their raw text.
						returnValue = formatValue(DateFormat.getDateInstance().format(fieldValue));
					} catch (IllegalArgumentException e) {
						returnValue = fieldValue.toString();
					}
				}
			}
		} else {
			// the field is the type id field, use the name of the matching
			// feature type or template
			FeatureType[] types = popupInfo.getTypes();
			if (types != null)
				for (FeatureType type : types) {
					if (type.getTemplates() == null) {
						if (type.getId().equals(String.valueOf(fieldValue))) {
							returnValue = type.getName();
							break;
						}
					} else {
						for (FeatureTemplate template : type.getTemplates()) {
							if (template.getPrototype() != null) {
								Object key = template.getPrototype().get(fieldInfo.getFieldName());
								if (key == null) {
									key = type.getId();
								}
								if (String.valueOf(key).equals(String.valueOf(fieldValue))) {
									returnValue = template.getName();
									break;
								}
							}
						}
					}
				}
		}
		return returnValue;
	}

	/**
	 * Returns the domain object for the given {@link FeatureType},
	 * {@link PopupFieldInfo} and popupInfoDefiniton {@link Field}.
	 * 
	 * @param featureType
	 *            the {@link FeatureType} for the popup feature.
	 * @param fieldInfo
	 *            the field info whose domain object is requested
	 * @param popupInfoDefinitionField
	 *            the {@link Field} of the popup info for the field name.
	 * @return the
	 *         <p>
	 *         <b>Following are order in which domain object lookup is done:
	 *         <ul>
	 *         <li>Get the {@link Domain} defined by the {@link FeatureType} for
	 *         the field name, unless it is inherited.</li>
	 *         <li>Get the domain defined by the given field.</li>
	 *         <li>If the field name is the type id, the an attempt is made to
	 *         create a {@link CodedValueDomain} using the field name and its
	 *         feature types</li>
	 *         </ul>
	 *         </b> </p>
	 */
	public Domain getDomain(FeatureType featureType, PopupFieldInfo fieldInfo, Field popupInfoDefinitionField) {
		ArcGISPopupInfo popupInfo;
		if (!(popup.mPopupInfo instanceof ArcGISPopupInfo)) {
			popupInfo = new ArcGISPopupInfo(popup.mPopupInfo);
		} else {
			popupInfo = (ArcGISPopupInfo) popup.mPopupInfo;
		}
		String typeIdField = popupInfo.getTypeIdField();
		Domain domain = null;
		// look for the field, whether from feature type or fieldInfo
		// associated with the displayField and not inherited
		if (featureType != null && featureType.getDomains() != null) {
			domain = featureType.getDomains().get(fieldInfo.getFieldName());
			// An inherited domain defers to the domain of the field definition.
			if (domain instanceof com.esri.core.map.InheritedDomain) {
				domain = null;
			}
		}
		if (domain == null && popupInfoDefinitionField != null) {
			domain = popupInfoDefinitionField.getDomain();
		}
		boolean areSame = typeIdField != null && typeIdField.equals(fieldInfo.getFieldName());
		if (domain == null && areSame) {
			// look for all the featuretype and create a domain for them
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			FeatureType[] types = popupInfo.getTypes();
			if (types != null)
				for (FeatureType type : types) {
					if (type != null && type.getName() != null) {
						map.put(type.getId(), type.getName());
					}
				}
			if (map.size() > 0) {
				domain = new CodedValueDomain(fieldInfo.getFieldName(), map);
			}
		}
		return domain;
	}

	/**
	 * Attempts to locate any attribute fields in {} in the inputted string. If
	 * it finds any, attempts to replace them with associated field from the
	 * feature, formatted with the matching field info of an
	 * {@link ArcGISPopupInfo}.
	 */
	String replaceAttributePlaceholders(FeatureType featureType, String toProcess) {

		// replace any attribute fields contained in {} in the custom
		// description
		if (toProcess != null) {
			// Matches a brace pair with no closing brace inside, such as {NAME}.
			Pattern pattern = Pattern.compile("\\{[^\\}]*\\}");
			Matcher matcher = pattern.matcher(toProcess);
			// With no feature or no attributes, the text is returned unchanged, braces included.
			if (popup.mFeature != null && !popup.mFeature.getAttributes().isEmpty()) {
				String processed = toProcess;
				String matchedItem = "";
				boolean matched = false;
				while (matcher.find()) {

					// get the matched item
					matchedItem = matcher.group();

					// remove braces from the field name
					matchedItem = matchedItem.substring(1, matchedItem.indexOf("}"));

					// get field value of same name, null, empty string or string
					// would
					// be returned
					Object matchedAttribute = popup.mFeature.getAttributeValue(matchedItem);

					// if we've found the field, format
					if (matchedAttribute != null && popup.mPopupInfo instanceof ArcGISPopupInfo) {
						// Check for any domain
						Collection<PopupFieldInfo> fieldinfos = ((ArcGISPopupInfo) popup.mPopupInfo).getFieldInfos()
								.values();
						for (PopupFieldInfo fieldInfo : fieldinfos) {
							if (fieldInfo.getFieldName().equalsIgnoreCase(matchedItem)) {
								matchedAttribute = getCodedValueAndFormat(featureType, matchedAttribute, fieldInfo);
								break;
							}
						}
					}

					// regular expressions patterns requires that any \ and $
					// characters are replaced, unlike a simple string
					// replacement
					pattern = Pattern.compile(String.format("\\{%1$s\\}", Pattern.quote(matchedItem)));

					// Replaces every occurrence of this field in the text built so far;
					// quoteReplacement keeps $ and \ in values literal.
					processed = pattern.matcher(processed).replaceAll(matchedAttribute == null ? "" : Matcher.quoteReplacement(matchedAttribute
							.toString()));
					matched = true;
				}

				if (matched) {
					toProcess = processed;
				}
			}
		}
		return toProcess;
	}

	/**
	 * Formats the obj and returns a string.
	 * 
	 * @param obj
	 *            object to be formatted into readable text
	 * @return formatted object in readable form
	 */
	public String formatValue(Object obj) {
		// Integers and floats are widened to long and double before being formatted with the
		// locale number format.
		if (obj == null)
			return null;

		if (obj instanceof Double) {
			return numberFormat.format(((Double) obj).doubleValue());
		} else if (obj instanceof Long) {
			return numberFormat.format(((Long) obj).longValue());
		} else if (obj instanceof Integer) {
			return numberFormat.format(Long.valueOf(((Integer) obj))
					.longValue());
		} else if (obj instanceof Float) {
			return numberFormat.format(Double.valueOf(((Float) obj)
					.floatValue()).doubleValue());
		} else if (obj instanceof Date) {
			return dateFormat.format(obj);
		}
		return obj.toString();
	}

}
