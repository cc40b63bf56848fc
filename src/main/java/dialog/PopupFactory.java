package dialog;

import app.APP;

import com.menulux.pos.R;

import enums.ConfigState;
import enums.LoadError;

/**
 * Builds the WarningFragment pages of the start-up errors and of the Z report question. The
 * buttons keep their default actions (OK_BUTTON_n / CANCEL_BUTTON_n), which the callers switch on.
 */
public class PopupFactory {

    /**
     * A failed configuration step: OK retries the step, cancel continues with the stored data.
     */
    public static DialogBuilder forConfigState(ConfigState state) {
        DialogBuilder builder = new DialogBuilder();
        builder.setTitle(APP.Resource.getString(R.string.warning_uppercase));
        builder.setMessage(ConfigState.GetErrorMessage(state));
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setOkText(APP.Resource.getString(R.string.retry_uppercase));
        builder.setCancelText(APP.Resource.getString(R.string.continue_uppercase));
        builder.setCancelVisible(true);
        return builder;
    }

    public static DialogBuilder forLoadError(LoadError error) {
        DialogBuilder builder = new DialogBuilder();
        builder.setTitle(APP.Resource.getString(R.string.warning_uppercase));
        builder.setIcon(R.drawable.cancel_red_icon);
        switch (error) {
            case NO_INTERNET:
                // OK retries the step, cancel continues with the stored data.
                builder.setMessage(APP.Resource.getString(R.string.unable_connect_internet_sentense));
                builder.setOkText(APP.Resource.getString(R.string.retry_uppercase));
                builder.setCancelText(APP.Resource.getString(R.string.continue_uppercase));
                builder.setCancelVisible(true);
                break;
            case NO_CONTENT:
                // Nothing stored to continue with: OK starts the configuration again.
                builder.setMessage(APP.Resource.getString(R.string.no_content_downloaded_sentence));
                builder.setOkText(APP.Resource.getString(R.string.retry_uppercase));
                builder.setCancelVisible(false);
                break;
            case FORCE_QUIT_APP:
                // Second page: OK closes the application, cancel goes back to the first page.
                builder.setIcon(R.drawable.question_blue);
                builder.setMessage(APP.Resource.getString(R.string.force_quit_app_question_sentence));
                builder.setOkText(APP.Resource.getString(R.string.exit_uppercase));
                builder.setCancelText(APP.Resource.getString(R.string.back_uppercase));
                builder.setCancelVisible(true);
                break;
            case PRINT_Z_REPORT:
                // OK only closes the dialog; cancel is the button that takes the Z report.
                builder.setIcon(R.drawable.question_blue);
                builder.setMessage(APP.Resource.getString(R.string.z_report_print_question_sentence));
                builder.setOkText(APP.Resource.getString(R.string.cancel_uppercase));
                builder.setCancelText(APP.Resource.getString(R.string.end_of_day_z_report_uppercase));
                builder.setCancelVisible(true);
                break;
            default:
                builder.setMessage(APP.Resource.getString(R.string.installation_failed_capitalize));
                builder.setOkText(APP.Resource.getString(R.string.okey_uppercase));
                builder.setCancelVisible(false);
                break;
        }
        return builder;
    }

    public static DialogBuilder getPopup(LoadError error) {
        return forLoadError(error);
    }
}
