package com.esri.android.map;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class that handles all the touch events to provide MapView gestures such as
 * pan (single finger touch and drag), pinch (two fingers), and tap gestures.
 */
public class MapGestureDetector {

  /**
   * The callbacks that will be triggered for various user interactions
   * 
   */
  public interface OnGestureListener {
    /**
     * Callback triggered on single tap when the touch down event was not
     * followed by a fast move event (a swipe for example).
     * 
     * @param e
     *          MotionEvent that triggered the tap.
     * @return If the listener has consumed the event.
     */
    public boolean onSingleTap(MotionEvent e);

    /**
     * Callback triggered when a drag (touch down, touch move, touch up) ends.
     * 
     * @param e1
     *          The previous motion event of the drag.
     * @param e2
     *          The current motion event, i.e. the touch up event.
     * @return True if the event is consumed.
     */
    public boolean onDragPointerUp(MotionEvent e1, MotionEvent e2);

    /**
     * Callback triggered during a drag (current event is followed by an event
     * that is neither up nor cancel event).
     * 
     * @param e1
     *          The previous motion event of the drag.
     * @param e2
     *          The current motion event, i.e. the move event.
     * @return True if the event is consumed.
     */
    public boolean onDragPointerMove(MotionEvent e1, MotionEvent e2);

    /**
     * Callback triggered on a pinch operation when one up event is received.
     * 
     * @param e
     *          MotionEvent
     * @return True if the event is consumed.
     */
    public boolean onPinchPointersUp(MotionEvent e);

    /**
     * Callback triggered when a pinch operation starts.
     * 
     * @param e
     *          MotionEvent
     * @return True if the event is consumed.
     */
    public boolean onPinchPointersDown(MotionEvent e);

    /**
     * Callback triggered on a pinch operation when two or more move events are
     * received.
     * 
     * @param e
     *          MotionEvent
     * @return True if the event is consumed.
     */
    public boolean onPinchPointersMove(MotionEvent e);

    /**
     * Callback triggered when a double tap event is received.
     * 
     * @param e
     *          MotionEvent.
     * @return True if the event is consumed.
     */
    public boolean onDoubleTap(MotionEvent e);

    /**
     * Callback triggered when more than 1 pointers are touched down and up
     * without moving.
     * 
     * @param e
     *          MotionEvent.
     */
    public void onMultiPointersSingleTap(MotionEvent e);

    /**
     * Callback triggered when a long down event is received.
     * 
     * @param e
     *          MotionEvent.
     */
    public void onLongPress(MotionEvent e);

    /**
     * Callback triggered when a fling is performed.
     * 
     * @param e1
     *          The first move event, i.e. the touch down event.
     * @param e2
     *          The current move event, i.e. either a move event or touch up
     *          event.
     * @param velocityX
     *          x direction velocity.
     * @param velocityY
     *          y direction velocity.
     * @return true if the event is consumed.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY);
  }

  /**
   * Forwarder class that is to be used with the GestureDetector. This wraps the
   * callback and filters any callbacks that we are not interested in or that
   * should be suppressed.
   * 
   *
   */
  class GestureForwarder implements GestureDetector.OnDoubleTapListener,
      GestureDetector.OnGestureListener {

    /**
     * Callback triggered on single tap when the touch down event was not
     * followed by a fast move event (a swipe for example).
     * 
     * @param e
     *          MotionEvent that triggered the tap.
     * @return If the listener has consumed the event.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      return listener.onSingleTap(e);
    }

    /**
     * Callback triggered on a short ACTION_UP when a user performs a fling
     * gesture. Not forwarded if a drag (touch down, touch move, touch up) has
     * just ended.
     * 
     * @param e1
     *          The first motion event, locations where user touched down.
     * @param e2
     *          The current motion event, i.e. either a move event or up touch
     *          up event.
     * @param velocityX
     *          x direction velocity
     * @param velocityY
     *          y direction velocity
     * 
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY) {
      // Only forwarded when this release did not end a drag. handleSingleTouch sets dragEnded
      // before it feeds the same up event to the GestureDetector, so the fling from that release
      // is dropped.
      return (!dragEnded && listener.onFling(e1, e2, velocityX, velocityY));
    }

    /**
     * Callback triggered on a long touch down when gesture is stationary. A
     * LongPress is suppressed if we detect a secondary touch or if we have not
     * detected a DOWN event.
     * 
     * @param e
     *          The current motion event, i.e.e Touch down event.
     */
    @Override
    public void onLongPress(MotionEvent e) {
      // touchDown is cleared by every up or cancel in onTouchEvent, so a long press that fires
      // after release is not passed on.
      if (!multiTouch && touchDown)
        listener.onLongPress(e);
    }

    /**
     * Callback triggered when a single tap is followed by another tap.
     * 
     * @param e
     *          The current motion event, i.e. Touch down event.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
      // firstDownEvent is only set while null, so it keeps the first down until a double tap.
      // Clearing it makes the next down restart the wait before drag moves are reported.
      firstDownEvent = null;
      // Makes the next ACTION_UP count as a tap; that release resets it.
      doubleTapped = true;
      return listener.onDoubleTap(e);
    }

    /**
     * Callback not used
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
      return false;
    }

    /**
     * Callback not used
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
      return false;
    }

    /**
     * Callback not used
     */
    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
        float arg3) {
      return false;
    }

    /**
     * Callback not used
     */
    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    /**
     * Callback not used
     */
    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
      return false;
    }

  }

  /**
   * Handler used with the gesture detector
   */
  final Handler handler;

  /**
   * Gesture detector used
   */
  final GestureDetector gestureDetector;

  /**
   * The listener to receive gesture callbacks
   */
  final OnGestureListener listener;

  /**
   * Forwarder for gesture callbacks
   */
  final GestureForwarder gestureForwarder;

  /**
   * Estimated touch platter size/interpreted resolution in pixels
   */
  private int touchSlopPx;

  /**
   * Pinch gesture initial point 1
   */
  private float pinchDownX1, pinchDownY1;
  /**
   * Pinch gesture initial point 2
   */
  private float pinchDownX2, pinchDownY2;
  /**
   * Center of the pinch gesture
   */
  private float pinchCenterX, pinchCenterY;

  /**
   * Current touch event
   */
  private MotionEvent currentEvent;

  /**
   * Event that started the pending pinch
   */
  private MotionEvent pinchEvent;

  /**
   * Previous point x value for pan gesture
   */
  private float prevX;

  /**
   * Previous point y value for pan gesture
   */
  private float prevY;

  /**
   * Tap time
   */
  private int tapTimeout;

  /**
   * Double-tap time
   */
  private int doubleTapTimeout;

  /**
   * Time of the last up event
   */
  private long lastTapTime = 0;

  /**
   * Duration of the last touch down-move-up sequence
   */
  private long pressDuration = 0;

  /**
   * True while in multi-touch; single-pointer events are ignored until the
   * gesture ends.
   */
  boolean multiTouch = false;

  /**
   * Currently unused
   */
  boolean suppressed = false;

  /**
   * True if we are currently dragging (actively moving the map with one
   * finger).
   */
  boolean dragging = false;

  /**
   * True if we received a down event
   */
  boolean touchDown = false;

  /**
   * First down event; drag moves are only reported once the double-tap timeout
   * has passed since it
   */
  MotionEvent firstDownEvent = null;

  /**
   * True after a double tap, so the following release is not handled as the
   * end of a drag
   */
  boolean doubleTapped = false;

  /**
   * Used to keep track if we should ignore flings coming after, e.g., when
   * release after a drag
   */
  boolean dragEnded = false;

  /**
   * Keeps track of the previous motion event.
   */
  private MotionEvent prevEvent;

  /**
   * The down event of the current single-pointer gesture.
   */
  private MotionEvent downEvent;

  /**
   * True while a pinch has started but onPinchPointersDown has not been sent
   * yet.
   */
  private AtomicBoolean pinchPending = new AtomicBoolean(false);

  /**
   * Creates an instance of the gesture detector
   * 
   * @param context
   *          The context which this detector is associated with
   * @param listener
   *          The listener to receive gesture callbacks
   */
  public MapGestureDetector(Context context, OnGestureListener listener) {
    // The no-argument Handler uses the current thread's Looper, so this must be constructed on a
    // thread with a Looper. The detector's delayed tap and long-press messages run there.
    handler = new Handler();
    gestureForwarder = new GestureForwarder();
    gestureDetector = new GestureDetector(context, gestureForwarder, handler);
    this.listener = listener;
    initThresholds(context);
  }

  /**
   * Initializes threshold variables using the context and screen density
   * 
   * @param context
   *          The current context
   */
  private void initThresholds(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float density = metrics.density;
    tapTimeout = ViewConfiguration.getTapTimeout();
    doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    // 100 dp rounded to whole pixels, e.g. density 2.0 gives 200. handlePinch compares it with a
    // squared distance, so there 200 means about 14 px. handleSingleTouch squares it first.
    touchSlopPx = (int) (100.0f * density + 0.5f);
  }

  /**
   * Pass a MotionEvent to the gesture detector
   * 
   * @param event
   *          A MotionEvent object containing the details of the event.
   * @return True if the event was handled
   */
  public boolean onTouchEvent(MotionEvent event) {
    // A copy, so events kept in prevEvent, downEvent or pinchEvent still hold their values after
    // the framework reuses the one passed in.
    MotionEvent evt = MotionEvent.obtain(event);
    boolean handled = false;
    int action = evt.getAction();
    int pointerCount = evt.getPointerCount();

    // Once set, single-pointer events are skipped until an event with one pointer resets it below.
    if (pointerCount > 1) {
      // Multi-touch started
      multiTouch = true;
      handled = handlePinch(action, evt);
    } else if (pointerCount == 1 && !multiTouch) {
      // Single-pointer ("dragging" action)
      handled = handleSingleTouch(action, evt);
    }
    // Reset touch state when pointers are released
    switch (action) {
    // getAction() keeps the pointer index bits, so ACTION_POINTER_UP only matches index 0 and
    // ACTION_POINTER_2_UP only index 1.
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_POINTER_UP:
    case MotionEvent.ACTION_POINTER_2_UP:
      touchDown = false;
      onPointerReleased(pointerCount);
      break;
    // Runs after dispatch, so it only affects the events that follow this down.
    case MotionEvent.ACTION_DOWN:
      onPointerReleased(pointerCount);
      break;
    default:
    }
    return handled;
  }

  /**
   * Resets multi-touch flags.
   * 
   * @param pointerCount
   *          Count of pointers being released.
   */
  private void onPointerReleased(int pointerCount) {
    if (pointerCount == 1)
      multiTouch = false;
  }

  /**
   * Handles multi-touch events
   * 
   * @param action
   *          The type of the event
   * @param e
   *          The current event
   * @return true if the current event was handled.
   */
  private boolean handlePinch(int action, MotionEvent e) {
    boolean handled = false;

    // getX(1) needs a second pointer; this method is only called with more than one.
    float x1 = e.getX(0);
    float y1 = e.getY(0);
    float x2 = e.getX(1);
    float y2 = e.getY(1);

    switch (action) {
    case MotionEvent.ACTION_POINTER_DOWN:
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_POINTER_2_DOWN:
      if (e.getPointerCount() > 1) {
        pinchDownX1 = e.getX(0);
        pinchDownY1 = e.getY(0);
        pinchDownX2 = e.getX(1);
        pinchDownY2 = e.getY(1);
        // Truncated to whole pixels. The MOVE case needs both centre values above 0, so the
        // zeroing on pointer up stops moves being reported until the next pointer down.
        pinchCenterX = (int) ((pinchDownX1 + pinchDownX2) / 2);
        pinchCenterY = (int) ((pinchDownY1 + pinchDownY2) / 2);
        pinchEvent = e;
        pinchPending.set(true);
      }
      break;
    case MotionEvent.ACTION_MOVE:
      float dx1 = pinchDownX1 - x1;
      float dy1 = pinchDownY1 - y1;
      float dx2 = pinchDownX2 - x2;
      float dy2 = pinchDownY2 - y2;

      // Reported once the pinch is older than 100 ms or one pointer moved past the slop. With
      // touchSlopPx 200 that is about 14.1 px.
      if (pinchCenterX > 0 && pinchCenterY > 0 && e.getPointerCount() > 1
          && (e.getEventTime() - e.getDownTime() > 100
              || dx1 * dx1 + dy1 * dy1 > touchSlopPx
              || dx2 * dx2 + dy2 * dy2 > touchSlopPx)) {
        // Detected non-pan pinch move
        if (pinchPending.getAndSet(false)) {
          listener.onPinchPointersDown(pinchEvent);
        }

        if (!pinchPending.get()) {
          handled |= listener.onPinchPointersMove(e);
        }
      }
      break;
    case MotionEvent.ACTION_POINTER_UP:
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_POINTER_2_UP:
      if (e.getPointerCount() > 1) {

        // If we dont have a pinch pending this is a multi pinch event
        if (!pinchPending.get()) {
          handled = listener.onPinchPointersUp(e);
        } else {
          // If both pointers moved little (within the touch slop) in a short
          // time, trigger a single tap even though the user chose to use
          // multiple fingers.
          if (e.getEventTime() - e.getDownTime() < tapTimeout) {
            dx1 = pinchDownX1 - x1;
            dy1 = pinchDownY1 - y1;
            dx2 = pinchDownX2 - x2;
            dy2 = pinchDownY2 - y2;
            if (dx1 * dx1 + dy1 * dy1 < touchSlopPx
                && dx2 * dx2 + dy2 * dy2 < touchSlopPx) {
              listener.onMultiPointersSingleTap(e);
            }
          }
        }

        pinchDownX1 = 0;
        pinchDownY1 = 0;
        pinchDownX2 = 0;
        pinchDownY2 = 0;
        pinchCenterX = 0;
        pinchCenterY = 0;

      }
      // Runs for every up or cancel, including ones that leave a single pointer.
      pinchPending.set(false);
      pinchEvent = null;
      touchDown = false;
      break;
    }

    return handled;
  }

  /**
   * Handles single-touch events, e.g., for panning and dragging.
   * 
   * @param action
   *          The type of the event
   * @param e
   *          The current event
   * @return true if the current event was handled.
   */
  private boolean handleSingleTouch(int action, MotionEvent e) {
    boolean handled = false;
    float x = e.getX();
    float y = e.getY();

    float dx = 0;
    float dy = 0;

    // A value of 0 or less, such as the -1 set on down, gives no offset.
    if (prevX > 0) {
      dx = prevX - x;
    }
    if (prevY > 0) {
      dy = prevY - y;
    }
    switch (action) {
    case MotionEvent.ACTION_DOWN:
      touchDown = true;
      // we wait to see if it moves
      dragging = false;
      prevEvent = e;
      downEvent = e;
      currentEvent = e;
      // Kept until onDoubleTap clears it; later downs do not replace it.
      if (firstDownEvent == null)
        firstDownEvent = e;
      // Claiming the down keeps the following events of this gesture coming to the view.
      handled = true;
      pressDuration = 0;
      prevX = -1;
      prevY = -1;

      break;
    case MotionEvent.ACTION_UP:

      long currentTime = e.getEventTime();
      // Reset on every up so an earlier drag cannot suppress this release's fling.
      dragEnded = false;
      currentEvent = e;
      // A release is treated as a tap, not the end of a drag, after a double
      // tap, or when the last press was short, no earlier up event lies
      // outside the double-tap timeout and the pointer stayed within the
      // touch slop
      if (doubleTapped
          || (pressDuration < tapTimeout
              && (lastTapTime < 1 || currentTime - lastTapTime < doubleTapTimeout)
              && dx * dx + dy * dy < touchSlopPx * touchSlopPx)) {
        dragging = false;
        handled = false;
      } else {
        if (dragging) {
          // only end the drag if the press lasted more than 300 ms; faster
          // releases are left to the fling detection
          if (currentTime - e.getDownTime() > 300) {
            dragEnded = true;
            // Passes the last move and this up, then drops the references for the next gesture.
            handled = listener.onDragPointerUp(prevEvent, currentEvent);
            dragging = false;
            downEvent = null;
            currentEvent = null;
            prevEvent = null;
          }
        }
      }

      // Updated on every up, so the double-tap window in the test above runs from the previous
      // release.
      lastTapTime = currentTime;
      // Set after the tap test, so that test sees the previous press's duration.
      pressDuration = currentTime - e.getDownTime();
      prevX = x;
      prevY = y;
      doubleTapped = false;
      break;
    case MotionEvent.ACTION_MOVE:
      // Any move counts as dragging; there is no slop check here.
      dragging = true;
      currentEvent = e;
      if (firstDownEvent != null) {
        long timeSinceFirstTap = currentEvent.getEventTime()
            - firstDownEvent.getEventTime();
        // Moves within doubleTapTimeout of firstDownEvent are not reported. With a 300 ms timeout,
        // a move 200 ms after it is dropped.
        if (timeSinceFirstTap > doubleTapTimeout) {
          handled = listener.onDragPointerMove(prevEvent, currentEvent);
        }
      }
      // Advances even for unreported moves, so the next reported move starts from the latest
      // position.
      prevEvent = e;

      break;
    }

    // execute gesture detector in all cases
    return handled | gestureDetector.onTouchEvent(e);
  }
}
