// Stand-in for the MSA device-id (OAID) SDK, which no registry serves. The device's advertising
// id is made once per process; the answer comes through the listener on the main looper.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    // the code that says the result comes later, through the listener
    private static final int INIT_RESULT_DELAY = 1008614;
    /**
     * New each process; a device's real OAID persists across restarts.
     */
    private static final String OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return OAID;
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, supplier));
        return INIT_RESULT_DELAY;
    }
}
