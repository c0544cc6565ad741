// Stand-in for the location SDK's listener interface (com.baidu.location): receives one position fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
