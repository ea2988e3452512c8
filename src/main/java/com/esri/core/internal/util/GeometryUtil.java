package com.esri.core.internal.util;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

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
}
