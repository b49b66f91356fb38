// Stand-in for the WuTong (SNADS) SDK, which no registry serves: the answer of its risk check.
package com.sntech.ads;

public interface RiskUserCallback {
    void onResult(boolean isRisk);
}
