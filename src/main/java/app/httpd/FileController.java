/*
 * Serves stored files and accepts log uploads. handleRequest maps path segment 3 to getImage,
 * getApk or uploadLog. The two download handlers open a FileInputStream and pass it
 * unopened-for-reading to createStreamResponse as the reply body. uploadLog checks the customer
 * and then copies the raw request body into the Logs folder through LogUploadTask before it
 * replies OK.
 */
package app.httpd;

import android.net.Uri;
import android.os.AsyncTask;

import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;
import app.http.RequestKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import utility.AppUtils;
import utility.FileUtils;

public class FileController extends HttpController {
    public HttpResponse handleRequest(HttpRequest request) {

        if (!isServerRunning())
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");

        Uri uri = HttpController.getRequestUri(request);
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String commandText = request.getPathSegment(3);

        HttpCommand command = HttpCommand.fromString(commandText);

        HttpResponse response;

        switch (command) {
            case GetImage: response = getImage(uri); break;
            case GetApk: response = getApk(uri); break;
            // The raw request input stream is passed on, not a first value, so the upload body is
            // handled as bytes.
            case UploadLog: response = uploadLog(uri, request.getInputStream()); break;

            default: response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }

    private HttpResponse getImage(Uri uri)
    {
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String typeText = uri.getQueryParameter(RequestKey.Type.name());
        String name = uri.getQueryParameter(RequestKey.Name.name());

        Integer type = AppUtils.parseIntOrMinusOne(typeText);
        // A missing Name is rejected here, while Type is rejected only if the parse result is
        // null.
        if (type == null || name == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        // Keep the requested file inside its storage folder
        if (name.contains(".."))
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        // The path is the folder for the type code, then one slash, then the name exactly as
        // given.
        String path =  FileUtils.StorageFolder.fromCode(type) + "/" + name;
        File file = new File(path);
        // A missing file is answered with INTERNAL_ERROR and the text UnKnownImagePath, not with
        // NOT_FOUND.
        if(!file.exists())
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "UnKnownImagePath");

        InputStream stream;
        try {
            // The existence check and the open are separate steps, so the file can be gone by the
            // time it is opened; that case is answered with PROCESS ERROR.
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        // The stream is left open here so the response can read from it.
        return createStreamResponse(HttpStatus.ACCEPTED, "application/octet-stream", stream);
    }

    private HttpResponse getApk(Uri uri)
    {
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        // The file name is fixed, and the query is not read beyond the null check.
        String path = FileUtils.StorageFolder.Apks + "/" + "appclient.apk";
        File file = new File(path);
        if(!file.exists())
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "UnKnownImagePath");

        InputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        return createStreamResponse(HttpStatus.ACCEPTED, "application/octet-stream", stream);
    }

    private HttpResponse uploadLog(Uri uri, InputStream stream) {

        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        if (stream == null)
            return HttpController.createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "PAYLOAD IS NULL");

        String customerIDText = uri.getQueryParameter(RequestKey.CustomerID.name());
        // parseLongOr with a null default turns a missing or bad CustomerID into null before the
        // match check.
        Long customerID = AppUtils.parseLongOr(customerIDText, null);
        if (!isCustomerIdMatched(customerID))
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");

        // doInBackground is called directly instead of executing the task, so the copy runs on the
        // request thread and finishes before the OK reply is built.
        LogUploadTask echoTask = new LogUploadTask(uri);
        echoTask.doInBackground(stream);

        // Failures inside the task are only printed, so this OK reply is sent whether or not the
        // file was written.
        String Json = "{ \"STATUS\": \"OK\" }";
        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", Json);
    }

    /**
     * Holds the request URI and copies the first stream it is given into the Logs folder, under
     * the Name query parameter.
     */
    private static class LogUploadTask extends AsyncTask<InputStream, Void, Void> {

        LogUploadTask(Uri uri) {
            super();
            this.uri = uri;
        }

        Uri uri;
        @Override
        protected Void doInBackground(InputStream... streams) {

            InputStream inputStream = streams[0];

            // Type is read but plays no part in the path.
            String typeText = uri.getQueryParameter(RequestKey.Type.name());
            String nameText = uri.getQueryParameter(RequestKey.Name.name());

            // Keep the written file inside the log folder
            if (nameText == null || nameText.contains(".."))
                return null;

            String path = FileUtils.StorageFolder.Logs + "/" + nameText;

            OutputStream outputStream = null;

            try {
                // FileOutputStream replaces any existing file with that name.
                outputStream = new FileOutputStream(path);

                int read = 0;
                byte[] bytes = new byte[2048];

                // Each pass writes only the count just read; for example, a 5000-byte body is
                // written as 2048, 2048 and 904 bytes.
                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The output file is closed even after a failed copy, but this task never closes
                // the input stream.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return null;
        }
    }
}
