/*
 * Shows staff and customer pictures in Fresco SimpleDraweeViews, drawn as circles with a 1-pixel
 * border in the transparency color. A copy already downloaded to the CustomerStaff or Customer
 * storage folder, matched by the URL's file name, is shown before the remote URL is used. When a
 * staff member has no image URL, the customer's configured image is shown instead.
 */
package utility;

import android.net.Uri;

import app.APP;
import app.APPLog;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.CustomerConfig;

import java.io.File;

public class ImageHelper
{
    /**
     * The given resource serves as both the placeholder and the failure image. setRoundAsCircle
     * overrides the 5-pixel corner radius.
     */
    public static GenericDraweeHierarchy createRoundedHierarchy(int res)
    {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(APP.Resource.getColor(R.color.transparency), 1.0f);
        roundingParams.setRoundAsCircle(true);
        return new GenericDraweeHierarchyBuilder(APP.Resource)
                .setRoundingParams(roundingParams)
                .setPlaceholderImage(res)
                .setFailureImage(res)
                .build();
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

    /**
     * Installs a fresh hierarchy on every call, with the launcher icon as placeholder and failure
     * image, and then starts loading the URI.
     */
    public static void showImage(SimpleDraweeView itemImageView, Uri uri)
    {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(APP.Resource.getColor(R.color.transparency), 1.0f);
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(APP.Resource)
                .setPlaceholderImage(APP.Resource.getDrawable(R.drawable.launcher_icon))
                .setFailureImage(APP.Resource.getDrawable(R.drawable.launcher_icon))
                .setRoundingParams(roundingParams)
                .build();
        itemImageView.setHierarchy(hierarchy);
        itemImageView.setImageURI(uri);
    }

    /**
     * Does nothing for a null view. Any exception, for example from the customer configuration or
     * the URL parsing, is logged as a warning, and the view keeps what it had.
     */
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
