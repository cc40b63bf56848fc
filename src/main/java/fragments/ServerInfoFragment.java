/*
 * Shows a full-screen dialog that cannot be cancelled; it displays the device IP address and can
 * check connectivity by requesting a fixed set of URLs. The test button flips to page 1, which
 * starts one ServerTestTask per ServerTestItem. Each task performs an HTTP GET in the background.
 * On the main thread it then sets the item to success or failure and calls its listener. The
 * listener refreshes the list, and once every item has finished it hides the progress bar and
 * shows a pass or fail message. The cancelled flag and isAdded() make late callbacks do nothing.
 */
package fragments;

import adapter.ServerTestAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.HttpStatusCode;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import model.ServerTestItem;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import utility.AppUtils;

import view.CustomFontButton;
import view.CustomFontTextView;

public class ServerInfoFragment extends DialogFragment {

    private ViewFlipper flipper;
    private ServerTestAdapter adapter;
    /**
     * Set by the back button, so that callbacks from tasks still running are ignored. It is reset
     * to false whenever the dialog is rebuilt.
     */
    private boolean cancelled;
    /**
     * Set in onAttach and cleared in onDetach. It is used while the dialog and the adapter are
     * built.
     */
    private Context context;
    private ProgressBar progressBar;
    private CustomFontTextView statusText;
    /**
     * The same list is held by the adapter and read by the completion checks, so both see the
     * status changes the tasks make.
     */
    private List<ServerTestItem> tests;

    /**
     * Every view is looked up in the dialog, so the content view must already be set.
     */
    private void setupInfoView(Dialog dialog) {
        CustomFontButton cancelButton = dialog.findViewById(R.id.warning_ok_button_1);
        CustomFontTextView warningText = dialog.findViewById(R.id.warning_text_1);
        CustomFontTextView infoHeaderText = dialog.findViewById(R.id.warning_header_1);
        CustomFontButton testButton = dialog.findViewById(R.id.test_button);

        String ipAdress = AppUtils.getIpAddress(true);
        infoHeaderText.setText(AppConfig.Config.getConnectionText());
        warningText.setText(context.getResources().getString(R.string.server_ip_adress) + "\n" + ipAdress);

        cancelled = false;
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds the test items once per dialog and hands that same list to the adapter. progressBar
     * and statusText are kept for runTests.
     */
    private void setupTestList(@NonNull Dialog dialog) {
        CustomFontButton backButton = dialog.findViewById(R.id.test_back_button);
        ListView servers = dialog.findViewById(R.id.lv_test_items);

        progressBar = dialog.findViewById(R.id.warning_progress_bar1);
        statusText = dialog.findViewById(R.id.test_status_text);
        tests = createTestItems();


        adapter = new ServerTestAdapter(context, tests);
        servers.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                dismiss();
            }
        });
    }


    // Status 2 means the request succeeded
    private boolean allTestsPassed() {
        int completed = 0;
        for (ServerTestItem item : tests) {
            if (item.getStatus() == 2) {
                completed++;
            }
        }
        // Example: with four items ending at 2, 2, 3 and 2, the count is 3, not 4. This returns
        // false while allTestsFinished returns true, which selects the failure message.
        return completed == tests.size();
    }

    // Status above 1 means the request has finished, successfully or not
    private boolean allTestsFinished() {
        int finished = 0;
        for (ServerTestItem item : tests) {
            if (item.getStatus() > 1) {
                finished++;
            }
        }
        // Any item still at status 1, which a task sets when it starts, keeps this false.
        return finished == tests.size();
    }

    /**
     * Each call resets the statuses and starts a new task for every item, so pressing test again
     * reruns the whole set. execute() runs the tasks one after another on AsyncTask's serial
     * executor.
     */
    private void runTests() {
        adapter.resetStatuses();
        statusText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        if (null == tests || tests.isEmpty())
            return;

        try {
            for (ServerTestItem item : tests) {
                ServerTestTask task = new ServerTestTask(item);
                // There is one listener per task, but each listener checks the whole list. Only
                // the callback for the last item to finish gets past the check and updates the
                // status text.
                task.setListener(new ServerTestListener() {
                    @Override
                    public void onTestFinished(@NonNull ServerTestItem item) {
                        // A fragment detached meanwhile (e.g. the device rotated) has no context
                        // for getString.
                        if (cancelled || !isAdded())
                            return;

                        // The list is refreshed for every finished item, before the all-finished
                        // check.
                        adapter.getObserver().onChanged();

                        if (!allTestsFinished())
                            return;

                        progressBar.setVisibility(View.GONE);
                        String message = getString(R.string.internet_connection_test_is_okey);
                        if (!allTestsPassed())
                            message = getString(R.string.internet_connection_test_failed);

                        statusText.setText(message);
                        statusText.setVisibility(View.VISIBLE);
                    }
                });
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            APPLog.E("ServerInfoFragment", "runTests() is failed! E: " + e.getMessage());
        }
    }


    /**
     * Only index 1 starts the tests. Index 0 just shows the address page.
     */
    private void showPage(int index) {
        flipper.setDisplayedChild(index);
        if (index == 1)
            runTests();
    }

    /**
     * Returns four fixed items, each pairing a label with a URL that is requested with a plain
     * GET.
     */
    public List<ServerTestItem> createTestItems() {
        List<ServerTestItem> tempTests = new ArrayList<>();
        tempTests.add(new ServerTestItem("Google", "https://www.google.com.tr"));
        tempTests.add(new ServerTestItem("YouTube", "https://www.youtube.com"));
        tempTests.add(new ServerTestItem("Instagram", "https://www.instagram.com"));
        tempTests.add(new ServerTestItem("Northwind", "https://www.northwind.example"));
        return tempTests;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The title feature must be requested before setContentView.
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (null != window) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.server_info_fragment);

        // Looked up before the setup calls, because the test button flips it.
        flipper = dialog.findViewById(R.id.vp_serverinfo);


        setupInfoView(dialog);
        setupTestList(dialog);

        // The fragment-level flag is also false, because DialogFragment applies its own cancelable
        // value to its dialog.
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Because the context is dropped here, the test listener checks isAdded() before reading
        // string resources.
        context = null;
    }

    /**
     * Errors from showing are logged with their message and not rethrown.
     */
    public void show(@NonNull FragmentManager fm) {
        try {
            show(fm, "ServerInfoFragment");
        } catch (Exception e) {
            APPLog.E("ServerInfoFragment", "[show] " + e.getMessage());
        }
    }

    interface ServerTestListener {
        void onTestFinished(ServerTestItem item);
    }

    /**
     * Static, so it holds no reference to the fragment. The only link back is the listener set
     * before execute().
     */
    static class ServerTestTask extends AsyncTask<Void, Void, HttpResponse> {
        private final ServerTestItem item;
        private HttpResponse response;
        private ServerTestListener listener;

        ServerTestTask(@NonNull ServerTestItem item) {
            this.item = item;
        }

        @Override
        protected HttpResponse doInBackground(Void... voids) {
            // Status 1 marks the item as running. It is set on the background thread.
            getItem().setStatus(1);
            URI uri = URI.create(getItem().getUrl());
            BasicHttpParams httpParams = new BasicHttpParams();
            // The limits are 10 000 ms to connect and 60 000 ms of silence while reading. A slow
            // host can therefore keep a task busy for up to a minute on each read.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpRequestBase request = new HttpGet();
            request.setURI(uri);
            // An IOException, including a timeout, leaves response null, and onPostExecute treats
            // that as a failure.
            try {
                getItem().setTestStartTime(System.currentTimeMillis());
                response = httpClient.execute(request);
            } catch (IOException ignored) {
            }
            return response;
        }

        public ServerTestListener getListener() {
            return listener;
        }

        ServerTestItem getItem() {
            return item;
        }

        /**
         * Runs on the main thread and reads the field, which holds the same value doInBackground
         * returned. The item gets status 3 when there is no response or the code is not the one
         * mapped to SuccOK, and status 2 otherwise.
         */
        @Override
        protected void onPostExecute(HttpResponse response) {
            // The end time is stamped for failures too, so every finished item has both a start
            // time and an end time.
            getItem().setTestEndTime(System.currentTimeMillis());

            if (null == this.response)
                item.setStatus(3);
            else {
                HttpStatusCode statusCode = HttpStatusCode.getHttpStatusCode(this.response.getStatusLine().getStatusCode());
                if (statusCode.equals(HttpStatusCode.SuccOK)) {
                    item.setStatus(2);
                } else {
                    item.setStatus(3);
                }
            }

            if (null == getListener()) return;

            getListener().onTestFinished(item);
        }

        public void setListener(ServerTestListener listener) {
            this.listener = listener;
        }
    }


}
