/*
 * Lets page JavaScript call methods of this object by name. postMessage receives a method name, a
 * parameter string and an optional callback name, and hands the work to the handler's thread.
 * There the method is found by reflection and invoked with the parameter string, plus a JSCallBack
 * when a callback name was given. Values passed to that JSCallBack are escaped into JavaScript
 * string literals and sent back as a JSInterface.callBack(name, ...) call, which
 * evaluateJavascript runs on the WebView's UI thread.
 */
package com.galtatra.topracing.utils.web;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class JSBridgeModule {
    public static final String TAG = JSBridgeModule.class.getSimpleName();
    private Handler mHandler;
    private WebView webView;

    public JSBridgeModule(WebView webView) {
        this.webView = webView;
        // The no-argument Handler binds to the looper of the constructing thread, so the module
        // must be built on a looper thread such as the main thread.
        this.mHandler = new Handler();
    }

    @JavascriptInterface
    public void postMessage(final String methodName, final String params, final String callBackName) {//最后一个参数是回调函数名（可空）
        Log.i(TAG, "方法-->" + methodName + "参数-->" + params);
        //切换到Handler所在线程执行
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null name selects the one-String path; an empty name still takes the callback
                // path.
                if (callBackName == null) {//如果无回调函数
                    executeMethod(methodName, params);
                } else {
                    executeMethodCall(methodName, params, new JSCallBack() {
                        @Override
                        public void callBack(Object... args) {
                            System.out.print(args);
                            // For callback "cb1" and args ("ok", 3), this evaluates
                            // JSInterface.callBack('cb1','ok','3').
                            evaluateJavascript("JSInterface.callBack(" + jsString(callBackName) + "," + sumUp(args) + ")");
                        }
                    });
                }
            }
        });
    }

    /**
     * call javascript function
     *
     * @param functionName function name
     */
    public void evaluateJavascript(final String functionName) {
        Log.d(TAG,"funName is " + functionName);
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Older releases lack evaluateJavascript, so the script runs as a javascript: URL
                // and no result comes back.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl("javascript:" + functionName);
                } else {
                    webView.evaluateJavascript(functionName, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            System.out.print("evaluateJavascript -> success");
                        }
                    });
                }
            }
        });
    }

    private static String sumUp(Object... parms) {
        String sum = "";
        for (int i = 0; i < parms.length; i++) {
            if (i + 1 == parms.length) {//最后一个参数
                sum = sum + jsString(parms[i].toString());
                break;
            }
            sum = sum + jsString(parms[i].toString()) + ",";
        }
        return sum;
    }

    private static String jsString(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * 反射调用本地对象中的方法（参数不明）
     *
     * @param methodName    方法名
     * @param args          参数
     */
    private void executeMethod(String methodName, Object... args)  {
        Method m = null;
        try {
            // Only a method declared directly on the runtime class with exactly one String
            // parameter matches; otherwise the call is dropped after the stack trace is printed.
            m = getClass().getDeclaredMethod(methodName,  String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (m == null) {
            return;
        }
        String result = null;
        try {
            // The target must return String or void (null here); reflection failures and
            // exceptions thrown by the target are printed, not rethrown.
            result = (String) m.invoke(this, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        System.out.println(methodName + result);
    }

    /**
     * 有回调的反射方法
     *
     * @param methodName
     * @param args
     */
    private void executeMethodCall(String methodName, Object... args) {
        Method m = null;
        try {
            // The callback path needs the (String, JSCallBack) signature; args holds the parameter
            // string and then the callback.
            m = getClass().getDeclaredMethod(methodName, String.class, JSCallBack.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (m == null) {
            return;
        }
        String result = null;
        try {
            result = (String) m.invoke(this, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        System.out.println(methodName + result);
    }

    /**
     * 参数类型有String、Object...
     * 回调函数参数类型范例：public void callBack(Object... args)
     *
     * @param jsonStr Json参数
     * @param jsCall  回调函数
     */
    public void showNativeToastInJsModule(String jsonStr, JSCallBack jsCall) {
       // Matches the callback signature, so JavaScript can reach it through postMessage; it only
       // logs and does not invoke jsCall.
       Log.d(TAG,"----JsBridegeModule中的方法");
    }
}
