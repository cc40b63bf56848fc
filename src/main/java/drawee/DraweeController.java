/*
 * Declares a controller paired with a DraweeHierarchy. It is notified on attach and detach and is
 * offered touch events.
 */
package drawee;

import android.view.MotionEvent;

import javax.annotation.Nullable;

public interface DraweeController {

    /**
     * 提供DraweeHierarchy的get方法
     */
    @Nullable
    DraweeHierarchy getHierarchy();

    /**
     * 给Controller设置DraweeHierarchy的实现
     */
    void setHierarchy(@Nullable DraweeHierarchy hierarchy);

    void onAttach();

    void onDetach();

    /**
     * 响应Touch事件
     */
    boolean onTouchEvent(MotionEvent motionEvent);
}
