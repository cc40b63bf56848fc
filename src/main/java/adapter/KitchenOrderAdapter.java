/*
 * Shows kitchen orders on three fixed pages, each a staggered grid of order cards. Each time a
 * page is built, getOrderList reads the open orders from the database. It drops orders that cannot
 * be shown, then keeps the ones that belong on that page. The status thresholds for the split
 * change with kitchen cloud mode. The resulting list, which may be null, goes to a
 * KitchenOrderCardAdapter inside a new RecyclerView.
 */
package adapter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.APP;

import config.AppConfig;

import java.util.ArrayList;

import enums.OrderSource;

import model.Order;

import utility.TextSizer;

@SuppressLint("DefaultLocale")
public class KitchenOrderAdapter extends androidx.viewpager.widget.PagerAdapter {
    
    public static final String TAG = "KitchenDisplayOrderAdapter";
    
    private final androidx.appcompat.app.AppCompatActivity activity;
    
    public KitchenOrderAdapter(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }
    
    // Page 0 lists all printable open orders; pages 1 and 2 split them by status
    private ArrayList<Order> getOrderList(int index) {
        // With no open orders this returns null, and that null is what the card adapter receives.
        ArrayList<Order> list = AppConfig.Database.getOpenOrders();
        if (list == null || list.isEmpty()) {
            return null;
        }
        
        ArrayList<Order> kitchenOrderList = new ArrayList<>();
        for (Order order : list) {
            boolean isRegisterOrder = order.getOrderType().intValue() == OrderSource.RegisterOrder.getType();
            
            // Because && binds tighter than ||, an order is skipped if it is a register order
            // while cloud mode is off, or has no status, or cannot be printed.
            if (isRegisterOrder && !APP.Config.isKitchenCloudModeEnabled() ||
                    order.getStatus() == null || !AppConfig.PayPoints.canPrintOrder(order)) {
                continue;
            }
            
            if (index == 0) {
                kitchenOrderList.add(order);
                continue;
            }
            
            // Only the first item is checked, so an order whose first item is gifted or returned
            // leaves pages 1 and 2 but still appears on page 0.
            if (order.getOrderItem() != null && order.getOrderItem().size() > 0 && (order.getOrderItems().get(0).isGifted() || order.getOrderItems().get(0).isReturned())) {
                continue;
            }
            
            // In cloud mode, statuses up to 4 go to page 1 and status 5 to page 2; for example,
            // status 3 lands on page 1, and status 6 appears on neither page.
            if (AppConfig.Config.isKitchenCloudModeEnabled()) {
                if (index == 1 && order.getStatus() <= 4) {
                    kitchenOrderList.add(order);
                } else if (index == 2 && order.getStatus() == 5) {
                    kitchenOrderList.add(order);
                }
            } else {
                // Without cloud mode, statuses 0 and 1 go to page 1 and anything from 2 upward
                // goes to page 2.
                if (index == 1 && order.getStatus() < 2) {
                    kitchenOrderList.add(order);
                } else if (index == 2 && order.getStatus() >= 2) {
                    kitchenOrderList.add(order);
                }
            }
        }
        return kitchenOrderList;
    }
    
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public int getCount() {
        // The count is fixed at three to match the page indexes 0 to 2 handled in getOrderList.
        return 3;
    }
    
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The order list is rebuilt from the database each time a page is built.
        final KitchenOrderCardAdapter kitchenOrderAdapter = new KitchenOrderCardAdapter(activity, getOrderList(position));
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(APP.Config.getTableColumnCount(), StaggeredGridLayoutManager.VERTICAL);
        final RecyclerView recyclerView = TextSizer.createRecyclerView(activity, AppConfig.Config.getTableColumnCount());
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        // setLayoutManager replaces any layout manager set earlier, so this staggered grid decides
        // the column count, using APP.Config.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        recyclerView.setAdapter(kitchenOrderAdapter);
        container.addView(recyclerView);
        return recyclerView;
    }
    
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    /**
     * Adds fixed pixel gaps around each card: 10 left and right, 16 below, with no scaling for
     * screen density.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        
        @Override
        public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = 10;
            outRect.right = 10;
            outRect.bottom = 16;
        }
    }
}
