/*
 * Downloads a batch of images in the background and saves each one to a local path. The urls map
 * holds remote URLs as keys and destination file paths as values, and start hands it to a new
 * DownloadTask. When imageSize is not Unknown, the size name is spliced into each file name before
 * downloading. Per-image progress and final completion are reported through the two listeners,
 * which run on the main thread through AsyncTask callbacks.
 */
package utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

@SuppressWarnings("UnnecessaryLocalVariable")
public class ImageDownloader
{
    private HashMap<String, String> urls;
    private ProgressListener progressListener;
    private DownloadCompletionListener completionListener;

    // Settings
    private ImageSize imageSize = ImageSize.Unknown;

    /**
     * Inserts the size name before the extension: "a.png" with x300 becomes "ax300.png". The name
     * from getNamefromUrl must contain a '.'; otherwise lastIndexOf returns -1 and substring
     * throws.
     */
    private String buildFileName(String url)
    {
        String fileFullName = CommonMethods.getNamefromUrl(url);
        String fileName = fileFullName.substring(0, fileFullName.lastIndexOf('.'));
        String fileExtension = fileFullName.substring(fileFullName.lastIndexOf('.'));
        return fileName + imageSize.toString() + fileExtension;
    }

    /**
     * Keeps everything up to and including the last '/' and appends the sized file name, so
     * ".../p/a.png" becomes ".../p/ax300.png".
     */
    private String buildUrl(String url)
    {
        String fileName = buildFileName(url);
        int index = url.lastIndexOf('/');
        String baseUrl = url.substring(0, index + 1);
        return baseUrl + fileName;
    }

    /**
     * Each call creates a new task with the map held at that moment. The listeners are read from
     * this object when the callbacks fire.
     */
    public void start()
    {
        new DownloadTask(urls).execute("");
    }

    public void setUrls(HashMap<String, String> urls)
    {
        this.urls = urls;
    }

    public void setCompletionListener(DownloadCompletionListener listener)
    {
        this.completionListener = listener;
    }

    public void setProgressListener(ProgressListener listener)
    {
        this.progressListener = listener;
    }

    public interface DownloadCompletionListener
    {
        void onCompleted();
    }

    public interface ProgressListener
    {
        void onProgress(int completed, int percentage, Bitmap bitmap);
    }

    /**
     * Runs the downloads sequentially in one background thread. Progress values count only images
     * that were both decoded and saved with a progress listener present.
     */
    private class DownloadTask extends AsyncTask<String, Bitmap, Bitmap>
    {
        private HashMap<String, String> urls;

        private int totalCount = 0;
        private int completedCount = 0;

        DownloadTask(HashMap<String, String> urls)
        {
            this.urls = urls;
            // totalCount is fixed from the map size when the task is created and is the divisor
            // for the percentage.
            this.totalCount = urls != null ? urls.size() : 0;
        }

        /**
         * Returns null on a null URL, on an IO or URL error, or when BitmapFactory cannot decode
         * the stream. The stream is closed in every case.
         */
        private Bitmap downloadBitmap(String url)
        {
            if (url == null)
            {
                return null;
            }

            Bitmap bitmap = null;
            InputStream stream = null;
            try
            {
                stream = (InputStream) new URL(url).getContent();
                bitmap = BitmapFactory.decodeStream(stream);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return bitmap;
        }

        /**
         * Integer percentage, truncated: 3 of 4 gives 75, and 1 of 3 gives 33.
         */
        private int getPercent()
        {
            return this.completedCount * 100 / this.totalCount;
        }

        /**
         * Failed downloads are skipped silently and never counted, so the final percentage can
         * stay below 100.
         */
        private void saveDownloaded(Bitmap bitmap, String fileName)
        {
            if (bitmap == null)
            {
                return;
            }

            FileUtils.saveBitmap(bitmap, fileName);

            if (progressListener == null)
            {
                return;
            }

            //noinspection unchecked
            publishProgress(bitmap);
        }

        @Override
        protected Bitmap doInBackground(String... strings)
        {
            for (String url : this.urls.keySet())
            {
                // The key is the remote URL. Its value is the local path that the bitmap is saved
                // to.
                String downloadUrl = imageSize != ImageSize.Unknown ? buildUrl(url) : url;
                Bitmap bitmap = downloadBitmap(downloadUrl);
                saveDownloaded(bitmap, this.urls.get(url));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);

            if (completionListener == null)
            {
                return;
            }

            completionListener.onCompleted();
        }

        /**
         * Runs on the main thread once per published bitmap. The counter is advanced before the
         * listener check, so the count stays correct even while no listener is set.
         */
        @Override
        protected void onProgressUpdate(Bitmap... values)
        {
            super.onProgressUpdate(values);

            this.completedCount += 1;

            if (progressListener == null)
            {
                return;
            }

            progressListener.onProgress(this.completedCount, this.getPercent(), values[0]);
        }
    }
}
