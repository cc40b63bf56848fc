/*
 * Builds the dashboard's two swipeable pages of buttons from fixed layouts, tags each known button
 * with its DashboardButton code, and sends every click through one shared onClick. Inflated pages
 * are kept in a SparseArray keyed by pager position, so the refresh methods can find a button on
 * whichever page holds it and silently skip buttons whose page is not inflated. Each
 * instantiateItem call reapplies visibility, session counts, weather and clock text across all
 * live pages. The public update methods can be called again later to refresh those values without
 * rebuilding pages.
 */
package adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.menulux.pos.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.APP;
import config.AppConfig;
import config.WeatherConfig;
import enums.ActivityType;
import enums.DashboardButton;
import listeners.NavigationCallback;
import model.SessionCount;
import model.WeatherInfo;

/**
 * The dashboard's pages of buttons. Each button carries its DashboardButton code under the
 * R.id.dashboard_button_type tag; a click maps it to the screen and hands it to the
 * NavigationCallback (the dashboard), which runs the licence and permission checks.
 */
public class SwipeAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Array order is pager order and getCount returns its length, so adding a page means adding
     * its layout here.
     */
    private static final int[] PAGES = {R.layout.dashboard_first, R.layout.dashboard_second};

    /**
     * Each row pairs a view id with the code stored under the R.id.dashboard_button_type tag. Ids
     * missing from a page's layout are skipped, so this one table serves both pages.
     */
    private static final int[][] BUTTONS = {
            {R.id.dashboard_time_button, DashboardButton.TIME_BUTTON.getButtonType()},
            {R.id.dashboard_date_button, DashboardButton.DATE_BUTTON.getButtonType()},
            {R.id.dashboard_weather_button, DashboardButton.WEATHER_BUTTON.getButtonType()},
            {R.id.dashboard_sales_button, DashboardButton.SALES_BUTTON.getButtonType()},
            {R.id.dashboard_return_button, DashboardButton.RETURN_BUTTON.getButtonType()},
            {R.id.dashboard_orders_button, DashboardButton.ORDERS_BUTTON.getButtonType()},
            {R.id.dashboard_hot_sales_button, DashboardButton.HOT_SALES_BUTTON.getButtonType()},
            {R.id.dashboard_packages_button, DashboardButton.PACKAGES_BUTTON.getButtonType()},
            {R.id.dashboard_stocks_button, DashboardButton.STOCKS_BUTTON.getButtonType()},
            {R.id.dashboard_accounts_button, DashboardButton.ACCOUNTS_BUTTON.getButtonType()},
            {R.id.dashboard_setting_button, DashboardButton.SETTING_BUTTON.getButtonType()},
            {R.id.dashboard_close_button, DashboardButton.CLOSE_BUTTON.getButtonType()},
            {R.id.dashboard_notifications_button, DashboardButton.NOTIFICATIONS_BUTTON.getButtonType()},
            {R.id.dashboard_content_button, DashboardButton.CONTENT_BUTTON.getButtonType()},
            {R.id.dashboard_kitchen_button, DashboardButton.KITCHEN_BUTTON.getButtonType()}};

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Holds only the pages the pager currently has attached; destroyItem removes their entries.
     */
    private final SparseArray<View> pages = new SparseArray<>();
    /**
     * Not final so setDashboardEventListener can replace it; while null, onClick does nothing.
     */
    private NavigationCallback listener;

    public SwipeAdapter(Context context, NavigationCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDashboardEventListener(NavigationCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns the first match while scanning live pages in key order, or null. For example, if
     * only page 0 is inflated and the id sits on page 1, the result is null.
     */
    private View findButton(int id) {
        for (int i = 0; i < pages.size(); i++) {
            View v = pages.valueAt(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
     */
    private void setVisible(int id, boolean visible) {
        View v = findButton(id);
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when the view is absent or is not a TextView.
     */
    private void setText(int id, String text) {
        View v = findButton(id);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    /**
     * Shows or hides the buttons by the dashboard switches of the system settings.
     */
    public void buttonVisibilityControl() {
        // Each flag is read again on every call, so calling this after a settings change updates
        // the buttons in place.
        setVisible(R.id.dashboard_orders_button, AppConfig.Config.isTableSalesButtonEnable());
        setVisible(R.id.dashboard_hot_sales_button, AppConfig.Config.isHotSalesButtonEnable());
        setVisible(R.id.dashboard_packages_button, AppConfig.Config.isPackageSalesButtonEnable());
        setVisible(R.id.dashboard_stocks_button, AppConfig.Config.isStockButtonEnable());
        setVisible(R.id.dashboard_accounts_button, AppConfig.Config.isAccountButtonEnable());
        setVisible(R.id.dashboard_sales_button, AppConfig.Config.isReportModeEnable());
        setVisible(R.id.dashboard_return_button, AppConfig.Config.isReturnModeEnabled());
        setVisible(R.id.dashboard_kitchen_button, AppConfig.Config.isKitchenModeEnabled());
    }

    /**
     * Writes the open session counts of tables, packages, quick sales and the kitchen on their buttons.
     */
    public void updateFullTableCount() {
        // One database read supplies the four session counts; the notification count is read
        // separately.
        SessionCount count = AppConfig.Database.getOpenSessionCount();
        setText(R.id.dashboard_orders_count, String.valueOf(count.getTablesCount()));
        setText(R.id.dashboard_packages_count, String.valueOf(count.getPackagesCount()));
        setText(R.id.dashboard_hot_sales_count, String.valueOf(count.getHotsalesCount()));
        setText(R.id.dashboard_kitchen_count, String.valueOf(count.getKitchenCount()));
        setText(R.id.dashboard_notifications_count, String.valueOf(AppConfig.Notifications.getNotificationCount()));
    }

    public void updateWeatherInfo() {
        WeatherInfo weather = AppConfig.Weather.getWeather();
        // With no weather data the previously shown text stays unchanged.
        if (weather == null) return;
        setText(R.id.dashboard_weather_text, WeatherConfig.getCelciusText(weather.getTemperature()) + " " + weather.getDescription());
    }

    private void updateDateTime() {
        Date now = new Date();
        // Formatters are created per call with the default locale, so month and weekday names
        // follow the device language.
        setText(R.id.dashboard_time_text, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        setText(R.id.dashboard_date_text, new SimpleDateFormat("dd MMMM yyyy, EEEE", Locale.getDefault()).format(now));
    }

    /**
     * Two targets depend on APP.Config flags read at click time, such as hot sales opening
     * MARKET_ACTIVITY in a market app. Buttons with no screen, such as DATE and WEATHER, map to
     * UNDEFINED.
     */
    private static ActivityType toActivityType(DashboardButton button) {
        switch (button) {
            case TIME_BUTTON: return ActivityType.TIME_DIALOG;
            case SALES_BUTTON: return ActivityType.SALES_ACTIVITY;
            case RETURN_BUTTON: return ActivityType.RETURN_ACTIVITY;
            case ORDERS_BUTTON: return ActivityType.TABLE_ACTIVITY;
            case HOT_SALES_BUTTON: return APP.Config.isMarketApp() ? ActivityType.MARKET_ACTIVITY : ActivityType.HOTSALES_ACTIVITY;
            case PACKAGES_BUTTON: return APP.Config.isTakeAwayEnable() ? ActivityType.TAKEAWAY_ACTIVITY : ActivityType.PACKAGES_ACTIVITY;
            case STOCKS_BUTTON: return ActivityType.STOCK_ACTIVITY;
            case ACCOUNTS_BUTTON: return ActivityType.ACCOUNT_ACTIVITY;
            case SETTING_BUTTON: return ActivityType.SETTING_ACTIVITY;
            case NOTIFICATIONS_BUTTON: return ActivityType.NOTIFICATION_DIALOG;
            case CONTENT_BUTTON: return ActivityType.CONTENT_ACTIVITY;
            case KITCHEN_BUTTON: return ActivityType.KITCHEN_DISPLAY_ACTIVITY;
            default: return ActivityType.UNDEFINED;
        }
    }

    @Override
    public void onClick(View view) {
        if (listener == null) return;
        Object tag = view.getTag(R.id.dashboard_button_type);
        // Views without an Integer tag under that key are ignored.
        if (!(tag instanceof Integer)) return;

        DashboardButton button = DashboardButton.getDashboardButton((Integer) tag);
        // Close logs out straight away, without the staff check below.
        if (button == DashboardButton.CLOSE_BUTTON) {
            listener.logoutFromActivity(ActivityType.DASHBOARD_ACTIVITY);
            return;
        }

        ActivityType type = toActivityType(button);
        // Buttons that map to no screen stop here without any callback.
        if (type == ActivityType.UNDEFINED) return;

        // The dashboard's checks read the current staff: without one the staff screen opens first.
        if (AppConfig.Customers.getCurrentStaff() == null) {
            listener.showOpenSession();
            return;
        }
        listener.startActivity(type);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // position indexes PAGES directly; the pager only asks for positions below getCount.
        View page = inflater.inflate(PAGES[position], container, false);
        for (int[] button : BUTTONS) {
            View v = page.findViewById(button[0]);
            if (v == null) continue;
            v.setTag(R.id.dashboard_button_type, button[1]);
            // The adapter itself handles every tagged button's click.
            v.setOnClickListener(this);
        }
        container.addView(page);
        // Registered before the refresh calls below so findButton can reach the new page.
        pages.put(position, page);

        // These refreshes run over every live page, not only the one just inflated.
        buttonVisibilityControl();
        updateFullTableCount();
        updateWeatherInfo();
        updateDateTime();
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Dropping the entry keeps later updates from writing into a detached view.
        pages.remove(position);
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself serves as the key object returned by instantiateItem.
        return view == object;
    }
}
