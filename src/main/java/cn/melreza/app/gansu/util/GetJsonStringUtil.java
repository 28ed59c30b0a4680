/*
 * Reads a text file from the application's assets and returns its whole contents as one string.
 */
package cn.melreza.app.gansu.util;

import android.content.res.AssetManager;

import cn.melreza.app.gansu.MyAppliciation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetJsonStringUtil {
    public static String getJsonString(String str) {

        String Result = "";
        try {
            // AssetManager 是文件数据访问接口
            AssetManager assetManager = MyAppliciation.getAppliciationContext().getAssets();
            InputStream inputReader = assetManager.open(str);
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputReader));
            String line;
            // Lines are joined without their line breaks.
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            bufReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Result;

    }
}
