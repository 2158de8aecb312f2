/*
 * Reads a URL from a string resource through the application context and opens it with
 * IntentUtils.openUrl, doing nothing when the string is null or empty.
 */
package com.mivorio.dev788265.app1034440;

import android.content.Context;

/**
 * Run URL Task
 */
public class Youtube187920 {

    public void runIntent(Context ctx){
        String url = ctx.getApplicationContext().getResources().getString(R.string.Youtube187920_url);
        if (url!=null && !url.equals("")) IntentUtils.openUrl(ctx,url);
    }
}
