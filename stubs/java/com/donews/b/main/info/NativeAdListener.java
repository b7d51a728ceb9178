// Stand-in for the Donews ad SDK's native-ad listener (com.donews.b.main.info.NativeAdListener),
// which is not served anywhere. DoNewsAdNativeData calls it once per exposure and on every click.
package com.donews.b.main.info;

public interface NativeAdListener {
    void onADExposed();

    void onADClicked();
}
