package motion;

import androidx.constraintlayout.motion.widget.TransitionAdapter;

/**
 * Adds no members, so it behaves exactly as TransitionAdapter does.
 */
public class MotionWidget extends TransitionAdapter {
}
