package cn.com.evtevan.batslog.ui;

/** Takes the new value of a setting of the log view (a colour, a check box state) as the user changes it. */
public interface ValueCallback<T> {

    /**
     * Called after each change, with the new value.
     */
    void a(T value);
}
