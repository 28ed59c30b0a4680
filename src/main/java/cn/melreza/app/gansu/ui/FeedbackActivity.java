/*
 * Collects a feedback text and an optional photo and sends them to the server. Tapping the photo
 * slot opens a chooser, then requests the permissions that fit the Android version before opening
 * the album picker. The picked image is compressed into an app folder, and its path and name are
 * kept in two fields. Submitting uploads that image as Base64 first, and sends the feedback with
 * the path the upload returned only after the upload succeeds. The screen closes on success.
 */
package cn.melreza.app.gansu.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.commonlib.permission.PermissionManager;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.FeedBackReq;
import cn.melreza.app.gansu.apireq.NewUpLoadFileReq;
import cn.melreza.app.gansu.pop.ChoosePhotoPop;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.Base64Utils;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;
import com.dorleren.baseandroiddevlibrary.utils.ImgPickerUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvPhoto;
    private EditText mEtFb;
    private TextView mTvNum;

    /**
     * Both start empty and are set only when compression succeeds. submit reads them, so a user
     * who never picks a photo submits with these empty values.
     */
    private String mPhotoPath = "";
    private String mFileName = "";

    /**
     * 相机请求码
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_GALLERY = 2;
    //当前权限状态获取
    private static final int REQUEST_FILE_CODE = 1024;

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView tvcentertitle = findViewById(R.id.tv_centertitle);
        tvcentertitle.setText(getResources().getString(R.string.string_feedback));
        findViewById(R.id.iv_back).setOnClickListener(this);
        mIvPhoto = findViewById(R.id.iv_addphoto);
        mIvPhoto.setOnClickListener(this);
        mEtFb = findViewById(R.id.et_feedback);
        mTvNum = findViewById(R.id.tv_num);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        mEtFb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length against 200 as a plain counter; for example, 37
                // characters gives "37/200". The text itself is not shortened here.
                mTvNum.setText(charSequence.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_addphoto) {
            showChooseDialog();
        } else if (view.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        // The content is trimmed first, so text of only spaces counts as empty. That stops the
        // submit with a toast before any request starts or any loading dialog appears.
        final String content = mEtFb.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLongToast(getString(R.string.string_fb_emptycontent));
            return;
        }
        // The loading dialog shown here is dismissed on success and on both failure paths. The two
        // requests are chained, so the feedback request only starts inside the upload success
        // callback and receives the file path the upload returned.
        showLoading();
        new NewUpLoadFileReq() {
            @Override
            public void onUploadFileSuc(String filePath) {
                new FeedBackReq() {

                    @Override
                    public void onFeedBackSuc(boolean suc) {
                        dismissLoading();
                        ToastUtils.showLongToast(getString(R.string.string_fb_suc));
                        // On success the screen closes. On either failure it stays open with the
                        // entered text, so the user can submit again.
                        finish();
                    }

                    @Override
                    public void onFeedBackFail(String msg) {
                        dismissLoading();
                        ToastUtils.showLongToast(msg);
                    }
                }.feedback(content, filePath);
            }

            @Override
            public void onUploadFileFail(String msg) {
                dismissLoading();
                ToastUtils.showLongToast(msg);
            }
        }.uploadFile(Base64Utils.imageToBase64(mPhotoPath), mFileName);


    }

    /**
     * 显示选择dialog
     */
    private void showChooseDialog() {
        ChoosePhotoPop downPop = new ChoosePhotoPop(this);
        // The choice from the popup is passed on to the permission request; the popup is shown
        // through XPopup as a custom view.
        downPop.setOnItemClickedListenner(isCamera -> getPermission(isCamera));
        new XPopup.Builder(this).asCustom(downPop).show();
    }

    /**
     * 获取权限
     *
     * @param isCamera
     */
    private void getPermission(boolean isCamera) {
        // Android 13 and later use media permissions instead of the broad storage ones. So this
        // branch asks for CAMERA plus READ_MEDIA_IMAGES and READ_MEDIA_VIDEO before opening the
        // album picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(List<String> perList) {
                    ImgPickerUtil.pickerFromAlbum(FeedbackActivity.this, 1, false, items -> {
                        compressPhoto(items);
                    }, new ArrayList<>());
                }

                @Override
                protected void onPermissDenied(List<String> perList) {

                }
            }.getPermissionGroups(this, getString(R.string.need_permission_cam_stor), Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            // 适配 Android 11
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//安卓11（包含11）以上
                new PermissionManager() {
                    @Override
                    protected void onGetAllPermissionSuc(List<String> perList) {
                        // On Android 11 and 12 only CAMERA is requested at runtime. Album access
                        // also needs all-files access, which can only be granted in system
                        // settings. Without it, the settings page for this package is opened and
                        // onActivityResult handles the return.
                        if (Environment.isExternalStorageManager()) {//安卓11以上拥有全部存储权限
                            ImgPickerUtil.pickerFromAlbum(FeedbackActivity.this, 1, false, items -> {
                                compressPhoto(items);
                            }, new ArrayList<>());
                        } else {//去开启全部存储权限
                            // 判断如果没有授取多媒体文件权限，就需要用户手动授取权限
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_FILE_CODE);
                        }
                    }

                    @Override
                    protected void onPermissDenied(List<String> perList) {

                    }
                }.getPermissionGroups(this, getString(R.string.need_permission_cam_stor), Manifest.permission.CAMERA);
            } else {//低于安卓11
                // Below Android 11 the classic read and write external storage permissions are
                // requested together with CAMERA.
                new PermissionManager() {
                    @Override
                    protected void onGetAllPermissionSuc(List<String> perList) {
                        ImgPickerUtil.pickerFromAlbum(FeedbackActivity.this, 1, false, items -> {
                            compressPhoto(items);
                        }, new ArrayList<>());
                    }

                    @Override
                    protected void onPermissDenied(List<String> perList) {

                    }
                }.getPermissionGroups(this, getString(R.string.need_permission_cam_stor), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

    }

    /**
     * 压缩图片
     */
    private void compressPhoto(ArrayList<ImageItem> itemImageItems) {
        // Only the first picked item is compressed, so the list must hold at least one image.
        // Luban writes the result into getPath(); images below about 100 KB and anything the
        // filter rejects are not compressed.
        Luban.with(this)
                .load(itemImageItems.get(0).getPath())                                   //传人要压缩的图片
                .ignoreBy(100)                                  //忽略不压缩图片的大小
                .setTargetDir(getPath())                        //设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Rejects empty paths and GIFs, and the GIF check ignores case, so "a.GIF"
                        // is also left uncompressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int index, File file) {
                        // The new path replaces any earlier photo, so picking again changes what
                        // submit uploads.
                        mPhotoPath = file.getAbsolutePath();
                        // The file name is the text after the last slash; for example,
                        // ".../qhyb/image/abc.jpg" gives "abc.jpg". With no slash, lastIndexOf
                        // returns -1, the start index becomes 0 and the whole path is kept.
                        mFileName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1);
                        GlideUtil.showLocal(FeedbackActivity.this, file.getAbsolutePath(), mIvPhoto);
                    }

                    @Override
                    public void onError(int index, Throwable e) {
                    }
                }).launch();    //启动压缩
    }


    /**
     * 获取保存图片的实际地址
     *
     * @return
     */
    private String getPath() {
        // Builds the app-specific external folder path with a trailing slash. mkdirs does nothing
        // if the folder already exists, so calling it before every compression is harmless.
        String path = getExternalFilesDir(null) + "/qhyb/image/";
        File file = new File(path);
        file.mkdirs();// 创建文件夹
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CODE) {
            // isExternalStorageManager exists only from Android 11, hence the version check. If
            // the user comes back without granting access, nothing happens and they must tap the
            // photo slot again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                ImgPickerUtil.pickerFromAlbum(FeedbackActivity.this, 1, false, items -> {
                    compressPhoto(items);
                }, new ArrayList<>());
            }
        }
    }

}
