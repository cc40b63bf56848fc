/*
 * Shows a full-screen dialog that the user cannot cancel, holding up to three pages in a
 * ViewFlipper, each filled from its own DialogBuilder model. The first model travels in the
 * arguments from newInstance and is read in onCreateDialog. The second and third models come from
 * setters and are bound when the dialog is created, and again when showNextPage or
 * showPreviousPage rebinds the target page. Every button click reports a ButtonAction to the
 * single listener, using the model's own action when it has one and a fixed per-button default
 * otherwise, while long clicks report onDeselected. Paging happens through the dismiss flags or
 * the public next and previous methods.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import enums.ButtonAction;

import utility.CommonMethods;

import view.CustomFontButton;
import view.CustomFontTextView;

import listeners.EnumStateCallback;

import dialog.DialogBuilder;

public class WarningFragment extends DialogFragment {

    /**
     * Each page has its own set of views, found by the matching init method during onCreateDialog,
     * so all of them are null before the dialog is created.
     */
    private CustomFontButton firstOkButton;
    private CustomFontButton firstCancelButton;

    private CustomFontTextView firstTextView;
    private CustomFontTextView firstHeaderView;
    private ImageView firstIconView;
    private ProgressBar firstProgressBar;

    private CustomFontButton secondOkButton;
    private CustomFontButton secondCancelButton;

    private CustomFontTextView secondTextView;
    private CustomFontTextView secondHeaderView;
    private ImageView secondIconView;
    private ImageView dismissIconView;
    private ProgressBar secondProgressBar;

    private CustomFontButton thirdOkButton;
    private CustomFontButton thirdCancelButton;

    private CustomFontTextView thirdTextView;
    private CustomFontTextView thirdHeaderView;
    private ImageView thirdIconView;
    private ProgressBar thirdProgressBar;

    /**
     * One model per page; a null model leaves that page with the texts and icon from the layout,
     * since each bind method returns early on null.
     */
    private DialogBuilder firstModel;
    private DialogBuilder secondModel;
    private DialogBuilder thirdModel;

    private ViewFlipper flipper;

    /**
     * When set, OK on the first page, or OK or cancel on the second, moves the flipper one page
     * forward; these flags never dismiss the dialog itself.
     */
    private boolean dismissOnFirstOk;
    private boolean dismissOnSecondOk;
    /**
     * Index of the flipper child to bind and show; 0 to 2 map to the three pages, and
     * onCreateDialog opens on it.
     */
    private int currentPage = 0;
    private EnumStateCallback listener;
    /**
     * Kept from onAttach because onCreateDialog builds the Dialog from it.
     */
    private Context context;

    public void setDismissOnFirstOk(boolean dismissOnOk) {
        this.dismissOnFirstOk = dismissOnOk;
    }

    public void setDismissOnSecondOk(boolean dismissOnSecondOk) {
        this.dismissOnSecondOk = dismissOnSecondOk;
    }

    /**
     * Overwrites a view only when the model supplies a value, so null texts keep the layout's
     * defaults; the cancel button is hidden here but never set back to VISIBLE.
     */
    private void bindFirstPage(){

        if(firstModel == null) return;

        String ok_text = firstModel.getOkText();
        String cancel_text = firstModel.getCancelText();
        String text = firstModel.getMessage();
        String header = firstModel.getHeader();

        if(firstModel.isCancelVisible()){
            if(cancel_text != null) firstCancelButton.setText(cancel_text);
        } else firstCancelButton.setVisibility(View.GONE);

        if(ok_text != null) firstOkButton.setText(ok_text);
        if(text != null) firstTextView.setText(text);
        if(firstModel.hasIcon()) firstIconView.setImageResource(firstModel.getIconResource());
        if(header != null) firstHeaderView.setText(header);

        if(firstModel.isProgressVisible()){
            firstProgressBar.setVisibility(View.VISIBLE);
        } else firstProgressBar.setVisibility(View.GONE);

    }

    /**
     * Works like bindFirstPage for the second page, plus the close icon, which uses INVISIBLE
     * rather than GONE so hiding it keeps its space in the layout.
     */
    private void bindSecondPage(){

        if(secondModel == null) return;

        String ok_text = secondModel.getOkText();
        String cancel_text = secondModel.getCancelText();
        String text = secondModel.getMessage();
        String header = secondModel.getHeader();

        if(secondModel.isCancelVisible()){
            if(cancel_text != null) secondCancelButton.setText(cancel_text);
        } else secondCancelButton.setVisibility(View.GONE);

        if(ok_text != null) secondOkButton.setText(ok_text);
        if(text != null) secondTextView.setText(text);
        if(secondModel.hasIcon()) secondIconView.setImageResource(secondModel.getIconResource());
        if(header != null) secondHeaderView.setText(header);

        if(secondModel.isProgressVisible()){
            secondProgressBar.setVisibility(View.VISIBLE);
        } else secondProgressBar.setVisibility(View.GONE);

        if(secondModel.isDismissVisible()){
            dismissIconView.setVisibility(View.VISIBLE);
        } else dismissIconView.setVisibility(View.INVISIBLE);

    }

    /**
     * Picks the bind method by currentPage, the page being shown.
     */
    private void showCurrentPage(){
        // Any value outside 0 to 2 binds nothing.
        switch(currentPage){
            case 0: bindFirstPage(); break;
            case 1: bindSecondPage(); break;
            case 2: bindThirdPage(); break;
        }
    }

    /**
     * The model goes into the arguments bundle under the key onCreateDialog reads back, so
     * DialogBuilder must be Serializable; the second and third models live only in fields.
     */
    public static WarningFragment newInstance(DialogBuilder model) {
        WarningFragment fragment = new WarningFragment();
        Bundle args = new Bundle();
        args.putSerializable("WarningFragment.Model", model);
        args.putSerializable("WarningFragment.Model", model);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Slides in from the left for a backward move; the animations must be set before
     * setDisplayedChild for the flip to use them.
     */
    private void loadLeftInAnim(){
        flipper.setInAnimation(getActivity(), R.anim.slide_in_left);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
    }

    private void loadRightInAnim(){
        flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
    }

    /**
     * Moves to child index 1, the second page, so this is the step that follows OK on the first
     * page.
     */
    private void showFirstPage(){
        loadRightInAnim();
        flipper.setDisplayedChild(1);
    }

    /**
     * Moves to child index 2, the third page.
     */
    private void showSecondPage(){
        loadRightInAnim();
        flipper.setDisplayedChild(2);
    }

    /**
     * Finds the first page's views and wires its buttons; it must run before bindFirstPage, which
     * writes to these views.
     */
    private void initFirstPage(Dialog v){

        firstOkButton = v.findViewById(R.id.warning_ok_button_1);
        firstCancelButton = v.findViewById(R.id.warning_cancel_button_1);
        firstTextView = v.findViewById(R.id.warning_text_1);
        firstHeaderView = v.findViewById(R.id.warning_header_1);
        firstIconView = v.findViewById(R.id.warning_icon_1);
        firstProgressBar = v.findViewById(R.id.warning_progres_bar1);

        firstOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // The model's own action wins, and OK_BUTTON_1 is the fallback, so the
                    // listener always learns which button was hit.
                    if(firstModel != null && firstModel.hasOkAction()){
                        listener.onSelected(firstModel.getOkAction());
                    } else {
                        listener.onSelected(ButtonAction.OK_BUTTON_1);
                    }
                }
                // Runs even when no listener is set, so paging does not depend on one.
                if(dismissOnFirstOk) showFirstPage();
            }
        });

        firstOkButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no click follows it.
                if(listener != null) listener.onDeselected(ButtonAction.OK_BUTTON_1);
                return true;
            }
        });

        firstCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // Unlike the OK handler, cancel on the first page never flips the page.
                    if(firstModel.hasCancelAction())  listener.onSelected(firstModel.getCancelAction());
                    else listener.onSelected(ButtonAction.CANCEL_BUTTON_1);
                }
            }
        });

        firstCancelButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener != null) listener.onDeselected(ButtonAction.CANCEL_BUTTON_1);
                return true;
            }
        });

    }

    /**
     * Wires the second page; its cancel button also honours dismissOnSecondOk, and the close icon
     * dismisses the whole dialog.
     */
    private void initSecondPage(Dialog v){

        secondOkButton = v.findViewById(R.id.warning_ok_button_2);
        secondCancelButton = v.findViewById(R.id.warning_cancel_button_2);
        secondTextView = v.findViewById(R.id.warning_text_2);
        secondHeaderView = v.findViewById(R.id.warning_header_2);
        secondIconView = v.findViewById(R.id.warning_icon_2);
        dismissIconView = v.findViewById(R.id.dismiss_icon_2);
        secondProgressBar = v.findViewById(R.id.warning_progres_bar2);

        secondOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){

                    if(secondModel != null && secondModel.hasOkAction()){
                        listener.onSelected(secondModel.getOkAction());
                    } else {
                        listener.onSelected(ButtonAction.OK_BUTTON_2);
                    }

                }
                if(dismissOnSecondOk) showSecondPage();
            }
        });

        secondOkButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener != null) listener.onDeselected(ButtonAction.OK_BUTTON_2);
                return true;
            }
        });

        secondCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(listener != null){
                   if(secondModel != null && secondModel.hasCancelAction()){
                       listener.onSelected(secondModel.getCancelAction());
                   } else {
                       listener.onSelected(ButtonAction.CANCEL_BUTTON_2);
                   }
                }

                if(dismissOnSecondOk) showSecondPage();
            }
        });

        secondCancelButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener != null) listener.onDeselected(ButtonAction.CANCEL_BUTTON_2);
                // Returning false leaves the long press unconsumed, so releasing the finger also
                // runs the click handler above, and the listener gets onDeselected followed by
                // onSelected.
                return false;
            }
        });

        dismissIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * The third page has no paging step, so its buttons only report to the listener; each handler
     * returns at once when no listener is set.
     */
    private void initThirdPage(Dialog v){

        thirdOkButton = v.findViewById(R.id.warning_ok_button_3);
        thirdCancelButton = v.findViewById(R.id.warning_cancel_button_3);
        thirdTextView = v.findViewById(R.id.warning_text_3);
        thirdHeaderView = v.findViewById(R.id.warning_header_3);
        thirdIconView = v.findViewById(R.id.warning_icon_3);
        thirdProgressBar = v.findViewById(R.id.warning_progres_bar3);

        thirdOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener == null) return;
                if(thirdModel != null && thirdModel.hasOkAction()){
                    listener.onSelected(thirdModel.getOkAction());
                } else listener.onSelected(ButtonAction.OK_BUTTON_3);
            }
        });

        thirdOkButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener == null) return true;
                listener.onDeselected(ButtonAction.OK_BUTTON_3);
                return true;
            }
        });

        thirdCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener == null) return;
                if(thirdModel != null && thirdModel.hasCancelAction()){
                    listener.onSelected(thirdModel.getCancelAction());
                } else listener.onSelected(ButtonAction.CANCEL_BUTTON_3);
            }
        });

        thirdCancelButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener == null) return true;
                listener.onDeselected(ButtonAction.CANCEL_BUTTON_3);
                return true;
            }
        });

    }

    /**
     * Being public, it can be called after setThirdModel once the dialog is created to refresh the
     * page. Unlike the first two bind methods, it sets cancel back to VISIBLE when the model asks
     * for it, so a rebind can show a hidden cancel again.
     */
    public void bindThirdPage(){

        if(thirdModel == null) return;

        String ok_text = thirdModel.getOkText();
        String cancel_text = thirdModel.getCancelText();
        String text = thirdModel.getMessage();
        String header = thirdModel.getHeader();

        if(thirdModel.isCancelVisible()){
            if(cancel_text != null) thirdCancelButton.setText(cancel_text);
            thirdCancelButton.setVisibility(View.VISIBLE);
        } else {
            thirdCancelButton.setVisibility(View.GONE);
        }

        if(ok_text != null) thirdOkButton.setText(ok_text);
        if(text != null) thirdTextView.setText(text);
        if(thirdModel.hasIcon()) thirdIconView.setImageResource(thirdModel.getIconResource());
        if(header != null) thirdHeaderView.setText(header);

        if(thirdModel.isProgressVisible()){
            thirdProgressBar.setVisibility(View.VISIBLE);
        } else thirdProgressBar.setVisibility(View.GONE);

    }

    /**
     * Dismisses, then also removes the fragment through the given manager in a separate
     * transaction; a null manager skips the removal, and any exception is logged rather than
     * thrown.
     */
    public void dismiss(FragmentManager fragmentManager) {
        try {
            this.dismiss();
            if (fragmentManager == null) return;
            fragmentManager
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } catch (Exception ex) {
            app.APPLog.E("WarningFragment", "[dismiss] " + ex.getMessage());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Builds the dialog from the context stored in onAttach, so the fragment must already be
     * attached.
     */
    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if(args != null) {
            firstModel = (DialogBuilder) args.getSerializable("WarningFragment.Model");
        }

        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();

        if (window != null) {
            // requestFeature has to come before setContentView below, because the platform rejects
            // feature requests once content is set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Neither a back press nor a touch outside closes the dialog, so it ends only through
        // dismiss calls such as the close icon or a listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_warning);

        flipper = dialog.findViewById(R.id.warning_viewflipper);

        // Each page is looked up before it is bound, since the bind methods write to the views the
        // init methods find; the second and third models must already be set for their pages to
        // show content at creation.
        initFirstPage(dialog);
        bindFirstPage();

        initSecondPage(dialog);
        bindSecondPage();

        initThirdPage(dialog);
        bindThirdPage();

        setCancelable(false);
        // Opens on currentPage, which is 0 on a fresh fragment.
        flipper.setDisplayedChild(currentPage);

        return dialog;
    }

    public DialogBuilder getThirdModel() {
        return thirdModel;
    }

    public void setListener(EnumStateCallback listener) {
        this.listener = listener;
    }

    public void setSecondModel(DialogBuilder secondModel) {
        this.secondModel = secondModel;
    }

    public void setThirdModel(@NonNull DialogBuilder thirdModel) {
        this.thirdModel = thirdModel;
    }

    /**
     * Stops media playback before showing; exceptions from show are logged, so a failed show does
     * not reach the caller.
     */
    public void show(FragmentManager fragmentManager) {

        CommonMethods.StopMediaPlayer();

        try {
            show(fragmentManager, "WarningFragment");
        } catch (Exception ex) {
            app.APPLog.E("WarningFragment", "[show] " + ex.getMessage());
        }
    }

    /**
     * Same as the other show, using the activity's support fragment manager.
     */
    public void show(AppCompatActivity activity) {
        CommonMethods.StopMediaPlayer();
        try {
            show(activity.getSupportFragmentManager(), "WarningFragment");
        } catch (Exception ex) {
            app.APPLog.E("WarningFragment", "[show] " + ex.getMessage());
        }
    }

    /**
     * Refreshes content through showCurrentPage before flipping with the right-in animation.
     * Nothing happens when next reaches the child count.
     */
    public void showNextPage(){
        int itemCount = flipper.getChildCount();
        int next = flipper.getDisplayedChild() + 1;
        if(next >= itemCount) return;
        // currentPage is updated before showCurrentPage so the page about to appear is the one
        // rebound. Example: showing child 1 of 3 gives next = 2, which binds the third model.
        currentPage = next;
        showCurrentPage();
        loadRightInAnim();
        flipper.setDisplayedChild(next);
    }

    /**
     * Mirror of showNextPage: at child 0, previous is -1 and nothing happens; otherwise the target
     * page is rebound and slides in from the left.
     */
    public void showPreviousPage(){
        int previous =  flipper.getDisplayedChild() - 1;
        if(previous < 0) return;
        currentPage = previous;
        showCurrentPage();
        loadLeftInAnim();
        flipper.setDisplayedChild(previous);
    }
}
