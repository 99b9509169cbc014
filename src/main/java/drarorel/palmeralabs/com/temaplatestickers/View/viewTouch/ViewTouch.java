/*
 * Turns touches on one view into dragging, pinch scaling and twist rotation by setting that view's
 * translation, scale and rotation. onTouch runs a mode machine: a first finger starts DRAG, a
 * second switches to ZOOM, a move with one finger left while in ZOOM becomes DRAG_ONE_FINGUER, and
 * a final lift returns to NONE. In ZOOM every move stores both pointers' positions, and the newest
 * pair is compared with the first stored pair to get a scale ratio and an angle change. Small
 * counters require repeated readings in one direction before these changes are added to
 * accum_scale and accum_rotate. reset_data, called whenever a finger lifts or DRAG_ONE_FINGUER
 * gains a second finger, saves the current translation and clears the reference pair.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.viewTouch;

import android.gesture.GesturePoint;
import android.gesture.GestureUtils;
import android.gesture.OrientedBoundingBox;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ViewTouch {

    private int idView=-1;
    private View v=null;
    /**
     * Grows by two points per ZOOM move; indices 0 and 1 hold the reference pair since the last
     * reset, and the last two hold the newest pair.
     */
    private ArrayList<GesturePoint> gestureList = new ArrayList<GesturePoint>();
    private float umbra_dist=0;
    /**
     * speed multiplies each applied change, so a scale ratio going from 1.10 to 1.15 adds 0.15 to
     * accum_scale; the umbral values are how many matching readings the direction counters need.
     */
    private int speed=3,umbral_Up_Down=2, umbral_Left_Rigth=2;
    /**
     * Zero means unset, and the next computed reading is taken as the starting value.
     */
    private double last_scale=0;
    private double last_rotate=0;
    /**
     * Added to rather than multiplied, starting at 1, and kept at 0.05 or more.
     */
    private float accum_scale=1;
    private float accum_rotate=0;
    private int  directionUp=0,directionDown=0;
    private int  rotateLeft=0,rotateRight=0;
    private int additional_rotation=0;
    /**
     * flip is 1 or -1 and multiplies the X scale and the rotation to mirror the view.
     */
    private float flip=1,offset_zoom_X=0,offset_zoom_Y=0;

    private int mode = NONE;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ONE_FINGUER = 2;
    private static final int DRAG_ONE_FINGUER = 3;

    private long clicked_time=0;
    private MotionEvent last_motion=null;

    private PointF start0 = new PointF();
    /**
     * start0 is the touch point in view coordinates; startOffset is raw minus local, so their sum
     * is the screen point where the drag began.
     */
    private PointF startOffset = new PointF();
    /**
     * Translation saved by reset_data, added back so a new drag continues from where the view
     * already is.
     */
    private PointF offset = new PointF();

    public  ViewTouch(View v) {
        this.v=v;
    }


    public boolean isTouchable() {
        return touchable;
    }


    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean touchable=true;

    public boolean onTouch(View v, MotionEvent event) {

        // Returns true even when disabled, so the events are still consumed but the view does not
        // move.
        if (!touchable) return true;


        last_motion=event;

        // Masking drops the pointer index bits so second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                 clicked_time=System.currentTimeMillis();
                 if (mode==NONE) {
                     start0.set(event.getX(), event.getY());
                     startOffset.set(
                             event.getRawX() - event.getX(),
                             event.getRawY() - event.getY());
                     mode = DRAG;
                     if (selected_listener!=null) {
                         selected_listener.onSelectedView(v);
                     }
                 }
                Log.d("Estado","ACTION_DOWN");
            break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if ((event.getPointerCount()==2) && (mode==DRAG))  {
                    mode = ZOOM;
                } else if ((event.getPointerCount() == 2) && (mode==DRAG_ONE_FINGUER)) {
                    start0.set(event.getX(), event.getY());
                    startOffset.set(
                            event.getRawX() - event.getX(),
                            event.getRawY() - event.getY());
                    mode = ZOOM;
                    reset_data(v); // Resetear data de calculo de zoom y rotate
                }
                Log.d("Estado","ACTION_POINTER_DOWN");
            break;

            case MotionEvent.ACTION_UP:
                // A tap is an up within 300 ms of the last ACTION_DOWN.
                if (System.currentTimeMillis()-clicked_time<300) {
                    if (click_listener!=null) click_listener.onClick();
                }
                // No break here: a full lift falls through to the pointer-up handling below, which
                // sets mode to NONE because only one pointer is counted.
                if (deselected_listener!=null) deselected_listener.onDeSelectedView(v);
            case MotionEvent.ACTION_POINTER_UP:
                // During a pointer-up the count still includes the lifting finger, so leaving
                // two-finger ZOOM keeps ZOOM; the switch to one-finger dragging happens on the
                // next move.
                if ((event.getPointerCount()==2) && (mode==ZOOM)) {
                      mode = ZOOM;
                } else {
                      mode = NONE;
                }
                reset_data(v);
                Log.d("Estado","ACTION_POINTER_UP");
            break;
            case MotionEvent.ACTION_MOVE:

                Log.d("Estado","ACTION_MOVE");

                if ((event.getPointerCount()==1) && (mode==ZOOM)) {
                    start0.set(event.getX(), event.getY());
                    startOffset.set(
                            event.getRawX() - event.getX(),
                            event.getRawY() - event.getY());
                    mode = DRAG_ONE_FINGUER;
                    Log.d("Estado","ONE_FINGUER");
                }

                // Translation is the finger's raw movement plus the saved offset, e.g. a start at
                // (300,400), a finger now at (350,420) and an offset of (10,0) give (60,20).
                if ( (mode==ZOOM) || (mode==DRAG) || (mode==DRAG_ONE_FINGUER) ) {
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    float newX = currentX - (startOffset.x + start0.x);
                    float newY = currentY - (startOffset.y + start0.y);
                    v.setTranslationX(newX + offset.x);
                    v.setTranslationY(newY + offset.y);
                }

                if (mode==ZOOM) {
                    v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    Rect buttonRect = new Rect();
                    v.getHitRect(buttonRect);

                    // Both pointers are shifted by offset so the samples share the coordinates
                    // used for translation.
                    gestureList.add(new GesturePoint(event.getX(0)+offset.x,event.getY(0)+offset.y, System.currentTimeMillis()));
                    gestureList.add(new GesturePoint(event.getX(1)+offset.x,event.getY(1)+offset.y, System.currentTimeMillis()));

                    // Needs both a reference pair and a newer pair.
                    if (gestureList.size()<4) return true;

                    // A box around two points lies along the line between them, so its width
                    // follows the finger spread and its orientation follows the line's angle.
                    OrientedBoundingBox trace1 =
                            GestureUtils.computeOrientedBoundingBox(
                                    new ArrayList<GesturePoint>(gestureList.subList(gestureList.size() - 2, gestureList.size()))
                            );

                    OrientedBoundingBox trace2 =
                            GestureUtils.computeOrientedBoundingBox(
                                     new ArrayList<GesturePoint>(gestureList.subList(0, 2))
                            );


                    // Relative to the reference pair, e.g. fingers 200 apart at first and 250 now
                    // give 1.25.
                    float scaleRatio = trace1.width / trace2.width;
                    float newAngleDiff = trace1.orientation - trace2.orientation;
                    Log.d("Rotation","Box1: "+trace1.orientation);
                    Log.d("Rotation","Box2: "+trace2.orientation);
                    Log.d("Rotation","Diff: "+(trace1.orientation - trace2.orientation));

                    if (last_scale==0) {
                        last_scale=scaleRatio;
                    }

                    if (last_rotate==0) {
                        last_rotate=newAngleDiff;
                    }


                    // With umbra_dist at 0, any change in width runs the scale step.
                    if ((Math.abs(Math.abs(trace1.width)-Math.abs(trace2.width)))>umbra_dist) {
                        // Each reading raises one direction counter, up to umbral plus one, and
                        // lowers the other toward zero.
                        if (last_scale <= scaleRatio) {
                            if (directionUp <= umbral_Up_Down) {
                                directionUp++;
                                if (directionDown <= 0) {
                                    directionDown = 0;
                                } else {
                                    directionDown--;
                                }
                            }
                        }

                        if (last_scale > scaleRatio) {
                            if (directionDown <= umbral_Up_Down) {
                                directionDown++;
                                if (directionUp <= 0) {
                                    directionUp = 0;
                                } else {
                                    directionUp--;
                                }
                            }
                        }

                        // Both counters above zero means the direction just reversed, so both
                        // restart.
                        if ((directionDown>0) && (directionUp>0)) {
                            directionDown=0;
                            directionUp=0;
                        }

                        // With umbral_Up_Down at 2, the second growing reading in a row applies
                        // its change and clears the counters; only that reading's change counts
                        // because last_scale moves on every reading.
                        if (((directionUp >= umbral_Up_Down) && (last_scale < scaleRatio)) ||
                           ((directionDown >= umbral_Up_Down) && (last_scale > scaleRatio))) {
                            directionDown = 0;
                            directionUp = 0;
                            accum_scale += (scaleRatio - last_scale) * speed;
                            // Keep a minimum scale
                            if (accum_scale < 0.05f) {
                                accum_scale = 0.05f;
                            }
                        }
                        // Applied even when nothing was added, keeping the mirrored X scale in
                        // step with flip.
                        v.setScaleX(accum_scale * flip);
                        v.setScaleY(accum_scale);
                        this.last_scale=scaleRatio;
                  }

                  // Rotation runs only when the size of the angle change differs from the last one
                  // by more than 0.1, and it uses the same counter scheme as scaling.
                  if ((Math.abs(Math.abs(newAngleDiff)-Math.abs(last_rotate)))>0.1f) {


                      if (last_rotate <= newAngleDiff) {

                          if (rotateLeft <= umbral_Left_Rigth) {
                              rotateLeft++;
                              if (rotateRight <= 0) {
                                  rotateRight = 0;
                              } else {
                                  rotateRight--;
                              }
                          }
                      }

                      if (last_rotate > newAngleDiff) {
                          if (rotateRight <= umbral_Left_Rigth) {
                              rotateRight++;
                              if (rotateLeft <= 0) {
                                  rotateLeft = 0;
                              } else {
                                  rotateLeft--;
                              }
                          }
                      }

                      if ((rotateRight>0) && (rotateLeft>0)) {
                          rotateRight=0;
                          rotateLeft=0;
                      }

                      if (((rotateLeft >= umbral_Left_Rigth) && (last_rotate < newAngleDiff)) ||
                         ((rotateRight >= umbral_Left_Rigth) && (last_rotate > newAngleDiff))) {
                          rotateRight = 0;
                          rotateLeft = 0;
                          accum_rotate += (newAngleDiff - last_rotate) * speed;
                      }
                      // Multiplying by flip turns the rotation the other way while mirrored.
                      v.setRotation(accum_rotate*flip);
                      last_rotate=newAngleDiff;
                  }

                }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default:
            break;
        }

        return true;
    }



    /**
     * Shows exactly the given angle, but accum_rotate grows by it, so the next rotation step or
     * ChangeFlip sets the view from accum_rotate.
     */
    public void rotate(int degrees) {
        v.setRotation(degrees);
        v.invalidate();
        v.requestLayout();
        accum_rotate+=degrees;

    }

    /**
     * Stores where the view's hit rectangle sits relative to its unscaled frame at its layout
     * position, which is its translation, and clears the samples and the last scale and angle so
     * the next pair becomes the new reference.
     */
    private  void reset_data(View v) {
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Rect buttonRect = new Rect();
        v.getHitRect(buttonRect);
        // The hit rectangle is the transformed bounds around the center, e.g. width 100, scale 2
        // and translation 20 give a left edge 30 to the left of getLeft, and -30 plus (200-100)/2
        // recovers 20.
        offset.set(buttonRect.left - v.getLeft() + (buttonRect.width() - v.getWidth()) / 2,
                   buttonRect.top - v.getTop() + (buttonRect.height() - v.getHeight()) / 2);
        gestureList.clear();
        last_scale=0;
        last_rotate=0;
    }


    /**
     * With accum_rotate at 30, flip at 1 and 90 passed, the view ends up with X scale negated,
     * accum_rotate at 120 and rotation -120.
     */
    public void ChangeFlip(int rotate_adicional) {
        flip = flip * -1;
        v.setScaleX(accum_scale * flip);
        v.setScaleY(accum_scale);

        if (rotate_adicional>0) {
            accum_rotate += rotate_adicional;
        }
        v.setRotation(accum_rotate*flip);
        v.invalidate();
        v.requestLayout();
    }


    /**
     * Public hooks; a null listener is skipped.
     */
    public ViewSelectedTouchListener selected_listener=null;
    public ViewDeSelectedTouchListener deselected_listener=null;
    public ViewClickTouchListener click_listener=null;

    public static interface ViewSelectedTouchListener {
        public abstract void onSelectedView(View v);
    }

    public static interface ViewDeSelectedTouchListener {
        public abstract void onDeSelectedView(View v);
    }

    public static interface ViewClickTouchListener {
        public abstract void onClick();
    }


}
