/*
 * Holds shared server addresses and helpers that screens use around network calls. One helper
 * checks for an active connection. The other two show modal dialogs: one points the user to the
 * system settings screen, and the other only closes itself. base_url is the root that Retrofit
 * builders, such as the one in WithdrawMoney, resolve endpoint paths against.
 */
package com.elriren.click2win;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

public class Utils {



    /**
     * Ends with a slash because Retrofit resolves relative endpoint paths such as
     * getwallet/{user_id} against this base.
     */
    public static String base_url = "https://api-host.example/api/v1/";
    public static String image_url = "https://api-host.example/admin/uploads/";
    public static String OTP_genrate="http://api.msg91.com/api/";

    public static String version="1.3";


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Treats any active network as connected, so it does not confirm that a server can
        // actually be reached.
        return connectivityManager.getActiveNetworkInfo()!=null;
    }


    public static void dialogue_nointernet(final Context c) {

        final Dialog dialog = new Dialog(c);
        dialog.setContentView(R.layout.dialogue_nointernet);
        dialog.show();

        TextView tv_internetsetting = (TextView) dialog.findViewById(R.id.tv_internetsetting);

        // Tapping the settings text opens the system Settings screen, but this dialog is not
        // dismissed and stays open underneath.
        tv_internetsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               c.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

    }

    public static void dialogue_something_wrong(final Context c) {

        final Dialog dialog = new Dialog(c);
        dialog.setContentView(R.layout.dialogue_something_wentwrong);
        dialog.show();

        // Looks up the same view id as the no-internet layout, but here a tap only dismisses the
        // dialog.
        TextView tv_internetsetting = (TextView) dialog.findViewById(R.id.tv_internetsetting);

        tv_internetsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
            }
        });

    }




}
