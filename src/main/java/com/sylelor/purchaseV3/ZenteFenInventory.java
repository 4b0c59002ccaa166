package com.sylelor.purchaseV3;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that the store reports as owned.
 */
public class ZenteFenInventory {
    private final List<ZenteFenPurchase> mPurchases = new ArrayList<ZenteFenPurchase>();

    public List<ZenteFenPurchase> getAllPurchases() {
        // A copy, so changes by callers don't reach the inventory's own list.
        return new ArrayList<ZenteFenPurchase>(mPurchases);
    }

    void addPurchase(ZenteFenPurchase purchase) {
        mPurchases.add(purchase);
    }
}
