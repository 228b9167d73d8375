/*
 * With no purchase SDK present, startPurchase calls back before it returns, since the reply is
 * read without idle(). The reply is a JSONObject that echoes the product id with a fixed order id
 * of zeros.
 */
package com.ok.androidbridge;

import static org.junit.Assert.assertEquals;

import com.gallefen.main.GameHarness;
import com.ok.unitysdk.PurchaseSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class PurchaseBridgeTest extends GameHarness {

    @Test
    public void purchaseWithoutAPurchaseSdkCompletesAtOnce() throws Exception {
        List<Object> replies = new ArrayList<>();
        PurchaseBridge.getInstance().startPurchase("gems_100", "user-1", "Ann", PurchaseSDK.ESkuType.Consumable, replies::add);
        JSONObject reply = (JSONObject) replies.get(0);
        assertEquals("gems_100", reply.getString("ProductId"));
        assertEquals("00000000000000", reply.getString("SDKOrderId"));
    }
}
