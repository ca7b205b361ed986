// Stand-in for Unity Ads' MetaData: values are accepted and a commit sends nothing.
package com.unity3d.ads.metadata;

import android.content.Context;

public final class MetaData {
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
