/*
 * Synthesizes touch gestures (taps, drags, swipes, pinches and two-finger rotations) and feeds
 * them to the activity that owns a given view. Each public gesture first reduces to point paths:
 * one path per finger, all of equal length, built by linear interpolation or, for rotation, points
 * on a circle. dragPointsAlongPaths turns each step into DOWN/POINTER_DOWN, MOVE or POINTER_UP/UP
 * events. dispatchMotionEvent then runs each event on the UI thread and blocks until it has been
 * handled, so events arrive strictly in order. Every gesture is bracketed by the annotation
 * service's display() and clear() calls, with each event passed to highlightMotionEvent just
 * before dispatch.
 */
package com.fenrato.testing.api.automation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PointF;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.ThreadUtils;
import com.fenrato.testing.annotations.AnnotationService;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/*
MotionEvents are dispatched to Activity.dispatchTouchEvent.
 */
class GestureAutomationImpl
    implements GestureAutomation {

  private static final boolean LOCAL_LOGD = true;

  private static void logd(String msg) {
    if (LOCAL_LOGD) {
      Log.d(TAG, Thread.currentThread().getId() + ": " + msg);
    }
  }

  private static final String TAG = "GestureAutomation";
  /**
   * Half the gap left between the two fingers at the close end of a pinch, so the fingers end or
   * start 80 px apart and never coincide.
   */
  private static final float kTwoFingerConstantWidth = 40;
  /**
   * Added to the event timestamps at each step. It does not make the caller wait: events are
   * dispatched as fast as the UI thread handles them.
   */
  private static final float EVENT_TIME_DELAY = 50;
  private final DependencyProvider mDependencyProvider;
  private final AnnotationService mAnnotationService;
  private final ThreadUtils mThreadUtils;

  GestureAutomationImpl(DependencyProvider dependencyProvider) {
    mDependencyProvider = dependencyProvider;
    mAnnotationService = mDependencyProvider.getSingleton(AnnotationService.class);
    mThreadUtils = mDependencyProvider.getSingleton(ThreadUtils.class);
  }

  /**
   * dispatch motionEvents on the UI thread, waiting until they are handled.
   * Nothing is dispatched when called from the main thread.
   *
   * @param control     control to find context from
   * @param motionEvent motionEvent object
   */
  private void dispatchMotionEvent(final View control, final MotionEvent motionEvent) {
    final Context context = control.getContext();
    final Activity activity = scanForActivity(context);

    // Only a non-main thread can block on the semaphore below; waiting on the main thread for a
    // runnable queued to that same thread would never return.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      // Starts with zero permits, so acquire() blocks until the UI runnable releases one after the
      // event has been handled.
      final Semaphore lock = new Semaphore(0);
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mAnnotationService.highlightMotionEvent(motionEvent);
          activity.dispatchTouchEvent(motionEvent);
          // The event is recycled here, so a dispatched MotionEvent must not be used again by the
          // caller.
          motionEvent.recycle();
          lock.release();
        }
      });
      try {
        // If the wait is interrupted, the method returns before the event has been handled, and
        // later events may queue behind it.
        lock.acquire();
      } catch (InterruptedException e) {
        //no-op
      }
    }
  }

  /**
   * Recursively looking for context to dispatch events to.
   *
   * @param cont current context to dispatch to
   */
  private static Activity scanForActivity(Context cont) {
    // Unwraps ContextWrapper layers one at a time until an Activity turns up, and returns null if
    // the chain ends without one.
    if (cont == null)
      return null;
    else if (cont instanceof Activity)
      return (Activity) cont;
    else if (cont instanceof ContextWrapper)
      return scanForActivity(((ContextWrapper) cont).getBaseContext());

    return null;
  }

  /**
   * Interrupt the current thread for specified interval
   *
   * @param mills interval of time in milliseconds
   */
  private void sleep(int mills) {
    // Zero or negative delays skip the sleep entirely.
    if (mills > 0) {
      try {
        mThreadUtils.sleep(mills);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Generate array of points between two points using linear interpolation
   *
   * @param from     starting point
   * @param to       finish point
   * @param numSteps number of points to generate
   * @return ArrayList of pointF
   */
  private ArrayList<PointF> generatePoints(PointF from, PointF to, int numSteps) {
    //Displacement between points
    PointF displacement = new PointF(to.x - from.x, to.y - from.y);

    //Generate points between the two points
    ArrayList<PointF> pointFs = new ArrayList<PointF>();
    for (int point = 0; point < numSteps; ++point) {
      // Spreads the steps so that the first point equals from and the last equals to. For example,
      // (0,0) to (100,0) with numSteps 5 gives x = 0, 25, 50, 75, 100. numSteps 1 yields only
      // from, and 0 yields an empty list.
      float displacementDelta = (float) point / (float) Math.max(1, numSteps - 1);
      PointF intermediatePoint = new PointF(from.x + displacementDelta * displacement.x,
          from.y + displacementDelta * displacement.y);

      pointFs.add(intermediatePoint);
    }

    return pointFs;
  }

  /**
   * Instantiate an array of motionEvents and dispatch it to the view/control
   *
   * @param control a control to dispatch motionEvents to
   */
  private void dragPointsAlongPaths(View control,
                                    ArrayList<ArrayList<PointF>> paths) {
    // Below API 14 the multi-pointer obtain() is not used, so only the first path is replayed, as
    // a single finger.
    if (Build.VERSION.SDK_INT < 14) {
      dragPointsAlongPathsApi9(control, paths.get(0));
      return;
    }

    if (paths.isEmpty()) {
      return;
    }

    //Verify paths
    int pointsPerPath = paths.get(0).size();
    for (ArrayList<PointF> path : paths) {
      if (path.size() == 0 || path.size() != pointsPerPath) {
        return;
      }
    }

    long downTime = SystemClock.uptimeMillis();
    long pointTime = downTime;

    //Interpolate MotionEvents
    mAnnotationService.display();
    // Each step emits its own event set. A one-point path is both first and last, so it gets the
    // down and up events with no move; a two-point path likewise gets no move.
    for (int point = 0; point < pointsPerPath; ++point) {

      ArrayList<MotionEvent> motionEvents = new ArrayList<MotionEvent>();
      ArrayList<MotionEvent.PointerProperties> pointerProperties = new ArrayList<MotionEvent.PointerProperties>();
      ArrayList<MotionEvent.PointerCoords> pointerCoords = new ArrayList<MotionEvent.PointerCoords>();

      //Increase time by a constant amount
      pointTime += EVENT_TIME_DELAY;

      //Generate PointerProperties and PointerCoords for every path
      for (ArrayList<PointF> path : paths) {

        PointF pathPoint = path.get(point);

        //Resolve PointerProperties
        MotionEvent.PointerProperties pointerProperty = new MotionEvent.PointerProperties();
        // A pointer's id is its path's position in paths, so finger 0 is always the primary
        // pointer.
        pointerProperty.id = paths.indexOf(path);
        pointerProperty.toolType = MotionEvent.TOOL_TYPE_FINGER;
        pointerProperties.add(pointerProperty);

        //Resolve PointerCoords
        MotionEvent.PointerCoords pointerCoord = new MotionEvent.PointerCoords();
        pointerCoord.x = pathPoint.x;
        pointerCoord.y = pathPoint.y;
        pointerCoord.pressure = 1.0f;
        pointerCoord.size = 1.0f;
        pointerCoords.add(pointerCoord);
      }

      //Get arrays from lists
      MotionEvent.PointerProperties[] propertiesArray = new MotionEvent.PointerProperties[pointerProperties.size()];
      pointerProperties.toArray(propertiesArray);
      MotionEvent.PointerCoords[] coordsArray = new MotionEvent.PointerCoords[pointerCoords.size()];
      pointerCoords.toArray(coordsArray);

      //Instantiate MotionEvents
      if (point == 0) //down
      {
        // The first finger goes down alone (pointer count 1, so only the first entry of each array
        // is used). Each later finger adds POINTER_DOWN over the full pointer count.
        for (int motionEventIndex = 0; motionEventIndex < paths.size(); ++motionEventIndex) {
          MotionEvent event;
          if (motionEventIndex == 0) {
            event = MotionEvent.obtain(downTime,
                pointTime,
                MotionEvent.ACTION_DOWN,
                1,
                propertiesArray,
                coordsArray,
                0,
                0,
                1.0f,
                1.0f,
                0,
                0,
                0,
                0);
          } else {
            int index = propertiesArray[motionEventIndex].id;
            // Packs the pointer index into the action. For the second finger, index 1 gives (1 <<
            // 8) | ACTION_POINTER_DOWN (5) = 261.
            int pointDownAction = (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT) | MotionEvent.ACTION_POINTER_DOWN;
            event = MotionEvent.obtain(downTime,
                pointTime,
                pointDownAction,
                paths.size(),
                propertiesArray,
                coordsArray,
                0,
                0,
                1.0f,
                1.0f,
                0,
                0,
                0,
                0);
          }

          motionEvents.add(event);
        }
      }
      if (point > 0 && point < pointsPerPath - 1) //move
      {
        MotionEvent event = MotionEvent.obtain(downTime,
            pointTime,
            MotionEvent.ACTION_MOVE,
            paths.size(),
            propertiesArray,
            coordsArray,
            0,
            0,
            1.0f,
            1.0f,
            0,
            0,
            0,
            0);
        motionEvents.add(event);
      }
      // Fingers lift in reverse order: later fingers send POINTER_UP with all pointers, and finger
      // 0 finally sends ACTION_UP with a count of 1.
      if (point == pointsPerPath - 1) //up
      {
        for (int motionEventIndex = paths.size() - 1; motionEventIndex >= 0; --motionEventIndex) {
          MotionEvent event;
          if (motionEventIndex == 0) {
            event = MotionEvent.obtain(downTime,
                pointTime,
                MotionEvent.ACTION_UP,
                1,
                propertiesArray,
                coordsArray,
                0,
                0,
                1.0f,
                1.0f,
                0,
                0,
                0,
                0);
          } else {
            int index = propertiesArray[motionEventIndex].id;
            int pointUpAction = (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT) | MotionEvent.ACTION_POINTER_UP;
            event = MotionEvent.obtain(downTime,
                pointTime,
                pointUpAction,
                paths.size(),
                propertiesArray,
                coordsArray,
                0,
                0,
                1.0f,
                1.0f,
                0,
                0,
                0,
                0);
          }

          motionEvents.add(event);
        }
      }

      //Update motion event device source to indicate external touch source
      if (Build.VERSION.SDK_INT >= 12) {
        for (MotionEvent motionEvent : motionEvents) {
          motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        }
      }

      //Dispatch motion events
      for (final MotionEvent theMotionEvent : motionEvents) {
        // Each call blocks until the UI thread has handled the event, so down, move and up events
        // keep their order.
        dispatchMotionEvent(control, theMotionEvent);
      }
    }
    mAnnotationService.clear();
  }

  /**
   * Drag points along a path single finger - required for api<14
   *
   * @param control dispatch event to
   * @param path    points ArrayList<PointF>()
   * @see {@link #dragPointsAlongPaths}
   */
  private void dragPointsAlongPathsApi9(View control, ArrayList<PointF> path) {
    long downTime = SystemClock.uptimeMillis();
    long pointTime = downTime;
    mAnnotationService.display();
    // A single point is repeated so that the loop below emits a down and an up at the same spot.
    if (path.size() == 1) path.add(path.get(0));
    for (int pointLocationIndex = 0; pointLocationIndex < path.size(); ++pointLocationIndex) {
      PointF pointLocation = path.get(pointLocationIndex);

      pointTime += EVENT_TIME_DELAY;

      MotionEvent motionEvent;
      if (pointLocationIndex == 0) {
        motionEvent = MotionEvent.obtain(downTime, pointTime, MotionEvent.ACTION_DOWN, pointLocation.x, pointLocation.y, 0);
      } else if (pointLocationIndex < path.size() - 1) {
        motionEvent = MotionEvent.obtain(downTime, pointTime, MotionEvent.ACTION_MOVE, pointLocation.x, pointLocation.y, 0);
      } else {
        motionEvent = MotionEvent.obtain(downTime, pointTime, MotionEvent.ACTION_UP, pointLocation.x, pointLocation.y, 0);
      }

      //Update motion event device source to indicate external touch source
      if (Build.VERSION.SDK_INT >= 12) {
        motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
      }

      dispatchMotionEvent(control, motionEvent);
    }
    mAnnotationService.clear();
  }

  @Override
  public PointF getTopLeftOfControl(View control) {
    int[] location = new int[2];
    control.getLocationOnScreen(location);
    return new PointF(location[0], location[1]);
  }

  @Override
  public PointF getCenterOfControl(View control) {
    int[] location = new int[2];
    control.getLocationOnScreen(location);
    // Screen position plus half the size. A view at (100,200) that is 50×30 gives (125,215).
    return new PointF(location[0] + control.getWidth() * 0.5f, location[1] + control.getHeight() * 0.5f);
  }

  @Override
  public void tap(View control) {
    int[] location = new int[2];
    control.getLocationOnScreen(location);
    PointF tapPoint = getCenterOfControl(control);
    // A single tap at the center with no hold and no pause afterwards.
    tapAtPoint(control, tapPoint);
  }

  @Override
  public void tapAtPoint(View control, PointF tapPoint) {
    tapAtPoint(control, tapPoint, 1, 0, 0);
  }

  @Override
  public void tapAtPoint(View control, PointF tapPoint, int numberOfTaps, int delayAfterTouchDown, int delayAfterTouchUp) {
    // Each tap takes a fresh downTime. The up event takes the current uptime, so
    // delayAfterTouchDown becomes the press duration.
    mAnnotationService.display();

    // Each tap gets its own downTime. numberOfTaps 0 dispatches nothing, though the annotation
    // overlay is still shown and cleared.
    for (int i = 0; i < numberOfTaps; ++i) {
      long downTime = SystemClock.uptimeMillis();
      //Down
      MotionEvent motionEventDown = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, tapPoint.x, tapPoint.y, 0);
      if (Build.VERSION.SDK_INT >= 12) {
        motionEventDown.setSource(InputDevice.SOURCE_TOUCHSCREEN);
      }
      dispatchMotionEvent(control, motionEventDown);
      // The up event's time is read after this sleep, so delayAfterTouchDown is the length of the
      // press.
      sleep(delayAfterTouchDown);

      //Up
      MotionEvent motionEventUp = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tapPoint.x, tapPoint.y, 0);
      if (Build.VERSION.SDK_INT >= 12) {
        motionEventUp.setSource(InputDevice.SOURCE_TOUCHSCREEN);
      }
      dispatchMotionEvent(control, motionEventUp);
      sleep(delayAfterTouchUp);
    }
    mAnnotationService.clear();
  }

  @Override
  public void dragToPoint(View control, PointF fromPoint, PointF toPoint, int numSteps) {
    ArrayList<PointF> allPoints = generatePoints(fromPoint, toPoint, numSteps);
    ArrayList<ArrayList<PointF>> allPointArrays = new ArrayList<ArrayList<PointF>>();
    allPointArrays.add(allPoints);
    dragPointsAlongPaths(control, allPointArrays);
  }

  @Override
  public void dragToDisplacement(View control, PointF fromPoint, PointF displacement, int numSteps) {
    PointF toPoint = new PointF(fromPoint.x + displacement.x, fromPoint.y + displacement.y);
    ArrayList<PointF> allPoints = generatePoints(fromPoint, toPoint, numSteps);
    ArrayList<ArrayList<PointF>> allPointArrays = new ArrayList<ArrayList<PointF>>();
    allPointArrays.add(allPoints);
    dragPointsAlongPaths(control, allPointArrays);
  }

  @Override
  public void pinchAtPoint(View control, PointF centerPoint, float pinchWidth, int numSteps) {
    // The fingers start pinchWidth beyond the close spacing. With center x 500 and width 100 they
    // start at 360 and 640, then move in to 460 and 540.
    PointF finger1Start = new PointF(centerPoint.x - kTwoFingerConstantWidth - pinchWidth, centerPoint.y);
    PointF finger2Start = new PointF(centerPoint.x + kTwoFingerConstantWidth + pinchWidth, centerPoint.y);

    pinchAtPoint(control, centerPoint, finger1Start, finger2Start, numSteps);
  }

  @Override
  public void pinchAtPoint(View control, PointF centerPoint, PointF finger1, PointF finger2, int numSteps) {
    PointF finger1Start = finger1;
    PointF finger2Start = finger2;
    // The end points are fixed at ±kTwoFingerConstantWidth from the center, whatever start points
    // are given.
    PointF finger1End = new PointF(centerPoint.x - kTwoFingerConstantWidth, centerPoint.y);
    PointF finger2End = new PointF(centerPoint.x + kTwoFingerConstantWidth, centerPoint.y);

    ArrayList<PointF> finger1Path = generatePoints(finger1Start, finger1End, numSteps);
    ArrayList<PointF> finger2Path = generatePoints(finger2Start, finger2End, numSteps);
    ArrayList<ArrayList<PointF>> allPointArrays = new ArrayList<ArrayList<PointF>>();
    allPointArrays.add(finger1Path);
    allPointArrays.add(finger2Path);
    dragPointsAlongPaths(control, allPointArrays);
  }

  @Override
  public void pinchOutAtPoint(View control, PointF centerPoint, float pinchOutWidth, int numSteps) {
    PointF startPoint1 = new PointF(centerPoint.x - kTwoFingerConstantWidth - pinchOutWidth, centerPoint.y);
    PointF startPoint2 = new PointF(centerPoint.x + kTwoFingerConstantWidth + pinchOutWidth, centerPoint.y);

    pinchOutAtPoint(control, centerPoint, startPoint1, startPoint2, numSteps);
  }

  @Override
  public void pinchOutAtPoint(View control, PointF centerPoint, PointF finger1, PointF finger2, int numSteps) {
    // The reverse of pinchAtPoint: the fingers start 40 px either side of the center and move out
    // to the given points.
    PointF finger1Start = new PointF(centerPoint.x - kTwoFingerConstantWidth, centerPoint.y);
    PointF finger2Start = new PointF(centerPoint.x + kTwoFingerConstantWidth, centerPoint.y);
    PointF finger1End = finger1;
    PointF finger2End = finger2;

    ArrayList<PointF> finger1Path = generatePoints(finger1Start, finger1End, numSteps);
    ArrayList<PointF> finger2Path = generatePoints(finger2Start, finger2End, numSteps);
    ArrayList<ArrayList<PointF>> allPointArrays = new ArrayList<ArrayList<PointF>>();
    allPointArrays.add(finger1Path);
    allPointArrays.add(finger2Path);
    dragPointsAlongPaths(control, allPointArrays);
  }

  @Override
  public void twoFingerRotateAtPoint(View control, PointF centerPoint, float degrees) {
    float radius = 80.0f;
    // One step per 2 degrees, truncated: 90° gives 45 steps, 3° gives 1, and under 2° gives 0, in
    // which case nothing is dispatched.
    int numSteps = (int) Math.abs(degrees) / 2;
    double rotateRadians = Math.toRadians(degrees);

    //Generate steps along rotation
    ArrayList<PointF> finger1Path = new ArrayList<PointF>();
    ArrayList<PointF> finger2Path = new ArrayList<PointF>();
    for (int point = 0; point < numSteps; ++point) {
      double pointRotated;
      // The last step is forced to the full angle, since point/numSteps alone would stop one step
      // short. At 90° with 45 steps, step 44 would otherwise reach 88°.
      if (point == numSteps - 1) {
        pointRotated = rotateRadians;
      } else {
        //Rotate finger 1 and finger 2
        double pointRatio = ((double) point) / ((double) numSteps);
        pointRotated = pointRatio * rotateRadians;
      }

      PointF firstFingerDisplacement = new PointF((float) (radius * Math.cos(pointRotated)), (float) (radius * Math.sin(pointRotated)));
      // The second finger mirrors the first through the center, so the two stay 160 px apart
      // (twice the radius) as they turn.
      PointF secondFingerDisplacement = new PointF(-firstFingerDisplacement.x, -firstFingerDisplacement.y);

      PointF finger1 = new PointF(centerPoint.x + firstFingerDisplacement.x, centerPoint.y + firstFingerDisplacement.y);
      PointF finger2 = new PointF(centerPoint.x + secondFingerDisplacement.x, centerPoint.y + secondFingerDisplacement.y);

      finger1Path.add(finger1);
      finger2Path.add(finger2);
    }

    ArrayList<ArrayList<PointF>> allPointArrays = new ArrayList<ArrayList<PointF>>();
    allPointArrays.add(finger1Path);
    allPointArrays.add(finger2Path);
    dragPointsAlongPaths(control, allPointArrays);
  }

  @Override
  public void swipe(View control, SwipeDirection swipeDirection) {
    int[] overlayLocation = new int[2];
    control.getLocationOnScreen(overlayLocation);

    PointF swipePoint = getCenterOfControl(control);
    PointF displacement;
    switch (swipeDirection) {
      case Right:
        // A 200 px stroke with a 5 px drift on the other axis. Right from center (300,400) ends at
        // (500,405).
        displacement = new PointF(200.0f, 5.0f);
        break;
      case Left:
        displacement = new PointF(-200.0f, 5.0f);
        break;
      case Up:
        displacement = new PointF(5.0f, -200.0f);
        break;
      case Down:
        displacement = new PointF(5.0f, 200.0f);
        break;
      default:
        displacement = new PointF(0.0f, 0.0f);
        break;
    }

    // Twenty interpolated points: one down, 18 moves and one up.
    dragToDisplacement(control, swipePoint, displacement, 20);
  }
}
