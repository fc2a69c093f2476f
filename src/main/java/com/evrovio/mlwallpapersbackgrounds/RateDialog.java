/*
 * Builds and shows a three-button dialog about rating the app. The positive button ends the
 * process. The negative button opens a plain-text mail draft addressed to the mail string
 * resource. The neutral button opens the app's store page. All three listeners keep the passed
 * context and use it for resources and for starting activities.
 */
package com.evrovio.mlwallpapersbackgrounds;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class RateDialog {

    public static void showRateDialog(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_star);
        builder.setTitle("Rate App");
        builder.setMessage(context.getResources().getString(R.string.description_rate));
        builder.setPositiveButton(context.getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // System.exit(0) ends the whole process at once rather than closing just the
                // dialog or activity.
                System.exit(0);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.improvement), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes an array of addresses. The subject is set to the package name.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.mail)});
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName());
                intent.setType("text/plain");
                // prefer a Gmail activity if one is installed
                ResolveInfo info = null;
                // If several activities match, the last match in the query result wins, because
                // the loop keeps overwriting info.
                for (ResolveInfo ri: context.getPackageManager().queryIntentActivities(intent, 0)) {
                    if (ri.activityInfo.packageName.endsWith(".gm") ||
                            ri.activityInfo.name.toLowerCase().contains("gmail")) {
                        info = ri;
                    }
                }

                // With no match, the intent stays implicit and the system resolves which mail app
                // handles it.
                if (info != null) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
                context.startActivity(intent);
            }
        });
        builder.setNeutralButton(context.getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+context.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+context.getPackageName())));
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
