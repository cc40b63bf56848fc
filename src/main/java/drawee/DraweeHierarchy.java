/*
 * Exposes the top-level Drawable of a hierarchy used by DraweeController.
 */
package drawee;

import android.graphics.drawable.Drawable;

public interface DraweeHierarchy {

    Drawable getTopLevelDrawable();
}
