/*
 * Loads a URI into a Fresco SimpleDraweeView, with the launcher icon as placeholder and failure
 * image and no rounding.
 */
package utility;

import android.net.Uri;

import app.APP;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

public class ImageLoader
{
    public static void loadImage(SimpleDraweeView itemImage, Uri uri)
    {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(APP.Resource)
                .setPlaceholderImage(APP.Resource.getDrawable(R.drawable.launcher_icon))
                .setFailureImage(APP.Resource.getDrawable(R.drawable.launcher_icon))
                .build();
        itemImage.setHierarchy(hierarchy);
        itemImage.setImageURI(uri);
    }
}
