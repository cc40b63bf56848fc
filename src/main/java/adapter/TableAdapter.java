/*
 * Shows tables in a grid, builds the table cards and runs the selection flows for choosing, moving
 * and replacing a table. The constructor paginates the list once: when pagination is on and there
 * are more tables than fit on one page, Previous and Next cards are inserted into the list.
 * Binding and item counts then work on a window of pageSize entries chosen by pageIndex. A tap on
 * a table card goes through onTableSelected. With no move or replace pending, it simply reports
 * the table. Otherwise it either cancels the selection, asks for confirmation, or completes
 * through replaceTable. The move and replace selection is kept in static fields shared by every
 * instance.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;
import app.APPLog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;

import dialog.DialogBuilder;

import com.facebook.drawee.drawable.ScalingUtils;

import enums.ActivityType;
import enums.ButtonAction;
import enums.MenuViewType;
import enums.ModelType;
import enums.OrderSource;
import enums.PaymentStatus;
import enums.ReservationType;
import enums.SessionState;
import enums.TableCardType;
import enums.TableType;

import fragments.WarningFragment;

import java.util.ArrayList;

import listeners.EnumStateCallback;
import listeners.ItemSelectionListener;
import listeners.TableMoveCallback;
import listeners.TableStatusCallback;

import model.CustomerStaff;
import model.Table;
import model.TableStatus;

import utility.AppUtils;
import utility.DateUtils;

public class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableBaseViewHolder> {
    private TableMoveCallback tableListener;
    private TableStatusCallback actionListener;
    /**
     * These four fields are static, so a selection made through the static setters is seen by
     * every TableAdapter and remains until resetSelection runs. Each flag mirrors whether its id
     * is non-null.
     */
    private static boolean moveSourceSelected;
    private static boolean replaceTargetSelected;
    private static Long moveSourceTableId;
    private static Long replaceTargetTableId;
    /**
     * The table list after pagination, with navigation cards interleaved. It is fixed at
     * construction, so later page changes only shift the window into it.
     */
    private final ArrayList<Table> tables;
    private final LayoutInflater inflater;
    private final AppCompatActivity mContext;

    //pagination alanlari
    private int pageIndex = 0;
    /**
     * The number of slots on each page, navigation cards included.
     */
    private final int pageSize;
    private final boolean paginationEnabled;
    private final String previousLabel;
    private final String nextLabel;
    private ItemSelectionListener<Integer> paginationListener;


    /**
     * Picks which activity the result intent targets, and is passed on to actionListener when a
     * table is returned.
     */
    private ActivityType activityType;
    private OrderSource orderType;

    public TableAdapter(AppCompatActivity context, ArrayList<Table> tables) {
        mContext=context;
        inflater = LayoutInflater.from(mContext);
        paginationEnabled = AppConfig.Config.isPaginationEnable();
        pageSize = APP.Config.getTablePageCount();
        previousLabel = APP.Resource.getString(R.string.previous_sentense);
        nextLabel = APP.Resource.getString(R.string.next_sentence);
        // Pagination runs once, with the config values read just above, so the labels and page
        // size have to be set before this line.
        this.tables = paginate(tables);
    }

    @Override
    public void onBindViewHolder(@NonNull TableBaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public @NonNull TableBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        MenuViewType viewType = MenuViewType.GetType(type);

        // Navigation and table cards use different layouts, both picked from the configured column
        // count.
        if(viewType == MenuViewType.Navigation){
            View view = this.inflater.inflate(TableCardType.getNavigationCardType(APP.Config.getTableColumnCount()).getLayout(),parent,false);
            return new TableNavigationViewHolder(view);
        }

        View view = this.inflater.inflate(TableCardType.getCardType(APP.Config.getTableColumnCount()).getLayout(),parent,false);
        return new TableCardViewHolder(view);
    }

    public void setActionListener(TableStatusCallback listener){
        this.actionListener = listener;
    }

    public void setActivityType(ActivityType activityType){
        this.activityType = activityType;
    }

    public void setOrderType(OrderSource orderType){
        this.orderType = orderType;
    }

    public void setPaginationListener(ItemSelectionListener<Integer> listener) {
        this.paginationListener = listener;
    }

    public void setTableListener(TableMoveCallback tableListener) {
        this.tableListener = tableListener;
    }

    /**
     * Reports the current activityType to actionListener and does nothing when no listener is set.
     */
    private void notifyActionListener(){
        if(this.actionListener != null){
            this.actionListener.onDeviceChanged(this.activityType);
        }
    }

    /**
     * Passes the stored replace-target id as the source and the tapped table's id as the
     * destination.
     */
    private void sendMoveRequest(TableStatus targetTable) {
        if (this.tableListener != null) {
            this.tableListener.onTableMoved(replaceTargetTableId, targetTable.getTableID());
        }
    }

    /**
     * Moves one page forward or back and redraws. It returns true only in those two cases, so the
     * caller knows to announce the page change.
     */
    private boolean handleNavigation(ModelType modelType) {
        if (modelType == ModelType.Next) {
            changePage(pageIndex + 1, true);
            return true;
        }

        if (modelType == ModelType.Previous) {
            changePage(pageIndex - 1, true);
            return true;
        }

        return false;
    }

    /**
     * Nothing is done for a missing status or table id.
     */
    private void onTableSelected(TableStatus status) {
        if (status == null || status.getTableID() == null) {
            return;
        }

        // With no move or replace in progress, a tap just reports the table to tableListener.
        if (!moveSourceSelected && !replaceTargetSelected) {
            notifyTableChosen(status);
            return;
        }

        // The move source takes priority as the reference id, and the replace target is used when
        // no source is set.
        Long selectedId = moveSourceTableId == null ? replaceTargetTableId : moveSourceTableId;
        // Tapping the already-selected table again cancels the selection and redraws, so its
        // highlight is removed.
        if (selectedId.equals(status.getTableID())) {
            resetSelection();
            notifyListenerReset();
            notifyDataSetChanged();
            return;
        }

        // A table whose status differs from CLOSED needs confirmation before it is used. A closed
        // table goes straight through without a dialog.
        if (status.getStatus() != SessionState.CLOSED.getStatus()) {
            showReplaceConfirmation(status);
            return;
        }

        replaceTable(status);
    }

    private void showReplaceConfirmation(TableStatus status) {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setShowCancelButton(true);
        dialogBuilder.setOkButtonText(mContext.getString(R.string.okey_uppercase));
        dialogBuilder.setCancelButtonText(mContext.getString(R.string.cancel_uppercase));
        dialogBuilder.setMessage(mContext.getString(R.string.check_move_table_capitalise));
        dialogBuilder.setIcon(R.drawable.question_blue);
        dialogBuilder.setTitle(mContext.getString(R.string.warning_uppercase));

        WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
        warningFragment.show(this.mContext.getSupportFragmentManager());
        // Only OK_BUTTON_1 carries out the replace, and any selected action dismisses the dialog.
        warningFragment.setListener(new EnumStateCallback() {
            @Override public void onSelected(ButtonAction action) {
                if (action == ButtonAction.OK_BUTTON_1) {
                    replaceTable(status);
                }
                warningFragment.dismiss();
            }
            @Override public void onDeselected(ButtonAction action) {
            }
        });
    }

    /**
     * Finishes a pending selection. With a replace target set, it sends a move request. Otherwise
     * it returns the tapped table to the calling activity and closes the screen.
     */
    private void replaceTable(TableStatus status) {
        if (status == null) {
            APPLog.I("TableAdapter", "processTableReplace() | Table status is null!");
            return;
        }

        // A move is pending: hand the target table to the listener
        if (replaceTargetSelected) {
            // The static selection is cleared after the move request is sent, so the next tap
            // starts fresh.
            sendMoveRequest(status);
            resetSelection();
            notifyListenerReset();
            return;
        }

        // Return the chosen table to the calling activity
        resetSelection();
        notifyListenerReset();
        notifyActionListener();

        // The result intent is built from status alone, so clearing the static selection first
        // does not change its contents.
        Intent resultIntent = buildResultIntent(status);
        mContext.setResult(Activity.RESULT_OK, resultIntent);
        // Finishing the host activity here ends this screen once the result is set.
        mContext.finish();
    }

    /**
     * Passing null clears the flag as well as the id, and starts no other reset.
     */
    public static void setMoveSourceId(Long tableId) {
        moveSourceTableId = tableId;
        moveSourceSelected = (tableId != null);
    }

    public static Long getMoveSourceId() {
        return moveSourceTableId;
    }


    /**
     * Like setMoveSourceId, a null id marks no replace target as selected.
     */
    public static void setReplaceTargetId(Long tableId) {
        replaceTargetTableId = tableId;
        replaceTargetSelected = (tableId != null);
    }

    public static boolean isMoveSourceSelected() {
        return moveSourceSelected;
    }

    /**
     * Used for a plain tap when no move or replace is pending.
     */
    private void notifyTableChosen(TableStatus status)
    {
        if(this.tableListener != null){
            this.tableListener.onTableStatusChanged(status);
        }

    }





    /**
     * Returns the input unchanged when pagination is off or everything fits on one page. Otherwise
     * each page takes pageSize slots. Every page after the first opens with a Previous card. The
     * last slot of a page becomes a Next card if tables remain when it is reached. offset counts
     * every marker added so far and is subtracted to map a slot back to a source index.
     */
    private ArrayList<Table> paginate(ArrayList<Table> items) {
        if (items == null) {
            return null;
        }

        if (!paginationEnabled || items.size() <= pageSize) {
            return items;
        }

        ArrayList<Table> result = new ArrayList<>();
        int remainingItems = items.size();
        int currentPage = 0;
        int offset = 0;

        // Trace with pageSize 5 and 8 tables: the result is T0 T1 T2 T3 Next, then Prev T4 T5 T6
        // Next, then Prev T7, which is 12 entries in all.
        while (remainingItems > 0) {
            int slotCount = 0;

            while (slotCount < pageSize && remainingItems != 0) {
                // Previous is skipped on page 0 because there is nothing to go back to.
                if (slotCount == 0 && currentPage > 0) {
                    Table previousTable = new Table();
                    previousTable.setModelType(ModelType.Previous);
                    previousTable.setText(previousLabel);
                    previousTable.setResource(R.drawable.left_arrow);
                    result.add(previousTable);
                    offset++;
                } else if (slotCount == pageSize - 1) {
                    Table nextTable = new Table();
                    nextTable.setModelType(ModelType.Next);
                    nextTable.setText(nextLabel);
                    nextTable.setResource(R.drawable.right_arrow);
                    result.add(nextTable);
                    offset++;
                } else {
                    // Each marker already placed shifts the source index back by one. On page 1
                    // with offset 2, slot 1 maps to 5 + 1 - 2 = 4, so it shows T4.
                    int sourceIndex = (pageSize * currentPage) + (slotCount - offset);
                    result.add(items.get(sourceIndex));
                    remainingItems--;
                }

                slotCount++;
            }

            currentPage++;
            // The loop ends as soon as every table is placed, so a short last page is not padded
            // out.
            if (remainingItems == 0) {
                break;
            }
        }

        return result;
    }


    private void notifyListenerReset() {
        if (this.tableListener != null) {
            this.tableListener.onTableCleared();
        }
    }

    /**
     * Static and shared by all instances. It clears both ids and flags but notifies no listener,
     * so callers do that themselves when needed.
     */
    public static void resetSelection() {
        replaceTargetSelected = false;
        moveSourceSelected = false;
        replaceTargetTableId = null;
        moveSourceTableId = null;
    }

    /**
     * A PACKAGE table always opens as a package order, and any other table uses the order type set
     * on the adapter.
     */
    private OrderSource resolveOrderType(Integer tableType) {
        TableType parsedType = TableType.getTableType(tableType);
        return parsedType == TableType.PACKAGE ? OrderSource.PackageOrder : this.orderType;
    }

    private Intent createTargetIntent() {
        Class<?> targetActivity = ActivityType.getClass(this.activityType);
        return new Intent(mContext, targetActivity);
    }

    /**
     * This also overwrites the orderType field with the resolved value, so a package table changes
     * it for later calls.
     */
    private Intent buildResultIntent(TableStatus status) {
        this.orderType = resolveOrderType(status.getType());

        Intent intent = createTargetIntent();
        intent.putExtra("ORDER_TYPE", this.orderType.getType());
        intent.putExtra("TABLE_ID", status.getTableID());
        intent.putExtra("ACCOUNT_ID", status.getAccountID());
        intent.putExtra("TABLE_NAME", status.getName());
        intent.putExtra("TABLE_NO", status.getNumber());
        intent.putExtra("ACTIVITY_TYPE", activityType.getCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    private void notifyPageChanged() {
        if (paginationListener != null) {
            paginationListener.onItemSelected(pageIndex);
        }
    }

    /**
     * With pagination on and more tables than one page holds, the count is what remains from the
     * current page start, capped at pageSize. With 12 entries and pageSize 5, pages 0, 1 and 2
     * give 5, 5 and 2.
     */
    @Override
    public int getItemCount() {
        if(this.tables == null){
            return 0;
        }

        if(!this.paginationEnabled){
            return this.tables.size();
        }

        if(this.tables.size() <= this.pageSize){
            return this.tables.size();
        }

        return Math.min(this.tables.size() - (this.pageSize * this.pageIndex), this.pageSize);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are relative to the page, so the page start is added. Out-of-range positions
        // return type 0.
        Table modelTable = getTable((this.pageSize * this.pageIndex) + position);
        if(modelTable == null) {
            return 0;
        }

        ModelType modelType = modelTable.getModelType();
        if(!ModelType.Original.equals(modelType))
        {
            return MenuViewType.Navigation.getType();
        }

        return MenuViewType.WithImage.getType();
    }

    /**
     * A page index equal to the current one does nothing, so no redundant redraw happens.
     */
    void changePage(int pageIndex,boolean notifyDataChange){
        if(this.pageIndex == pageIndex){
            return;
        }

        this.pageIndex = pageIndex;

        if(notifyDataChange){
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for an empty list, a null list or an out-of-range position instead of throwing.
     */
    public Table getTable(int pos) {
        if(this.tables == null || this.tables.size() == 0 || pos<0 || pos>=this.tables.size()){
            return null;
        }

        return this.tables.get(pos);
    }

    /* inner class */

    public static class TableBaseViewHolder extends RecyclerView.ViewHolder{

        public TableBaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position){

        }
    }

    public class TableNavigationViewHolder extends TableBaseViewHolder{

        SimpleDraweeView imageView;

        public TableNavigationViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.table_card_image);
        }

        @Override
        public void bind(int position) {
            // Adds the page start to turn a page-relative position into an index into tables.
            int pos = (TableAdapter.this.pageSize * TableAdapter.this.pageIndex) + position;

            Table modelTable = TableAdapter.this.tables.get(pos);

            ModelType modelType = modelTable.getModelType();

            Uri.Builder builder = new Uri.Builder();

            // Arrow drawables are scaled to fit inside the card without cropping.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

            builder.scheme("res")
                    .path(String.valueOf(modelTable.getResource()));

            Uri uri = builder.build();
            imageView.setImageURI(uri);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page listener is told only when the page actually moved.
                    boolean changed = handleNavigation(modelType);
                    if (changed) {
                        notifyPageChanged();
                    }
                }
            });

        }
    }

    public class TableCardViewHolder extends TableBaseViewHolder{
        TextView sessionCountView;
        TextView tableNameView;
        TextView accountView;
        TextView guestCountView;
        TextView priceView;
        TextView staffNameView;


        TextView openTimeView;
        ImageView appIconView;
        ConstraintLayout container;

        public TableCardViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.table_card_container);

            tableNameView = itemView.findViewById(R.id.table_card_table_name);
            sessionCountView = itemView.findViewById(R.id.table_card_session_count);
            accountView = itemView.findViewById(R.id.table_card_account_caps);

            appIconView = itemView.findViewById(R.id.table_card_app_icon);
            guestCountView = itemView.findViewById(R.id.table_card_couver_count);

            priceView = itemView.findViewById(R.id.table_card_total_price);
            openTimeView = itemView.findViewById(R.id.table_card_open_time);
            staffNameView=itemView.findViewById(R.id.table_card_staff_name);

        }


        @Override
        public void bind(int position) {
            int pos = (TableAdapter.this.pageSize * TableAdapter.this.pageIndex) + position;
            Table table = TableAdapter.this.getTable(pos);

            if(table == null){
                return; //TODO log
            }

            // Live status is read from the database by table id on each bind. If there is none,
            // the holder keeps whatever it showed before.
            TableStatus tableStatus = AppConfig.Database.getTableStatus(table.getTableID());

            if(tableStatus == null){
                return; //TODO: log eklemek lazim
            }

            SessionState sessionStatus = SessionState.getSessionStatus(tableStatus.getStatus());

            //dogrulama kontrolleri
            int sessionCount = tableStatus.getSessionCount();
            // An unknown state or a session count of zero is treated as CLOSED, so such tables get
            // the closed styling.
            if(sessionStatus == null || sessionCount ==0){
                sessionStatus = SessionState.CLOSED;
            }

            int resource = R.drawable.table_card_default_selector;


            // A table that is part of a pending move or replace is highlighted whatever its
            // session state.
            if(tableStatus.getTableID().equals(TableAdapter.moveSourceTableId) || tableStatus.getTableID().equals(TableAdapter.replaceTargetTableId))
            {
                resource = R.drawable.table_card_replace_selector;
            }
            else {
                switch (sessionStatus) {

                    case ACTIVE:{
                        resource = R.drawable.table_card_active_selector;
                        // A value of zero turns off the time-based colouring. A positive value
                        // measures time by getPassedTimeEndMS and a negative one by
                        // getPassedTimeStartMS. Either way the time is compared with the absolute
                        // value, so a setting of -30 checks the start-based time against 30.
                        long configMins = APP.Config.getTableRecoloredTime();
                        if(configMins != 0){ //ozel renklendirilmesi isteniyor
                            long passedTime = configMins > 0 ? tableStatus.getPassedTimeEndMS(): tableStatus.getPassedTimeStartMS();
                            long passedMins = Math.abs(configMins);

                            if(passedTime > passedMins){ //belirtilen sure asildi
                                resource = R.drawable.table_card_active_long_selector;
                            }
                        }
                        break;
                    }

                    case PRINTED:{
                        resource = R.drawable.table_card_printed_selector;
                        break;
                    }

                    case REPLACED:{
                        resource = R.drawable.table_card_replace_selector;
                        break;
                    }

                    case LOCKED:{
                        resource = R.drawable.table_card_lock_selector;
                        break;
                    }


                    // CLOSED and other states keep the default background unless a reservation
                    // type of zero or more is set.
                    default:{
                        if(tableStatus.getReservationType() >=0){
                            resource = R.drawable.table_card_reserved_selector;
                        }
                        break;
                    }
                }
            }
            this.container.setBackground(AppCompatResources.getDrawable(TableAdapter.this.mContext, resource));

            // Every optional view is hidden first because holders are recycled. Each one is shown
            // again only when this table has data for it.
            accountView.setVisibility(View.GONE);
            sessionCountView.setVisibility(View.GONE);
            guestCountView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            staffNameView.setVisibility(View.GONE);
            openTimeView.setVisibility(View.GONE);
            appIconView.setVisibility(View.GONE);

            String tableNumberString =  String.valueOf(tableStatus.getNumber());
            String tableName = tableStatus.getName();
            // The table number is shown by default, and a non-empty name replaces it.
            tableNameView.setText(tableNumberString);

            if(tableName != null && !tableName.equals("")){
                tableNameView.setText(tableName);
            }

            String accountName = tableStatus.getAccountName();

            if(accountName != null){

                // A reservation adds its type name in parentheses after the account name.
                if(tableStatus.getReservationType() >= 0)
                {
                    accountName = accountName + " (" + ReservationType.GetType(tableStatus.getReservationType()).name() +")";
                }

                accountView.setText(accountName);
                accountView.setVisibility(View.VISIBLE);
            }

            // Session details appear only when a session is open.
            if(sessionCount > 0){  //burda table tipine bakacagiz paket ise icon aciyoruz vs.

                if(TableType.IsPackage(tableStatus.getType())){
                    Integer resId = OrderSource.GetPackageIcon(tableStatus.getOrderType());
                    if(resId != null){
                        appIconView.setImageResource(resId);
                        appIconView.setVisibility(View.VISIBLE);
                    }

                }

                // The count badge appears only for table orders with more than one session,
                // written like "@3".
                if(sessionCount >1 && tableStatus.isTableOrder()){  //coklu oturum sayisi
                    String text = "@" + sessionCount;
                    sessionCountView.setText(text);
                    sessionCountView.setVisibility(View.VISIBLE);
                }

                if(APP.Config.isShowGuestCount() && tableStatus.isTableOrder() && tableStatus.getGuestCount() > 0){
                    guestCountView.setText(String.valueOf(tableStatus.getGuestCount())); //kover sayisini ayrica text yazmiyoruz.
                    guestCountView.setVisibility(View.VISIBLE);
                }

                // Package orders reuse the guest-count view for the delivery type, which
                // overwrites any guest count set just above.
                if(tableStatus.isPackageOrder()){
                    String delivery = tableStatus.getDeliveryTypeString().toUpperCase();
                    guestCountView.setText(delivery);
                    guestCountView.setVisibility(View.VISIBLE);
                }

                String priceText = AppUtils.formatPrice(tableStatus.getPrice());

                // A paid table shows the paid label in place of the price.
                if(PaymentStatus.getPaymentStatus(tableStatus.getPaymentStatus()) == PaymentStatus.Paid){
                    priceText = APP.Resource.getString(R.string.paid_uppercase);
                }

                priceView.setText(priceText);
                priceView.setVisibility(View.VISIBLE);

                CustomerStaff staff=AppConfig.Customers.getStaff(tableStatus.getStaffID());
                String StaffName="";
                if(staff!=null)
                {

                    StaffName=staff.getName();
                }
                // StaffName starts as an empty string, so the staff view is shown even when no
                // staff is found, only with empty text.
                if(StaffName!=null)
                {
                    staffNameView.setText(StaffName);
                    staffNameView.setVisibility(View.VISIBLE);
                }

                String timeText = DateUtils.trimToHourMinute(tableStatus.getStartTime());

                openTimeView.setText(timeText);
                openTimeView.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status captured in this bind is what the tap acts on.
                    onTableSelected(tableStatus);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press passes the table status to actionListener and returns true,
                    // which consumes the press so no click follows.
                    actionListener.onTableStatusSelected(tableStatus);
                    return true;
                }
            });
        }
    }

}
