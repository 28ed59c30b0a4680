// Stand-in for the AEye native face engine (com.syrirex.face): only the members this app calls.
package com.syrirex.face;

/**
 * Callbacks of a recognition session started by AEFacePack.AEYE_BeginRecog.
 */
public interface AEFaceInterface {

    void onStart(int mode, String str);

    void onProcess(int mode, String str);

    void onPrompt(int mode, String str);

    /**
     * code 0: str is the AEFaceBean JSON with the captured image(s) in Base64.
     */
    void onFinish(int code, String str);
}
