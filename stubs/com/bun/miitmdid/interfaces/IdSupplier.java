// Stand-in for the MSA device-id (OAID) SDK, which no registry serves.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
