/*
 * Stand-in for the Play Store's market billing service interface (version 2), which the Play
 * Store app serves through its AIDL binder. Only the call that ZenteFenBillingService makes; the
 * binder is local (StandInMarketBillingService).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder, or null when the binder is not one. */
        public static IMarketBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface service = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null here, not AIDL's proxy.
            return service instanceof IMarketBillingService ? (IMarketBillingService) service : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
