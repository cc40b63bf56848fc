/*
 * Opens a check either by number or by name, using two pages of a ViewFlipper: child 0 is a digit
 * pad that feeds codeInput, and child 1 is a free-text name field. In TableCheck mode it starts on
 * the pad with a table or room prompt, and the header button slides to the name page. In NameCheck
 * mode it opens straight on the name page with the header cleared. A confirmed number goes to the
 * InputCallback through onCountSelected, a name through onTextEntered, and a name-mode close
 * through onCancel. Keys from a hardware keyboard or scanner collect in codeBuffer and can open a
 * table on Enter. setListener and setCheckType must be called before the dialog is created.
 */
package fragments;

import dialog.DialogBuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import enums.BusinessSector;
import enums.ButtonAction;
import enums.TableType;
import enums.WarningMessage;

import listeners.EnumStateCallback;
import listeners.InputCallback;

import view.CustomFontButton;
import view.CustomFontTextView;

public class OpenCheckFragment extends DialogFragment
        implements View.OnClickListener
{
    public enum CheckType
    {
        TableCheck,
        NameCheck
    }


    private Context          context;

    private ViewFlipper      viewFlipper;

    private EditText         codeInput;
    private CustomFontTextView headerText;
    private CustomFontButton headerButton;

    private EditText         nameInput;


    /**
     * Read in onCreateDialog and on a name-page back press, so changing it after creation only
     * affects the back button's behaviour.
     */
    private CheckType        checkType = CheckType.TableCheck;
    private InputCallback    checkListener;


    /**
     * Holds hardware key characters typed since the last Enter. It is kept apart from the
     * on-screen pad text in codeInput.
     */
    private String           codeBuffer;

    private void showCodePad()
    {
        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_left);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Uses the slide directions opposite to showCodePad, so going to names and coming back animate
     * as a pair.
     */
    private void showNamePad()
    {
        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * The null checks let it run before or after bindViews assigns the header views. INVISIBLE
     * keeps the header button's space in the layout.
     */
    private void clearHeader()
    {
        if (headerText != null)
        {
            headerText.setText("");
        }

        if (headerButton != null)
        {
            headerButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * In NameCheck there is no pad to return to, so the header is cleared and the back button is
     * relabelled as a close button.
     */
    private void bindNameCheckViews(final Dialog dialog)
    {
        this.nameInput = dialog.findViewById(R.id.open_name_check_text_input);

        Button okButton   = dialog.findViewById(R.id.open_name_check_okay);
        Button backButton = dialog.findViewById(R.id.open_name_check_back);

        if (checkType.equals(CheckType.NameCheck))
        {
            clearHeader();
            backButton.setText(getResources().getText(R.string.close_uppercase));
        }

        okButton.setOnClickListener(this::onNameOkClick);
        backButton.setOnClickListener(this::onNameBackClick);
    }

    /**
     * Each digit cell shares this fragment's onClick and carries its digit as a string tag, which
     * onClick appends. The 00 and dot cells are hidden and get no listener, so only whole numbers
     * can be typed on the pad.
     */
    private void bindNumberPad(final Dialog dialog)
    {
        LinearLayout number1 = dialog.findViewById(R.id.calculator_number_1);
        LinearLayout number2 = dialog.findViewById(R.id.calculator_number_2);
        LinearLayout number3 = dialog.findViewById(R.id.calculator_number_3);

        LinearLayout number4 = dialog.findViewById(R.id.calculator_number_4);
        LinearLayout number5 = dialog.findViewById(R.id.calculator_number_5);
        LinearLayout number6 = dialog.findViewById(R.id.calculator_number_6);

        LinearLayout number7 = dialog.findViewById(R.id.calculator_number_7);
        LinearLayout number8 = dialog.findViewById(R.id.calculator_number_8);
        LinearLayout number9 = dialog.findViewById(R.id.calculator_number_9);

        LinearLayout number0 = dialog.findViewById(R.id.calculator_number_0);
        LinearLayout number00= dialog.findViewById(R.id.ll_number_00);
        LinearLayout number_ = dialog.findViewById(R.id.calculator_number_dot);

        number1.setOnClickListener(this);
        number2.setOnClickListener(this);
        number3.setOnClickListener(this);

        number4.setOnClickListener(this);
        number5.setOnClickListener(this);
        number6.setOnClickListener(this);

        number7.setOnClickListener(this);
        number8.setOnClickListener(this);
        number9.setOnClickListener(this);

        number0.setOnClickListener(this);

        number00.setVisibility(View.INVISIBLE);
        number_.setVisibility(View.INVISIBLE);

        number1.setTag("1");
        number2.setTag("2");
        number3.setTag("3");

        number4.setTag("4");
        number5.setTag("5");
        number6.setTag("6");

        number7.setTag("7");
        number8.setTag("8");
        number9.setTag("9");

        number0.setTag("0");
    }

    /**
     * Assigns the header views before updateHeader runs, so the prompt and header button are
     * filled in at creation.
     */
    private void bindViews(final Dialog dialog)
    {
        bindNumberPad(dialog);
        this.headerText    = dialog.findViewById(R.id.code_header_text);
        this.headerButton  = dialog.findViewById(R.id.open_check_header_button);
        this.viewFlipper   = dialog.findViewById(R.id.open_check_view_flipper);
        this.codeInput     = dialog.findViewById(R.id.code_view_value);

        RelativeLayout backspace = dialog.findViewById(R.id.code_view_backspace);
        Button okButton          = dialog.findViewById(R.id.code_view_ok);
        Button cancelButton      = dialog.findViewById(R.id.code_view_cancel);


        updateHeader();


        headerButton.setOnClickListener(this::onHeaderClick);
        backspace.setOnClickListener(this::onBackspaceClick);

        okButton.setOnClickListener(this::onCodeOkClick);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                dismiss();
            }
        });
    }


    /**
     * The trimmed name is passed on even when it is empty. A null Editable closes the dialog
     * without calling the listener.
     */
    private void onNameOkClick(final View v)
    {
        if (nameInput.getText() == null)
        {
            dismiss();
            return;
        }

        String result = nameInput.getText().toString();
        checkListener.onTextEntered(result.trim());
        dismiss();
    }

    /**
     * In NameCheck the name page is the only page, so back cancels. In TableCheck it restores the
     * prompt and slides back to the pad.
     */
    private void onNameBackClick(final View v)
    {
        if (checkType.equals(CheckType.NameCheck))
        {
            checkListener.onCancel();
            dismiss();
            return;
        }

        updateHeader();
        showCodePad();
    }


    private void onHeaderClick(final View v)
    {
        clearHeader();
        showNamePad();
    }

    /**
     * Drops the last character, so "123" becomes "12"; an empty field is left unchanged.
     */
    private void onBackspaceClick(final View v)
    {
        String code = codeInput.getText().toString();

        StringBuilder sb = new StringBuilder(code);
        int len = sb.length();

        if (len > 0)
        {
            sb.deleteCharAt(len - 1);
            codeInput.setText(sb);
        }
    }

    /**
     * Parses the trimmed text as an int, so "007" gives 7. Empty text, a non-digit or a value
     * beyond Integer.MAX_VALUE fails and shows the input warning instead of calling the listener.
     */
    private void onCodeOkClick(final View v)
    {
        if (codeInput.getText() == null)
        {
            showInputError();
            return;
        }

        String input = codeInput.getText().toString();
        Integer code = null;

        try
        {
            code = Integer.valueOf(input.trim());
        }
        catch (Exception e) { }

        if (code == null)
        {
            showInputError();
            return;
        }

        checkListener.onCountSelected(code);
        dismiss();
    }

    // Collects characters typed on a hardware keyboard or scanner and opens the table on Enter
    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Started lazily so the append below never works on null.
        if(this.codeBuffer == null)
        {
            this.codeBuffer = "";
        }

        // Only key-down events are used, so each press is counted once.
        if (event.getAction() == KeyEvent.ACTION_UP || event.getAction() == KeyEvent.ACTION_MULTIPLE)
        {
            return false;
        }

        // Digit keys skip this block and are appended below. Other keys are checked for the
        // special cases first.
        if(keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9)
        {
            final int code = event.getKeyCode();
            // DPAD_DOWN and NUMPAD_ENTER return without touching the buffer.
            if(code == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                return false;
            }

            if(code == KeyEvent.KEYCODE_ENTER)
            {
                // Enter opens the check only when the buffer names an existing table of type
                // TABLE. The buffer is cleared on every Enter, so the next entry starts fresh.
                try
                {
                    // A non-numeric buffer, such as letters from a scanner, makes parseInt throw,
                    // and the catch lets the clear below run. Example: keys 4, 2, Enter with table
                    // 42 present show "42" in the field and call onCountSelected(42).
                    if(dialog != null && this.codeBuffer != null && !this.codeBuffer.equals("")
                            && AppConfig.Tables.getTableByNo(Integer.parseInt(this.codeBuffer), TableType.TABLE) != null)
                    {
                        if(this.codeBuffer != null)
                        {
                            this.codeInput.setText(this.codeBuffer);
                            checkListener.onCountSelected(Integer.parseInt(this.codeBuffer));
                            dismiss();
                        }
                    }
                }
                catch (NumberFormatException e) { }

                this.codeBuffer = "";

                return false;
            }

            if(code == KeyEvent.KEYCODE_NUMPAD_ENTER)
            {
                return false;
            }
        }

        // Any other key that has a character, letters included, is appended; keys with no
        // character add nothing.
        if(event.getUnicodeChar() != 0)
        {
            this.codeBuffer += (char) event.getUnicodeChar();
        }

        // Returning false leaves every key unconsumed, so the dialog's normal key handling still
        // runs.
        return false;
    }

    /**
     * Prompts for a room number in the Tourism sector and a table number otherwise. It also shows
     * the header button again after clearHeader hid it.
     */
    private void updateHeader()
    {
        int prompt = R.string.enter_table_no_capitalize;

        if (CustomerConfig.GetSector().equals(BusinessSector.Tourism))
        {
            prompt = R.string.enter_room_no_capitalize;
        }

        if (headerText != null)
            headerText.setText(prompt);

        if (headerButton != null)
            headerButton.setVisibility(View.VISIBLE);
    }

    /**
     * The warning is non-cancelable and closes itself when its button is pressed. This dialog
     * stays open, so the user can correct the number.
     */
    private void showInputError()
    {
        String errorMessage = WarningMessage.getText(WarningMessage.InputError);

        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setCancelable(false);
        dialogBuilder.setFirstButtonText(getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(errorMessage);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        dialogBuilder.setTitle(getString(R.string.warning_uppercase));

        final WarningFragment warning = WarningFragment.newInstance(dialogBuilder);
        warning.show(this.getFragmentManager());
        warning.setListener(new EnumStateCallback()
        {
            @Override
            public void onSelected(ButtonAction source)
            {
                warning.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction source) { }
        });
    }


    public void setListener(InputCallback listener)
    {
        this.checkListener = listener;
    }
    public void setCheckType(CheckType type) { this.checkType = type; }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        // Appends the tapped cell's tag to the current text, so "12" followed by 3 gives "123".
        String input = this.codeInput.getText() + v.getTag().toString();

        this.codeInput.setText(input);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        if(window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_open_check);


        // Sends hardware key events to onKey, which handles the scanner and keyboard path.
        dialog.setOnKeyListener((v, keyCode, event) -> onKey(v, keyCode, event));

        // Asks the window to keep the soft keyboard hidden, so the on-screen pad is used for
        // numbers.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        bindViews(dialog);
        // Must follow bindViews: in NameCheck its clearHeader overrides the prompt that bindViews
        // just set through updateHeader.
        bindNameCheckViews(dialog);


        if (checkType.equals(CheckType.NameCheck))
        {
            // Switches pages without setting animations, so the dialog opens directly on the name
            // page.
            viewFlipper.setDisplayedChild(1);
        }


        return dialog;
    }

    /**
     * Any exception from showing is logged as a warning rather than thrown, so a failed show
     * leaves no dialog and no error for the caller.
     */
    public void show(FragmentManager manager)
    {
        try
        {
            this.show(manager, "OpenCheckFragment");
        }
        catch (Exception ex)
        {
            APPLog.W("OpenCheckFragment", ex.getMessage());
        }
    }

}
