package de.ozerov.fully;

import android.app.Activity;
import android.os.Bundle;

import unnamed.KnoxManager;

/**
 * The launcher activity: applies the Knox settings each time it comes to the front.
 */
public class FullyActivity extends Activity {

    public KioskHandler kioskHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kioskHandler = new KioskHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KnoxManager.applyKnoxSettings(this);
    }
}
