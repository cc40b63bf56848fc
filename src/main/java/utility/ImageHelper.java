package utility;

import android.net.Uri;

import app.APP;
import app.APPLog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.CustomerConfig;

import java.io.File;

public class ImageHelper
{
    public static f1.a_2 createRoundedHierarchy(int res)
    {
        f1.e_2 roundingParams = f1.e_2.b(5f);
        roundingParams.k(APP.Resource.getColor(R.color.transparency), 1.0f);
        roundingParams.r(true);
        return new f1.b_2(APP.Resource)
                .L(roundingParams)
                .D(res)
                .z(res)
                .a();
    }

    private static void loadCustomerImage(SimpleDraweeView staffImage)
    {
        String customerImageUrl = CustomerConfig.GetCustomer().getImageUrl();
        String staffImageFileName = FileUtils.StorageFolder.Customer + "/" + CommonMethods.getNamefromUrl(customerImageUrl);
        if (new File(staffImageFileName).exists())
        {
            showImage(staffImage, Uri.parse("file://" + new File(staffImageFileName).toString()));
        }
        else
        {
            showImage(staffImage, Uri.parse(customerImageUrl));
        }
    }

    public static void showImage(SimpleDraweeView itemImageView, Uri uri)
    {
        f1.e_2 roundingParams = f1.e_2.b(5f);
        roundingParams.k(APP.Resource.getColor(R.color.transparency), 1.0f);
        roundingParams.r(true);
        f1.a_2 hierarchy = new f1.b_2(APP.Resource)
                .E(APP.Resource.getDrawable(R.drawable.launcher_icon))
                .A(APP.Resource.getDrawable(R.drawable.launcher_icon))
                .L(roundingParams)
                .a();
        itemImageView.setHierarchy(hierarchy);
        itemImageView.setImageURI(uri);
    }

    public static void setStaffImage(SimpleDraweeView staffImage, String imageUrl)
    {
        if (staffImage == null)
        {
            return;
        }

        try
        {
            if (imageUrl != null)
            {
                String staffImageFileName = FileUtils.StorageFolder.CustomerStaff + "/" + CommonMethods.getNamefromUrl(imageUrl);
                if (new File(staffImageFileName).exists())
                {
                    showImage(staffImage, Uri.parse("file://" + new File(staffImageFileName).toString()));
                }
                else
                {
                    showImage(staffImage, Uri.parse(imageUrl));
                }
            }
            else
            {
                loadCustomerImage(staffImage);
            }
        }
        catch (Exception e)
        {
            APPLog.W("ImageHelper", "setStaffImageUrl() | Exc: " + e.getMessage());
        }
    }
}
