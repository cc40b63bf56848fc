/*
 * Runs one maintenance operation in the background: backing up or restoring the configuration and
 * database preference files, clearing settings, or downloading and installing an APK update.
 * onPreExecute marks the task running and stops the service before a restore or a clean.
 * doInBackground dispatches on the operation. onPostExecute reports the result to the listener
 * and, for some operations, restarts the app or fires the callback. Backups are files in the
 * Backups storage folder, named with a minute-level timestamp, and a restore must be given the
 * same minute through setDate to locate them.
 */
package utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.APP;
import app.APPLog;

import client.ClientApi;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.TimeConfig;

import enums.ExternalOperation;

import app.message.MessageCommand;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OperationTask extends AsyncTask<Void, Integer, Boolean>
{
    private final ExternalOperation operation;
    private final String databaseName;
    /**
     * Set true in onPreExecute and false in onPostExecute. The download loop stops as soon as it
     * reads false.
     */
    private boolean running = false;
    private String fileName;
    private String apkUrl;
    private Date date;
    /**
     * Receives failure, completion and download percentage events. The nested OperationCallback is
     * used only after a BACKUP.
     */
    private listeners.OperationCallback listener;
    private OperationCallback callback;
    private boolean deleteOld;

    public OperationTask(ExternalOperation operation)
    {
        this.operation = operation;
        // Name of the preference file used as the database store for backup and restore.
        this.databaseName = APP.Resource.getString(R.string.package_name) + ".database";
    }

    /**
     * Skips the backup when no customer ID is configured. Otherwise it writes the app's default
     * preference file into a file whose name comes from the current minute.
     */
    private void backupConfig()
    {
        if (CustomerConfig.GetCustomerID() == null)
        {
            return;
        }

        // The app's package name doubles as the name of its main preference file.
        String configName = APP.getContext().getPackageName();
        String date = TimeConfig.GetCurrentTime("dd-MM-yyyy-HH-mm");
        String fileName = APP.Config.getConfigBackupKey(date);

        FileUtils.StorageFolder storageFolder = FileUtils.StorageFolder.Backups;
        File file = new File(storageFolder.toString());
        if (!file.exists())
        {
            file.mkdirs();
        }

        CommonMethods.backupFile(new File(storageFolder.toString(), fileName), configName);
    }

    /**
     * Same flow as backupConfig, but for the preference file named databaseName and under the
     * database backup key.
     */
    private void backupDatabase()
    {
        if (CustomerConfig.GetCustomerID() == null)
        {
            return;
        }

        String date = TimeConfig.GetCurrentTime("dd-MM-yyyy-HH-mm");
        String fileName = APP.Config.getDatabaseBackupKey(date);

        FileUtils.StorageFolder storageFolder = FileUtils.StorageFolder.Backups;
        File file = new File(storageFolder.toString());
        if (!file.exists())
        {
            file.mkdirs();
        }

        CommonMethods.backupFile(new File(storageFolder.toString(), fileName), databaseName);
    }

    private void backupAll()
    {
        backupConfig();
        backupDatabase();
    }

    /**
     * Deletes the entries in the Backups folder one by one and stops at the first deletion that
     * fails, so later files may remain.
     */
    private void clearBackups()
    {
        String backupLocation = FileUtils.StorageFolder.Backups.toString();
        File file = new File(backupLocation);

        File[] files = file.listFiles();
        if (files == null)
        {
            return;
        }
        for (File f : files)
        {
            if (f != null)
            {
                if (!f.delete())
                {
                    break;
                }
            }
        }
    }

    private void clearConfiguration()
    {
        AppConfig.Tables.clearConfig();
        AppConfig.Menus.clearConfig();
        AppConfig.Customers.clearConfig();
        AppConfig.Languages.clearConfig();
        AppConfig.Printers.clearConfig();
        AppConfig.Time.clearConfig();
        AppConfig.PayPoints.clearConfig();
        AppConfig.Devices.clearConfig();
        AppConfig.Accounts.clearConfig();
        AppConfig.Reservations.clearConfig();
        AppConfig.Users.clearConfig();
    }

    private void clearData()
    {
        AppConfig.Database.clearConfig();
        AppConfig.UniqueID.clearConfig();
    }

    /**
     * Streams the APK into the Apks folder under fileName and returns true only when the whole
     * body was written. The length is read from one connection, while the bytes come through a
     * second stream opened by openStream.
     */
    private boolean downloadApk(String urlStr)
    {
        int count;
        InputStream input = null;
        OutputStream output = null;
        try
        {
            File file = new File(FileUtils.StorageFolder.Apks.toString());
            if (!file.exists())
            {
                file.mkdirs();
            }
            URL url = new URL(urlStr);
            URLConnection conection = url.openConnection();
            conection.connect();
            // getting file length
            int lenghtOfFile = conection.getContentLength();

            // input stream to read file - with 8k buffer
            input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream to write file
            output = new FileOutputStream(FileUtils.StorageFolder.Apks.toString() + "/" + this.fileName);

            byte[] data = new byte[1024];

            long total = 0;
            // Copies in 1 KB chunks through an 8 KB buffered input.
            while ((count = input.read(data)) != -1)
            {
                // Once the running flag is cleared, the partial file is closed, left in place, and
                // the download reports failure.
                if (!running)
                {
                    output.flush();
                    output.close();
                    input.close();
                    return false;
                }

                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                //noinspection unchecked
                if (lenghtOfFile > 0)
                {
                    // Progress is published only when the server sent a length: 512 KB read out of
                    // 2048 KB publishes 25.
                    publishProgress((int) (total * 100.0f / lenghtOfFile));
                }

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

            return true;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            // Closing again after a normal close is harmless, and this also closes the streams
            // after an exception.
            try { if (output != null) output.close(); } catch (Exception ignored) { }
            try { if (input != null) input.close(); } catch (Exception ignored) { }
        }
    }

    /**
     * Installs the first file the Apks folder listing returns. Below API 24 it passes a plain file
     * URI; from API 24 on it passes a FileProvider URI under "<package>.provider" with read
     * permission granted to the installer.
     */
    private void installApk()
    {
        File[] files = FileUtils.listFiles(FileUtils.StorageFolder.Apks);
        if (files == null || files.length == 0)
        {
            return;
        }
        File file = files[0];

        Intent native_app_install_intent;
        native_app_install_intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < 24)
        {
            native_app_install_intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            native_app_install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else
        {
            Uri apkUri = FileProvider.getUriForFile(
                    APP.getContext(),
                    APP.getContext().getApplicationContext().getPackageName() + ".provider",
                    file);
            native_app_install_intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            native_app_install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            native_app_install_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        APP.getContext().startActivity(native_app_install_intent);
    }

    /**
     * Rebuilds the backup name from this.date at minute precision. The task must have been given
     * the date of the backup minute, or the file is not found and restoreFromFile returns without
     * changing anything.
     */
    private void restoreConfig()
    {
        String date = TimeConfig.GetTime(this.date, "dd-MM-yyyy-HH-mm");
        String backupKey = APP.Config.getConfigBackupKey(date);
        String configName = APP.getContext().getPackageName();
        File file = new File(FileUtils.StorageFolder.Backups.toString(), backupKey);

        restoreFromFile(file, configName);
    }

    /**
     * Replaces the named preference file with the entries of a JSON backup. A missing or
     * unreadable file, or JSON that does not parse, leaves the current preferences untouched.
     */
    private void restoreFromFile(File file, String configName)
    {
        String content = CommonMethods.readFile(file);
        if (content == null)
        {
            return;
        }
        Map<String, ?> allEntries = AppUtils.fromJson(content, new HashMap<String, String>().getClass());
        if (allEntries == null)
        {
            APPLog.I("ExternalOperation", "restoreConfigFile() | Backup file is not found!");
            return;
        }

        SharedPreferences sharedPreferences = APP.getContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Every existing key is removed before the backup's entries are written, so keys absent
        // from the backup are gone afterwards.
        editor.clear().apply();

        for (Map.Entry<String, ?> entry : allEntries.entrySet())
        {
            String key = entry.getKey();
            Object value = entry.getValue();
            try
            {
                // Only Integer, Long, Float, Boolean and String values are written; entries of any
                // other type are skipped.
                if (value instanceof Integer)
                {
                    editor.putInt(key, (int) value).apply();
                }
                else if (value instanceof Long)
                {
                    editor.putLong(key, (long) value).apply();
                }
                else if (value instanceof Float)
                {
                    editor.putFloat(key, (float) value).apply();
                }
                else if (value instanceof Boolean)
                {
                    editor.putBoolean(key, (boolean) value).apply();
                }
                else if (value instanceof String)
                {
                    editor.putString(key, (String) value).apply();
                }
            }
            catch (Exception e)
            {
                APPLog.I("ExternalOperation", e.getMessage());
            }
        }

        editor.apply();
    }

    private void restoreDatabase()
    {
        String date = TimeConfig.GetTime(this.date, "dd-MM-yyyy-HH-mm");
        String backupKey = APP.Config.getDatabaseBackupKey(date);
        File file = new File(FileUtils.StorageFolder.Backups.toString(), backupKey);

        restoreFromFile(file, databaseName);
    }

    private void restoreAll()
    {
        restoreConfig();
        restoreDatabase();
    }

    /**
     * Every branch returns true except UPDATE_APK, which returns false when the download fails.
     */
    @Override
    protected Boolean doInBackground(Void... voids)
    {
        switch (operation)
        {
            case RESTORE:
                restoreAll();
                break;
            case CLEAN_DATA:
                clearData();
                break;
            case CLEAN_CONFIGURATION:
                clearConfiguration();
                break;
            // The BACKUP variants empty the Backups folder first, so the new files replace earlier
            // ones whenever every deletion succeeds.
            case BACKUP:
                clearBackups();
                backupAll();
                break;
            case BACKUP_DB:
                clearBackups();
                backupDatabase();
                break;
            case BACKUP_CONFIGURATION:
                clearBackups();
                backupConfig();
                break;
            case RESTORE_DB:
                restoreDatabase();
                break;
            case RESTORE_CONFIGURATION:
                restoreConfig();
                break;
            case UPDATE_APK:
            {
                boolean downloadResult = downloadApk(apkUrl);
                if (downloadResult)
                {
                    // With deleteOld set, a fresh full backup replaces the old ones before the
                    // installer is launched.
                    if (deleteOld)
                    {
                        clearBackups();
                        backupAll();
                    }
                    installApk();
                }
                else
                {
                    return false;
                }
            }
            break;
        }

        return true;
    }

    /**
     * On failure without a listener it returns before the per-operation follow-up. In every other
     * case the switch below runs, whether or not the task succeeded.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        if (aBoolean == null)
        {
            return;
        }

        running = false;

        if (!aBoolean)
        {
            if (listener == null)
            {
                return;
            }

            listener.onOperationFail(operation);
        }
        if (listener != null)
        {
            if (aBoolean)
            {
                listener.onOperationComplete(operation);
            }
        }

        switch (operation)
        {
            // A restore sets the manual-update flag, saves it, and restarts the app, so the
            // restored preferences are read afresh.
            case RESTORE:
            {
                AppConfig.LocalSettings.setManualUpdateNow(true);
                APP.Config.saveLocalSettings();
                AppUtils.restartApp(APP.getContext());
            }
            break;
            case CLEAN_DATA:
            case CLEAN_CONFIGURATION:
            {
                AppUtils.restartApp(APP.getContext());
            }
            break;
            case BACKUP:
            {
                callback.onOperation(ExternalOperation.BACKUP);
            }
            break;
        }
        super.onPostExecute(aBoolean);
    }

    /**
     * Forwards the latest download percentage to the listener.
     */
    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);

        if (values == null || values.length == 0)
        {
            return;
        }

        if (listener != null)
        {
            listener.onOperationCompletePercentage(operation, values[0]);
        }
    }

    @Override
    protected void onPreExecute()
    {
        running = true;
        // A restore or a clean sends StopService before the background work starts changing
        // preferences.
        switch (operation)
        {
            case RESTORE:
            case CLEAN_DATA:
            case CLEAN_CONFIGURATION:
            {
                ClientApi.SendCommand(MessageCommand.StopService);
            }
            break;
        }

        super.onPreExecute();
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setApkUrl(String apkUrl)
    {
        this.apkUrl = apkUrl;
    }

    /**
     * Selects which backup the restore methods load. Only its minute-level value matters.
     */
    public void setDate(Date date)
    {
        this.date = date;
    }

    public void setListener(listeners.OperationCallback listener)
    {
        this.listener = listener;
    }

    public void setCallback(OperationCallback callback)
    {
        this.callback = callback;
    }

    public void setDeleteOld(boolean deleteOld)
    {
        this.deleteOld = deleteOld;
    }

    /**
     * Invoked after a BACKUP in onPostExecute. It is separate from the listener passed to
     * setListener.
     */
    public interface OperationCallback
    {
        void onOperation(ExternalOperation operation);
    }
}
