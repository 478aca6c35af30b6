// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (obfuscated name n2.l_2).
package n2;

public abstract class l_2 {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 error) {
    }

    /** The ad was shown; never called here. */
    public void e() {
    }
}
