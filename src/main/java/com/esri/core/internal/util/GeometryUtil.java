package com.esri.core.internal.util;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

public class GeometryUtil {
	
	public static double HALF_WORLD_DEGREES = 180.0;
	public static double WEB_MERCATOR_HALF_SIZE = 20037508.34;
	
	/**
	 * WGS 84 spatial reference.
	 */
	public static SpatialReference WGS84 = SpatialReference.create(SpatialReference.WKID_WGS84);
	
	
	/**
	 * Checks if a horizontal range is outside of pannable extent of a spatial reference.
	 * 
	 * @param minX minimum X
	 * @param maxX maximum X
	 * @param sr spatial reference
	 * @return {@code true} if the range is outside and {@code false} if inside
	 */	
	public static boolean isOutsidePannable(double minX, double maxX, SpatialReference sr) {
		// With no spatial reference or pannable extent, any range counts as inside.
		if (sr == null) {
			return false; // assume not outside
		}
		
		Envelope pannableExtent = sr.getPannableExtent();
		if(pannableExtent == null) {
			return false; // assume not outside
		}		
		
		// Touching the extent's edges still counts as inside.
		return minX < pannableExtent.getXMin() || maxX > pannableExtent.getXMax();
	}
		
		
	/**
	 * Shifts the envelope horizontally by multiples of twice max so that its center lies within the range.
	 * 
	 * @param envelope envelope to wrap
	 * @param min minimum X
	 * @param max maximum  X
	 * @param sr spatial reference; nothing is done if it has no wrap width
	 */
	public static void wrapEnvelope(Envelope envelope, double min, double max, SpatialReference sr) {
		
		// The spatial reference only decides whether to wrap; the step used below is twice max.
		double wrapWidth = getWrapWidth(sr);
		
		if(wrapWidth ==0)
			return;		
		
		wrapWidth = max*2.0;	
		
		double cx = envelope.getCenterX(), cy = envelope.getCenterY();
		
		// With max 180 and cx 200: d is 20, a is ceil(20/360) = 1, so cx becomes -160.
		if (cx > max) {
			double d = Math.abs(cx - max);
			double a = Math.ceil(d / wrapWidth);
			double w = a * wrapWidth;
			cx = cx - w;
		} else if (cx < min) {
			double d = Math.abs(cx - min);
			double a = Math.ceil(d / wrapWidth);
			double w = a * wrapWidth;
			cx = cx + w;
		}

		
		// Width and height are kept; only the center moves.
		double hw = envelope.getWidth() / 2.;
		double hh = envelope.getHeight() / 2.;
		envelope.setCoords(cx - hw, cy - hh, cx + hw, cy + hh);
	}

	/**
	 * Web Mercator gives 40075016.68, WGS 84 gives 360; 0 means no wrapping.
	 */
	static double getWrapWidth(SpatialReference sr) {

		if (sr.isAnyWebMercator()) {
			return WEB_MERCATOR_HALF_SIZE * 2.0;
		} else if (sr.isWGS84()) {
			return HALF_WORLD_DEGREES * 2.0;
		} else if (sr.getPannableExtent() != null) {
			return sr.getPannableExtent().getWidth();
		} else {
			return 0;
		}
	}

	/**
	 * Decodes an Esri compressed geometry string (a route direction's compressedGeometry) into a
	 * polyline of one path. The string is a run of signed base-32 integers, each a '+' or '-'
	 * followed by digits 0-9 and a-v: first the multiplier, then the first vertex's x and y times
	 * the multiplier, then each further vertex as its difference from the one before. A string that
	 * starts with +0 is the newer layout: version, flags (1 z, 2 m), the xy multiplier and a z and
	 * an m multiplier as the flags say, with z and m values after '|', which are not read.
	 *
	 * @param compressed compressed geometry; null or empty gives null
	 * @return the polyline
	 */
	public static Polyline fromCompressedGeometry(String compressed) {
		if (compressed == null || compressed.length() == 0) {
			return null;
		}

		int bar = compressed.indexOf('|');
		List<Long> values = readBase32Integers(bar < 0 ? compressed : compressed.substring(0, bar));
		int i = 0;
		double multiplier = values.get(i++);
		if (multiplier == 0) {
			i++; // version
			long flags = values.get(i++);
			multiplier = values.get(i++);
			i += (flags & 1) + ((flags & 2) >> 1); // z and m multipliers
		}

		Polyline polyline = new Polyline();
		long x = 0, y = 0;
		for (; i + 1 < values.size(); i += 2) {
			x += values.get(i);
			y += values.get(i + 1);
			if (polyline.isEmpty()) {
				polyline.startPath(x / multiplier, y / multiplier);
			} else {
				polyline.lineTo(x / multiplier, y / multiplier);
			}
		}
		return polyline;
	}

	/**
	 * Reads "+1a-v+0..." into its integers; a character that is neither a sign nor a base-32 digit
	 * throws IllegalArgumentException.
	 */
	static List<Long> readBase32Integers(String text) {
		List<Long> values = new ArrayList<Long>();
		long value = 0;
		int sign = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int digit = Character.digit(c, 32);
			if (c == '+' || c == '-') {
				if (sign != 0) {
					values.add(sign * value);
				}
				sign = c == '+' ? 1 : -1;
				value = 0;
			} else if (digit >= 0 && sign != 0) {
				value = value * 32 + digit;
			} else {
				throw new IllegalArgumentException("not a compressed geometry: " + text);
			}
		}
		if (sign != 0) {
			values.add(sign * value);
		}
		return values;
	}
}
