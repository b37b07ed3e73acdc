/*
 * Tracks a drag by the average position (focus) of all pointers on screen. On ACTION_DOWN a
 * baseline copy of the event is stored. Each ACTION_MOVE asks `onMoveBegin` whether to start,
 * until it agrees. Later moves measure the focus shift from that baseline, call `onMove`, and
 * advance the baseline only when the move is accepted. UP or CANCEL calls `onMoveEnd` and resets.
 * While `onMove` returns false, reported deltas keep growing from the last accepted event.
 */
package app.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends BaseGestureDetector{
    public interface OnMoveGestureListener{
        boolean onMove(MoveGestureDetector detector);
        boolean onMoveBegin(MoveGestureDetector detector);
        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMoveBegin(MoveGestureDetector detector){
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector){
            return false;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector){}
    }

    private static final PointF ZERO_POINT = new PointF();
    private PointF currFocus;
    private PointF prevFocus;
    private PointF totalDelta = new PointF();
    private PointF focusDelta = new PointF();
    private final OnMoveGestureListener listener;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener){
        super(context);
        this.listener = listener;
    }

    /**
     * Example: pointers at (10,20) and (30,40) give the focus (20,30).
     */
    private PointF computeFocus(MotionEvent event){
        float sumX = 0.0F;
        float sumY = 0.0F;
        int pointerCount = event.getPointerCount();
        for(int i = 0; i < pointerCount; i++){
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        return new PointF(sumX / pointerCount, sumY / pointerCount);
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch (action){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                listener.onMoveEnd(this);
                resetState();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                updateEvents(event);
                // keep the previous event while the pressure has not dropped sharply and the listener accepts the move
                if (currPressure / prevPressure > 0.67f && listener.onMove(this)) {
                    // The old baseline is recycled before it is replaced, so pooled events are not
                    // leaked.
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
            }
        }
    }

    @Override
    protected void handleStartEvent(int action, MotionEvent event) {
        switch(action){
            case MotionEvent.ACTION_DOWN:{
                resetState();
                // The baseline is set first because `updateEvents` reads `prevEvent`. Since both
                // events are the same, the delta starts at (0,0).
                prevEvent = MotionEvent.obtain(event);
                updateEvents(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // No update runs here, so during `onMoveBegin` the delta is still the one from
                // ACTION_DOWN. If it returns false, the next move asks again.
                inProgress = listener.onMoveBegin(this);
            }
        }

    }

    @Override
    protected void updateEvents(MotionEvent event){
        super.updateEvents(event);
        MotionEvent prevEvent = this.prevEvent;
        currFocus = computeFocus(event);
        prevFocus = computeFocus(prevEvent);
        boolean pointerCountChanged = prevEvent.getPointerCount() != event.getPointerCount();
        // A finger landing or lifting makes the focus jump; for example, with one finger at
        // (100,100) a second at (200,100) moves the focus to (150,100). A zero delta hides that 50
        // px jump.
        focusDelta = pointerCountChanged ? ZERO_POINT :
                new PointF(currFocus.x - prevFocus.x, currFocus.y - prevFocus.y);
        totalDelta.x += focusDelta.x;
        totalDelta.y += focusDelta.y;
    }

    /**
     * This may return the shared `ZERO_POINT` instance, so writing to it would change the zero
     * used by later updates.
     */
    public PointF getFocusDelta(){
        return focusDelta;
    }

}
