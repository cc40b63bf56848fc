/*
 * Full-screen picker that cannot be cancelled and lists payment points through
 * PaymentPointAdapter, filtered by the given title. The fragment registers itself as the adapter's
 * listener, so a tapped point and its session are passed on to this fragment's
 * PaymentPointListener and the dialog closes. The close button calls onCloseRequested and
 * dismisses. The list, title and listener are read when the dialog is created or clicked, so set
 * them before showing.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import adapter.PaymentPointAdapter;

import app.APPLog;

import com.menulux.pos.R;

import config.DeviceConfig;

import java.util.ArrayList;

import model.PaymentPoint;
import model.Session;

public class SendSessionsFragment extends DialogFragment implements PaymentPointAdapter.PaymentPointListener {

    // Listener
    private PaymentPointListener listener;
    /**
     * Starts empty; setPaymentPoints stores the caller's list reference, which is then given to
     * the adapter.
     */
    private ArrayList<PaymentPoint> paymentPoints = new ArrayList<>();
    private Context context;
    /**
     * Passed to the adapter as its filter; stays empty unless setTitle is called.
     */
    private String title = "";

    public void setListener(PaymentPointListener listener){this.listener = listener;}

    public void setPaymentPoints(ArrayList<PaymentPoint> payments){this.paymentPoints = payments;}
    public void setTitle(String value) {
        this.title = value;
    }

    public void onSessionUpdated(Session session) {
    }

    private void setupList(Dialog dialog)
    {
        final ListView listview = dialog.findViewById(R.id.send_paymentpoint_listview);
        final Button closeButton = dialog.findViewById(R.id.send_payment_point_close);
        PaymentPointAdapter adapter = new PaymentPointAdapter(context,paymentPoints);
        adapter.setFilter(title);
        adapter.setListener(this);
        listview.setAdapter(adapter);
        // Close goes through onCloseClicked, which needs a listener, since it calls it without
        // checking.
        closeButton.setOnClickListener(view -> onCloseClicked(view));
    }

    private void onCloseClicked(View view){
        listener.onCloseRequested();
        dismiss();
    }

    // region Interface: PaymentPointAdapter.PaymentPointListener

    @Override
    public void onPaymentPointClicked(PaymentPoint point,Session session) {
        // When the point has no device ID of its own, the local device ID from DeviceConfig is
        // used instead; for a null target, the logged ID is GetDeviceID(). The resolved value is
        // only logged.
        Long targetId = point.getPaymentPointDeviceID();
        Long DeviceID = targetId == null ? DeviceConfig.GetDeviceID(): targetId;
        APPLog.I("SendSessionsFragment", "onPaymentPointClick() | DeviceID: " + DeviceID);
        // The listener gets the original point and session, not the resolved ID, and this call is
        // not null-checked.
        listener.onPaymentPointChosen(session,point);
        dismiss();
    }

    // endregion

    // region On Attach

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    // endregion

    // region On Create Dialog

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses the context from onAttach. The window feature is requested before setContentView
        // because Android requires that order.
        Dialog dialog = new Dialog(context);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // region Setup dialog
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_payment_point_select);
        // Keeps the soft keyboard hidden when the picker opens.
        dialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // endregion

        setupList(dialog);

        return dialog;
    }

    // endregion

    //region Public

    public void show(FragmentManager manager)
    {
        try {
            // Shows the fragment under a fixed tag and logs any exception instead of throwing it.
            show(manager, "SendSessionsFragment");
        }
        catch (Exception e)
        {
            APPLog.I("SendSessionsFragment", e.getMessage());
        }
    }

    //endregion

    // region PaymentPointListener

    public interface PaymentPointListener{
        /**
         * onPaymentPointChosen runs once per pick, just before the dialog dismisses;
         * onCloseRequested runs when the close button is pressed.
         */
        void onPaymentPointChosen(Session session, PaymentPoint point);
        void onCloseRequested();
    }

    // endregion
}
