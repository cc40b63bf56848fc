/*
 * Records a stock movement for one StockCard and posts it through WebApi.postStockEvent, using one
 * dialog whose ViewFlipper holds every page. The manual path reads in and out quantities on the
 * create page and calls postStockEvent. The barcode path goes from the amount page, which stores
 * the value in quantity, to the type page, where "in" or "out" calls postBarcodeStockEvent. Either
 * post ends on the success page, which also notifies refreshListener, or on the fail page. Callers
 * must call setStockCard, and may call setStartOnBarcodeView and setQuantity, before the dialog is
 * created, because onCreateDialog reads all three. refreshListener must be set before a post can
 * succeed.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.CustomerConfig;

import enums.ErrorReason;
import enums.StockCategory;
import enums.StockEventType;

import java.io.File;
import java.util.UUID;

import listeners.StatusCallback;

import model.Customer;
import model.ResponseObject;
import model.StockCard;
import model.StockEvent;

import utility.CommonMethods;
import utility.ImageSize;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;

public class StockEventFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * Log tag for this class; show also uses it when adding the fragment fails.
     */
    private static String TAG = "StockEventFragment";
    private Context context;

    private EditText stockInInput, stockOutInput, stockDescriptionInput;
    private EditText barcodeStockInput, barcodeDescriptionInput;
    /**
     * On the create page, cancel and confirm are visible and close is hidden; showCreatePage
     * restores that state.
     */
    private CustomFontButton cancelButton, confirmButton, closeButton;
    private CustomFontButton successOkButton, failRetryButton, failCancelButton;
    private CustomFontButton questionOkButton, questionCancelButton;
    private CustomFontTextView warningHeader, barcodeAmountView;
    private CustomFontTextView successHeader, failHeader, questionText, successCenterHeader;
    private CustomFontTextView successText, failText;
    /**
     * Its children are selected by ViewPage ordinal through setView.
     */
    private ViewFlipper viewFlipper;
    private ImageView warningBackButton, successBackButton, failBackButton;

    /**
     * Read when the dialog is built (name and image) and again by both post methods for its ID,
     * name and unit.
     */
    private StockCard stockCard;
    /**
     * When true, onCreateDialog opens the barcode amount page instead of the create page.
     */
    private boolean startOnBarcodeView = false;
    /**
     * Called with StockCategory.StockCards after each successful post.
     */
    private StatusCallback refreshListener;

    /**
     * Shared by the barcode amount page and postBarcodeStockEvent; it starts at 0.0, so the amount
     * field initially shows "0.0" unless setQuantity was called first.
     */
    private Double quantity = 0.0;

    /**
     * setView receives each constant's ordinal as the flipper child index, so the declaration
     * order must match the order of the flipper's children in the layout.
     */
    public enum ViewPage
    {
        CREATE_STOCK_EVENT_PAGE(0),
        BARCODE_STOCK_VIEW_PAGE(1),
        BARCODE_STOCK_TYPE_PAGE(2),
        POPUP_QUESTION_PAGE(3),
        POPUP_SUCCESS_PAGE(4),
        POPUP_FAIL_PAGE(5);

        ViewPage(int value){}
    }

    /**
     * Shows the centered header and hides the top one, then moves forward to the success page.
     */
    private void showSuccessPopup()
    {
        successCenterHeader.setText(R.string.success_capitalize);
        successCenterHeader.setVisibility(View.VISIBLE);
        successHeader.setVisibility(View.GONE);

        setView(ViewPage.POPUP_SUCCESS_PAGE.ordinal());
    }

    /**
     * Restores the create page's button state; the back arrows on all three popup pages lead here,
     * whichever path the user came from.
     */
    private void showCreatePage()
    {
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);

        setView(ViewPage.CREATE_STOCK_EVENT_PAGE.ordinal());
    }

    /**
     * Wires the popup pages: the question cancel, success OK and fail cancel buttons each close
     * the whole dialog, and each back arrow returns to the create page.
     */
    private void buttonListener()
    {
        questionOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        questionCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        successOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        failRetryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        failCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        warningBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showCreatePage();
            }
        });

        successBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showCreatePage();
            }
        });

        failBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showCreatePage();
            }
        });
    }

    /**
     * Only looks up views; initPopupViews calls these lookups before loadWarningMessage and
     * buttonListener, which both use the fields assigned here.
     */
    private void initFailView(Dialog dialog)
    {
        failHeader = dialog.findViewById(R.id.popup_fail_header);
        failText = dialog.findViewById(R.id.popup_fail_text);
        failRetryButton = dialog.findViewById(R.id.popup_fail_retry_button);
        failCancelButton = dialog.findViewById(R.id.popup_fail_cancel_button);
        CustomFontTextView failCenterHeader = dialog.findViewById(R.id.popup_fail_center_header);
        failBackButton = dialog.findViewById(R.id.popup_fail_back_button);
    }

    private void initQuestionView(Dialog dialog)
    {
        warningHeader = dialog.findViewById(R.id.popup_warning_header);
        questionText = dialog.findViewById(R.id.popup_question_text);
        questionOkButton = dialog.findViewById(R.id.popup_question_ok);
        questionCancelButton = dialog.findViewById(R.id.popup_question_cancel);
        CustomFontTextView warningCenterHeader = dialog.findViewById(R.id.popup_warning_center_header);
        warningBackButton = dialog.findViewById(R.id.popup_warning_back_button);
    }

    private void initSuccessView(Dialog dialog)
    {
        successHeader = dialog.findViewById(R.id.popup_success_header);
        successText = dialog.findViewById(R.id.popup_success_text);
        successOkButton = dialog.findViewById(R.id.popup_success_ok);
        successCenterHeader = dialog.findViewById(R.id.popup_success_center_header);
        successBackButton = dialog.findViewById(R.id.popup_success_back_button);
    }

    /**
     * Fills the popup texts. Each view is written only if its lookup found it, since findViewById
     * gives null for an ID that is not in the layout.
     */
    private void loadWarningMessage()
    {
        if (warningHeader != null)
        {
            warningHeader.setText(APP.Resource.getString(R.string.warning_uppercase));
        }
        if (questionText != null)
        {
            questionText.setText(APP.Resource.getString(R.string.connection_error_capitalize));
        }
        if (successHeader != null)
        {
            successHeader.setText(R.string.success_capitalize);
        }
        if (successText != null)
        {
            successText.setText(context.getString(R.string.operation_successful_sentence));
        }
        if (failHeader != null)
        {
            failHeader.setText(context.getString(R.string.warning_error));
        }
        if (failText != null)
        {
            failText.setText(APP.Resource.getString(R.string.operation_fail_capitalize));
        }
    }

    /**
     * Wires the barcode type page: back returns to the amount page, and the two tiles post the
     * quantity stored by the amount page, as an entry or as an output.
     */
    private void setupBarcodeTypeView(Dialog dialog)
    {
        CustomFontButton cancel = dialog.findViewById(R.id.barcode_stock_type_cancel);
        CustomFontButton back = dialog.findViewById(R.id.barcode_stock_type_back);
        RelativeLayout stockIn = dialog.findViewById(R.id.barcode_stock_in_button);
        RelativeLayout stockOut = dialog.findViewById(R.id.barcode_stock_out_button);
        barcodeAmountView = dialog.findViewById(R.id.barcode_stock_amount);
        barcodeDescriptionInput = dialog.findViewById(R.id.barcode_stock_description);

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setView(ViewPage.BARCODE_STOCK_VIEW_PAGE.ordinal());
            }
        });

        stockIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                postBarcodeStockEvent(StockEventType.DirectEntry);
            }
        });

        stockOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                postBarcodeStockEvent(StockEventType.DirectOutput);
            }
        });

    }

    /**
     * Builds the barcode amount page. Continue parses the input into quantity and moves to the
     * type page, showing the amount there. For example, "2.5" stores 2.5 and the type page shows
     * "2.5". Text that does not parse marks the field with an error and stays on the page.
     */
    private void setupBarcodeAmountView(Dialog dialog)
    {

        SimpleDraweeView barcodeStockImage = dialog.findViewById(R.id.barcode_stock_card_image);
        TextView barcodeStockName = dialog.findViewById(R.id.barcode_stock_card_name);
        CustomFontButton cancel = dialog.findViewById(R.id.barcode_stock_selection_cancel);
        CustomFontButton contiue = dialog.findViewById(R.id.barcode_stock_selection_continue);
        barcodeStockInput = dialog.findViewById(R.id.barcode_stock_in);

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        contiue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Blank input skips parsing and keeps the previous quantity, so a value preset
                // through setQuantity still counts.
                if (barcodeStockInput.getText() != null && !barcodeStockInput.getText().toString().equals(""))
                {
                    try
                    {
                        setQuantity(Double.parseDouble(barcodeStockInput.getText().toString()));
                    }
                    catch (NumberFormatException e)
                    {
                        barcodeStockInput.setError(APP.Resource.getString(R.string.empty_field_error_capitalize));
                        return;
                    }
                }
                // Only exactly zero is rejected here; any other parsed value, negative ones
                // included, goes on to the type page.
                if (getQuantity() == 0)
                {
                    barcodeStockInput.setError(APP.Resource.getString(R.string.empty_field_error_capitalize));
                }
                else
                {
                    setView(ViewPage.BARCODE_STOCK_TYPE_PAGE.ordinal());
                    barcodeAmountView.setText(String.valueOf(getQuantity()));
                }

            }
        });

        // These lines read stockCard while the dialog is being built, so setStockCard must have
        // been called before then.
        loadStockImage(stockCard, barcodeStockImage);
        barcodeStockName.setText(stockCard.getName());
        barcodeStockInput.setText(String.valueOf(getQuantity()));
    }

    /**
     * Must run before anything calls setView, because it assigns viewFlipper.
     */
    private void setupStockEventView(Dialog dialog)
    {
        // init object
        viewFlipper = dialog.findViewById(R.id.stock_event_view_flipper);
        SimpleDraweeView stockImage = dialog.findViewById(R.id.stock_card_image);
        CustomFontTextView stockName = dialog.findViewById(R.id.stock_card_name);

        // set object
        stockName.setText(stockCard.getName());
        loadStockImage(stockCard, stockImage);
    }

    /**
     * Wires the create page: confirm runs postStockEvent, while cancel and close both dismiss the
     * dialog.
     */
    private void setupStockSelectionView(Dialog dialog)
    {
        // init object
        TextView header = dialog.findViewById(R.id.session_item_header_text);
        confirmButton = dialog.findViewById(R.id.stock_selection_back);
        closeButton = dialog.findViewById(R.id.stock_selection_back1);
        cancelButton = dialog.findViewById(R.id.stock_selection_cancel);
        stockInInput = dialog.findViewById(R.id.stock_in);
        stockOutInput = dialog.findViewById(R.id.stock_out);
        stockDescriptionInput = dialog.findViewById(R.id.stock_description);

        // set object
        confirmButton.setText(APP.Resource.getString(R.string.okey_uppercase));
        cancelButton.setText(APP.Resource.getString(R.string.cancel_uppercase));
        header.setText(R.string.stock_capitalize);

        // listener
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                postStockEvent();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });


    }

    /**
     * Lookups run first, because the texts and listeners that follow depend on the fields they
     * assign.
     */
    private void initPopupViews(Dialog dialog)
    {
        initQuestionView(dialog);
        initSuccessView(dialog);
        initFailView(dialog);
        loadWarningMessage();
        buttonListener();
    }

    /**
     * Picks the slide direction by comparing the target with the page now shown. For example,
     * going from the fail page (5) back to the create page (0) slides in from the left. Moving to
     * a higher or equal index slides in from the right.
     */
    private void setView(int viewPage)
    {
        if (viewPage < viewFlipper.getDisplayedChild())
        {
            viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_left);
            viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
            viewFlipper.setDisplayedChild(viewPage);
        }
        else
        {
            viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
            viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
            viewFlipper.setDisplayedChild(viewPage);
        }
    }

    /**
     * Applies circular rounding with a thin border, then picks a source. A card with an image uses
     * its local x200 file if that exists, otherwise its remote x200 image. A card without an image
     * uses the customer's logo file if it exists, otherwise the customer's x200 image URL.
     */
    private void loadStockImage(StockCard stockItem, SimpleDraweeView imageView)
    {
        int color = getResources().getColor(R.color.transparency);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(color, 1.0f);
        roundingParams.setRoundAsCircle(true);
        imageView.getHierarchy().setRoundingParams(roundingParams);

        if (stockItem.hasImage())
        {
            String path = stockItem.getImageUrl();
            // The x200 size suffix is added to the stored URL to get the local file path that is
            // checked next.
            path = CommonMethods.appendSuffixAtImage(path, ImageSize.x200);
            if (new File(path).exists())
            {
                imageView.setImageURI(Uri.parse("file://" + new File(path).toString()));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            else
            {
                // This replaces the hierarchy that got the rounding above, so the rounding params
                // are passed to the builder again, together with a placeholder shown while loading
                // and a fallback image shown on failure.
                imageView.setHierarchy
                        (
                                new GenericDraweeHierarchyBuilder(APP.Resource)
                                        .setPlaceholderImage(APP.Resource.getDrawable(R.drawable.no_product_image))
                                        .setRoundingParams(roundingParams)
                                        .setFailureImage(APP.Resource.getDrawable(R.drawable.launcher_icon))
                                        .build()
                        );
                imageView.setImageURI(stockItem.getImageUrlBlob(ImageSize.x200));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
        else if (!stockItem.hasImage())
        {
            // Falls back to the current customer's logo when the card has no image of its own.
            Customer customer = CustomerConfig.GetCustomer();
            String path = customer.getLogoPath(ImageSize.x200);

            if (new File(path).exists())
            {
                imageView.setImageURI(Uri.parse("file://" + new File(path).toString()));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            else
            {
                imageView.setHierarchy
                        (
                                new GenericDraweeHierarchyBuilder(APP.Resource)
                                        .setPlaceholderImage(APP.Resource.getDrawable(R.drawable.no_product_image))
                                        .setRoundingParams(roundingParams)
                                        .setFailureImage(APP.Resource.getDrawable(R.drawable.launcher_icon))
                                        .build()
                        );
                imageView.setImageURI(Uri.parse(CustomerConfig.GetCustomer().getImageUrl(ImageSize.x200)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }

    /**
     * Returns a plain instance; the stock card, listener, start page and quantity are all set
     * afterward through the setters.
     */
    public static StockEventFragment newInstance()
    {
        return new StockEventFragment();
    }

    /**
     * Posts a barcode movement for the stored quantity. Only the side that matches the type gets a
     * value, so DirectEntry with 3.0 sets quantityIn to 3.0, while DirectOutput sets quantityOut
     * instead.
     */
    private void postBarcodeStockEvent(StockEventType stockEventType)
    {
        if (stockCard == null)
        {
            APPLog.E(TAG, "postStockEvent | stockCard is NULL ! ");
            return;
        }

        // The description is optional; empty input sends "".
        String des = "";

        if (barcodeDescriptionInput.getText() != null && !barcodeDescriptionInput.getText().toString().equals(""))
        {
            des = barcodeDescriptionInput.getText().toString();
        }

        StockEvent stockEvent = new StockEvent();
        stockEvent.setCustomerID(CustomerConfig.GetCustomerID());
        stockEvent.setStockCardID(stockCard.getStockCardID());
        stockEvent.setName(stockCard.getName());
        // Every call generates a new random code, so each post carries a distinct code.
        stockEvent.setCode(UUID.randomUUID().toString());
        if (stockEventType.equals(StockEventType.DirectEntry))
        {
            stockEvent.setQuantityIn(getQuantity());
        }
        else if (stockEventType.equals(StockEventType.DirectOutput))
        {
            stockEvent.setQuantityOut(getQuantity());
        }
        stockEvent.setUnit(stockCard.getUnit());
        stockEvent.setType(stockEventType.getType());
        stockEvent.setDescription(des);

        WebApi<StockEvent> api = new WebApi<>(StockEvent.class);
        api.postStockEvent(stockEvent, new WebApi.ResultCallback<StockEvent>()
        {
            @Override
            public void onResponse(ResponseObject response)
            {
                // Only logs; the page change happens in onResult or onFail.
                APPLog.I(TAG, "postStockBarcodeEvent() onResponse");
            }

            @Override
            public void onResult(String info, Object result)
            {
                APPLog.I(TAG, "postStockBarcodeEvent() onSuccess");
                // On success it shows the popup and notifies the listener. onFail shows the fail
                // page.
                showSuccessPopup();
                // This is the point where refreshListener must already be set.
                refreshListener.onStatusChanged(StockCategory.StockCards);
            }

            @Override
            public void onFail(ErrorReason reason, String desc)
            {
                APPLog.W(TAG, "postStockBarcodeEvent().onFail() | Reason: " + reason + " Description: " + desc);
                // The fail page's back arrow goes to the create page, even when the failed post
                // came from the barcode path.
                setView(ViewPage.POPUP_FAIL_PAGE.ordinal());
            }
        });
    }

    /**
     * Posts a manual movement from the create page. A blank field counts as 0. Text that does not
     * parse marks that field with an error and stops. If both values are zero, both fields are
     * marked. Otherwise both quantities are sent as entered.
     */
    private void postStockEvent()
    {
        if (stockCard == null)
        {
            APPLog.E(TAG, "postStockEvent | stockCard is NULL ! ");
            return;
        }

        double stockIn = 0, stockOut = 0;
        StockEventType stockEventType;
        String des = "";

        if (stockInInput.getText() != null && !stockInInput.getText().toString().equals(""))
        {
            try
            {
                stockIn = Double.parseDouble(stockInInput.getText().toString());
            }
            catch (NumberFormatException e)
            {
                stockInInput.setError(APP.Resource.getString(R.string.empty_field_error_capitalize));
                return;
            }
        }

        if (stockOutInput.getText() != null && !stockOutInput.getText().toString().equals(""))
        {
            try
            {
                stockOut = Double.parseDouble(stockOutInput.getText().toString());
            }
            catch (NumberFormatException e)
            {
                stockOutInput.setError(APP.Resource.getString(R.string.empty_field_error_capitalize));
                return;
            }
        }
        // At least one side must be nonzero; for example, in = 0 and out = 0 stops here with both
        // fields marked.
        if (stockIn == 0 && stockOut == 0)
        {
            stockInInput.setError(APP.Resource.getString(R.string.empty_field_error_capitalize));
            stockOutInput.setError(APP.Resource.getString(R.string.empty_field_error_capitalize));
            return;
        }
        // The larger side sets the type, and a tie counts as an entry. For example, in 5 and out 2
        // gives DirectEntry, in 0 and out 3 gives DirectOutput, and in 4 and out 4 gives
        // DirectEntry.
        stockEventType = (stockIn < stockOut) ? StockEventType.DirectOutput : StockEventType.DirectEntry;

        if (stockDescriptionInput.getText() != null && !stockDescriptionInput.getText().toString().equals(""))
        {
            des = stockDescriptionInput.getText().toString();
        }

        StockEvent stockEvent = new StockEvent();
        stockEvent.setCustomerID(CustomerConfig.GetCustomerID());
        stockEvent.setStockCardID(stockCard.getStockCardID());
        stockEvent.setName(stockCard.getName());
        stockEvent.setCode(UUID.randomUUID().toString());
        // Unlike the barcode post, both sides are sent whatever the type is.
        stockEvent.setQuantityIn(stockIn);
        stockEvent.setQuantityOut(stockOut);
        stockEvent.setUnit(stockCard.getUnit());
        stockEvent.setType(stockEventType.getType());
        stockEvent.setDescription(des);

        WebApi<StockEvent> api = new WebApi<>(StockEvent.class);
        api.postStockEvent(stockEvent, new WebApi.ResultCallback<StockEvent>()
        {
            @Override
            public void onResponse(ResponseObject response)
            {
                APPLog.I(TAG, "postStockEvent() onResponse");
            }

            @Override
            public void onResult(String info, Object result)
            {
                APPLog.I(TAG, "postStockEvent() onSuccess");
                showSuccessPopup();
                refreshListener.onStatusChanged(StockCategory.StockCards);
            }

            @Override
            public void onFail(ErrorReason reason, String desc)
            {
                APPLog.W(TAG, "postStockEvent().onFail() | Reason: " + reason + " Description: " + desc);
                setView(ViewPage.POPUP_FAIL_PAGE.ordinal());
            }
        });
    }

    /**
     * Must be called before the dialog is created, since onCreateDialog reads the card's name and
     * image.
     */
    public void setStockCard(StockCard stockCard)
    {
        this.stockCard = stockCard;
    }

    /**
     * Invoked from the post callbacks after a success, so it has to be set before a post can
     * succeed.
     */
    public void setRefreshListener(StatusCallback listener)
    {
        this.refreshListener = listener;
    }

    public Double getQuantity()
    {
        return quantity;
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Uses the context stored by onAttach.
        Dialog dialog = new Dialog(context);
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null)
        {
            // Window feature requests must come before setContentView.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.stock_event_fragment);

        // A transparent window background leaves only what the layout itself draws visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // setupStockEventView runs first because it assigns viewFlipper, which setView needs. The
        // popup views are initialized last, after the pages whose flows lead to them.
        setupStockEventView(dialog);
        setupBarcodeAmountView(dialog);
        setupBarcodeTypeView(dialog);
        setupStockSelectionView(dialog);
        initPopupViews(dialog);

        // Without this call the flipper keeps its first child, which is the create page.
        if (isStartOnBarcodeView())
        {
            setView(ViewPage.BARCODE_STOCK_VIEW_PAGE.ordinal());
        }

        // The fragment's own cancelable flag is cleared as well, matching the Dialog settings
        // above.
        setCancelable(false);
        return dialog;
    }

    /**
     * The fragment is added under the tag held in the local TAG variable, while failures are
     * logged under the class TAG; no exception reaches the caller.
     */
    public void show(FragmentManager fragmentManager)
    {
        final String TAG = "ItemUpdateFragment";

        try
        {
            show(fragmentManager, TAG);
        }
        catch (Exception e)
        {
            APPLog.E(StockEventFragment.TAG, e.getMessage());
        }

    }

    @Override
    public void onClick(View view)
    {

    }

    public boolean isStartOnBarcodeView()
    {
        return startOnBarcodeView;
    }

    /**
     * Only takes effect if set before the dialog is created, because onCreateDialog reads it once.
     */
    public void setStartOnBarcodeView(boolean startOnBarcodeView)
    {
        this.startOnBarcodeView = startOnBarcodeView;
    }

    /**
     * A value set before the dialog is created shows in the barcode amount field, and if the user
     * leaves that field blank, Continue keeps this value.
     */
    public void setQuantity(Double quantity)
    {
        this.quantity = quantity;
    }
}
