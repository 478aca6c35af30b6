// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (obfuscated name e3.c_2).
package e3;

import n2.m_2;

public abstract class c_2 {
    /** Load failed; never called here, as every load succeeds. */
    public void a(m_2 error) {
    }

    public void b(b_2 ad) {
    }
}
