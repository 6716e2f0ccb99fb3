// Stand-in for the QQ SDK, which no registry here serves; the QQ app itself is not here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
