package com.allavik.allavik.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * @Description: 对Toast类进行封装, 保证每次只有一个Toast被显示
 */
public class ToastUtils {

    /**
     * One Toast per length is reused; a new message replaces the text of the existing one instead
     * of queuing another.
     */
    private static Toast shortToast;
    private static Toast longToast;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static void show(Context context, CharSequence msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Any length other than LENGTH_SHORT uses the long toast. A null context shows nothing.
     */
    public static void showToast(Context context, final CharSequence msg, final int length) {
        if(context == null) {
            return;
        }
        // A toast can only be made and changed on a looper thread, so callers on other threads
        // hand the whole call to the main looper.
        if(Looper.myLooper() != Looper.getMainLooper()){
            mainHandler.post(()->showToast(context, msg, length));
            return;
        }
        if(length == Toast.LENGTH_SHORT){
            if(shortToast==null){
                shortToast = Toast.makeText(context.getApplicationContext(),msg,Toast.LENGTH_SHORT);
                shortToast.setGravity(Gravity.CENTER,0,0);
            } else{
                shortToast.setText(msg);
            }
            // show is posted to the main looper, after the current main-thread work.
            mainHandler.post(()->shortToast.show());
        } else{//Toast.LENGTH_LONG
            if(longToast==null){
                longToast = Toast.makeText(context.getApplicationContext(),msg,Toast.LENGTH_LONG);
                longToast.setGravity(Gravity.CENTER,0,0);
            } else{
                longToast.setText(msg);
            }
            mainHandler.post(()->longToast.show());
        }
    }

    public static void showFormattedToast(Context context, String msg, Object... params) {
        // A format string that does not fit params throws IllegalFormatException.
        showToast(context, String.format(msg, params), Toast.LENGTH_SHORT);
    }
}
