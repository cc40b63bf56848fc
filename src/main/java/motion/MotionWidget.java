package motion;

import androidx.constraintlayout.motion.widget.n_2;

/**
 * Adds no members, so it behaves exactly as n_2 does.
 */
public class MotionWidget extends n_2 {
}
