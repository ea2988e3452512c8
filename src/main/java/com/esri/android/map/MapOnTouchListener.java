package com.esri.android.map;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

/**
 * Class responsible for changing the map according to user interactions (ex:
 * pan/drag, pinch/spread, zoom in/out).
 * 
 */
public class MapOnTouchListener implements View.OnTouchListener,
    MapGestureDetector.OnGestureListener {

  /**
   * Shared by all instances. Used by isRotationGesture as the largest angle, in degrees, between a
   * pointer's motion and the pinch axis.
   */
  public static int PINCH_ZOOM_TOLERANECE_INDEGREE = 60;

  /**
   * A move shorter than this, in pixels, does not count as movement when deciding the pinch mode.
   */
  public static int SENSITIVITY_TOLERANCE_INPIXEL = 5;

  /**
   * the rotation in degrees between current pinch points
   */
  double rotationDegrees;
  /**
   * second touch point x (held to compute angle datum)
   */
  private float pinchX2;

  /**
   * second touch point y (held to compute angle datum)
   */
  private float pinchY2;

  /**
   * Width of device
   */
  private float screenWidth;

  /**
   * height of device
   */
  private float screenHeight;

  /**
   * True if calls need callout drag operations
   */
  private boolean calloutDragging;

  /**
   * previous pinch span in pixels
   */
  private float prevPinchSpan = Float.NaN;

  /**
   * previous pinch angle rotation (degrees)
   */
  private double prevAngleDegrees = Float.NaN;

  /**
   * true if the callout was hidden when the pinch started and has to be shown
   * again
   */
  private boolean calloutWasShowing = false;

  /**
   * true if the intended gesture (rotation vs. zoom) has been determined for
   * this pinch
   */
  private boolean pinchModeDecided = false;

  /**
   * true if this pinch gesture has been determined to be a zoom, so no rotation
   * is applied
   */
  private boolean rotationDisabled = false;

  /**
   * Previous x of the first pinch pointer
   */
  private float prevX1 = Float.NaN;

  /**
   * Previous y of the first pinch pointer
   */
  private float prevY1 = Float.NaN;

  /**
   * previous pinch angle rotation (radians)
   */
  private double prevAngleRad = Float.NaN;

  /**
   * True if we are in panning mode
   */
  private boolean panningMode = false;

  /**
   * Margin from the screen edge within which the map is panned while in
   * panning mode
   */
  private int edgePanMargin = 70;

  /**
   * Divisor when computing the number of pixels to pan during each edge pan
   * event
   */
  private int edgePanDivisor = 150;

  /**
   * The gesture detector feeding this listener
   */
  final MapGestureDetector gestureDetector;

  /**
   * The map this listener is associated with
   */
  final MapView mapView;

  /**
   * Creates an instance of this class
   * 
   * @param context
   *          The context this class is using
   * @param map
   *          The map view this touch listener is associated with
   */
  public MapOnTouchListener(Context context, MapView map) {
    gestureDetector = new MapGestureDetector(context, this);
    mapView = map;
    initScreen(context);
  }

  /**
   * Initialize screen parameters
   * 
   * @param context
   *          The context this class is using
   */
  private void initScreen(Context context) {
    WindowManager wm = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    Display display = wm.getDefaultDisplay();
    display.getMetrics(metrics);
    // Read once; later changes to the display size do not update these values.
    screenHeight = wm.getDefaultDisplay().getHeight();
    screenWidth = wm.getDefaultDisplay().getWidth();

    // double the margin for extra high density screens
    if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
      edgePanMargin *= 2;
    }

  }

  /**
   * On touch event, pass it to gesture detector
   * 
   * @param event
   *          The motion event to be handled
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  /**
   * Callback to handle if pointer is moved while dragging
   * 
   * @param from
   *          The original motion event
   * @param to
   *          The new motion event
   * @return Always true event was consumed
   */
  @Override
  public boolean onDragPointerMove(MotionEvent from, MotionEvent to) {
    mapView.setSurfaceActive(!mapView.hasNonTiledLayers());

    // if showMagnifierOnLongPress is true then do navigation in panning mode
    if (mapView.showMagnifierOnLongPress & panningMode) {
      mapView.setPanOffset(to.getX(), to.getY());

      // pan the map if the finger is near a screen edge and panning is allowed
      if (mapView.allowMagnifierToPanMap) {
        double xOffset = 0;
        double yOffset = 0;

        Point center = mapView.getCenter();
        Envelope env = new Envelope();

        // Get the step by which the map is panned in the direction the user
        // touched
        mapView.getExtent().queryEnvelope(env);
        // One step is 1/150 of the visible extent, e.g. a width of 15000 map units gives 100 units
        // per move event.
        double xPanLength = env.getWidth() / edgePanDivisor;
        double yPanLength = env.getHeight() / edgePanDivisor;

        // onRight : x(touchpoint) within margin of screen width
        // onLeft : x(touchpoint) within margin of zero
        if (screenWidth - to.getX() < edgePanMargin) {
          xOffset = xPanLength;
        } else if (to.getX() < edgePanMargin) {
          xOffset = -xPanLength;
        }

        // onBottom : y(touchpoint) within margin of screen height
        // onTop: y(touchpoint) within margin of zero
        if (screenHeight - to.getY() < edgePanMargin) {
          // bottom edge
          yOffset = -yPanLength;
        } else if (to.getY() < edgePanMargin) {
          // top edge
          yOffset = yPanLength;
        }

        // pan the map when the finger is at an edge
        if (xOffset != 0 || yOffset != 0) {
          // One step per reported move event, so holding still at an edge does not keep panning.
          mapView.centerAt(new Point(center.getX() + xOffset, center.getY()
              + yOffset), false);
        }

      }

    } else if (calloutDragging) {
      CalloutPopupWindow.onDragPointerMove(mapView, to);
    } else {
      mapView.panByPointer(to.getX(), to.getY(), from.getX(), from.getY(), false);
    }
    return true;
  }

  /**
   * Callback to complete the drag event on pointer up
   * 
   * @param from
   *          The original motion event
   * @param to
   *          The new motion event
   * @return Always true when event was consumed
   */
  @Override
  public boolean onDragPointerUp(MotionEvent from, MotionEvent to) {
    mapView.setSurfaceActive(false);
    if (mapView.showMagnifierOnLongPress && panningMode) {
      mapView.disableRendering();
      panningMode = false;
    } else if (calloutDragging) {
      CalloutPopupWindow.onDragPointerUp(mapView, to);
      calloutDragging = false;
    } else {
      mapView.panByPointer(to.getX(), to.getY(), from.getX(), from.getY(), true);
    }
    // Runs at the end of every drag, whichever branch handled it.
    mapView.resetTiledState();
    return true;
  }

  /**
   * Callback to store the initial points of the pinch gesture and set map in
   * multi-touch mode
   * 
   * @param point
   *          The motion event describing current pinch gesture
   * @return Always true event was consumed
   */
  @Override
  public boolean onPinchPointersDown(MotionEvent point) {
    // hide marker callout (if showing) during non-panning operations
    if (mapView.getCallout().isShowing()) {
      mapView.getCallout().hide();
      calloutWasShowing = true;
    }
    float fx1 = point.getX(0);
    float fy1 = point.getY(0);
    float fx2 = point.getX(1);
    float fy2 = point.getY(1);
    mapView.handlePointersDown(fx1, fy1, fx2, fy2);
    mapView.setSurfaceActive(true);
    // reset prev to NaN so calculated later in drag
    prevAngleDegrees = Float.NaN;
    prevPinchSpan = Float.NaN;

    prevX1 = point.getX(0);
    prevY1 = point.getY(0);
    pinchX2 = point.getX(1);
    pinchY2 = point.getY(1);

    // atan2 of the axis from pointer 0 to pointer 1, e.g. (100,100) to (200,200) gives 45 degrees
    // and a span of about 141.4.
    prevAngleRad = Math.atan2((pinchY2 - prevY1), (pinchX2 - prevX1));

    pinchModeDecided = false;
    rotationDegrees = Math.toDegrees(prevAngleRad);
    prevAngleDegrees = rotationDegrees;

    prevPinchSpan = (float) Math.sqrt((pinchY2 - prevY1)
        * (pinchY2 - prevY1) + (pinchX2 - prevX1) * (pinchX2 - prevX1));

    return true;
  }

  /**
   * Callback to pan the map while the pinch event is on going and to set
   * rotation of map it if was intended gesture
   * 
   * @return Always true event was consumed
   */
  @Override
  public boolean onPinchPointersMove(MotionEvent point) {
    float fx1 = point.getX(0);
    float fy1 = point.getY(0);
    float fx2 = point.getX(1);
    float fy2 = point.getY(1);

    // rotationDisabled takes isRotationGesture's result, true when the pointers move along the
    // pinch axis. The mode stays open until a pointer moves SENSITIVITY_TOLERANCE_INPIXEL.
    if (!pinchModeDecided) {
      rotationDisabled = isRotationGesture(fx1, fy1, fx2, fy2);
    }

    // While undecided these keep the positions the mode check measures from; scale and angle
    // deltas use prevPinchSpan and prevAngleDegrees instead.
    if (pinchModeDecided) {
      prevX1 = fx1;
      prevY1 = fy1;
      pinchX2 = fx2;
      pinchY2 = fy2;
    }

    // The move that decides the mode is applied here too, since isRotationGesture sets
    // pinchModeDecided.
    if (pinchModeDecided) {
      double rotationRad = 0.0;
      if (!rotationDisabled)
        rotationRad = computeAngleDelta(fx1, fy1, fx2, fy2);
      float scaleFactor = computeScaleFactor(fx1, fy1, fx2, fy2);
      mapView.handlePointersMove(fx1, fy1, fx2, fy2, scaleFactor, rotationRad,
          !rotationDisabled);
    } else {
      // store angle datum for next iteration
      rotationDegrees = Math.toDegrees(Math.atan2((fy2 - fy1),
          (fx2 - fx1)));
      prevAngleDegrees = rotationDegrees;

      // Tracked on each undecided move so the first applied scale is relative to the last move,
      // not the pinch start.
      prevPinchSpan = (float) Math.sqrt((fy2 - fy1)
          * (fy2 - fy1) + (fx2 - fx1) * (fx2 - fx1));

    }
    return true;
  }

  /**
   * Method invoked when one of pointers stops its pinch zoom event
   * 
   * @param point
   *          The motion event describing current event
   * @return Always true event was consumed
   */
  @Override
  public boolean onPinchPointersUp(MotionEvent point) {
    mapView.setSurfaceActive(false);
    float fx1 = point.getX(0);
    float fy1 = point.getY(0);
    float fx2 = point.getX(1);
    float fy2 = point.getY(1);
    // Relative to the span of the last applied move.
    float scaleFactor = computeScaleFactor(fx1, fy1, fx2, fy2);
    mapView.handlePointersUp(fx1, fy1, fx2, fy2, scaleFactor);

    // Cleanup
    prevPinchSpan = Float.NaN;
    prevAngleDegrees = Float.NaN;

    // if callout was showing, show it again and reset flag
    CalloutPopupWindow.onPinchPointersUp(mapView);
    if (calloutWasShowing) {
      mapView.getCallout().show();
      calloutWasShowing = false;
    }

    // if showMagnifierOnLongPress is true then do navigation in panning mode
    if (mapView.showMagnifierOnLongPress) {
      mapView.disableRendering();
      panningMode = false;
    }

    return true;
  }

  /**
   * Callback that will determine if the current pinch gesture moves along the
   * axis between the two pointers, i.e. is intended as a zoom
   * 
   * @param downFirstX
   *          current x of the first pointer
   * @param downFirstY
   *          current y of the first pointer
   * @param downSecondX
   *          current x of the second pointer
   * @param downSecondY
   *          current y of the second pointer
   * @return True if current pinch is determined to be a zoom gesture
   */
  private boolean isRotationGesture(float downFirstX, float downFirstY,
      float downSecondX, float downSecondY) {
    // distance in pixels each pointer moved
    int distFirst = (int) Math.sqrt((downFirstY - prevY1)
        * (downFirstY - prevY1) + (downFirstX - prevX1)
        * (downFirstX - prevX1));

    // Truncated to int, so a pointer that moved less than 1 px gives 0.
    int distSecond = (int) Math.sqrt((downSecondY - pinchY2)
        * (downSecondY - pinchY2) + (downSecondX - pinchX2)
        * (downSecondX - pinchX2));

    // pinchModeDecided stays false, so the next move is checked again.
    if (distFirst < SENSITIVITY_TOLERANCE_INPIXEL
        && distSecond < SENSITIVITY_TOLERANCE_INPIXEL) {
      // neither pointer moved enough to decide yet
      return false;
    }
    double angleDown = Math.toDegrees(Math.atan2(
        (downFirstY - prevY1), (downFirstX - prevX1)));
    // Folds directions to [0, 180], so opposite directions along one line match, e.g. -135 becomes
    // 45.
    if (angleDown < 0)
      angleDown = 180 + angleDown;

    double angleUp = Math.toDegrees(Math.atan2((downSecondY - pinchY2),
        (downSecondX - pinchX2)));
    if (angleUp < 0)
      angleUp = 180 + angleUp;

    // Stores the folded axis angle back into the field.
    if (rotationDegrees < 0) {
      rotationDegrees = 180 + rotationDegrees;
    }

    // if one pointer is stationary and the other moves along the pinch axis
    // within the tolerance, its zoom
    if (distSecond == 0
        && Math.abs(angleDown - rotationDegrees) < PINCH_ZOOM_TOLERANECE_INDEGREE) {
      pinchModeDecided = true;
      return true;
    }

    if (distFirst == 0
        && Math.abs(angleUp - rotationDegrees) < PINCH_ZOOM_TOLERANECE_INDEGREE) {
      pinchModeDecided = true;
      return true;
    }

    if (Math.abs(angleUp - rotationDegrees) < PINCH_ZOOM_TOLERANECE_INDEGREE
        && Math.abs(angleDown - rotationDegrees) < PINCH_ZOOM_TOLERANECE_INDEGREE) {
      pinchModeDecided = true;
      return true;
    }
    // Any other movement is decided as rotation.
    pinchModeDecided = true;
    return false;

  }

  /**
   * Compute the angle delta between the two finger span and the angle datum of
   * this
   * 
   * @param fx1
   * @param fy1
   * @param fx2
   * @param fy2
   * @return The angle difference from previous datum in degrees.
   */
  private double computeAngleDelta(float fx1, float fy1, float fx2, float fy2) {
    double changeInAngle = 0;
    // compute the new angle and compare to the datum angle
    double angleDegrees = Math.toDegrees(Math.atan2(fy2 - fy1, fx2 - fx1));
    // NaN after onPinchPointersUp, so the first delta is 0. E.g. previous 45 and current 30 give
    // 15.
    if (!Float.isNaN((float) prevAngleDegrees)) {
      changeInAngle = prevAngleDegrees - angleDegrees;
    }

    // store angle datum for next iteration
    prevAngleDegrees = angleDegrees;
    return changeInAngle;
  }

  /**
   * Compute the scale factor between the two finger span and the scale datum of
   * this
   * 
   * @param fx1
   * @param fy1
   * @param fx2
   * @param fy2
   * @return The new scaling factor.
   */
  private float computeScaleFactor(float fx1, float fy1, float fx2, float fy2) {
    float dx = Math.abs(fx2 - fx1);
    float dy = Math.abs(fy2 - fy1);

    float pinchSpan = (float) Math.sqrt(dx * dx + dy * dy);

    float pinchSpanChangeFactor = 1;
    if (!Float.isNaN(prevPinchSpan)) {
      // E.g. a span change from 141.4 to 212.1 gives 1.5. Without a previous span the factor is 1.
      pinchSpanChangeFactor = pinchSpan / prevPinchSpan;
    }
    prevPinchSpan = pinchSpan;
    return pinchSpanChangeFactor;
  }

  /**
   * Method invoked when double tap event is detected
   * 
   * @param point
   *          The motion event describing current event
   * @return Always true event was consumed
   */

  @Override
  public boolean onDoubleTap(MotionEvent point) {
    mapView.setSurfaceActive(false);
    mapView.zoomInAt(point.getX(), point.getY(), true);
    return true;
  }

  /**
   * Method invoked on single tap using multi fingers without moving
   * 
   * @param point
   *          The motion event describing current event
   */
  @Override
  public void onMultiPointersSingleTap(MotionEvent point) {
    // zoom map out
    mapView.setSurfaceActive(false);
    mapView.zoomout();
  }

  /**
   * Method invoked when a longpress event occurs
   * 
   * @param point
   *          The motion event describing current event
   */
  @Override
  public void onLongPress(MotionEvent point) {
    // Cleared first so a long press not taken by the callout ends any callout drag.
    calloutDragging = false;

    // if the callback returns true then user handled the long press and there
    // is nothing more to do
    if (mapView.longPressListener != null
        && mapView.longPressListener.onLongPress(point.getX(), point.getY()))
      return;

    // If showMagnifierOnLongPress is true then go to panning mode instead of
    // showing callout
    if (mapView.showMagnifierOnLongPress) {
      // Following drag moves go to the magnifier branch of onDragPointerMove until the drag or
      // pinch ends.
      panningMode = true;
      mapView.setPanOffset(point.getX(), point.getY());
    } else if (CalloutPopupWindow.onLongPress(point)) {
      // start callout dragging
      calloutDragging = true;
    }
  }

  /**
   * Method invoked when single tap event is detected
   * 
   * @param point
   *          The motion event describing current event
   * @return Always true as the event was successfully handled
   */

  @Override
  public boolean onSingleTap(MotionEvent point) {
    // if singleTapListener callback set then notify it to take action
    if (mapView.singleTapListener != null) {
      mapView.singleTapListener.onSingleTap(point.getX(), point.getY());
    }
    return true;
  }

  /**
   * Forwarded from the GestureDetector unless the same release ended a drag.
   */
  @Override
  public boolean onFling(MotionEvent from, MotionEvent to, float velocityX,
      float velocityY) {
    mapView.setSurfaceActive(false);
    // Velocities are as reported by the GestureDetector, in pixels per second.
    mapView.handlePointerUp(from, to, velocityX, velocityY, true);
    return true;
  }
}
