/*
 * Drives a pager with one page each for stock cards, supply cards and stock movements, mapping
 * each position to a StockCategory and inflating that position's layout. Data and pages can arrive
 * in either order. The setStockCards, setSupplyCards and setMovementEvents setters create the list
 * adapters if needed and set a loaded flag. The init methods called from instantiateItem reuse
 * those adapters and hide the progress icon when data already arrived. Each page gets a refresh
 * bar whose button fades a spinner in and asks the StatusCallback to reload that category.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import enums.StockCategory;

import listeners.StatusCallback;
import listeners.StockCardCallback;

import java.util.ArrayList;

import model.StockCard;
import model.StockEvent;

public class StockPagerAdapter extends PagerAdapter implements View.OnTouchListener
{
    private LayoutInflater inflater;
    private Context context;
    /**
     * One layout resource per page; its length is the page count and a position indexes it
     * directly.
     */
    private int[] layoutIds;

    /**
     * Stock page state. The adapter and list outlive a destroyed page, while the error view,
     * progress icon and bar refer to the most recently built page and stay null until one is
     * built.
     */
    private StockCardAdapter stockCardsAdapter;
    private StockCardCallback stockCallback;
    private StatusCallback stockActions;
    private ArrayList<StockCard> stockCards;
    private RelativeLayout stocksErrorView;
    private RelativeLayout stocksProgressIcon;
    private ProgressBar stocksProgress;

    /**
     * Supply page state, kept on the same terms as the stock fields: the adapter and list persist,
     * the view references follow the latest built page.
     */
    private StockCardAdapter supplyCardsAdapter;
    private StockCardCallback supplyCallback;
    private StatusCallback supplyActions;
    private ArrayList<StockCard> supplyCards;
    private RelativeLayout suppliesErrorView;
    private RelativeLayout suppliesProgressIcon;
    private ProgressBar suppliesProgress;

    /**
     * Movement page state, with an empty view in place of an error view; no refresh callback of
     * its own is kept.
     */
    private StockEventAdapter movementAdapter;
    private ArrayList<StockEvent> movementEvents;
    private RelativeLayout movementsEmptyView;
    private RelativeLayout movementsProgressIcon;
    private ProgressBar movementsProgress;

    /**
     * Set by the data setters so that a page built after its data arrived starts with the progress
     * icon hidden.
     */
    private boolean stocksLoaded = false;
    private boolean suppliesLoaded = false;
    private boolean movementsLoaded = false;

    /**
     * Only stores its arguments. Adapters, lists and view references are created later by the
     * setters and by instantiateItem.
     */
    public StockPagerAdapter(Context context, int[] layoutIds){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.layoutIds = layoutIds;
    }

    /**
     * Hides the empty view first, then shows it only when an adapter exists and reports zero
     * items; before any adapter exists it stays hidden.
     */
    private void updateMovementsEmptyView()
    {
        if (movementsEmptyView == null) return;

        movementsEmptyView.setVisibility(View.GONE);

        if ((movementAdapter != null) && (movementAdapter.getCount() == 0))
        {
            movementsEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as the movements view, applied to the stock page's error view.
     */
    private void updateStocksEmptyView()
    {
        if (stocksErrorView == null) return;

        stocksErrorView.setVisibility(View.GONE);

        if ((stockCardsAdapter != null) && (stockCardsAdapter.getCount() == 0))
        {
            stocksErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule again, applied to the supply page's error view.
     */
    private void updateSuppliesEmptyView()
    {
        if (suppliesErrorView == null) return;

        suppliesErrorView.setVisibility(View.GONE);

        if ((supplyCardsAdapter != null) && (supplyCardsAdapter.getCount() == 0))
        {
            suppliesErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires a freshly inflated movements page. The refresh bar is a separate
     * session_list_info_view appended to the list container, with its print button hidden. The
     * adapter is created here only if setMovementEvents has not already made one.
     */
    private void initMovementsView(final View view)
    {
        APPLog.I("StockPagerAdapter", "initMovementsView");

        final GridView movementsListView = view.findViewById(R.id.movements_list_gridview2);

        movementsEmptyView = view.findViewById(R.id.tv_no_movement_item_container);

        final RelativeLayout movementsListContainer = view.findViewById(R.id.movement_list_container);
        final View sessionListInfoView = inflater.inflate(R.layout.session_list_info_view, null);
        final RelativeLayout movementsRefreshButton = sessionListInfoView.findViewById(R.id.session_refresh_button);
        final RelativeLayout movementsPrintButton = sessionListInfoView.findViewById(R.id.session_print_button);
        movementsProgressIcon = sessionListInfoView.findViewById(R.id.session_progress_icon);
        movementsProgress = sessionListInfoView.findViewById(R.id.session_progress);

        movementsPrintButton.setVisibility(View.GONE);
        movementsListContainer.addView(sessionListInfoView);

        if (movementAdapter == null)
        {
            movementAdapter = new StockEventAdapter(context, movementEvents);
        }

        // Rebinds the current events even to an existing adapter before attaching it to the new
        // page's grid.
        movementAdapter.setEvents(movementEvents);
        movementsListView.setAdapter(movementAdapter);

        updateMovementsEmptyView();

        // The icon is left as inflated unless data already arrived; otherwise the later
        // setMovementEvents call hides it.
        if (movementsLoaded == true)
        {
            movementsProgressIcon.setVisibility(View.GONE);
        }

        movementsPrintButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                APPLog.I("StockPagerAdapter", "movementsPrintButton.onClick()");
            }
        });

        movementsRefreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the icon and fades the bar in, then requests a reload through
                // stockActions, since movements have no callback of their own. The next
                // setMovementEvents call hides the icon again.
                movementsProgressIcon.setVisibility(View.VISIBLE);
                startSpinner(movementsProgress);
                stockActions.onStatusChanged(StockCategory.Movements);
            }
        });
    }

    /**
     * Builds the stock page along the same lines as the movements page, plus a search box that
     * filters the grid.
     */
    private void initStocksView(final View view)
    {
        APPLog.I("StockPagerAdapter", "initStocksView");

        final GridView stocksListView = view.findViewById(R.id.stocks_list_gridview2);
        final EditText searchBox = view.findViewById(R.id.stock_search_box);
        stocksErrorView = (RelativeLayout) view.findViewById(R.id.stocks_report_error_view);
        final RelativeLayout stocksListContainer = view.findViewById(R.id.stocks_list_container);
        final View sessionListInfoView = inflater.inflate(R.layout.session_list_info_view, null);
        final RelativeLayout stocksRefreshButton = sessionListInfoView.findViewById(R.id.session_refresh_button);
        final RelativeLayout stocksPrintButton = sessionListInfoView.findViewById(R.id.session_print_button);
        stocksProgressIcon = sessionListInfoView.findViewById(R.id.session_progress_icon);
        stocksProgress = sessionListInfoView.findViewById(R.id.session_progress);

        stocksPrintButton.setVisibility(View.GONE);
        stocksListContainer.addView(sessionListInfoView);

        if (stockCardsAdapter == null)
        {
            stockCardsAdapter = new StockCardAdapter(context, stockCards);
        }

        // Passes the list and item callback again on every page build, so a callback set after the
        // adapter was created still reaches it here.
        stockCardsAdapter.setItems(stockCards);
        stockCardsAdapter.setListener(stockCallback);
        stocksListView.setAdapter(stockCardsAdapter);

        updateStocksEmptyView();

        if (stocksLoaded == true)
        {
            stocksProgressIcon.setVisibility(View.GONE);
        }

        stocksPrintButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                APPLog.I("StockPagerAdapter", "stocksPrintButton.onClick()");
            }
        });

        stocksRefreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The icon stays visible until the next setStockCards call hides it.
                stocksProgressIcon.setVisibility(View.VISIBLE);
                startSpinner(stocksProgress);
                stockActions.onStatusChanged(StockCategory.StockCards);
            }
        });

        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Filtering runs on every text change but is skipped while the loaded list is null
                // or empty. Results come from the adapter's own Filter.
                if ((stockCards != null) && (stockCards.size() >= 1))
                {
                    stockCardsAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Builds the supply page exactly as initStocksView builds the stock page, using the supply
     * fields, supplyCallback and supplyActions.
     */
    private void initSuppliesView(final View view)
    {
        APPLog.I("StockPagerAdapter", "initSuppliesView");

        final GridView supplyListView = view.findViewById(R.id.supply_list_gridview2);
        final EditText searchBox = view.findViewById(R.id.supply_search_box);
        suppliesErrorView = (RelativeLayout) view.findViewById(R.id.supplies_report_error_view);
        final RelativeLayout supplyListContainer = view.findViewById(R.id.supply_list_container);
        final View sessionListInfoView = inflater.inflate(R.layout.session_list_info_view, null);
        final RelativeLayout supplyRefreshButton = sessionListInfoView.findViewById(R.id.session_refresh_button);
        final RelativeLayout supplyPrintButton = sessionListInfoView.findViewById(R.id.session_print_button);
        suppliesProgressIcon = sessionListInfoView.findViewById(R.id.session_progress_icon);
        suppliesProgress = sessionListInfoView.findViewById(R.id.session_progress);

        supplyPrintButton.setVisibility(View.GONE);
        supplyListContainer.addView(sessionListInfoView);

        if (supplyCardsAdapter == null)
        {
            supplyCardsAdapter = new StockCardAdapter(context, supplyCards);
        }

        supplyCardsAdapter.setItems(supplyCards);
        supplyCardsAdapter.setListener(supplyCallback);
        supplyListView.setAdapter(supplyCardsAdapter);

        updateSuppliesEmptyView();

        if (suppliesLoaded == true)
        {
            suppliesProgressIcon.setVisibility(View.GONE);
        }

        supplyPrintButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                APPLog.I("StockPagerAdapter", "supplyPrintButton.onClick()");
            }
        });

        supplyRefreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The icon stays visible until the next setSupplyCards call hides it.
                suppliesProgressIcon.setVisibility(View.VISIBLE);
                startSpinner(suppliesProgress);
                supplyActions.onStatusChanged(StockCategory.Supplies);
            }
        });

        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // As on the stock page, a null or empty supply list skips filtering.
                if ((supplyCards != null) && (supplyCards.size() >= 1))
                {
                    supplyCardsAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Only runs the platform fade_in animation on the bar; the animation object is not kept, and
     * the bar's visibility is not changed here.
     */
    private void startSpinner(ProgressBar bar)
    {
        Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        bar.startAnimation(anim);
    }

    public void onLoadFailed()
    {

    }

    /**
     * Keeps only non-null, non-deleted cards flagged as supplies, in a fresh list; a null argument
     * yields an empty list. Example: from stock A, supply B and deleted supply C, only B is kept.
     * The adapter receives supplyCallback only when it is created here; otherwise initSuppliesView
     * passes it on the next page build.
     */
    public void setSupplyCards(ArrayList<StockCard> cards)
    {
        if (cards == null) cards = new ArrayList<>();

        supplyCards = new ArrayList<>();

        for (StockCard card : cards)
        {
            if (card == null) continue;

            if (card.isDeleted() == true) continue;

            if (card.isSupply() == true) supplyCards.add(card);
        }

        if (supplyCardsAdapter == null)
        {
            supplyCardsAdapter = new StockCardAdapter(context, supplyCards);
            supplyCardsAdapter.setListener(supplyCallback);
        }

        supplyCardsAdapter.setItems(supplyCards);
        supplyCardsAdapter.notifyDataSetChanged();

        updateSuppliesEmptyView();

        // Null until the supplies page has been built; in that case initSuppliesView checks
        // suppliesLoaded instead.
        if (suppliesProgressIcon != null) suppliesProgressIcon.setVisibility(View.GONE);

        suppliesLoaded = true;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull  Object object)
    {
        // The object returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // A null layout array yields zero pages.
        return layoutIds == null ? 0 : layoutIds.length;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public CharSequence getPageTitle(int position)
    {
        // The title depends only on the category for the position; a category outside the three
        // cases gets an empty title.
        StockCategory reportCategory = StockCategory.GetStockEnumType(position);

        switch (reportCategory)
        {
            case StockCards:
            {
                return APP.Resource.getString(R.string.stocks_uppercase);
            }
            case Supplies:
            {
                return APP.Resource.getString(R.string.supplies_uppercase);
            }

            case Movements:
            {
                return APP.Resource.getString(R.string.movements_uppercase);
            }

            default:
            {
                return "";
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        // Inflated with no parent, then inserted at index 0 of the container. The view doubles as
        // the page key that isViewFromObject compares by identity.
        View view = inflater.inflate(layoutIds[position], null);

        StockCategory reportCategory = StockCategory.GetStockEnumType(position);

        switch (reportCategory)
        {
            case StockCards:
            {
                initStocksView(view);
                break;
            }
            case Supplies:
            {
                initSuppliesView(view);
                break;
            }

            case Movements:
            {
                initMovementsView(view);
                break;
            }

            // A position without a matching category still gets its layout added to the container,
            // but nothing on it is wired.
            default:
            {
                break;
            }
        }

        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Down lets the parent intercept, and up stops it. Every event, MOVE included, is forwarded to
     * the view; performClick is called on up only when the view did not handle the event itself.
     * The event is always consumed, and exceptions such as a
     * missing parent are only printed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        try
        {
            switch (event.getAction())   {
                case MotionEvent.ACTION_DOWN:
                {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    break;
                }
                case MotionEvent.ACTION_UP:
                {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
            }

            if (!view.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP))
            {
                view.performClick();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * One callback serves both card pages. An existing adapter receives it on the next page build,
     * and a new adapter receives it when a setter creates it.
     */
    public void setStockCallback(StockCardCallback callback)
    {
        stockCallback = callback;
        supplyCallback = callback;
    }

    /**
     * One StatusCallback serves the stock, supply and movement refresh buttons. It must be set
     * before any refresh button is tapped.
     */
    public void setActionCallback(StatusCallback callback)
    {
        stockActions = callback;
        supplyActions = callback;
    }

    /**
     * Unlike the card setters, the list is stored as given, with no filtering or null fallback,
     * and the loaded flag is set first.
     */
    public void setMovementEvents(ArrayList<StockEvent> events)
    {
        movementsLoaded = true;
        movementEvents = events;

        if (movementAdapter == null)
        {
            movementAdapter = new StockEventAdapter(context, movementEvents);
        }

        movementAdapter.setEvents(movementEvents);
        movementAdapter.notifyDataSetChanged();
        updateMovementsEmptyView();

        if (movementsProgressIcon != null) movementsProgressIcon.setVisibility(View.GONE);
    }

    /**
     * Only writes an info line to the log; no view or state changes.
     */
    public void logRefreshUpdate()
    {
        Log.i("Refresh", "updateRefreshDialogView: ");
    }

    /**
     * The inverse of the supply split: keeps non-null, non-deleted cards whose isSupply is false.
     * From stock A, supply B and deleted stock D, only A is kept.
     */
    public void setStockCards(ArrayList<StockCard> cards)
    {
        if (cards == null) cards = new ArrayList<>();

        stockCards = new ArrayList<>();

        for (StockCard card : cards)
        {
            if (card == null) continue;

            if (card.isDeleted() == true) continue;

            if (card.isSupply() == false) stockCards.add(card);
        }

        if (stockCardsAdapter == null)
        {
            stockCardsAdapter = new StockCardAdapter(context, stockCards);
            stockCardsAdapter.setListener(stockCallback);
        }

        stockCardsAdapter.setItems(stockCards);
        stockCardsAdapter.notifyDataSetChanged();
        updateStocksEmptyView();

        if (stocksProgressIcon != null) stocksProgressIcon.setVisibility(View.GONE);

        stocksLoaded = true;
    }
}
