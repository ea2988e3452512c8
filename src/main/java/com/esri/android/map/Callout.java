package com.esri.android.map;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.esri.core.geometry.Point;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The Callout class provides a UI mechanism that displays an image, text, or
 * controls near a single location on the map.
 * <p>
 * The content in the Callout can be styled (see CalloutStyle) and
 * anchored to a number of positions such as the lower left corner, upper middle
 * etc.
 * <p>
 * If the Callout's anchor is set to
 * ANCHOR_POSITION_FLOATING,
 * the Callout flips the anchor position and moves to the best fit within the
 * MapView.
 */
public class Callout {

	CalloutView view;

    /**
     * Callout constructor
     * 
     * @param mapView
     *            the MapView where this Callout is to be added
     */
	public Callout(MapView mapView) {
		view = new CalloutView(mapView);
	}

    /**
     * Gets the coordinates of the Callout.
     * 
     * @return The Callout coordinates.
     * 
     */
	public Point getCoordinates() {
		return view.getMapPoint();
	}

    /**
     * Gets the maximum width of the Callout.
     * 
     * @return The maximum width of the Callout.
     */
	public int getMaxWidth() {
		return view.style.getMaxWidth();
	}

    /**
     * Gets the maximum height of the Callout.
     * 
     * @return The Callout's maximum height.
     */
	public int getMaxHeight() {
		return view.style.getMaxHeight();
	}

    /**
     * Obtains the position offset of the Callout window.
     * 
     * @return Offset of the Callout window in two-element array.
     */
	public int[] getOffset() {
		return view.getOffset();
	}

    /**
     * Obtains the Callout's style.
     * 
     * @return The Callout's style.
     */
	public CalloutStyle getStyle() {
		return view.getStyle();
	}

    /**
     * Sets the position offset of the Callout window in screen units.
     * 
     * @param x horizontal offset.
     * @param y vertical offset.
     */
	public void setOffset(int x, int y) {
		view.setOffset(x, y);
	}

    /**
     * Sets the max width of the Callout.
     * 
     * @param maxWidth
     *            the maximum width of the Callout.
     */
	public void setMaxWidth(int maxWidth) {
		view.style.setMaxWidth(maxWidth);
	}

    /**
     * Sets the maximum height of the Callout.
     * 
     * @param maxHeight
     *            the maximum height of the Callout.
     */
	public void setMaxHeight(int maxHeight) {
		view.style.setMaxHeight(maxHeight);
	}

    /**
     * Makes the Callout visible.
     */
	public void show() {
		view.showAtMapPoint();
	}

    /**
     * Displays the Callout's content at the given coordinates.
     * 
     * @param point
     *            the coordinates of the Callout.
     */
	public void show(Point point) {
		view.showAt(point);
	}

    /**
     * Shows the Callout with the given view.
     * 
     * @param point
     *            location of the Callout.
     * @param content
     *            the view to include inside the Callout.
     * 
     */
	public void show(Point point, View content) {
		view.showWithContent(point, content);
	}

    /**
     * Shows the Callout with animation.
     * 
     * @param location
     *            the location of the Callout.
     * @param contentView
     *            the view to include inside the Callout area.
     * 
     */
	public void animatedShow(Point location, View contentView) {
		view.animatedShowAt(location, contentView);
	}

    /**
     * Hides the Callout.
     */
	public void hide() {
		view.hideNow();
	}

    /**
     * Hides the Callout with animation.
     */
	public void animatedHide() {
		view.animatedHide();
	}

    /**
     * Moves the Callout to another location.
     * 
     * @param point
     *            the coordinates to move the Callout to.
     */
	public void move(Point point) {
		view.moveTo(point);
	}

    /**
     * Sets the Callout style from a predefined style in an XML resource file.
     * 
     * @param id
     *            the resource ID for a style resource, or -1 for the default style.
     * 
     */
	public void setStyle(int id) {
		view.loadStyleFromResource(id);
	}

    /**
     * Sets the Callout style from the given attributes.
     * 
     * @param attrs
     *            the set of attributes.
     */
	void applyAttributes(AttributeSet attrs) {
		view.setStyleFromAttributes(attrs);
	}

    /**
     * Sets the Callout style.
     * 
     * @param style
     *            the Callout's style.
     */
	public void setStyle(CalloutStyle style) {
		view.setStyle(style);
	}

    /**
     * Sets the coordinates of the Callout.
     * 
     * @param coords
     *            the coordinates of the Callout.
     */
	public void setCoordinates(Point coords) {
		view.setMapPoint(coords);
	}

    /**
     * Sets the content of the Callout.
     * 
     * @param content
     *            the view that will be rendered inside the Callout.
     * 
     */
	public void setContent(View content) {
		view.setContentView(content);
	}

    /**
     * Indicates whether the Callout is visible or not.
     * 
     * @return True if the Callout is visible, false otherwise.
     * 
     */
	public boolean isShowing() {
		return view.isShowing();
	}

    /**
     * Redraws the Callout.
     */
	public void refresh() {
		view.requestRefresh();
	}

    /**
     * The view that draws the callout balloon and its content.
     */
	class CalloutView extends FrameLayout {

		private static final int REFRESH_MSG = 1;
        /**
         * These name the MapView edge a floating callout overruns and are passed to flipAnchor.
         */
        private static final int POSITION_BOTTOM = 0;
        private static final int POSITION_TOP = 1;
        private static final int POSITION_LEFT = 2;
        private static final int POSITION_RIGHT = 3;
		private static final int CONTENT_MSG = 0;
        private static final int ANIMATION_DURATION = 80;
        private static final int DEFAULT_SIZE = 20;
        private static final int DEFAULT_MARGIN = 20;
        private LinearLayout titleLayout;
        private TableLayout table;
		/**
		 * The offset of this callout.
		 */
		private Point offset = new Point(0, 0);
		/**
		 * The distance from this view's top-left to the pointer tip. It is set by buildBalloonPath
		 * and subtracted in onLayout.
		 */
		PointF anchorOffset = new PointF(0, 0);

		/**
		 * The padding around the balloon drawable.
		 */
		int margin = 1;

		/**
		 * The bounds of the balloon path.
		 */
		RectF bounds = new RectF();

		/**
		 * The geographic location of the Callout and its screen location.
		 */
		Point mapPoint;
		Point screenPoint;

		String title = null;

		View contentView = null;

		CalloutStyle style = new CalloutStyle();

		/**
		 * The map view that hosts the callout.
		 */
		MapView mapView;

		/**
		 * Sets posted content views on the balloon frame.
		 */
		final Handler contentHandler = new Handler() {
			// Handler() binds to the Looper of the thread that built the callout, so content swaps
			// run on that thread.
			@Override
			public void handleMessage(Message message) {
				if (message.what == CONTENT_MSG) {
					updateContent((View) message.obj);
				}
			}
		};

		/**
		 * Every request queues its own message, so several requests cause several redraws.
		 */
		Handler refreshHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == REFRESH_MSG) {
					redrawLayout();
				}
				return true;
			}
		});

		/**
		 * The bubble of the balloon which contains the content view.
		 */
		private BalloonFrame frame;

		/**
		 * The table row holding the title.
		 */
		private TableRow row;

		/**
		 * The optional title for this callout.
		 */
		TextView titleView;

		/**
		 * The body text view.
		 */
		private TextView bodyView;

		/**
		 * The balloon path.
		 */
		public Path path;

		CalloutView(MapView mapView) {
			super(mapView.getContext());
			this.mapView = mapView;

			// Without this the overridden draw() is skipped, since the view has no background.
			setWillNotDraw(false);

			frame = new BalloonFrame(mapView.getContext());
			// The frame is never smaller than one corner curve on each side.
			frame.setMinimumHeight(style.getCornerCurve() * 2);
			frame.setMinimumWidth(2 * style.getCornerCurve());
			addView(frame);
			
			// The callout stays hidden until one of the show methods runs.
			setVisibility(View.GONE);
		}

		private void buildBalloonPath() {

			// The path object is reused across rebuilds, and anyone holding it sees it change.
			if (path == null)
				path = new Path();
			else
				path.reset();

			float w = style.getCornerCurve() * 2;
			float h = style.getCornerCurve() * 2;
			
			if(contentView != null){
			    // An unmeasured (zero) content size counts as DEFAULT_SIZE, so the balloon has
			    // area before the first measure. Example for the width clamp: cc = 10, maxWidth =
			    // 200, content 250 gives w = 270, which is clamped to 220.
			    w += contentView.getMeasuredWidth() == 0 ? DEFAULT_SIZE : contentView.getMeasuredWidth();

	            // Make sure the content fits the style width
	            if(w > style.getMaxWidth() + 2 * style.getCornerCurve())
	                w = style.getMaxWidth() + 2 * style.getCornerCurve();

	            h += contentView.getMeasuredHeight() == 0 ? DEFAULT_SIZE : contentView.getMeasuredHeight();
	
	            // Make sure the content fits the style height
	            if(h > style.getMaxHeight() + 2 * style.getCornerCurve())
	                h = style.getMaxHeight() + 2 * style.getCornerCurve();

			} else {
	            w += DEFAULT_SIZE;
	            h += DEFAULT_SIZE;
			}

			// The eight points run clockwise from the top of the left edge, two per corner, each
			// inset by cornerCurve. Even indices start a corner and odd indices start a straight
			// edge.
			PointF[] p = new PointF[8];
			p[0] = new PointF(0, style.getCornerCurve());
			p[1] = new PointF(style.getCornerCurve(), 0);
			p[2] = new PointF(w - style.getCornerCurve(), 0);
			p[3] = new PointF(w, style.getCornerCurve());
			p[4] = new PointF(w, h - style.getCornerCurve());
			p[5] = new PointF(w - style.getCornerCurve(), h);
			p[6] = new PointF(style.getCornerCurve(), h);
			p[7] = new PointF(0, h - style.getCornerCurve());

			path.moveTo(p[0].x, p[0].y);

			for (int i = 0; i < p.length; i++) {
				// The pointer replaces the corner arc or edge that would start at this point. If
				// the anchor position is outside 0 to 7, no pointer is drawn and anchorOffset and
				// the frame offsets keep their previous values.
				if (i == style.getAnchorPosition()) {
					float mh = h / 2f;
					float mw = w / 2f;
					switch (style.getAnchorPosition()) {
					case ANCHOR_POSITION_UPPER_MIDDLE:
						// Middle pointers have a 20 px base and a tip 20 px out. anchorOffset is
						// the tip position plus the stroke margin, and offsetY = 20 shifts drawing
						// down so a tip at y = -20 stays visible.
						path.lineTo(mw - 10, 0);
						path.lineTo(mw, -20);
						path.lineTo(mw + 10, 0);
						path.lineTo(p[2].x, p[2].y);
						anchorOffset = new PointF(mw + margin, 0);
						frame.offsetY = 20;
						frame.offsetX = 0;
						frame.rightInset = 20;
						frame.bottomInset = 0;
						break;

					case ANCHOR_POSITION_UPPER_RIGHT_CORNER:
						// Corner pointers reach 10 px out diagonally, so the frame is shifted 10
						// px wherever the tip is at a negative coordinate.
						path.lineTo(w + 10, -10);
						path.lineTo(p[3].x, p[3].y);
						anchorOffset = new PointF(w + 10 + margin * 2, 0);
						frame.offsetX = 0;
						frame.offsetY = 10;
						frame.rightInset = 10;
						frame.bottomInset = 10;
						break;

					case ANCHOR_POSITION_RIGHT_MIDDLE:
						path.lineTo(w, mh - 10);
						path.lineTo(w + 20, mh);
						path.lineTo(w, mh + 10);
						path.lineTo(p[4].x, p[4].y);
						anchorOffset = new PointF(w + 20 + margin * 2, mh + margin);
						frame.offsetY = 0;
						frame.offsetX = 0;
						frame.rightInset = 0;
						frame.bottomInset = 20;
						break;

					case ANCHOR_POSITION_LOWER_RIGHT_CORNER:
						path.lineTo(w + 10, h + 10);
						path.lineTo(p[5].x, p[5].y);
						anchorOffset = new PointF(w + 10 + margin * 2, h + 10 + margin * 2);
						frame.offsetY = 0;
						frame.offsetX = 0;
						frame.rightInset = 10;
						frame.bottomInset = 10;
						break;

					case ANCHOR_POSITION_LOWER_MIDDLE:
						path.lineTo(mw + 10, h);
						path.lineTo(mw, h + 20);
						path.lineTo(mw - 10, h);
						path.lineTo(p[6].x, p[6].y);
						anchorOffset = new PointF(mw + margin, h + 20 + margin * 2);
						frame.offsetY = 0;
						frame.offsetX = 0;
						frame.rightInset = 20;
						frame.bottomInset = 0;
						break;

					case ANCHOR_POSITION_LOWER_LEFT_CORNER:
						path.lineTo(-10, h + 10);
						path.lineTo(p[7].x, p[7].y);
						anchorOffset = new PointF(0, h + 10 + margin * 2);
						frame.offsetY = 0;
						frame.offsetX = 10;
						frame.rightInset = 10;
						frame.bottomInset = 10;
						break;

					// LEFT_MIDDLE is index 7, the last point. Its pointer ends at p[0], so close()
					// has nothing left to add.
					case ANCHOR_POSITION_LEFT_MIDDLE:
						path.lineTo(0, mh + 10);
						path.lineTo(-20, mh);
						path.lineTo(0, mh - 10);
						path.lineTo(p[0].x, p[0].y);
						anchorOffset = new PointF(0, mh + margin);
						frame.offsetY = 0;
						frame.offsetX = 20;
						frame.rightInset = 0;
						frame.bottomInset = 20;
						break;

					case ANCHOR_POSITION_UPPER_LEFT_CORNER:
						path.lineTo(-10, -10);
						path.lineTo(p[1].x, p[1].y);
						anchorOffset = new PointF(0, 0);
						frame.offsetY = 10;
						frame.offsetX = 10;
						frame.rightInset = 10;
						frame.bottomInset = 10;
						break;
					default:
						break;
					}
				} else if (i < (p.length - 1)) {
					// Even i draws the corner arc from p[i] to p[i + 1], and odd i draws the edge
					// to p[i + 1]. The edge from p[7] back to p[0] is left to path.close().
					if (i % 2 == 0) {
						// Rounded corner between two points
						float t = Math.min(p[i].y, p[i + 1].y);
						float b = Math.max(p[i].y, p[i + 1].y);
						float l = Math.min(p[i].x, p[i + 1].x);
						float ri = Math.max(p[i].x, p[i + 1].x);
						float startAngle = 0;
						switch (i) {
						case 0:
							// The arc box is the corner's square doubled to a 2*cc square. For
							// example, with cc = 10, corner 0 uses RectF(0, 0, 20, 20), sweeping
							// from (0,10) to (10,0).
							startAngle = -180;
							ri += (ri - l);
							b += (b - t);
							break;
						case 2:
							startAngle = -90;
							l -= (ri - l);
							b += (b - t);
							break;
						case 4:
							startAngle = 0;
							l -= (ri - l);
							t -= (b - t);
							break;
						case 6:
							startAngle = 90;
							ri += (ri - l);
							t -= (b - t);
							break;
						}
						path.arcTo(new RectF(l, t, ri, b), startAngle, 90);
					} else {
						path.lineTo(p[i + 1].x, p[i + 1].y);
					}
				}
			}
			path.close();

			path.computeBounds(bounds, true);
			
			// The bounds grow by margin on every side so the stroke of width margin fits. A path
			// bounded 120x80 with margin 1 gives 122x82.
			bounds.inset(-margin, -margin);
			PathShape pathShape = new PathShape(path, bounds.width(), bounds
					.height());
			BalloonDrawable d = new BalloonDrawable(pathShape);
			d.getPaint().setColor(style.getBackgroundColor());
			d.getPaint().setAlpha(style.getBackgroundAlpha());
			// The stroke width equals margin, the same amount the bounds were grown by.
			d.getPaint().setStrokeWidth(margin);
			d.setStrokeColor(style.getFrameColor());

			frame.setBackgroundDrawable(d);

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// super.onMeasure runs first so the content view has measured sizes when the balloon
			// path is built.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int borderWidth = style.getCornerCurve();
			frame.setBorderWidth(borderWidth);
			buildBalloonPath();

			// If the path has empty bounds, the frame falls back to the style's maximum size.
			int h = (int)(bounds.height() == 0 ? style.getMaxHeight() : bounds.height());
			int w = (int)(bounds.width() == 0 ? style.getMaxWidth() : bounds.width());

			// This replaces the measured size that super.onMeasure gave the frame.
			frame.setSize(w, h);
		}

		/**
		 * Flips the anchor position and moves the Callout window to the best
		 * fit on the MapView.
		 */
		boolean adjustToFit() {
			// Only floating callouts are moved. A screen point is needed to compare against the
			// MapView size.
			if (!mapView.isLoaded() || screenPoint == null || style.getAnchor() != ANCHOR_POSITION_FLOATING)
				return false;
			
			// The bounds come from the balloon path.
			if (path == null)
				buildBalloonPath();

			boolean flipped = false;
			Rect anchorRect = getAnchorRect();

			// Horizontal and vertical overruns are tested separately. Each flip moves the anchor
			// only one step, so a callout far outside the view can need several passes.
			if (screenPoint.getX() + anchorRect.right > mapView.viewWidth)
				flipped = flipAnchor(POSITION_RIGHT);
			else if (screenPoint.getX() + anchorRect.left < 0)
				flipped = flipAnchor(POSITION_LEFT);

			if (screenPoint.getY() + anchorRect.bottom > mapView.viewHeight)
				flipped = flipAnchor(POSITION_BOTTOM);
			else if (screenPoint.getY() + anchorRect.top < 0)
				flipped = flipAnchor(POSITION_TOP);

			if (flipped)
				requestRefresh();

			return flipped;
		}

		/**
		 * Returns the balloon's extent relative to the screen point, using the bounds from the
		 * last path build. For example, LOWER_MIDDLE with bounds 120x80 gives (-60, -80, 60, 0).
		 * Any other position, FLOATING included, gives an empty rect.
		 */
		Rect getAnchorRect() {
			Rect anchorRect = new Rect();
			switch (style.getAnchorPosition()) {
			case ANCHOR_POSITION_LOWER_LEFT_CORNER:
				anchorRect = new Rect(0, (int) -bounds.height(), (int) bounds
						.width(), 0);
				break;
			case ANCHOR_POSITION_RIGHT_MIDDLE:
				anchorRect = new Rect((int) -bounds.width(), (int) -bounds
						.height() / 2, 0, (int) (bounds.height() / 2f));
				break;
			case ANCHOR_POSITION_UPPER_RIGHT_CORNER:
				anchorRect = new Rect((int) -bounds.width(), 0, 0, (int) bounds
						.height());
				break;
			case ANCHOR_POSITION_UPPER_LEFT_CORNER:
				anchorRect = new Rect(0, 0, (int) bounds.width(), (int) bounds
						.height());
				break;
			case ANCHOR_POSITION_LOWER_RIGHT_CORNER:
				anchorRect = new Rect((int) -bounds.width(), (int) -bounds
						.height(), 0, 0);
				break;
			case ANCHOR_POSITION_LOWER_MIDDLE:
				anchorRect = new Rect((int) -bounds.width() / 2, (int) -bounds
						.height(), (int) bounds.width() / 2, 0);
				break;
			case ANCHOR_POSITION_UPPER_MIDDLE:
				anchorRect = new Rect((int) -bounds.width() / 2, 0,
						(int) bounds.width() / 2, (int) bounds.height());
				break;
			case ANCHOR_POSITION_LEFT_MIDDLE:
				anchorRect = new Rect(0, (int) -bounds.height() / 2, (int) bounds
						.width(), (int) (bounds.height() / 2f));
				break;
			default:
				break;
			}

			return anchorRect;
		}

		/**
		 * side is the MapView edge being overrun. The anchor moves one step toward that side,
		 * which shifts the balloon away from it. This changes the style object itself, the one
		 * getStyle() returns. Returns false when the anchor has no step in that direction.
		 */
		private boolean flipAnchor(int side) {

			switch (side) {
			case POSITION_BOTTOM:
				switch (style.getAnchorPosition()) {
				case ANCHOR_POSITION_UPPER_LEFT_CORNER:
					style
							.setAnchorPosition(ANCHOR_POSITION_LEFT_MIDDLE);
					break;
				case ANCHOR_POSITION_LEFT_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_LOWER_LEFT_CORNER);
					break;
				case ANCHOR_POSITION_UPPER_RIGHT_CORNER:
					style
							.setAnchorPosition(ANCHOR_POSITION_RIGHT_MIDDLE);
					break;
				case ANCHOR_POSITION_RIGHT_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_LOWER_RIGHT_CORNER);
					break;
				case ANCHOR_POSITION_UPPER_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_LOWER_MIDDLE);
					break;
				default:
					// Did not flip anchor
					return false;
				}
				break;
			case POSITION_RIGHT:
				switch (style.getAnchorPosition()) {
				case ANCHOR_POSITION_UPPER_LEFT_CORNER:
					style
							.setAnchorPosition(ANCHOR_POSITION_UPPER_MIDDLE);
					break;
				case ANCHOR_POSITION_UPPER_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_UPPER_RIGHT_CORNER);
					break;
				case ANCHOR_POSITION_LOWER_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_LOWER_RIGHT_CORNER);
					break;
				case ANCHOR_POSITION_LOWER_LEFT_CORNER:
					style
							.setAnchorPosition(ANCHOR_POSITION_LOWER_MIDDLE);
					break;
				case ANCHOR_POSITION_LEFT_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_RIGHT_MIDDLE);
					break;
				default:
					// Did not flip anchor
					return false;
				}
				break;
			case POSITION_LEFT:
				switch (style.getAnchorPosition()) {
				case ANCHOR_POSITION_LOWER_RIGHT_CORNER:
					style
							.setAnchorPosition(ANCHOR_POSITION_LOWER_MIDDLE);
					break;
				case ANCHOR_POSITION_LOWER_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_LOWER_LEFT_CORNER);
					break;
				case ANCHOR_POSITION_RIGHT_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_LEFT_MIDDLE);
					break;
				case ANCHOR_POSITION_UPPER_RIGHT_CORNER:
					style
							.setAnchorPosition(ANCHOR_POSITION_UPPER_MIDDLE);
					break;
				case ANCHOR_POSITION_UPPER_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_UPPER_LEFT_CORNER);
					break;

				default:
					// Did not flip anchor
					return false;
				}
				break;
			case POSITION_TOP:
				switch (style.getAnchorPosition()) {
				case ANCHOR_POSITION_LOWER_LEFT_CORNER:
					style
							.setAnchorPosition(ANCHOR_POSITION_LEFT_MIDDLE);
					break;
				case ANCHOR_POSITION_LOWER_RIGHT_CORNER:
					style
							.setAnchorPosition(ANCHOR_POSITION_RIGHT_MIDDLE);
					break;
				case ANCHOR_POSITION_LOWER_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_UPPER_MIDDLE);
					break;
				case ANCHOR_POSITION_LEFT_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_UPPER_LEFT_CORNER);
					break;
				case ANCHOR_POSITION_RIGHT_MIDDLE:
					style
							.setAnchorPosition(ANCHOR_POSITION_UPPER_RIGHT_CORNER);
					break;
				default:
					// Did not flip anchor
					return false;
				}
				break;
			default:
				break;
			}
			return true;
		}

        /**
         * The callout location in map units.
         *  
         * @return the map point
         */
		public Point getMapPoint(){
		    // mapPoint must already be set by a show, move or setCoordinates call.
		    return (Point)mapPoint.copy();
		}

		/**
		 * Gets the offset to the position being targeted by the callout.
		 */
		public int[] getOffset() {
			// Fractional offsets are truncated toward zero.
			return new int[] { (int)offset.getX(), (int)offset.getY() };
		}

		/**
		 * Sets the offset to the position being targeted by the callout.
		 */
		public void setOffset(int offsetX, int offsetY) {
			// onLayout subtracts the offset, so positive values move the callout left and up.
			offset = new Point(offsetX, offsetY);
		}

		/**
		 * Opens the callout.
		 */
		public void showAtMapPoint() {
			// If no map point has been set, showAt returns without doing anything.
			showAt(mapPoint);
		}
		
        /**
         * Shows the callout at the given geographic coordinates.
         * 
         * @param location
         *            the coordinates of the callout.
         */
        public void showAt(
                Point location) {

            if (location == null)
                return;

            setMapPoint(location);

            setVisibility(View.VISIBLE);
            // adjustToFit already requests a refresh when it flips, so a refresh is requested here
            // only otherwise.
            if (!adjustToFit())
                requestRefresh();
        }
        
        /**
         * Shows the callout with the given View.
         * 
         * @param location
         *            location of the callout.
         * @param content
         *            the view to include inside the callout.
         * 
         */
		public void showWithContent(
				Point location,
				View content) {
			showWithTitle(location, content, null);
		}

        /**
         * Update the callout's title and content with the given contents.
         * 
         * @param geographicPoint
         *            the absolute geographic coordinates of the callout.
         * @param content
         *            the view to include inside the callout.
         * @param calloutTitle
         *            the title of the callout.
         */
        public void showWithTitle(Point geographicPoint,
                View content, String calloutTitle) {

        	if(geographicPoint == null)
        		return;
        	title = calloutTitle;

            setVisibility(View.VISIBLE);

            setMapPoint(geographicPoint);

            // The frame's child is replaced later through contentHandler, not during this call.
            setContentView(content);

            // This fits against the previously built path, since the new content is not yet
            // measured.
            adjustToFit();
        }
        
		void update() {
			requestRefresh();
        }
        
        /**
         * Shows the callout with an animation, at the given location in the map, with the
         * given content.
         * 
         * @param location
         *            the location of the callout.
         * @param content
         *            the view to include inside the callout area.
         * 
         */
		public void animatedShowAt(Point location, View content) {

			// Nothing is shown while the map is not loaded, or when the location does not project
			// to a non-empty screen point.
			if (!mapView.isLoaded())
				return;
			
			Point screen = mapView.toScreenPoint(location);
			if (screen != null && !screen.isEmpty()) {
				// Scales from nothing to full size over 80 ms, about the projected location.
				ScaleAnimation translate = new ScaleAnimation(0, 1, 0, 1, (float) screen.getX(), (float) screen.getY());
				translate.setDuration(ANIMATION_DURATION);
				startAnimation(translate);
				showWithContent(location, content);
			}
		}

		/**
		 * Hides the callout without animation.
		 * 
		 */
		public void hideNow() {
			setVisibility(GONE);
			requestRefresh();
		}

		/**
		 * Hides the callout with animation.
		 * 
		 */
		public void animatedHide() {
			if (!mapView.isLoaded())
				return;
			
			// screenPoint must be set, so the callout must have been shown first.
			ScaleAnimation translate = new ScaleAnimation(1, 0, 1, 0, (float) screenPoint.getX(), (float) screenPoint
					.getY());
			translate.setDuration(ANIMATION_DURATION);
			startAnimation(translate);
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {}
                
                @Override
                public void onAnimationRepeat(Animation arg0) {}
                
                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Hiding waits for the end of the shrink so the view stays visible while it
                    // plays.
                    hideNow();
                }
            });
		}

        /**
         * Moves the callout to another location.
         * 
         * @param newLocation
         *            the location to move the callout to.
         * 
         */
		void moveTo(Point newLocation) {
			setMapPoint(newLocation);
			requestRefresh();
		}

		/**
		 * Gets the style of the callout.
		 * 
		 */
		public CalloutStyle getStyle() {
			return style;
		}

		/**
		 * Loads the style of the callout from an XML resource.
		 * 
		 */
		public void loadStyleFromResource(int styleID) {
            // -1 selects the default style.
            if (styleID != -1) {
                AttributeSet attrs;
                XmlResourceParser parser = getContext().getResources()
                        .getXml(styleID);
                try {
                    // Attributes are read from the first calloutViewStyle start tag.
                    while ((parser.getEventType() != XmlResourceParser.START_TAG
                            || !parser.getName().equals("calloutViewStyle"))
                            && parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                        parser.next();
                    }
                } catch (XmlPullParserException e) {
                    // Parse errors are only printed. The attributes are then taken from wherever
                    // the parser stopped.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                attrs = Xml.asAttributeSet(parser);
                try {
                    setStyle(new CalloutStyle(getContext(), attrs));
                } finally {
                    parser.close();
                }
			} else {
                setStyle(new CalloutStyle());
			}
		}

		/**
		 * Sets the style from the given attributes.
		 * 
		 * @param attrs
		 *            The set of attributes.
		 */
		public void setStyleFromAttributes(AttributeSet attrs) {
			setStyle(new CalloutStyle(getContext(), attrs));
		}

		/**
		 * Sets the style of the callout.
		 * 
		 */
		public void setStyle(CalloutStyle style) {
			// A null style keeps the current one, but a refresh is still requested.
			if (style != null)
				this.style = style;
			requestRefresh();
		}

        /**
         * Sets the geographic point.
         * 
         * Recalculates the screen point.
         * 
         * @param point
         */
		public void setMapPoint(Point point) {
			// point must be non-null. The screen point is re-projected on every call.
			mapPoint = (Point)point.copy();
            screenPoint = mapView.toScreenPoint(point);
		}

		/**
		 * Sets the content of the balloon.
		 * 
		 * @param view
		 *            The content view.
		 */
		public void setContentView(View view) {
			contentView = view;

			// The field is set at once because buildBalloonPath sizes from it. The frame's child
			// changes only when the message is handled.
			Message m = contentHandler.obtainMessage(CONTENT_MSG);
			m.obj = view;
			m.sendToTarget();
		}

        /**
         * Set the content view.
         * 
         * @param view
         */
		void updateContent(View view) {
			if (view != null)
				frame.setInnerView(view);

			redrawLayout();
		}

		private void addTitleRow() {
			if (row == null) {
				row = new TableRow(getContext());
				row.setPadding(0, 0, 0, 2);
				table.addView(row, 0);
			}
		}

		private void removeTitleRow() {
			if (row != null) {
				table.removeView(row);
				row = null;
			}
		}

		/**
		 * Sets the title of this callout.
		 * 
		 * @param title
		 *            The title of the callout.
		 */
		public void setTitle(String title) {

			this.title = title;

			if (!isShowing())
				return;

			requestRefresh();
		}

		void updateTitle() {
			addTitleRow();
			if (titleView == null) {
				// Create a sizeable title bar
				titleLayout = new LinearLayout(getContext());
				titleLayout.setOrientation(LinearLayout.VERTICAL);
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, 10);
				titleLayout.setLayoutParams(params);
				titleLayout.setPadding(0, 0, 0, 0);
				titleView = new TextView(getContext());
				titleView.setPadding(0, 0, 10, 2);
				titleView.setGravity(Gravity.TOP);
				titleView.setMaxWidth(style.getMaxWidth());
				titleView.setLines(1);
				titleView.setHorizontallyScrolling(true);
				titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
				titleLayout.addView(titleView, new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				GradientDrawable shader = new GradientDrawable(
						GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
								Color.LTGRAY, Color.LTGRAY, Color.GRAY });
				View rule = new View(getContext());
				rule.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, 1));
				rule.setBackgroundDrawable(shader);
				titleLayout.addView(rule);
				row.addView(titleLayout, 0);
			}

			titleView.setText(title);

			titleView.setTypeface(style.getTitleTextTypeFace(), style
					.getTitleTextStyle());
			titleView.setTextSize(style.getTitleTextSize());
			titleView.setTextColor(style.getTitleTextColor());
		}

		void clearTitle() {
			if (bodyView == null) {
				removeTitleRow();
			} else {
				row.removeView(titleLayout);
			}
			titleLayout = null;
			titleView = null;
		}

		protected void updateScreenPoint() {
		    // Reprojection happens only once a screen point exists. The unprojected case is
		    // handled in onLayout and draw.
		    if(mapView.isLoaded() && screenPoint != null){
				screenPoint = mapView.toScreenPoint(mapPoint); 
			}
			requestLayout();
		}

		public boolean isShowing() {
			return isShown();
		}

        /**
         * Posts a request to re-layout.
         */
		public void requestRefresh() {
        	// Post a request to re-draw the view
    		refreshHandler.sendEmptyMessage(REFRESH_MSG);
        }

        /**
         * Re-lays out and invalidates the MapView and this view.
         */
        void redrawLayout() {
        	mapView.requestLayout();
        	mapView.invalidate();

        	requestLayout();
		// Only the balloon's bounds are invalidated on this view.
		invalidate((int) bounds.left, (int) bounds.top, (int) bounds.right,
				(int) bounds.bottom);
        
        }
        
        /**
         * Layout the view in screen units.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        	// If the screen point is not set, and there is a map point, project and set it

        	if(screenPoint == null && mapPoint != null && mapView.isLoaded())
        		setMapPoint(mapPoint);
        	
        	// The view is placed so the pointer tip lands on the screen point, less the user
        	// offset. Example: screen point (300,400) with anchorOffset (61,101) and zero offset
        	// gives l = 239, t = 299.
        	if(screenPoint != null){
    			l = (int) (screenPoint.getX() - anchorOffset.x - offset.getX());
    			t = (int) (screenPoint.getY() - anchorOffset.y - offset.getY());
    			offsetLeftAndRight(l);
    			offsetTopAndBottom(t);
    			super.onLayout(true, l, t, l + r, t + b);
    		}else
    			super.onLayout(changed, l, t, r, b);
        }

        @Override
        public void draw(Canvas canvas) {
            if(screenPoint == null && mapPoint != null && mapView.isLoaded())
                setMapPoint(mapPoint);
            
			// Nothing is drawn while the callout is hidden, unprojected, or the map is not loaded.
			if (isShown() && screenPoint != null && mapView.isLoaded()) {
				// Called on every draw to keep the callout above the MapView's other children.
				bringToFront();
				super.draw(canvas);
			}
        }

        /**
		 * The balloon frame that holds the content view and draws it shifted
		 * past the anchor.
		 */
		private class BalloonFrame extends FrameLayout {
			int offsetX = 0;
			int offsetY = 0;
			int rightInset = 0;
			int bottomInset = 0;
			FrameLayout innerFrame;

			public BalloonFrame(Context context) {
				super(context);
				innerFrame = new FrameLayout(context);
				addView(innerFrame);
			}

			/**
			 * Padding by the corner curve keeps the content inside the rounded corners.
			 */
			public void setBorderWidth(int w) {
				innerFrame.setPadding(w, w, w, w);
			}

			public void setInnerView(View v) {
				innerFrame.removeAllViews();
				innerFrame.addView(v, new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
			}

			public void setSize(int w, int h) {
				setMeasuredDimension(w, h);
			}

			@Override
			protected void onLayout(boolean changed, int left, int top,
					int right, int bottom) {
				innerFrame.layout(left, top, right - bottomInset, bottom
						- rightInset);
			}

			@Override
			public void draw(Canvas canvas) {
				canvas.save();
				// The shift brings pointer tips at negative coordinates, and the outer half of the
				// stroke, onto the canvas.
				canvas.translate(offsetX + margin, offsetY + margin);
				super.draw(canvas);
				canvas.restore();
				getHitRect(new Rect());
			}
		}

		private class BalloonDrawable extends ShapeDrawable {

			int strokeColor = Color.TRANSPARENT;

			public BalloonDrawable(Shape s) {
				super(s);
			}

			@Override
			protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
				paint.setAntiAlias(true);

				// The shape is filled and then stroked with the same paint. A transparent stroke
				// colour means the outline uses the fill colour.
				paint.setStyle(Paint.Style.FILL);
				shape.draw(canvas, paint);

				int oldColor = paint.getColor();

				paint.setColor(strokeColor == Color.TRANSPARENT ? paint
						.getColor() : strokeColor);
				paint.setStyle(Paint.Style.STROKE);
				shape.draw(canvas, paint);

				// The fill colour is restored so the next fill uses the background colour.
				paint.setColor(oldColor);
			}

			public void setStrokeColor(int color) {
				this.strokeColor = color;
			}
		}

	}
	
	/**
	 * Positions 0 to 7 double as the index of the path point where buildBalloonPath draws that
	 * anchor's pointer, so their order must match the point order there. FLOATING (8) matches no
	 * index, so no pointer is drawn for it.
	 */
	public static final int ANCHOR_POSITION_UPPER_LEFT_CORNER = 0;
	public static final int ANCHOR_POSITION_UPPER_MIDDLE = 1;
	public static final int ANCHOR_POSITION_UPPER_RIGHT_CORNER = 2;
	public static final int ANCHOR_POSITION_RIGHT_MIDDLE = 3;
	public static final int ANCHOR_POSITION_LOWER_RIGHT_CORNER = 4;
	public static final int ANCHOR_POSITION_LOWER_MIDDLE = 5;
	public static final int ANCHOR_POSITION_LOWER_LEFT_CORNER = 6;
	public static final int ANCHOR_POSITION_LEFT_MIDDLE = 7;
	public static final int ANCHOR_POSITION_FLOATING = 8;
	
}
