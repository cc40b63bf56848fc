/*
 * Accepts the Post command and answers it with a fixed OK JSON body, with no processing and no
 * stored state. The request goes through the same checks as the other handlers (server running,
 * URI resolved, dispatch on path segment 3). Every other command gets NOT_FOUND.
 */
package app.httpd;

import android.net.Uri;

import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;

public class OkPostHandler extends HttpController {
    private HttpResponse handlePost(Uri uri, String postData) {
        // Every call gets the same ACCEPTED status and OK body, whatever URI or body is passed.
        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    public HttpResponse handleRequest(HttpRequest request) {
        if (!this.isServerRunning()) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");
        }

        final Uri requestUri = HttpController.getRequestUri(request);
        if (requestUri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // The body's first value is read before dispatch and passed to handlePost.
        final String contentFirstValue = HttpController.getFirstValue(request);
        final String command = request.getPathSegment(3);
        final HttpCommand cmd = HttpCommand.fromString(command);

        HttpResponse response;

        switch (cmd) {
            case Post:
                response = this.handlePost(requestUri, contentFirstValue);
                break;
            default:
                // Only the Post command has a case; everything else falls through to NOT_FOUND.
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
