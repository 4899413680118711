/*
 * Reads an email address, subject and body from string resources and passes them, with the
 * caller's context, to FeatureFlags.sendEmail.
 */
package com.mivorio.dev677517.app704045;

import android.content.Context;
import android.content.res.Resources;

public class Email25416 {
    public void runIntent(Context context) {
        Context appContext = context.getApplicationContext();
        Resources res = appContext.getResources();
        FeatureFlags.sendEmail(context, res.getString(R.string.Email25416_address), res.getString(R.string.Email25416_subject), res.getString(R.string.Email25416_text));
    }
}
