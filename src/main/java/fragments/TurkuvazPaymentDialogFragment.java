/*
 * Shows a full-screen dialog that cannot be cancelled, in which the operator types a card number
 * and charges it through a SOAP call, while a ViewFlipper moves between the scan, progress,
 * success and fail screens. onCreateDialog inflates the layout and binds each screen's buttons.
 * The scan button parses the number into the shared cardNumber field and starts CardChargeTask.
 * The task runs the web-service call off the main thread and returns the ErrorID text, and
 * onPostExecute maps it to the success or fail screen, notifying the optional PaymentEventListener
 * on success. Every other button only dismisses the dialog.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;

import enums.TerminalErrorCode;

import listeners.PaymentEventListener;

import model.Customer;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import view.CustomFontButton;
import view.CustomFontTextView;

public class TurkuvazPaymentDialogFragment extends DialogFragment {

    /**
     * Read once when the fragment is constructed; its settings supply the service username and
     * password for each charge.
     */
    private final Customer customer = AppConfig.Customers.getCustomer();
    private EditText cardNumberInput;
    private Button scanCardButton;
    private CustomFontButton cancelCardButton;
    private ViewFlipper stateFlipper;
    /**
     * Written on the main thread by onScanCardClick and read by CardChargeTask, which copies it
     * into a local at the start of doInBackground.
     */
    private long cardNumber;
    private CustomFontTextView failText;
    private CustomFontButton successOkButton;
    private CustomFontButton failCloseButton;
    private LinearLayout progressButton;
    private PaymentEventListener paymentListener;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog uses it to build
     * the dialog.
     */
    private Context context;

    private void bindFailViews(Dialog dialog) {
        failText = dialog.findViewById(R.id.turkuvaz_payment_fail_text);

        failCloseButton = dialog.findViewById(R.id.turkuvaz_payment_fail_close_button);
        failCloseButton.setOnClickListener(this::onFailCloseClick);
    }

    private void bindProgressViews(Dialog dialog) {
        progressButton = dialog.findViewById(R.id.turkuvaz_progress_button);
        progressButton.setOnClickListener(this::onProgressClick);
    }

    private void bindScanViews(Dialog dialog) {
        cardNumberInput = dialog.findViewById(R.id.turkuvaz_scan_card_number);

        scanCardButton = dialog.findViewById(R.id.turkuvaz_scan_card_button);
        scanCardButton.setOnClickListener(this::onScanCardClick);

        cancelCardButton = dialog.findViewById(R.id.turkuvaz_scan_cancel_card_button);
        cancelCardButton.setOnClickListener(this::onScanCancelClick);
    }

    private void bindSuccessViews(Dialog dialog) {
        successOkButton = dialog.findViewById(R.id.turkuvaz_payment_success_ok_button);
        successOkButton.setOnClickListener(this::onSuccessOkClick);
    }

    private void onFailCloseClick(View view) {
        dismissDialog();
    }

    /**
     * Dismissing here does not cancel a CardChargeTask that has already started.
     */
    private void onProgressClick(View view) {
        dismissDialog();
    }

    /**
     * The progress screen is shown before parsing. An empty entry, non-digit text or a value
     * beyond the long range throws NumberFormatException and returns to the scan screen without
     * sending a request. For example, "1234" becomes 1234 and is sent as KARTNO.
     */
    private void onScanCardClick(View v) {
        showState(PaymentState.PROGRESS);

        try {
            cardNumber = Long.parseLong(cardNumberInput.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showState(PaymentState.SCAN_CARD);
            return;
        }

        new CardChargeTask().execute();
    }

    private void onScanCancelClick(View v) {
        dismissDialog();
    }

    private void onSuccessOkClick(View view) {
        this.dismiss();
    }

    private void dismissDialog() {
        this.dismiss();
    }

    /**
     * A null message keeps whatever fail text the layout or an earlier call left in place.
     */
    private void showError(String errorText) {
        if (errorText != null)
            failText.setText(errorText);
    }

    /**
     * The state's code is used as the flipper's child index, so the enum codes must follow the
     * order of the children in the layout. The null check skips the switch before onCreateDialog
     * has found the flipper.
     */
    private void showState(PaymentState state) {
        if (stateFlipper != null)
            stateFlipper.setDisplayedChild(state.getCode());
    }

    /**
     * Optional; when no listener is set, a successful charge only switches the screen.
     */
    public void setPaymentListener(PaymentEventListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new FullScreenDialog(this.context);
        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must run before setContentView or the window throws, so the title is
            // removed before the layout is inflated below.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both the fragment and the dialog are made non-cancelable, so the back key and outside
        // touches cannot close it; only the buttons dismiss it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.fragment_ticket_turkuvaz_payment);

        stateFlipper = dialog.findViewById(R.id.turkuvaz_View_Flipper);

        // Every screen lives in the one layout set just above, so each bind method can find its
        // views only after setContentView has run.
        bindScanViews(dialog);
        bindSuccessViews(dialog);
        bindFailViews(dialog);
        bindProgressViews(dialog);

        return dialog;
    }

    private static class FullScreenDialog extends Dialog {
        FullScreenDialog(@NonNull Context context) {
            super(context);
        }
    }

    /**
     * As an inner class it reads the fragment's cardNumber, customer and listener. doInBackground
     * runs off the main thread, and onPostExecute runs back on it, where views may be touched.
     */
    public class CardChargeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... value) {

            // With the Turkuvaz integration mode off, no request is sent and the null result leads
            // to the fail screen.
            if (!AppConfig.Config.isFintegrationModeTurkuvaz())
                return null;

            String methodName = "UseKantin";

            String userName = customer.getSettings().getFintegrationUsername();

            String password = customer.getSettings().getFintegrationPassword();

            long cardNo = cardNumber;

            // Every charge asks for a fixed 25 as KULLANILANKONTOR, whatever card is entered.
            int usedCredits = 25;

            SoapObject callRequest;

            //Namespace
            String NAMESPACE = "http://tempuri.org/";
            //EndPoint URL (the preference TURKUVAZ_URL points it elsewhere, e.g. at 127.0.0.1 in runs and tests)
            String URL = APP.Preferences.getString("TURKUVAZ_URL", "http://203.0.113.10:85/BIONET.asmx?op=UseKantin");
            //SOAP Action
            String SOAP_ACTION = "http://tempuri.org/UseKantin";

            Object result = null;

            //Request Envelope
            callRequest = new SoapObject(NAMESPACE, methodName);

            //Add Input parameters
            callRequest.addProperty("UserName", userName);
            callRequest.addProperty("Password", password);
            callRequest.addProperty("KARTNO", cardNo);
            callRequest.addProperty("KULLANILANKONTOR", usedCredits);

            //Basic Envelope Settings
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the request in the form an ASP.NET web service expects.
            envelope.dotNet = true;

            //Adding Request to Envelope
            envelope.setOutputSoapObject(callRequest);

            HttpTransportSE transport = new HttpTransportSE(URL);
            transport.debug = true;

            //Web Service Call
            try {
                // Any network, HTTP or response-cast failure is caught below and returns null,
                // which shows the fail screen with no message.
                transport.call(SOAP_ACTION, envelope);

                //Response
                SoapObject body = (SoapObject) envelope.bodyIn;

                // Only the ErrorID property of the response is read, and its text is handed to
                // onPostExecute.
                if (body != null) {
                    // get the response
                    result = body.getProperty("ErrorID");

                    return result.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (response == null) {
                showState(PaymentState.PAYMENT_FAIL);
                return;
            }
            // The ErrorID text is parsed as an int. Only the value equal to ErrorID18's Turkuvaz
            // type counts as success; any other code is turned into a message for the fail screen.
            int errorCode = Integer.parseInt(response);

            if (errorCode == TerminalErrorCode.ErrorID18.getTurkuvazErrorType()) {
                showState(PaymentState.PAYMENT_SUCCESSFUL);

                if (paymentListener != null)
                    paymentListener.onPaymentSuccess();
            } else {
                showError(TerminalErrorCode.TurkuvazErrorType(errorCode));
                showState(PaymentState.PAYMENT_FAIL);
            }
        }
    }

    /**
     * The codes 0 to 3 are the ViewFlipper child indices of the four screens.
     */
    private enum PaymentState {
        SCAN_CARD(0),
        PAYMENT_FAIL(1),
        PAYMENT_SUCCESSFUL(2),
        PROGRESS(3);

        private final int code;

        PaymentState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
