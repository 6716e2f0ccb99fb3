// Stand-in for the QQ SDK, which no registry here serves; the QQ app itself is not here.
package com.tencent.tauth;

public class UiError {
}
