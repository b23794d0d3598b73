// Stand-in for the ZXing-based barcodes scanner activity: like CaptureActivity, it ends at once with
// RESULT_CANCELED, since there is no camera scanner here.
package com.google.zxing.client.android;

public class BarcodesCaptureActivity extends CaptureActivity {
}
