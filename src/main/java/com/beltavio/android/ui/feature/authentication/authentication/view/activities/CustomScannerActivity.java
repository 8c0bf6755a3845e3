/*
 * Hosts a barcode scanner screen whose result goes back to the calling activity. Once camera
 * permission is granted, a CaptureManager drives decoding, and the lifecycle callbacks are
 * forwarded to it after it exists. The user can also reveal a text field and type a token, which
 * is returned under TOKEN with the RESULT_TOKEN_SCANNED code. If permission is denied, the screen
 * finishes with RESULT_CANCELED and an error message under ERROR_MESSAGE_KEY. The torch button's
 * label doubles as the torch state: torch callbacks rewrite it, and switchFlashlight reads it to
 * pick the next action.
 */
package com.beltavio.android.ui.feature.authentication.authentication.view.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.beltavio.android.ui.R;

public class CustomScannerActivity extends AppCompatActivity implements CompoundBarcodeView.TorchListener {

    /**
     * Stays null until camera permission is granted, which is why each lifecycle method checks it
     * before forwarding.
     */
    public CaptureManager capture;
    public CompoundBarcodeView barcodeScannerView;
    public Button switchFlashlightButton;
    public EditText tokenInputField;

    public static final String TOKEN = "TOKEN_SCANNED";
    public static final String ERROR_MESSAGE_KEY = "error_message";
    /**
     * Differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a typed
     * token apart from the standard result codes.
     */
    public static final int RESULT_TOKEN_SCANNED = -2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        // Registering this activity as the torch listener keeps the flashlight button label in
        // step with the torch.
        barcodeScannerView.setTorchListener(this);

        switchFlashlightButton = findViewById(R.id.switch_flashlight);

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlash()) {
            switchFlashlightButton.setVisibility(View.GONE);
        }

        final Button btnDone = findViewById(R.id.btn_confirmtokeninput);
        // The listener reads tokenInputField only when clicked, and by then the field has been
        // assigned further down; an empty field shows a toast and keeps the screen open.
        btnDone.setOnClickListener((View v) -> {
            if (tokenInputField.getText() == null || tokenInputField.getText().length() == 0) {
                Toast.makeText(this, "Enter a token", Toast.LENGTH_LONG).show();
            } else {
                final Intent result = new Intent();
                result.putExtra(TOKEN, tokenInputField.getText().toString());
                setResult(RESULT_TOKEN_SCANNED, result);
                finish();
            }
        });

        Button btnToggleTokenInput = findViewById(R.id.btn_toggletokeninput);
        // Only makes the field and the done button visible; tapping again does not hide them.
        btnToggleTokenInput.setOnClickListener(view -> {
            btnDone.setVisibility(View.VISIBLE);
            tokenInputField.setVisibility(View.VISIBLE);
        });
        tokenInputField = findViewById(R.id.et_tokeninput);

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        capture = new CaptureManager(CustomScannerActivity.this, barcodeScannerView);
                        capture.initializeFromIntent(getIntent(), savedInstanceState);
                        capture.decode();
                    } else {
                        // user denied camera permission
                        Intent result = new Intent();
                        result.putExtra(ERROR_MESSAGE_KEY, getString(R.string.customscanner_camerapermissionfailedqr));
                        setResult(Activity.RESULT_CANCELED, result);
                        finish();
                    }
                });
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void switchFlashlight(View view) {
        // The label is the only torch state kept. While it shows the turn-on text the torch is
        // off, so the torch is switched on, and onTorchOn then changes the label to the turn-off
        // text.
        if (getString(R.string.turn_on_flashlight).equals(switchFlashlightButton.getText())) {
            barcodeScannerView.setTorchOn();
        } else {
            barcodeScannerView.setTorchOff();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (capture != null) {
            capture.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first, and only keys it does not handle reach the default
        // activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (capture != null) {
            capture.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (capture != null) {
            capture.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (capture != null) {
            capture.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onTorchOff() {
        switchFlashlightButton.setText(R.string.turn_on_flashlight);
    }

    @Override
    public void onTorchOn() {
        switchFlashlightButton.setText(R.string.turn_off_flashlight);
    }

}
