// Stand-in for the AEye face engine's model manager (com.syrirex.android.config): only the members this app calls.
package com.syrirex.android.config;

import android.content.Context;

public class AEModelMgr {

    /**
     * Whether the face models of this version are installed; the stand-in engine needs none.
     */
    public static boolean checkVersion(Context context, String version) {
        return true;
    }
}
