// Stand-in for the IM SDK's event observer (the chat service is not rebuilt here).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
