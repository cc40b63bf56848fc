package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;

import com.menulux.pos.R;

import database.Database;

import enums.OrderStatus;

import model.Order;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testing.Host;
import utility.AppUtils;
import utility.WebApi;

/**
 * The kitchen display on a server device with the kitchen order mode setting off: an order sent
 * to a table shows on the board's preparing page, and marking it ready in the detail its card opens
 * updates the order on the server. A detail open while the screen is rebuilt (a rotation) closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class KitchenTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /** The board's page on the screen (the pager's page at its scroll position). */
    private static RecyclerView shownPage(ViewPager board) {
        for (int i = 0; i < board.getChildCount(); i++)
            if (board.getChildAt(i).getLeft() == board.getScrollX()) return (RecyclerView) board.getChildAt(i);
        return null;
    }

    @Test
    public void markingAnOrderReadyReachesTheServer() throws Exception {
        // The settings' kitchen order mode off: the board shows this server's open orders
        APP.Config.setKitchenOrderModeEnabled(false);
        Host.serverDevice();
        Order burger = AppUtils.fromJson("{\"TableID\":901,\"OrderType\":0,\"OrderStatus\":0,\"orderItems\":[{\"ProductID\":403,\"Name\":\"Burger\",\"Quantity\":1,\"Price\":9.5,\"TotalPrice\":9.5}]}", Order.class);
        new WebApi<>(Order.class).postOrder(null, burger, 1, 1L, new WebApi.ObjectCallback<Order>() {
        });
        Host.until("the server to hold the order", () -> !Database.GetInstance().getOpenOrders().isEmpty(), 20000);
        assertEquals(OrderStatus.NewOrder.GetStatus(), Database.GetInstance().getOpenOrders().get(0).getStatus().intValue());

        KitchenDisplayActivity kitchen = Host.visible(KitchenDisplayActivity.class, new Intent(RuntimeEnvironment.getApplication(), KitchenDisplayActivity.class));
        ViewPager board = kitchen.findViewById(R.id.kitchen_display_open_tables_layout);
        Host.until("the order's card on the board", () -> shownPage(board) != null && shownPage(board).getLayoutManager().findViewByPosition(0) != null, 20000);
        RecyclerView preparing = shownPage(board);
        assertEquals(1, board.getCurrentItem());
        assertEquals(1, preparing.getAdapter().getItemCount());

        // A detail open while the screen is rebuilt (a rotation) closes
        Host.press(preparing.getLayoutManager().findViewByPosition(0).findViewById(R.id.kitchen_display_order_item_show_all_container));
        assertNotNull(kitchen.getSupportFragmentManager().findFragmentByTag("KitchenDisplayOrderDetailFragment"));
        ActivityController<KitchenDisplayActivity> screen = ReflectionHelpers.getField(shadowOf(kitchen), "controller");
        screen.recreate();
        Host.until("the detail closed", () -> screen.get().getSupportFragmentManager().findFragmentByTag("KitchenDisplayOrderDetailFragment") == null, 20000);
        ViewPager rebuilt = screen.get().findViewById(R.id.kitchen_display_open_tables_layout);
        Host.until("the order's card on the rebuilt board", () -> shownPage(rebuilt) != null && shownPage(rebuilt).getLayoutManager().findViewByPosition(0) != null, 20000);

        View card = shownPage(rebuilt).getLayoutManager().findViewByPosition(0);
        Host.press(card.findViewById(R.id.kitchen_display_order_item_show_all_container));
        Dialog detail = ShadowDialog.getLatestDialog();
        Host.press(detail.findViewById(R.id.kitchen_display_order_detail_okey_button));
        Host.until("the server to hold the new status", () -> Database.GetInstance().getOpenOrders().get(0).getStatus() != OrderStatus.NewOrder.GetStatus(), 20000);

        assertEquals(OrderStatus.Ready.GetStatus(), Database.GetInstance().getOpenOrders().get(0).getStatus().intValue());
    }
}
