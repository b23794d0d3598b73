// Stand-in for ZXing's barcode scanner activity (the ZXing app classes are not a published library).
// There is no camera scanner here: it ends at once with RESULT_CANCELED, as a scan the user backs out of.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
