/*
 * Base for touch gesture detectors that split a touch stream into a start phase and an in-progress
 * phase, switched by `inProgress`. Subclasses implement the two handlers and decide when to set
 * the flag. `updateEvents` keeps a private copy of the latest event and reads pressure from it and
 * from `prevEvent`, so a subclass must set `prevEvent` before calling it. `resetState` recycles
 * both copies and ends the gesture.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector{
    protected boolean inProgress;
    protected float currPressure;
    protected float prevPressure;
    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;

    public BaseGestureDetector(Context context){
    }

    public boolean onTouchEvent(MotionEvent event){
        // Masking strips the pointer-index bits, so pointer down and up events compare as plain
        // action codes.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if(!inProgress) {
            handleStartEvent(action, event);
        }
        else {
            handleInProgressEvent(action,event);
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    protected abstract void handleInProgressEvent(int action, MotionEvent event);
    protected abstract void handleStartEvent(int action, MotionEvent event);

    protected void updateEvents(MotionEvent event){
        MotionEvent prevEvent = this.prevEvent;
        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }
        // A copy is kept because the framework reuses the passed event after dispatch; the
        // previous copy is recycled first so it returns to the pool.
        this.currEvent = MotionEvent.obtain(event);
        // Pressure is read at the pointer that caused this action.
        this.currPressure = event.getPressure(event.getActionIndex());
        this.prevPressure = prevEvent.getPressure(prevEvent.getActionIndex());
    }

    protected void resetState() {
        MotionEvent motionEvent = this.prevEvent;
        if (motionEvent != null) {
            motionEvent.recycle();
            this.prevEvent = null;
        }
        motionEvent = this.currEvent;
        if (motionEvent != null) {
            motionEvent.recycle();
            this.currEvent = null;
        }
        this.inProgress = false;
    }
}
