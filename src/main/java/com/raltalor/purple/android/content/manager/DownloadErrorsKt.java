package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.commons.network.NetworkException;
import com.raltalor.purple.android.content.DownloadException;
import com.raltalor.purple.android.content.ForbiddenException;
import com.raltalor.purple.android.content.InvalidRequestException;
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException;
import com.raltalor.purple.android.content.PaymentRequiredException;
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause;
import com.raltalor.xar.HttpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;

public final class DownloadErrorsKt {

    /**
     * Follows getCause to the innermost throwable; a throwable with no cause is returned as is. A
     * cause cycle would loop forever.
     */
    public static final Throwable rootCause(Throwable $this$rootCause) {
        while ($this$rootCause.getCause() != null) {
            Throwable cause = $this$rootCause.getCause();
            $this$rootCause = cause;
        }
        return $this$rootCause;
    }

    /**
     * Strips nested DownloadException wrappers recursively, stopping at the first
     * non-DownloadException or at a wrapper with no cause.
     */
    public static final Throwable unwrapDownloadException(Throwable $this$unwrapDownloadException) {
        Throwable cause;
        Throwable unwrapped;
        return (($this$unwrapDownloadException instanceof DownloadException) && (cause = $this$unwrapDownloadException.getCause()) != null && (unwrapped = unwrapDownloadException(cause)) != null) ? unwrapped : $this$unwrapDownloadException;
    }

    /**
     * Order matters: FileNotFoundException and NotEnoughFreeSpaceException must be tested before
     * the IOException branch, or they would be reported as NETWORK if they are IOException
     * subtypes.
     */
    public static final DownloadFailureCause toFailureCause(Throwable $this$toFailureCause) {
        if (($this$toFailureCause instanceof PaymentRequiredException) || ($this$toFailureCause instanceof ForbiddenException)) {
            return DownloadFailureCause.PAYMENT_REQUIRED;
        }
        if ($this$toFailureCause instanceof FileNotFoundException) {
            return DownloadFailureCause.NOT_FOUND;
        }
        if ($this$toFailureCause instanceof NotEnoughFreeSpaceException) {
            return DownloadFailureCause.INSUFFICIENT_SPACE;
        }
        if (($this$toFailureCause instanceof NetworkException) || ($this$toFailureCause instanceof UnknownHostException) || ($this$toFailureCause instanceof IOException)) {
            return DownloadFailureCause.NETWORK;
        }
        return DownloadFailureCause.UNKNOWN;
    }

    public static final IOException analyseCause(HttpException $this$analyseCause) {
        // Maps the HTTP response fields to a typed IOException, keeping the original HttpException
        // as cause.
        return createHttpException($this$analyseCause.getResponse().s(), $this$analyseCause.getResponse().m0(), $this$analyseCause);
    }

    // Bit 4 of the mask marks the cause as omitted, in which case it defaults to null.
    public static IOException createHttpException$default(int code, String str, Throwable th, int mask, Object obj) {
        if ((mask & 4) != 0) {
            th = null;
        }
        return createHttpException(code, str, th);
    }

    /**
     * 400 and 404 both give InvalidRequestException, 402 gives PaymentRequiredException, 403
     * ForbiddenException; any other code becomes a plain IOException, e.g. 500 gives "Unknown
     * response code: 500 " plus the message.
     */
    public static final IOException createHttpException(int $this$createHttpException, String message, Throwable cause) {
        if ($this$createHttpException != 400) {
            if ($this$createHttpException != 402) {
                if ($this$createHttpException != 403) {
                    if ($this$createHttpException != 404) {
                        return new IOException("Unknown response code: " + $this$createHttpException + ' ' + message, cause);
                    }
                    return new InvalidRequestException("File not available for download: " + $this$createHttpException + ' ' + message, cause);
                }
                return new ForbiddenException(cause);
            }
            return new PaymentRequiredException(cause);
        }
        return new InvalidRequestException("File not available for download: " + $this$createHttpException + ' ' + message, cause);
    }
}
