/*
 * Lists payment points as cards showing each point's id and name. A tap on a card passes that
 * point, along with the adapter's selectedSession, to the registered PaymentPointListener. getView
 * inflates a fresh card on every call.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.APPLog;

import com.menulux.pos.R;

import java.util.ArrayList;

import model.PaymentPoint;
import model.Session;

import view.CustomFontTextView;

public class PaymentPointAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<PaymentPoint> paymentPoints;
    /**
     * Created along with the adapter and never reassigned in this class. Every click passes this
     * same instance to the listener.
     */
    private Session selectedSession = new Session();
    private PaymentPointListener listener;

    public PaymentPointAdapter(Context context, ArrayList<PaymentPoint> results) {
        APPLog.I("PaymentPointAdapter","Const");
        this.paymentPoints = results;
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(PaymentPointListener gListener) {
        this.listener = gListener;
    }

    public void setFilter(String text) {

    }

    @Override
    public int getCount() {
        // A null list shows zero rows rather than failing.
        return this.paymentPoints == null ? 0 : this.paymentPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return this.paymentPoints == null ? null : this.paymentPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder and a new row are made on every call and convertView is ignored, so each
        // bind costs a full inflate.
        PaymentPointViewHolder viewHolder = new PaymentPointViewHolder();

        // Inflate Payment Point view from layout
        convertView = mInflater.inflate(R.layout.payment_point_list_card_view, null);
        viewHolder.slidText = (CustomFontTextView) convertView.findViewById(R.id.session_card_slid);
        viewHolder.nameText = (CustomFontTextView) convertView.findViewById(R.id.session_card_name);
        convertView.setTag(viewHolder);

        final PaymentPoint paymentPoint = this.paymentPoints.get(position);

        // Appending an empty string turns the numeric id into text for setText.
        viewHolder.slidText.setText(paymentPoint.getPaymentPointID() + "");
        viewHolder.nameText.setText(paymentPoint.getName());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, taps are silently ignored.
                if (PaymentPointAdapter.this.listener == null) {
                    return;
                }
                PaymentPointAdapter.this.listener.onPaymentPointClicked(paymentPoint, selectedSession);
            }
        });
        return convertView;
    }

    private static class PaymentPointViewHolder {
        CustomFontTextView slidText;
        CustomFontTextView nameText;
    }

    public interface PaymentPointListener {
        void onPaymentPointClicked(PaymentPoint paymentPoint, Session session);
    }
}
