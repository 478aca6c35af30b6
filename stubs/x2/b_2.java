// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (obfuscated name x2.b_2).
package x2;

public abstract class b_2 {
    public void b(a_2 ad) {
    }
}
