/*
 * Starts the system camera or an image picker and turns the picked result back into a filesystem
 * path. takePhoto points the camera at one fixed file in the app's external cache and returns that
 * file's Uri, so the caller can read the photo from there when the TAKE_PHOTO result comes back.
 * For picker results, handleCameraAlbum resolves the returned Uri. Media and downloads document
 * Uris are mapped to a media-store or downloads query, other content Uris are queried directly,
 * and file Uris give their own path. getImagePath is the shared query step for all of them.
 */
package com.syrirex.ro.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

public class TakePhotoUtils {

    /**
     * Request code for the camera activity, so its result can be told apart from a picker result,
     * whose code the caller chooses.
     */
    public static final int TAKE_PHOTO = 0x10;

    /**
     * Each capture reuses this one path and so replaces the previous photo. It is computed once
     * when the class loads, so Utils.getApp() must already return the application by then.
     */
    public static final String PHOTO_PATH =
            Utils.getApp().getExternalCacheDir() + File.separator + "manual_original_photo.png";

    /**
     * Exceptions are printed and swallowed. The return is null if anything throws before the Uri
     * is assigned, and the Uri is still returned if only the launch fails.
     */
    public static Uri takePhoto(Activity activity) {
        Uri imageUri = null;
        try {
            File outputImage = new File(PHOTO_PATH);
            FileUtils.createFileByDeleteOldFile(outputImage);
            imageUri = UriUtils.file2Uri(outputImage);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // EXTRA_OUTPUT makes the camera write the full image to this Uri instead of putting a
            // thumbnail in the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    /**
     * The picker is limited to image MIME types; albumCode comes back with the result.
     */
    public static void openAlbum(Activity activity, int albumCode) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        activity.startActivityForResult(intent, albumCode);
    }

    /**
     * 处理调用相机 或者相册传来的结果
     *
     * @param intent
     */
    public static String handleCameraAlbum(Intent intent) {
        // Every result goes through the document-aware branch below.
        return handleImageOnKitKat(intent);
    }

    /**
     * Returns null when the Uri fits none of the branches, such as a document Uri from another
     * provider authority, or when the query finds no DATA value.
     */
    private static String handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(Utils.getApp(), uri)) {
            // 如果是document类型的Uri, 则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 解析出数字格式的id
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // 新系统的id带前缀: raw:后为文件路径, msf:后为媒体库id
                if (docId.startsWith("raw:")) {
                    // Drops the four-character "raw:" prefix; what is left is used as the path
                    // with no query.
                    imagePath = docId.substring(4);
                } else if (docId.startsWith("msf:")) {
                    // For example, "msf:17" is looked up as row 17 of the external files table. A
                    // non-numeric rest makes Long.valueOf throw NumberFormatException.
                    imagePath = getImagePath(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"),
                            Long.valueOf(docId.substring(4))), null);
                } else {
                    // Bare numeric ids are appended to the public downloads Uri, so "25" queries
                    // row 25 there.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads")
                            , Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {// 如果是 content 类型的 uri
            // Other content Uris are queried as they are, with no selection.
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) { // 如果是 file 类型的 uri,直接获取图片对应的路径
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    /**
     * Resolves by querying the Uri directly, without any of the document-id handling above.
     */
    private static String handleImageBeforeKitkat(Intent data) {
        Uri uri = data.getData();
        String imgPath = getImagePath(uri, null);
        return imgPath;
    }

    public static String getImagePath(Uri uri, String selection) {
        String path = null;
        // Reads the DATA column of the first row only. It gives null when the query yields no
        // cursor, no rows or no DATA column.
        Cursor cursor = Utils.getApp().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            // The cursor is closed on every path that opened one, including when no row matched.
            cursor.close();
        }
        return path;
    }


}
