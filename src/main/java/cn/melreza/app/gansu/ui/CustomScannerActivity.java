/*
 * Runs a full-screen barcode scan built on the zxing-android-embedded CaptureManager and
 * DecoratedBarcodeView, with a title bar, a back icon and a torch toggle. initView wires the views
 * and hides the toggle on devices without a camera flash. It then creates the CaptureManager from
 * the launching intent and starts decoding. The resume, pause, destroy, state-saving and
 * permission callbacks are all forwarded to that manager, so capture must exist before any of them
 * runs. The torch toggle keeps its state in the button text, which the TorchListener callbacks
 * rewrite.
 */
package cn.melreza.app.gansu.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.gansu.R;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

import java.util.Random;

public class CustomScannerActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {

    /**
     * Owns camera start, stop and result delivery; it is only valid after initView has created it.
     */
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private Button switchFlashlightButton;
    private ViewfinderView viewfinderView;
    private ImageView ivBack;

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("扫码");
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        // Registering this activity as the torch listener makes the button label follow the real
        // torch state.
        barcodeScannerView.setTorchListener(this);

        switchFlashlightButton = findViewById(R.id.switch_flashlight);
        viewfinderView = findViewById(R.id.zxing_viewfinder_view);
        ivBack = findViewById(R.id.iv_back);
        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlash()) {
            switchFlashlightButton.setVisibility(View.GONE);
        }


        capture = new CaptureManager(this, barcodeScannerView);
        // Reads the scan options from the launching intent and from any saved state;
        // savedInstanceState is null on a fresh start.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // With this dialog turned off, the manager shows no built-in prompt when camera permission
        // is missing.
        capture.setShowMissingCameraPermissionDialog(false);
        // Starts decoding; scan results are delivered by the manager, not by code in this
        // activity.
        capture.decode();
        changeLaserVisibility(true);
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key press first, and only keys it does not consume reach the
        // default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Check if the device's camera has a Flashlight.
     *
     * @return true if there is Flashlight, otherwise false.   判断照相机是否有手电筒
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void switchFlashlight(View view) {
        // The label is the state. The text that onTorchOff sets means the torch is off, so a tap
        // turns it on, and any other text turns it off.
        if ("打开闪光灯".equals(switchFlashlightButton.getText())) {
            barcodeScannerView.setTorchOn();
        } else {
            barcodeScannerView.setTorchOff();
        }
    }

    public void changeMaskColor(View view) {
        Random rnd = new Random();
        // An alpha of 100 out of 255 keeps the mask partly see-through, and each colour channel is
        // drawn from 0 to 255 inclusive, since nextInt(256) excludes 256.
        int color = Color.argb(100, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        viewfinderView.setMaskColor(color);
    }

    public void changeLaserVisibility(boolean visible) {
        viewfinderView.setLaserVisibility(visible);
    }


    @Override
    public void onTorchOn() {
        switchFlashlightButton.setText("关闭闪光灯");
    }

    @Override
    public void onTorchOff() {
        switchFlashlightButton.setText("打开闪光灯");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_custom_scanner;
    }

}
