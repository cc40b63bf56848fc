/*
 * Runs one shared caller-ID client. execute reads the host and port from preferences and the
 * account from the settings, builds a ServerLogin whose messages go to onCallerReceived, and posts
 * connect to the main thread. Each message is searched for a phone number, which becomes the
 * current caller and raises a caller-change broadcast. stop disconnects and clears the shared
 * instance, so the next getInstance starts over.
 */
package netgsm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.APP;
import app.APPLog;
import app.message.MessageCommand;
import app.message.MessageFactory;
import app.tcp.ServerLogin;

import config.AppConfig;
import config.TimeConfig;

import enums.DateFormatPattern;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.Caller;

import service.ManagerServer;

import utility.CommonMethods;

/**
 * Caller ID from the NetGSM exchange: logs in to its CRM server over TCP (preferences NETGSM_HOST
 * and NETGSM_PORT) with the NetGSM account of the settings, and raises the caller broadcast for
 * each number the server announces.
 */
public class NetGsmTask {

    private static final String TAG = "NetGsmTask";
    /**
     * Matches an optional plus and 10 to 13 digits anywhere in a message. With no boundaries, a
     * longer digit run yields its first 13 digits.
     */
    private static final Pattern NUMBER = Pattern.compile("\\+?\\d{10,13}");

    private static NetGsmTask instance;

    private ServerLogin login;

    public static NetGsmTask getInstance() {
        if (instance == null) {
            instance = new NetGsmTask();
        }
        return instance;
    }

    public void execute() {
        String host = APP.Preferences.getString("NETGSM_HOST", "");
        int port = APP.Preferences.getInt("NETGSM_PORT", 0);
        // Any missing piece returns before a client exists, so a later stop has nothing to close.
        if (host.isEmpty() || port <= 0 || AppConfig.Setting == null) {
            APPLog.W(TAG, "execute() | NetGSM server is not set!");
            return;
        }

        login = new ServerLogin(APP.getContext(), host, port,
                AppConfig.Setting.getNetGsmUsername(), AppConfig.Setting.getNetGsmPassword()) {
            @Override
            public void onMessage(String response) {
                onCallerReceived(response);
            }

            @Override
            public void onConnectionChanged(boolean connected) {
                APPLog.I(TAG, "onConnectionChanged() | Connected: " + connected);
            }
        };

        // The TCP client posts to a Handler, so it is started on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // login is read when the post runs, so a stop() that arrives first leaves it null
                // and no connection is made.
                if (login != null) login.connect();
            }
        });
    }

    public void stop() {
        if (login != null) {
            try {
                login.disconnect();
            } catch (Exception e) {
                // never connected: no client to close
                APPLog.W(TAG, "stop() | " + e);
            }
            login = null;
        }
        // Clearing the singleton makes the next getInstance build a fresh task, which then needs
        // execute again.
        instance = null;
    }

    private void onCallerReceived(String response) {
        if (response == null) return;

        Matcher matcher = NUMBER.matcher(response);
        if (!matcher.find()) {
            APPLog.W(TAG, "onMessage() | No number in: " + response);
            return;
        }

        // Only the first match is used. For "CALL 5550001111" the number is "5550001111".
        String number = matcher.group();
        if (!CommonMethods.IsValidPhoneNumber(number)) {
            APPLog.W(TAG, "onMessage() | Number is not valid!");
            return;
        }

        // The caller is stored before the broadcast goes out, so receivers read the new one.
        APP.Config.setCurrentCaller(new Caller('I', TimeConfig.GetCurrentTime(DateFormatPattern.LocalFormat), number));
        Message message = MessageFactory.createBroadcastDefault(MessageCommand.BroadcastCallerChange);
        ManagerServer.sender.sendMessage(message);
        APPLog.I(TAG, "onMessage() | Number: " + number);
    }
}
