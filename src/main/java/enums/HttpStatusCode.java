/*
 * Models HTTP status codes as constants that carry their numeric value, converts a received number
 * into its constant, and classifies a constant into an ErrorReason. getHttpStatusCode turns a
 * number into a constant, and that constant goes to the public getFailReason, which treats 401,
 * 405 and 406 specially and passes every other constant's stored number to the private range-based
 * overload. The number is set once by the constructor and can be read only inside this enum.
 */
package enums;

public enum HttpStatusCode {
    /**
     * Prefixes follow the numeric ranges: Info for 1xx, Succ for 2xx, Redi for 3xx, Cerr for 4xx
     * and Serr for 5xx; the value in parentheses is what the range checks in getFailReason
     * compare.
     */
    InfoContinue(100), InfoSwitchingProtocols(101), InfoProcessing(102), SuccOK(200), SuccCreated(201),
    SuccAccepted(202), SuccNonAuthInfo(203), SuccNoContent(204), SuccResetContent(205), SuccPartialContent(206),
    SuccMultiStatus(207), SuccAlreadyReported(208), SuccIMUsed(209), RediMultiChoices(300), RediMovedPermanently(301),
    RediFound(302), RediSeeOther(303), RediNot(304), RediUseProxy(305), RediSwitchProxy(306), RediTemporary(307),
    RediPermanent(308), CerrBadRequest(400), CerrUnauthorized(401), CerrPaymentRequired(402), CerrForbidden(403),
    CerrNotFound(404), CerrMethodNotAllowed(405), CerrNotAcceptable(406), CerrProxyAuthRequired(407),
    CerrRequestTimeout(408), CerrConflict(409), CerrGone(410), CerrLengthRequired(411), CerrPreconditionFailed(412),
    CerrRequestEntityTooLarge(413), CerrRequestURITooLong(414), CerrUnsupportedMediaType(415),
    CerrRequestedRangeNotSatisfy(416), CerrExpectationFailed(417), CerrImATeapot(418), CerrAuthTimeout(419),
    CerrMethodFailure(420), CerrEnhanceYourCalm(422), CerrUnprocessableEntity(423), CerrLocked(424),
    CerrFailedDependency(425), CerrUpgradeRequired(426), CerrPreconditionRequired(428), CerrTooManyRequests(429),
    CerrRequestHeaderFieldsTooLarge(431), CerrLoginTimeout(440), CerrNoResponse(444), CerrRetryWith(449),
    CerrBlockedWindowsParentControl(450), CerrLegalReasonsOrMSRedirect(451), CerrRequestHeaderTooLarge(494),
    CerrCertError(495), CerrNoCert(496), CerrHttpToHttps(497), CerrTokenExpiredInvalid(498),
    CerrClientClosedRequestOrTokenReqired(499), SerrInternalError(500), SerrNotImplemented(501), SerrBadGateway(502),
    SerrServiceUnavailable(503), SerrGatewayTimeout(504), SerrHttpVersionNotSupported(505),
    SerrVariantAlsoNegotiates(506), SerrInsufficientStorage(507), SerrLoopDetected(508),
    SerrBandwidthLimitExceeded(509), SerrNotExtended(510), SerrNetworkAuthRequired(511), SerrOriginError(520),
    SerrWebServerIsDown(521), SerrConnectionTimedOut(522), SerrProxyDeclinedRequest(523), SerrTimeoutOccurred(524),
    /**
     * UnknownHttpStatusCode carries 999, which is at least 500, so getFailReason classifies it as
     * ServerError; getHttpStatusCode returns it only from its default branch.
     */
    SerrNetworkReadTimeoutError(598), SerrNetworkConnectTimeoutError(599), UnknownHttpStatusCode(999);


    /**
     * Lower bounds for the range checks in getFailReason; they are boxed Integers, so each
     * comparison with the int code unboxes them.
     */
    public static final Integer HttpInformationErrorCode = 100;
    private static final Integer HttpSuccessStatusCode = 200;
    private static final Integer HttpRedirectErrorCode = 300;
    private static final Integer HttpClientErrorCode = 400;
    private static final Integer HttpServerErrorCode = 500;

    /**
     * Assigned only in the constructor, so each constant's code is fixed once the enum is
     * initialized.
     */
    private int statusCode;

    HttpStatusCode(int statusCode) {
        setStatusCode(statusCode);
    }

    /**
     * Exact-match lookup of a received code: any value without a case, such as 421, 427 or 600,
     * returns UnknownHttpStatusCode rather than throwing. Each case must agree with the number
     * given to its constant, because neither is derived from the other.
     */
    public static HttpStatusCode getHttpStatusCode(int statusCode) {
        switch (statusCode) {
            case 100:
                return InfoContinue;
            case 101:
                return InfoSwitchingProtocols;
            case 102:
                return InfoProcessing;
            case 200:
                return SuccOK;
            case 201:
                return SuccCreated;
            case 202:
                return SuccAccepted;
            case 203:
                return SuccNonAuthInfo;
            case 204:
                return SuccNoContent;
            case 205:
                return SuccResetContent;
            case 206:
                return SuccPartialContent;
            case 207:
                return SuccMultiStatus;
            case 208:
                return SuccAlreadyReported;
            case 209:
                return SuccIMUsed;
            case 300:
                return RediMultiChoices;
            case 301:
                return RediMovedPermanently;
            case 302:
                return RediFound;
            case 303:
                return RediSeeOther;
            case 304:
                return RediNot;
            case 305:
                return RediUseProxy;
            case 306:
                return RediSwitchProxy;
            case 307:
                return RediTemporary;
            case 308:
                return RediPermanent;
            case 400:
                return CerrBadRequest;
            case 401:
                return CerrUnauthorized;
            case 402:
                return CerrPaymentRequired;
            case 403:
                return CerrForbidden;
            case 404:
                return CerrNotFound;
            case 405:
                return CerrMethodNotAllowed;
            case 406:
                return CerrNotAcceptable;
            case 407:
                return CerrProxyAuthRequired;
            case 408:
                return CerrRequestTimeout;
            case 409:
                return CerrConflict;
            case 410:
                return CerrGone;
            case 411:
                return CerrLengthRequired;
            case 412:
                return CerrPreconditionFailed;
            case 413:
                return CerrRequestEntityTooLarge;
            case 414:
                return CerrRequestURITooLong;
            case 415:
                return CerrUnsupportedMediaType;
            case 416:
                return CerrRequestedRangeNotSatisfy;
            case 417:
                return CerrExpectationFailed;
            case 418:
                return CerrImATeapot;
            case 419:
                return CerrAuthTimeout;
            case 420:
                return CerrMethodFailure;
            case 422:
                return CerrEnhanceYourCalm;
            case 423:
                return CerrUnprocessableEntity;
            case 424:
                return CerrLocked;
            case 425:
                return CerrFailedDependency;
            case 426:
                return CerrUpgradeRequired;
            case 428:
                return CerrPreconditionRequired;
            case 429:
                return CerrTooManyRequests;
            case 431:
                return CerrRequestHeaderFieldsTooLarge;
            case 440:
                return CerrLoginTimeout;
            case 444:
                return CerrNoResponse;
            case 449:
                return CerrRetryWith;
            case 450:
                return CerrBlockedWindowsParentControl;
            case 451:
                return CerrLegalReasonsOrMSRedirect;
            case 494:
                return CerrRequestHeaderTooLarge;
            case 495:
                return CerrCertError;
            case 496:
                return CerrNoCert;
            case 497:
                return CerrHttpToHttps;
            case 498:
                return CerrTokenExpiredInvalid;
            case 499:
                return CerrClientClosedRequestOrTokenReqired;
            case 500:
                return SerrInternalError;
            case 501:
                return SerrNotImplemented;
            case 502:
                return SerrBadGateway;
            case 503:
                return SerrServiceUnavailable;
            case 504:
                return SerrGatewayTimeout;
            case 505:
                return SerrHttpVersionNotSupported;
            case 506:
                return SerrVariantAlsoNegotiates;
            case 507:
                return SerrInsufficientStorage;
            case 508:
                return SerrLoopDetected;
            case 509:
                return SerrBandwidthLimitExceeded;
            case 510:
                return SerrNotExtended;
            case 511:
                return SerrNetworkAuthRequired;
            case 520:
                return SerrOriginError;
            case 521:
                return SerrWebServerIsDown;
            case 522:
                return SerrConnectionTimedOut;
            case 523:
                return SerrProxyDeclinedRequest;
            case 524:
                return SerrTimeoutOccurred;
            case 598:
                return SerrNetworkReadTimeoutError;
            case 599:
                return SerrNetworkConnectTimeoutError;
            default:
                return UnknownHttpStatusCode;
        }
    }

    /**
     * Classifies by numeric range, with the checks in order: below 200 gives ProcessingError, 300
     * to 399 gives RedirectError, 400 to 499 gives ClientError, and 500 and above gives
     * ServerError.
     */
    private static ErrorReason getFailReason(int statusCode) {
        // Has no lower bound, so 102 and any negative number both give ProcessingError.
        if (statusCode < HttpSuccessStatusCode) {
            return ErrorReason.ProcessingError;
        } else if (statusCode >= HttpRedirectErrorCode && statusCode < HttpClientErrorCode) {
            return ErrorReason.RedirectError;
        } else if (statusCode >= HttpClientErrorCode && statusCode < HttpServerErrorCode) {
            return ErrorReason.ClientError;
        } else if (statusCode >= HttpServerErrorCode) {
            return ErrorReason.ServerError;
        }

        // Reached only by codes from 200 to 299, which no branch above covers; for example, 204
        // gives UnknownError.
        return ErrorReason.UnknownError;
    }

    /**
     * Public classifier: 401 gives AuthorizedError, 405 and 406 both give NotAcceptableError, and
     * every other constant is classified by its number. For example, CerrNotFound (404) gives
     * ClientError and SerrBadGateway (502) gives ServerError. A null argument throws
     * NullPointerException at the switch.
     */
    public static ErrorReason getFailReason(HttpStatusCode code) {
        switch (code) {
            case CerrUnauthorized:
                return ErrorReason.AuthorizedError;
            // The two labels fall through to one shared return.
            case CerrMethodNotAllowed:
            case CerrNotAcceptable:
                return ErrorReason.NotAcceptableError;
            // Cases listed above this default take precedence over the range rule for their codes.
            default:
                return getFailReason(code.getStatusCode());
        }
    }

    /**
     * Private, so code outside the enum can classify a constant but cannot read its number back.
     */
    private int getStatusCode() {
        return statusCode;
    }

    private void setStatusCode(int statuCode) {
        this.statusCode = statuCode;
    }
}
