/*
 * Drives the move gesture detector with a synthetic one-finger drag and checks what its listener
 * is told. The test listener records each focus delta it receives and sets a flag when the gesture
 * ends. A press, three moves and a release are then fed to the detector in that order.
 */
package app.gesture;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoveGestureDetectorTest {

    /**
     * Builds a one-pointer event whose down time, event time and meta state are all zero.
     */
    static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void aDragReportsEachStepAndItsEnd() {
        List<PointF> moves = new ArrayList<>();
        // A one-element array lets the anonymous listener set the flag, because a captured local
        // must be effectively final.
        boolean[] ended = {false};
        MoveGestureDetector detector = new MoveGestureDetector(RuntimeEnvironment.getApplication(),
                new MoveGestureDetector.SimpleOnMoveGestureListener() {
                    @Override
                    public boolean onMove(MoveGestureDetector d) {
                        moves.add(new PointF(d.getFocusDelta().x, d.getFocusDelta().y));
                        return true;
                    }

                    @Override
                    public void onMoveEnd(MoveGestureDetector d) {
                        ended[0] = true;
                    }
                });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 15)); // begins the move
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 35, 25));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 30));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 40, 30));
        // Three moves arrive but only two deltas are reported, because the first move only starts
        // the gesture.
        assertEquals(2, moves.size());
        // The second move at (35,25) is measured from the press at (10,10): 35 - 10 = 25 and 25 -
        // 10 = 15.
        assertEquals(new PointF(25, 15), moves.get(0)); // measured from the press
        // The third move at (40,30) is measured from (35,25), giving 5 and 5.
        assertEquals(new PointF(5, 5), moves.get(1)); // from the accepted step before
        assertTrue(ended[0]);
    }
}
