/*
 * Stand-in for the carrier SMS billing SDK, which no registry serves; billing is not rebuilt.
 * It logs the calls it gets, shows a plain exit dialog of its own, and answers every purchase
 * unpaid: only a test's own call to answerPaidForTest makes it answer paid.
 */
package billingSDK.billingDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.util.Log;

public class SmsPayFactory {

    private static final String TAG = "SmsPayFactory";

    private static SmsPayFactory sInstance = null;
    private static boolean sMusicEnabled = true;
    private static boolean sPaid = false;

    public interface SmsExitGameListener {
        void onExitGameConfirmExit();

        void onExitGameCancelExit();
    }

    public interface SmsPurchaseListener {
        void onPurchaseSucceed();

        void onPurchaseInfo(String info);

        void onPurchaseFailed(String info);

        void onPurchaseCanceld();
    }

    public static void onApplicationCreated(Application application) {
        Log.d(TAG, "onApplicationCreated " + application.getClass().getName());
    }

    public static void init(Activity activity) {
        sInstance = new SmsPayFactory();
        Log.d(TAG, "init " + activity.getClass().getName());
    }

    public static SmsPayFactory getInstance() {
        return sInstance;
    }

    /** For tests only: the SDK's sound setting, on by default. */
    public static void setMusicEnabledForTest(boolean enabled) {
        sMusicEnabled = enabled;
    }

    /** For tests only: whether purchases answer paid; they answer unpaid by default. */
    public static void answerPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public boolean isMusicEnabled() {
        return sMusicEnabled;
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getName());
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getName());
    }

    public void exitGame(Activity activity, final SmsExitGameListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitGameConfirmExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitGameCancelExit();
                    }
                })
                .show();
    }

    public void pay(Activity activity, int billIndex, SmsPurchaseListener listener, boolean update) {
        Log.d(TAG, "pay " + billIndex);
        if (sPaid) {
            listener.onPurchaseSucceed();
        } else {
            listener.onPurchaseFailed("not paid");
        }
    }
}
