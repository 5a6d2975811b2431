/*
 * Fetches an update manifest with Retrofit and Gson, picks the entry keyed by this app's id, and
 * compares the running version name, parsed as a double, against its "version" and "minversion"
 * values. Below the minimum, it shows a dialog offering only the store button. Below the latest,
 * it shows the same dialog with a cancel button as well. The request runs asynchronously, and the
 * dialog is built inside the response callback, so the passed activity must still be usable when
 * the reply arrives.
 */
package com.elnedor.okulaile.Helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.utils.L;
import com.elnedor.okulaile.BuildConfig;
import com.elnedor.okulaile.Models.CheckUpdateService;
import com.elnedor.okulaile.Models.UpdateServiceResponse;
import com.elnedor.okulaile.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateControlHelpers {
    public static void CheckUpdate(final Activity activity){
        //Retrofit web service initialize!
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://updates.app.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CheckUpdateService service = retrofit.create(CheckUpdateService.class);
        Call<UpdateServiceResponse> postService = service.getJson();

        //Make request
        postService.enqueue(new Callback<UpdateServiceResponse>() {
            @Override
            public void onResponse(Call<UpdateServiceResponse> call, Response<UpdateServiceResponse> response) {
                try{
                    if(response != null && response.body() != null)
                    {
                        // If the manifest has no entry for this app id, the map is null and the
                        // next containsKey throws, so the catch below logs it and no dialog
                        // appears.
                        Map<String, Double> update = response.body().android.get(BuildConfig.APPLICATION_ID);
                        // VERSION_NAME must be a plain decimal such as "1.0" (which gives 1.0); a
                        // name like "1.0.1" throws NumberFormatException, which is caught below.
                        Double currentVersion = BuildConfig.VERSION_NAME  == null ? 0d : Double.parseDouble(BuildConfig.VERSION_NAME);

                        // Defaults of 0 mean a missing key never triggers a dialog for any
                        // non-negative current version.
                        Double newVersionCode = 0d;
                        Double minVersionCode = 0d;

                        if(update.containsKey("version"))
                            newVersionCode = update.get("version");

                        if(update.containsKey("minversion"))
                            minVersionCode = update.get("minversion");
                        else minVersionCode = 0d;


                        // The minimum check comes first so a forced update wins over an optional
                        // one; e.g. current 1.0, minversion 1.1, version 1.2 gives the dialog
                        // without cancel.
                        if(currentVersion < minVersionCode && activity != null)
                            BuildUpdateAlertDialog(activity, BuildConfig.APPLICATION_ID, false, R.string.forceupdate_dialog_title, R.string.forceupdate_dialog_message);
                        else if(currentVersion < newVersionCode && activity != null)
                        {
                            L.d("xxx", "application updated");

                            BuildUpdateAlertDialog(activity, BuildConfig.APPLICATION_ID, true, R.string.update_dialog_title, R.string.update_dialog_message);
                        }
                        else
                            L.d("xxx", "not updated");

                    }
                }catch (Exception ex)
                {
                    // Any failure in parsing or lookup is reported to Crashlytics and the check
                    // ends silently.
                    Crashlytics.logException(ex);
                }
            }

            // Network or conversion failures are ignored: no dialog and no retry.
            @Override
            public void onFailure(Call<UpdateServiceResponse> call, Throwable t) {
            }
        });
    }

    /**
     * With setCancelable(false) below, back presses and outside touches cannot dismiss the dialog,
     * so without the cancel button the user is left only the store button.
     */
    private static void BuildUpdateAlertDialog(final Activity activity, final String applicationId, boolean showCancelButton, int title, int message)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity)
                .setTitle(title).setMessage(message)
                .setPositiveButton(R.string.update_dialog_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId)));
                        }
                    }

                })
                .setCancelable(false)
                .setIcon(R.drawable.ic_add_alert_white);

        if(showCancelButton){
        // The empty listener is enough, since an AlertDialog button dismisses the dialog after its
        // click handler.
        alert.setNegativeButton(R.string.update_dialog_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        alert.show();
    }
}
