/*
 * The dialog fragment takes a payment QR code typed in by a key-event scanner, then runs the
 * server transaction as a chain of one-second Timer tasks. After a scan, the check-payment task
 * validates the token. A WAITING reply leads to sending transaction details, then repeated status
 * checks, then a complete-transaction call. Pressing close while details are being sent or payment
 * is awaited switches to a cancel task that retries until the server gives a final status. Each
 * task reads the shared state field to choose its next task, scheduleTask replaces the previous
 * timer, and page changes are posted to the main looper.
 */
package fragments;

import dialog.DialogBuilder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;
import com.menulux.pos.R;

import config.AppConfig;

import enums.ButtonAction;
import enums.ErrorReason;
import enums.WarningMessage;

import java.util.Timer;
import java.util.TimerTask;

import listeners.EnumStateCallback;
import listeners.EslabCallback;

import model.ESLAB_Request;
import model.ESLAB_Response;
import model.ESLAB_ResultBody;
import model.ESLAB_ResultObjects;
import model.ESLAB_TransactionDetail;
import model.Session;

import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;

public class EslabPaymentDialog extends DialogFragment {

    /**
     * Set in onAttach and used for strings, toasts and the scan dialog, so it is null until the
     * fragment is attached.
     */
    private Context context;
    private EslabCallback transactionListener;
    private ViewFlipper flipper;
    /**
     * The raw scanned string, sent as the payment token in every request of the transaction.
     */
    private String paymentToken;
    /**
     * Passed into the transaction details. setSession must be called before the send-details step
     * runs.
     */
    private Session session;
    /**
     * Replaced on each scheduleTask call and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Written from timer threads, web callbacks and click handlers on the main thread. Every task
     * and callback reads it to decide whether to go on, stop, or which page to show.
     */
    private TransactionState state;
    private CustomFontButton cancelButton;
    private CustomFontTextView progressText;
    private CustomFontButton progressCancelButton;
    private CustomFontButton successOkButton;
    private CustomFontButton cancelledCloseButton;
    private CustomFontButton alreadyUsedCloseButton;
    private CustomFontButton invalidCloseButton;

    /**
     * Server payment status. The constructor argument is not stored, so fromStatusId alone maps
     * ids to constants.
     */
    private enum PaymentStatus {
        INVALID_QR(-1),
        CANCELLED(-1),
        WAITING(0),
        APPROVED(1),
        COMPLETED(2);

        PaymentStatus(int i) {
        }

        static PaymentStatus fromStatusId(int statusId) {
            PaymentStatus status;
            switch (statusId) {
                case -1:
                    status = CANCELLED;
                    break;
                case 0:
                    status = WAITING;
                    break;
                case 1:
                    status = APPROVED;
                    break;
                case 2:
                    status = COMPLETED;
                    break;
                default:
                    // Any id outside -1..2, for example 3, throws here, inside the web callback
                    // that parsed the reply.
                    throw new IllegalStateException(String.format("%d is not a valid payment status!", statusId));
            }
            return status;
        }
    }

    /**
     * The constructor argument is not stored. Only the identity of each constant matters, and
     * every comparison uses equals or switch.
     */
    private enum TransactionState {
        CANCELLING_TRANSACTION(-4),
        TRANSACTION_CANCELLED(-3),
        QR_INVALID(-2),
        QR_ALREADY_USED(-1),
        WAITING_QRCODE(0),
        VALIDATION_QRCODE(1),
        SENDING_TRANSACTION(2),
        WAITING_PAYMENT(3),
        COMPLETING_TRANSACTION(4),
        TRANSACTION_COMPLETED(5);

        TransactionState(int i) {
        }
    }

    /**
     * Each index must match the child order of the ViewFlipper in the layout. For example,
     * PROCESSING is 1, the second child.
     */
    private enum DisplayPage {
        SCAN_QR(0),
        PROCESSING(1),
        PAYMENT_CANCELLED(2),
        PAYMENT_SUCCESSFUL(3),
        PAYMENT_ALREADY_USED(4),
        PAYMENT_QR_INVALID(5);

        private final int index;

        DisplayPage(int i) {
            this.index = i;
        }

        public int getIndex() {
            return this.index;
        }
    }

    /**
     * The invalid page is reached with state QR_ALREADY_USED, so handleCloseAction dismisses the
     * dialog from here.
     */
    private void setupInvalidCloseButton(Dialog dialog) {
        invalidCloseButton = dialog.findViewById(R.id.eslab_payment_qr_invalid_close_button);
        invalidCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCloseAction();
            }
        });
    }

    /**
     * The progress page cancel turns into a server cancel only while details are being sent or
     * payment is awaited. During validation or completion, handleCloseAction ignores it.
     */
    private void setupProgressViews(Dialog dialog) {
        progressText = dialog.findViewById(R.id.eslab_progress_text);
        progressCancelButton = dialog.findViewById(R.id.eslab_progress_cancel);
        progressCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCloseAction();
            }
        });
    }

    /**
     * The scan page button runs while the state is still WAITING_QRCODE, so it dismisses at once.
     */
    private void setupCancelButton(Dialog dialog) {
        cancelButton = dialog.findViewById(R.id.eslab_payment_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCloseAction();
            }
        });
    }

    /**
     * This is the only place the listener hears of completion. It is notified before the dialog is
     * dismissed.
     */
    private void setupSuccessButton(Dialog dialog) {
        successOkButton = dialog.findViewById(R.id.eslab_payment_success_ok);
        successOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (transactionListener != null)
                    transactionListener.onEslabTransactionCompleted();

                dismiss();
            }
        });
    }

    /**
     * Chooses between starting a server cancel, dismissing the dialog, or ignoring the press,
     * based on the current state.
     */
    private void handleCloseAction() {
        switch (state) {
            case SENDING_TRANSACTION:
            case WAITING_PAYMENT:
                // The state changes before the cancel is scheduled so that check and send
                // callbacks still in flight see CANCELLING_TRANSACTION and stop their own retries.
                state = TransactionState.CANCELLING_TRANSACTION;
                scheduleTask(createCancelTransactionTask());
                break;
            case TRANSACTION_CANCELLED:
            case WAITING_QRCODE:
            case QR_INVALID:
            case QR_ALREADY_USED:
                dismiss();
                break;
            // VALIDATION_QRCODE, COMPLETING_TRANSACTION, TRANSACTION_COMPLETED and
            // CANCELLING_TRANSACTION fall here, so a press in those states does nothing. The
            // success page leaves through its own OK button.
            default:
                break;
        }
    }

    private void onQrCodeScanned(String qrCode) {
        // Scans that arrive while another page is showing are dropped, so a second scan during
        // processing cannot replace the token.
        if (flipper.getDisplayedChild() != DisplayPage.SCAN_QR.getIndex())
            return;

        paymentToken = qrCode;
        showPage(DisplayPage.PROCESSING);
        // VALIDATION_QRCODE marks the first status check. In that check, any status other than
        // WAITING means the token has already been used.
        state = TransactionState.VALIDATION_QRCODE;
        scheduleTask(createCheckPaymentTask());
    }

    /**
     * Timer.cancel drops the pending task but does not stop one that is already running, so a task
     * can call this from its own timer thread. A new Timer is built each time because a cancelled
     * Timer refuses further schedules. With the fixed 1000 ms delay, every retry loop polls about
     * once per second plus the request time.
     */
    private void scheduleTask(TimerTask task) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        timer = new Timer();
        timer.schedule(task, 1000L);
    }

    /**
     * Callers run on timer threads or in web callbacks, so the flipper change is posted to the
     * main looper instead of being made directly.
     */
    private void showPage(final DisplayPage page) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         flipper.setDisplayedChild(page.getIndex());
                                                     }
                                                 }
        );
    }

    /**
     * Retries the cancel request every second until the server reports CANCELLED. WAITING retries
     * the cancel, APPROVED goes on to completion and COMPLETED shows the success page.
     */
    private TimerTask createCancelTransactionTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Log.i("ESLAB_PaymentDialog", "cancelTransaction timer task is working..");
                // The state is set again on every retry, which keeps late check or send callbacks
                // stopped while the cancel loop runs.
                state = TransactionState.CANCELLING_TRANSACTION;
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        // The progress text is a view update, so it is posted to the main thread
                        // like showPage.
                        progressText.setText(context.getString(R.string.eslab_cancel_transaction_status_sentence));
                    }
                });
                ESLAB_Request eslab_request = new ESLAB_Request();
                eslab_request.setPaymentToken(paymentToken);
                eslab_request.setStoreId(AppConfig.Customers.getCustomer().getCustomerID());
                eslab_request.setTerminalId(AppConfig.Devices.getDeviceID());
                WebApi<ESLAB_Request> api = new WebApi<>(ESLAB_Request.class);
                api.cancelTransaction(eslab_request, new WebApi.StringCallback() {
                    @Override
                    public void onString(String result, Object params) {
                        Log.i("ESLAB_PaymentDialog", "ESLAB_cancelTransaction() | onSuccess()");
                        ESLAB_Response response = (new Gson()).fromJson(result, ESLAB_Response.class);
                        // A reply counts as good only if it has no error flag, response code "1"
                        // and message "OK". Any other reply retries the cancel after one second.
                        if ((response.getHasError() || !response.getResponseCode().equals("1") || !response.getResultMessage().equals("OK"))) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_cancelTransaction() | An error returned from server");
                            scheduleTask(createCancelTransactionTask());
                            return;
                        }
                        ESLAB_ResultObjects resultObjects = response.getResultObjects();
                        // A missing result object or body is treated like a server error and
                        // retried.
                        if (resultObjects == null) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_completeTransaction() | response.getResultObjects() is null");
                            scheduleTask(createCancelTransactionTask());
                            return;
                        }
                        String resultObjectsBody = resultObjects.getBody();
                        if (resultObjectsBody == null) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_completeTransaction() | resultObjects.getBody() is null");
                            scheduleTask(createCancelTransactionTask());
                            return;
                        }
                        ESLAB_ResultBody resultBody = (new Gson()).fromJson(resultObjectsBody, ESLAB_ResultBody.class);
                        // An unknown status id throws from fromStatusId here, and no retry is
                        // scheduled.
                        switch (PaymentStatus.fromStatusId(resultBody.getPaymentStatusId())) {
                            case CANCELLED:
                                showPage(DisplayPage.PAYMENT_CANCELLED);
                                state = TransactionState.TRANSACTION_CANCELLED;
                                break;
                            case WAITING:
                                scheduleTask(createCancelTransactionTask());
                                break;
                            case APPROVED:
                                // A payment already approved cannot be cancelled, so this moves on
                                // to completion. The complete task sets COMPLETING_TRANSACTION,
                                // after which close presses are ignored.
                                scheduleTask(createCompleteTransactionTask());
                                break;
                            case COMPLETED:
                                showPage(DisplayPage.PAYMENT_SUCCESSFUL);
                                state = TransactionState.TRANSACTION_COMPLETED;
                                break;
                        }

                        return;
                    }

                    @Override
                    public void onFail(ErrorReason errorReason, String message) {
                        Log.i("ESLAB_PaymentDialog", "ESLAB_cancelTransaction() | onFail()");
                        // A network failure retries the cancel with no limit on attempts.
                        scheduleTask(createCancelTransactionTask());
                    }
                });
            }
        };
    }

    /**
     * The check task has two roles. In VALIDATION_QRCODE it judges a freshly scanned token. After
     * that it polls the status of the payment that is underway.
     */
    private TimerTask createCheckPaymentTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (state.equals(TransactionState.CANCELLING_TRANSACTION)) {
                    // A check that was queued before the user cancelled ends without a request.
                    return;
                }
                Log.i("ESLAB_PaymentDialog", "checkPaymentTimer timer task is working..");
                // The first check leaves the validation state in place. Later checks, such as
                // after send details or a WAITING reply from complete, switch to WAITING_PAYMENT
                // and update the progress text.
                if (!state.equals(TransactionState.VALIDATION_QRCODE)) {
                    state = TransactionState.WAITING_PAYMENT;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(context.getString(R.string.eslab_check_payment_status_sentence));
                        }
                    });
                }
                ESLAB_Request eslab_request = new ESLAB_Request();
                eslab_request.setPaymentToken(paymentToken);
                eslab_request.setStoreId(AppConfig.Customers.getCustomer().getCustomerID());
                eslab_request.setTerminalId(AppConfig.Devices.getDeviceID());
                WebApi<ESLAB_Request> api = new WebApi<>(ESLAB_Request.class);
                api.checkPaymentStatus(eslab_request, new WebApi.StringCallback() {
                    @Override
                    public void onString(String result, Object params) {
                        Log.i("ESLAB_PaymentDialog", "ESLAB_checkPaymentStatus() | onSuccess()");
                        // A reply arriving after the user cancelled leaves the queued cancel in place.
                        if (state.equals(TransactionState.CANCELLING_TRANSACTION))
                            return;
                        ESLAB_Response response = (new Gson()).fromJson(result, ESLAB_Response.class);
                        // Uses the same good-reply rule as the cancel task. Anything else polls
                        // again.
                        if (response.getHasError() || !response.getResponseCode().equals("1") || !response.getResultMessage().equals("OK")) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_checkPaymentStatus() | An error returned from server");
                            scheduleTask(createCheckPaymentTask());
                            return;
                        }
                        ESLAB_ResultObjects resultObjects = response.getResultObjects();
                        if (resultObjects == null) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_checkPaymentStatus() | response.getResultObjects() is null");
                            scheduleTask(createCheckPaymentTask());
                            return;
                        }

                        String resultObjectsBody = resultObjects.getBody();
                        if (resultObjectsBody == null) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_checkPaymentStatus() | resultObjects.getBody() is null");
                            scheduleTask(createCheckPaymentTask());
                            return;
                        }
                        // The status comes from a second JSON string nested in the body, parsed
                        // separately from the outer reply.
                        ESLAB_ResultBody resultBody = (new Gson()).fromJson(resultObjectsBody, ESLAB_ResultBody.class);
                        PaymentStatus paymentStatus = PaymentStatus.fromStatusId(resultBody.getPaymentStatusId());
                        switch (paymentStatus) {
                            case CANCELLED:
                                // During validation, a token whose status is already final is
                                // shown as already used. For example, id 2 at the first check
                                // gives state QR_ALREADY_USED and page index 4.
                                if (state.equals(TransactionState.VALIDATION_QRCODE)) {
                                    state = TransactionState.QR_ALREADY_USED;
                                    showPage(DisplayPage.PAYMENT_ALREADY_USED);
                                    return;
                                }
                                showPage(DisplayPage.PAYMENT_CANCELLED);
                                state = TransactionState.TRANSACTION_CANCELLED;
                                return;
                            case APPROVED:
                                if (state.equals(TransactionState.VALIDATION_QRCODE)) {
                                    state = TransactionState.QR_ALREADY_USED;
                                    showPage(DisplayPage.PAYMENT_ALREADY_USED);
                                    return;
                                }
                                Log.i("ESLAB_PaymentDialog", "ESLAB_checkPaymentStatus() | Payment is approved.");
                                // Approval is not shown directly. The complete task confirms it
                                // first.
                                scheduleTask(createCompleteTransactionTask());
                                return;
                            case COMPLETED:
                                if (state.equals(TransactionState.VALIDATION_QRCODE)) {
                                    state = TransactionState.QR_ALREADY_USED;
                                    showPage(DisplayPage.PAYMENT_ALREADY_USED);
                                    return;
                                }
                                showPage(DisplayPage.PAYMENT_SUCCESSFUL);
                                state = TransactionState.TRANSACTION_COMPLETED;
                                return;
                            case WAITING:
                                if (state.equals(TransactionState.VALIDATION_QRCODE)) {
                                    // Only a WAITING token on the first check goes on to send the
                                    // transaction details.
                                    scheduleTask(createSendDetailsTask());
                                    return;
                                }
                                Log.i("ESLAB_PaymentDialog", "ESLAB_checkPaymentStatus() | Payment is waiting.");
                                // Later WAITING replies keep polling every second.
                                scheduleTask(createCheckPaymentTask());
                                return;
                            default:
                                return;
                        }
                    }

                    @Override
                    public void onFail(ErrorReason errorReason, String message) {
                        Log.i("ESLAB_PaymentDialog", "ESLAB_checkPaymentStatus() | onFail()");
                        if (state.equals(TransactionState.CANCELLING_TRANSACTION))
                            return;
                        // A ProcessingError on the first check shows the invalid page. Other
                        // failures, or any failure after validation, retry the check.
                        if (state.equals(TransactionState.VALIDATION_QRCODE) && errorReason.equals(ErrorReason.ProcessingError)) {
                            // Setting QR_ALREADY_USED lets the invalid page's close button dismiss
                            // the dialog.
                            state = TransactionState.QR_ALREADY_USED;
                            showPage(DisplayPage.PAYMENT_QR_INVALID);
                            return;
                        }
                        scheduleTask(createCheckPaymentTask());
                    }
                });
            }
        };
    }

    private TimerTask createCompleteTransactionTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Log.i("ESLAB_PaymentDialog", "completeTransaction timer task is working..");
                // COMPLETING_TRANSACTION makes handleCloseAction ignore presses while completion
                // is pending.
                state = TransactionState.COMPLETING_TRANSACTION;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(context.getString(R.string.eslab_complete_transaction_status_sentence));
                    }
                });
                ESLAB_Request eslab_request = new ESLAB_Request();
                eslab_request.setPaymentToken(paymentToken);
                eslab_request.setStoreId(AppConfig.Customers.getCustomer().getCustomerID());
                eslab_request.setTerminalId(AppConfig.Devices.getDeviceID());
                WebApi<ESLAB_Request> api = new WebApi<>(ESLAB_Request.class);
                api.completeTransaction(eslab_request, new WebApi.StringCallback() {
                    @Override
                    public void onString(String result, Object params) {
                        Log.i("ESLAB_PaymentDialog", "ESLAB_completeTransaction() | onSuccess()");
                        ESLAB_Response response = (new Gson()).fromJson(result, ESLAB_Response.class);
                        // Uses the same good-reply rule as the other tasks. A bad reply retries
                        // completion.
                        if (response.getHasError() || !response.getResponseCode().equals("1") || !response.getResultMessage().equals("OK")) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_completeTransaction() | An error returned from server");
                            scheduleTask(createCompleteTransactionTask());
                            return;
                        }

                        ESLAB_ResultObjects resultObjects = response.getResultObjects();
                        if (resultObjects == null) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_completeTransaction() | response.getResultObjects() is null");
                            scheduleTask(createCompleteTransactionTask());
                            return;
                        }
                        String resultObjectsBody = resultObjects.getBody();
                        if (resultObjectsBody == null) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_completeTransaction() | resultObjects.getBody() is null");
                            scheduleTask(createCompleteTransactionTask());
                            return;
                        }
                        ESLAB_ResultBody resultBody = (new Gson()).fromJson(resultObjectsBody, ESLAB_ResultBody.class);
                        switch (PaymentStatus.fromStatusId(resultBody.getPaymentStatusId())) {
                            case CANCELLED:
                                showPage(DisplayPage.PAYMENT_CANCELLED);
                                state = TransactionState.TRANSACTION_CANCELLED;
                                return;
                            case WAITING:
                                Log.i("ESLAB_PaymentDialog", "ESLAB_completeTransaction() | Payment is waiting.");
                                // WAITING returns to polling. The check task then sets
                                // WAITING_PAYMENT, because the state is no longer
                                // VALIDATION_QRCODE.
                                scheduleTask(createCheckPaymentTask());
                                return;
                            case APPROVED:
                            // Both approved and completed end on the success page. The posted
                            // flipper change is the same as showPage.
                            case COMPLETED:
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        flipper.setDisplayedChild(DisplayPage.PAYMENT_SUCCESSFUL.getIndex());
                                    }
                                });
                                state = TransactionState.TRANSACTION_COMPLETED;
                                return;
                            default:
                                return;
                        }
                    }

                    @Override
                    public void onFail(ErrorReason errorReason, String message) {
                        Log.i("ESLAB_PaymentDialog", "ESLAB_completeTransaction() | onFail()");
                        // A network failure retries completion with no limit on attempts.
                        scheduleTask(createCompleteTransactionTask());
                    }
                });
            }
        };
    }

    private TimerTask createSendDetailsTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // A send that was queued before the user cancelled ends without a request.
                if (state.equals(TransactionState.CANCELLING_TRANSACTION)) {
                    return;
                }
                // SENDING_TRANSACTION makes a close press from here on start a server cancel
                // instead of being ignored.
                state = TransactionState.SENDING_TRANSACTION;
                // The details combine the scanned token with the session given through setSession.
                ESLAB_TransactionDetail params = new ESLAB_TransactionDetail(paymentToken, session);
                WebApi<ESLAB_TransactionDetail> api = new WebApi<>(ESLAB_TransactionDetail.class);
                api.sendTransactionDetails(params, new WebApi.StringCallback() {
                    @Override
                    public void onString(String result, Object callbackParams) {
                        // A reply arriving after the user cancelled leaves the queued cancel in place.
                        if (state.equals(TransactionState.CANCELLING_TRANSACTION))
                            return;
                        ESLAB_Response response = (new Gson()).fromJson(result, ESLAB_Response.class);
                        // A bad reply resends the details after one second.
                        if (response.getHasError() || !response.getResponseCode().equals("1") || !response.getResultMessage().equals("OK")) {
                            Log.i("ESLAB_PaymentDialog", "ESLAB_sendTransactionDetails() | An error returned from server");
                            scheduleTask(createSendDetailsTask());
                            return;
                        }

                        // Accepted details start the polling loop. That check runs with state
                        // SENDING_TRANSACTION, so it changes to WAITING_PAYMENT.
                        scheduleTask(createCheckPaymentTask());
                    }

                    @Override
                    public void onFail(ErrorReason errorReason, String message) {
                        Log.i("ESLAB_PaymentDialog", "ESLAB_sendTransactionDetails() | onFail()");
                        if (state.equals(TransactionState.CANCELLING_TRANSACTION))
                            return;
                        scheduleTask(createSendDetailsTask());
                    }
                });
            }
        };
    }

    /**
     * Inner dialog, so key handling can call the fragment's onQrCodeScanned and use its context,
     * getString and getFragmentManager.
     */
    private class QrScanDialog extends Dialog {
        /**
         * Builds up the characters of one scan. It is null between scans.
         */
        private String barcode;

        QrScanDialog(@NonNull Context context) {
            super(context);
        }

        private void submitBarcode() {
            // Any string of at least two characters is passed on as the token. For example, "A"
            // shows the warning, while "AB" is submitted.
            if (this.barcode != null && !this.barcode.isEmpty() && this.barcode.length() >= 2) {
                boolean isValid = (this.barcode.charAt(0) == '-' && this.barcode.charAt(1) >= 'A' && this.barcode.charAt(1) <= 'Z' && this.barcode.length() >= 20);
                Log.i("ESLAB_PaymentDialog", String.format("qrcodeString: %s | isValid: %s", this.barcode, isValid));
                // Shows the raw scanned string in a toast before processing starts.
                Toast.makeText(context, this.barcode, Toast.LENGTH_SHORT).show();
                onQrCodeScanned(barcode);
            } else {
                this.showWarning(WarningMessage.WarningNotReadQR);
            }
        }

        private void showWarning(WarningMessage message) {
            String text = WarningMessage.getText(message);
            // The warning popup cannot be cancelled and closes only through its positive button.
            final DialogBuilder popupBuilder = new DialogBuilder();
            popupBuilder.setCancelable(false);
            popupBuilder.setPositiveButton(getString(R.string.okey_uppercase));
            popupBuilder.setMessage(text);
            popupBuilder.setIcon(R.drawable.cancel_red_icon);
            popupBuilder.setTitle(getString(R.string.warning_uppercase));
            final WarningFragment popupFragment = WarningFragment.newInstance(popupBuilder);
            popupFragment.show(getFragmentManager());
            popupFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    popupFragment.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {
                }
            });
        }

        // Scanner input arrives as key events; characters are collected until a terminating key.
        @Override
        public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
            // With barcode scanning off, every key, including back, is consumed and ignored.
            if (!APP.Config.isBarcodeScanning())
                return true;

            int keyevent = event.getKeyCode();
            // Down, Enter and numpad Enter end a scan. Clearing barcode afterwards makes the next
            // scan start from an empty string.
            if (keyevent == KeyEvent.KEYCODE_DPAD_DOWN || keyevent == KeyEvent.KEYCODE_ENTER || keyevent == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                submitBarcode();
                this.barcode = null;
                return true;
            } else {
                if (this.barcode == null)
                    this.barcode = "";

                // getUnicodeChar returns 0 for keys with no character, such as shift, so those add
                // nothing to the barcode.
                char keychar = (char) event.getUnicodeChar();
                if (keychar != 0)
                    this.barcode += keychar;

                return true;
            }
        }
    }

    /**
     * The listener may stay null. The success button checks for that before calling it.
     */
    public void setTransactionListener(EslabCallback listener) {
        transactionListener = listener;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Storing the context here makes it available to onCreateDialog, which runs after attach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new QrScanDialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Both the fragment and the dialog are non-cancelable, so back and outside touches cannot
        // close it. Only the buttons, through handleCloseAction or the success OK, end the dialog.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Input comes from the scanner as key events, so the soft keyboard is kept hidden.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.fragment_eslab_payment);

        flipper = dialog.findViewById(R.id.vf_eslab);

        // Each new dialog starts in WAITING_QRCODE, which the scan guard and handleCloseAction
        // depend on.
        state = TransactionState.WAITING_QRCODE;

        setupCancelButton(dialog);
        setupProgressViews(dialog);
        setupSuccessButton(dialog);
        setupCancelledButton(dialog);
        setupAlreadyUsedButton(dialog);
        setupInvalidCloseButton(dialog);

        return dialog;
    }

    /**
     * Shows under a fixed tag and only logs any exception from show, such as one thrown when the
     * manager cannot add the fragment.
     */
    public void show(FragmentManager fm) {
        try {
            show(fm, "ESLAB_PaymentDialog");
        } catch (Exception e) {
            APPLog.I("ESLAB_PaymentDialog", e.getMessage());
        }
    }

    /**
     * The already-used page is reached with state QR_ALREADY_USED, so closing dismisses.
     */
    private void setupAlreadyUsedButton(Dialog dialog) {
        alreadyUsedCloseButton = dialog.findViewById(R.id.eslab_payment_already_used_close_button);
        alreadyUsedCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCloseAction();
            }
        });
    }

    /**
     * The cancelled page is reached with state TRANSACTION_CANCELLED, so closing dismisses.
     */
    private void setupCancelledButton(Dialog dialog) {
        cancelledCloseButton = dialog.findViewById(R.id.eslab_payment_cancelled_close_button);
        cancelledCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCloseAction();
            }
        });
    }
}
