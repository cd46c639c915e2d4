package com.pn.sdk.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * skuDetailsList is null when the store's answer is not OK.
 */
public interface ISkuDetailsResponseListener {
    public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList);
}
