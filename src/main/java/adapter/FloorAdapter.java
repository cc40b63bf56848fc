/*
 * Shows one swipeable page per floor, each page a grid of that floor's tables. The host first sets
 * the listeners, next-activity type and current indexes through the setters. When the pager builds
 * a page, instantiateItem fetches the floor's tables from configuration and wraps them in a
 * TableAdapter that gets copies of those settings. Settings changed after a page exists do not
 * reach that page until it is built again.
 */
package adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import java.util.ArrayList;

import enums.ActivityType;
import enums.OrderSource;

import listeners.ItemSelectionListener;
import listeners.TableMoveCallback;
import listeners.TableStatusCallback;

import model.Floor;
import model.Table;

import utility.TextSizer;

@SuppressLint("DefaultLocale")
public class FloorAdapter extends androidx.viewpager.widget.PagerAdapter {
    
    public static final String TAG = "FloorAdapter";
    
    private final androidx.appcompat.app.AppCompatActivity activity;
    
    private final OrderSource orderType;
    
    /**
     * Only the page at currentIndex is opened on sub-page subListIndex when it is built; other
     * floors start where TableAdapter starts by default.
     */
    private int currentIndex = 0;
    private int subListIndex = 0;
    
    private ActivityType nextActivity;
    
    private ArrayList<Floor> floors;
    
    private TableMoveCallback tableSelectionListener;
    
    private TableStatusCallback activityChangeListener;
    private ItemSelectionListener<Integer> tableListChangeListener;
    
    public FloorAdapter(final androidx.appcompat.app.AppCompatActivity activity, ArrayList<Floor> floorList, final OrderSource type) {
        this.activity = activity;
        this.orderType = type;
        this.floors = floorList;
    }
    
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public int getCount() {
        // A null floor list gives zero pages, so the pager shows nothing rather than failing.
        return floors == null ? 0 : floors.size();
    }
    
    public OrderSource getOrderType() {
        return orderType;
    }
    
    @Override
    public CharSequence getPageTitle(final int position) {
        // Any exception (null list, out-of-range position or null name) gives an empty title
        // instead of crashing the tab strip.
        try {
            return floors.get(position).getName().toUpperCase();
        } catch (final Exception e) {
            return "";
        }
    }
    
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Floor floor = floors.get(position);
        // A null floor entry gets no table grid; the container itself is returned as the page key.
        if (floor == null) {
            return container;
        }
        
        // Tables are read at the moment the page is built, so a page shows the data as it was
        // then.
        final ArrayList<Table> tableList = AppConfig.Tables.getTables(floor.getFloorID());
        
        // The listeners, activity type and order source are handed over here once; later setter
        // calls affect only pages built afterwards.
        final TableAdapter tableAdapter = new TableAdapter(activity, tableList);
        tableAdapter.setActionListener(activityChangeListener);
        tableAdapter.setTableListener(tableSelectionListener);
        tableAdapter.setPaginationListener(tableListChangeListener);
        tableAdapter.setActivityType(nextActivity);
        tableAdapter.setOrderType(orderType);
        
        // For example, with currentIndex 2 and subListIndex 1, only floor page 2 opens on its
        // second sub-page, and without animation.
        if (position == currentIndex) {
            tableAdapter.changePage(subListIndex, false);
        }
        RecyclerView recyclerView = TextSizer.createRecyclerView(activity, AppConfig.Config.getTableColumnCount());
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setAdapter(tableAdapter);
        
        container.addView(recyclerView);
        
        // The RecyclerView is both the added view and the page key, which is what the identity
        // check in isViewFromObject relies on.
        return recyclerView;
    }
    
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
    
    public void setActivityChangeListener(final TableStatusCallback activityChangeListener) {
        this.activityChangeListener = activityChangeListener;
    }
    
    /**
     * The list is only replaced here; the pager is not told about the change.
     */
    public void setCollectionData(ArrayList<Floor> data) {
        floors = data;
    }
    
    public void setCurrentIndex(final int currentIndex) {
        this.currentIndex = currentIndex;
    }
    
    public void setNextActivity(final ActivityType nextActivity) {
        this.nextActivity = nextActivity;
    }
    
    public void setSubListIndex(final int subListIndex) {
        this.subListIndex = subListIndex;
    }
    
    public void setTableListChangeListener(ItemSelectionListener<Integer> callback) {
        tableListChangeListener = callback;
    }
    
    public void setTableSelectionListener(TableMoveCallback tableSelectionListener) {
        this.tableSelectionListener = tableSelectionListener;
    }
}
