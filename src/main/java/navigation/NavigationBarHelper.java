package navigation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.menulux.pos.R;

/**
 * The app's own on-screen navigation bar (setting "navigation bar"): the activity's layout with
 * a back button bar under it, for devices whose system bar is hidden.
 */
public class NavigationBarHelper {

    public static void setContentView(Activity activity, int layoutResID) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        View content = LayoutInflater.from(activity).inflate(layoutResID, root, false);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button back = new Button(activity);
        back.setText(R.string.back_capitalize);
        back.setOnClickListener(v -> activity.onBackPressed());
        root.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        activity.setContentView(root);
    }
}
