/*
 * Requests runtime permissions through a headless RuntimePermissionFragment added to the activity.
 * When the fragment's onCreate runs, the OnCreateListener supplied at construction calls
 * requestRuntimePermission, which asks only for permissions not yet granted. If none are missing,
 * onGranted fires at once; otherwise the result arrives in onRequestPermissionsResult, which sorts
 * permissions into denied and rationale lists, calls the PermisstionListener and removes the
 * fragment. Below API 23 the constructor and requestPermission return without adding anything, so
 * no callback ever fires.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

@TargetApi(23)
/**
 * 权限申请相关工具类
 */
public class PermissionUtils {


    /**
     * Read by the OnCreateListener when the fragment's onCreate runs, not when the listener is
     * built, so it must be assigned before the transaction is committed.
     */
    private RuntimePermissionFragment runtimePermissionFragment;
    public interface PermisstionListener {
        void onGranted();
        void onDenied(List<String> deniedPermissions);
        void onExplain(List<String> explainPermissions);
    }

    public PermissionUtils(final Activity activity, final String[] permissions, final PermisstionListener listener) {
        // On older platforms the listener is never called, not even onGranted.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        runtimePermissionFragment = new RuntimePermissionFragment(new OnCreateListener() {
            @Override
            public void onCreate() {
                // Runs after commit, once the fragment is attached, so getActivity in
                // requestRuntimePermission is non-null.
                runtimePermissionFragment.requestRuntimePermission(permissions, listener);
            }
        });
        transaction.add(runtimePermissionFragment, "1122");
        // commit() only schedules the add, so the request starts after the constructor returns;
        // like any commit it throws once the activity has saved its state.
        transaction.commit();

    }

    /**
     * 定义一个用来专门申请运行时权限的fragment（无视图）
     */
    public static class RuntimePermissionFragment extends Fragment {

        /**
         * Results carrying any other request code are ignored in onRequestPermissionsResult.
         */
        private static final int REQUEST_CODE = 1122;
        private PermisstionListener mPermisstionListener;
        private OnCreateListener mOnCreateListener;

        /**
         * The framework recreates fragments through this public no-arg constructor.
         */
        public RuntimePermissionFragment() {
        }

        public RuntimePermissionFragment(OnCreateListener listener) {
            mOnCreateListener = listener;
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system (rotation, process restore) it has no listener and asks nothing.
            if (mOnCreateListener != null) {
                mOnCreateListener.onCreate();
            }
        }

        public void requestRuntimePermission(String[] permissions, PermisstionListener permisstionListener) {
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }


            mPermisstionListener = permisstionListener;

            List<String> permissionList = new ArrayList<>();

            for (String permission : permissions) {
                // Logs the raw check result, 0 for granted and -1 for denied.
                Log.e("TAG", ContextCompat.checkSelfPermission(getActivity(), permission)
                        + "");
                if (ContextCompat.checkSelfPermission(getActivity(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            // For example, asking for CAMERA and LOCATION with CAMERA already granted sends a
            // request for LOCATION alone.
            if (!permissionList.isEmpty()) {
                PermissionFragmentHelper.requestPermissions(this, permissionList
                        .toArray(new String[permissionList.size()]), REQUEST_CODE);
            } else {
                // With nothing missing, onGranted is called synchronously and no dialog is shown;
                // commitAllowingStateLoss keeps the removal from throwing after state is saved.
                mPermisstionListener.onGranted();
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // An empty result array, such as from an interrupted request, produces no callback at
            // all, nor does a result reaching a recreated fragment, which has no listener.
            if (requestCode == REQUEST_CODE && grantResults.length > 0 && mPermisstionListener != null) {
                List<String> deniedPermissins = new ArrayList<>();
                List<String> explainPermissins = new ArrayList<>();
                // permissions and grantResults are parallel arrays, matched by index.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissins.add(permission);
                    }
                    // The rationale is queried for every permission, granted or not, so one
                    // permission can land in both lists: denied once without "don't ask again" it
                    // is in both, denied with it only in the denied list.
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean showRequestPermission = PermissionFragmentHelper.shouldShowRationale(this, permission);
                        if (showRequestPermission) {
                            explainPermissins.add(permission);
                        }
                    }

                }
                // Exactly one of onGranted and onDenied is called, then onExplain as well if any
                // permission wants a rationale.
                if (deniedPermissins.isEmpty()) {
                    mPermisstionListener.onGranted();
                } else {
                    mPermisstionListener.onDenied(deniedPermissins);
                }
                if (!explainPermissins.isEmpty()) {
                    mPermisstionListener.onExplain(explainPermissins);
                }
                // The fragment removes itself after each answered request, so each call to request
                // permissions uses a fresh fragment.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }


        /**
         * Opens this app's system details screen via a package URI; it needs the fragment to be
         * attached for getActivity.
         */
        private void openSatting() {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }

    }


    /**
     * fragment创建完成后的回调
     */
    public interface OnCreateListener {
        /**
         * Called from RuntimePermissionFragment.onCreate, after the fragment is attached.
         */
        void onCreate();
    }

    /**
     * Works the same as the constructor. Each call adds a new fragment and replaces the stored
     * reference; the fragment removes itself once the listener has its answer.
     */
    public void requestPermission(final Activity activity, final String[] permissions, final PermisstionListener listener) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        runtimePermissionFragment = new RuntimePermissionFragment(new OnCreateListener() {
            @Override
            public void onCreate() {
                runtimePermissionFragment.requestRuntimePermission(permissions, listener);
            }
        });
        transaction.add(runtimePermissionFragment, "1122");
        transaction.commit();

    }
}
