/*
 * Callback that returns queried billing SkuDetails on success, or a bare failure signal.
 */
package com.brivofen.gota.dialogs;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuQueriedCallBack {

    void success(List<SkuDetails> skuDetailsList);

    void failure();
}
