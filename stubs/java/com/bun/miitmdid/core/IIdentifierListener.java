/*
 * 替身（stand-in）：移动安全联盟 MSA OAID SDK（设备标识服务）不在本仓库。OAID 取设备 ANDROID_ID 的名称型 UUID。
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
