/*
 * Declares a chainable builder: each setter returns the builder, and build produces a
 * DraweeController, optionally based on an earlier controller.
 */
package drawee;

import android.net.Uri;

import javax.annotation.Nullable;

public interface DraweeControllerBuilder {

    /**
     * 用于传入CallerContext
     */
    DraweeControllerBuilder setCallerContext(Object callerContext);

    DraweeControllerBuilder setController(@Nullable DraweeController oldController);

    /**
     * 接收图片的Uri
     */
    DraweeControllerBuilder setUri(Uri uri);

    DraweeController build();
}
