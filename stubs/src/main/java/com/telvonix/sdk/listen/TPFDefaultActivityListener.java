package com.telvonix.sdk.listen;

/**
 * Stand-in for the TPF host framework's TPFDefaultActivityListener: the host forwards the game
 * activity's lifecycle to the listener that a plug-in registers. Every method does nothing unless
 * overridden.
 */
public class TPFDefaultActivityListener {

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
