package utility;

import android.net.Uri;

import app.APP;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

public class ImageLoader
{
    public static void loadImage(SimpleDraweeView itemImage, Uri uri)
    {
        f1.a_2 hierarchy = new f1.b_2(APP.Resource)
                .E(APP.Resource.getDrawable(R.drawable.launcher_icon))
                .A(APP.Resource.getDrawable(R.drawable.launcher_icon))
                .a();
        itemImage.setHierarchy(hierarchy);
        itemImage.setImageURI(uri);
    }
}
