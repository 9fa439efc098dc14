/*
 * Shows a splash image for the number of seconds set in the splash_screen integer resource, then
 * opens MainActivity. A value of 0 or less goes straight to MainActivity.
 */
package com.galvetec.pdam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts seconds to milliseconds for postDelayed, so 3 becomes 3000.
        int splash = getResources().getInteger(R.integer.splash_screen) * 1000;
        if (splash > 0) {
            setContentView(R.layout.splash_screen);
            ImageView spl = (ImageView) findViewById(R.id.splash);
            InputStream is = null;
            try {
                String[] files = getAssets().list("");
                // Uses the first asset in the asset root whose name ends in .jpg, .png or .gif,
                // ignoring case. If none is found, the ImageView stays empty.
                for (String file : files) {
                    String f = file.toLowerCase(Locale.US);
                    if (f.endsWith(".jpg") || f.endsWith(".png") || f.endsWith(".gif")) {
                        is = getAssets().open(file);
                        Log.i("SplashImage", file);
                        spl.setImageBitmap(BitmapFactory.decodeStream(is));
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMain();
                }
            }, splash);
        } else {
            startMain();
        }
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so pressing Back in MainActivity does
        // not return to it.
        finish();
    }
}
