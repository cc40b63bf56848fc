/*
 * Shows a one-button message dialog built through chained calls. configure stores the activity's
 * FragmentManager and a Bundle with defaults. setHeader and setButton2Text write into that Bundle,
 * and showMessage attaches it as the fragment arguments and shows the dialog. onCreateDialog reads
 * the header and button text back from the arguments. configure must run before the setters and
 * showMessage, because they use the Bundle and FragmentManager it creates.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.menulux.pos.R;

public class MessageDialogFragment extends DialogFragment
{
    private FragmentManager fm;
    private Bundle arguments;
    private Context mContext;
    /**
     * Kept on the instance, not in the arguments, so a re-created dialog shows the first button in
     * place of the second.
     */
    private boolean hasButton2 = false;
    private MessageListener listener;

    /**
     * Also makes the button call the listener instead of only closing.
     */
    public void setButton2Text(String text)
    {
        hasButton2 = true;
        arguments.putString("button2text", text);
    }

    public MessageDialogFragment configure(AppCompatActivity parent)
    {
        fm = parent.getSupportFragmentManager();
        arguments = new Bundle();
        // Until setHeader is called, the header shows the literal text "header".
        arguments.putString("header", "header");
        // Both button labels start as the OK text.
        arguments.putString("button1text", parent.getResources().getString(R.string.text_ok_uppercase));
        arguments.putString("button2text", parent.getResources().getString(R.string.text_ok_uppercase));
        return this;
    }

    public void setHeader(String header) { arguments.putString("header", header); }

    public void setMessageListener(MessageListener listener) { this.listener = listener; }

    public void showMessage()
    {
        // Arguments are attached just before show, so setters called before this point are
        // included.
        this.setArguments(arguments);
        this.show(fm, "dialog_message");
    }

    /**
     * The only callback, called only for the second button.
     */
    public interface MessageListener
    { void onButton2Clicked(); }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Dialog dialog = new Dialog(mContext);

        Window window = dialog.getWindow();
        if (window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dialog.setContentView(R.layout.fragment_message);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set Title
        TextView head = dialog.findViewById(R.id.tv_message_head);
        // Values stored with putString are read with getSerializable. Since String is
        // Serializable, the cast succeeds.
        if (getArguments() != null) head.setText((String) getArguments().getSerializable("header"));

        if (hasButton2)
        {
            Button btn2 = dialog.findViewById(R.id.btn_message_2);
            btn2.setVisibility(View.VISIBLE);
            btn2.setText((String)getArguments().getSerializable("button2text"));
            btn2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // The dialog closes first, and then the listener runs if one is set.
                    if (listener != null) listener.onButton2Clicked();
                }
            });
        }
        else
        {
            // Without a second button the layout's one button is the first: it shows button1text
            // and only closes the dialog.
            Button btn1 = dialog.findViewById(R.id.btn_message_2);
            btn1.setText((String)getArguments().getSerializable("button1text"));
            btn1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Adds nothing of its own to the saved state.
        super.onSaveInstanceState(outState);
    }
}
