// Stand-in for the Umeng social sign-in SDK (a service not rebuilt here): a platform entry.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
}
