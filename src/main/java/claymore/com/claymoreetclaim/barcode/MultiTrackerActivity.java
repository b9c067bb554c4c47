/*
 * Shows a camera scanner that decodes one code, returns its text under BARCODE_VALUE with
 * RESULT_OK and closes. The scanner's camera follows the activity's visibility: resumed in
 * onResume, paused in onPause.
 */
package claymore.com.claymoreetclaim.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import claymore.com.claymoreetclaim.R;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * Scans a QR code or barcode with the camera and returns its text under BARCODE_VALUE.
 */
public class MultiTrackerActivity extends Activity {
    public static final String BARCODE_VALUE = "BARCODE_VALUE";
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_tracker);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcodeScanner);
        // decodeSingle delivers only the first decoded code, so the activity finishes after one
        // result; leaving with Back returns RESULT_CANCELED and no data.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Intent data = new Intent();
                data.putExtra(BARCODE_VALUE, result.getText());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases the camera while the activity is not in front.
        barcodeView.pause();
    }
}
