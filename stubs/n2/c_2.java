// Stand-in for the Google Mobile Ads SDK's AdListener (obfuscated name n2.c_2).
package n2;

public abstract class c_2 {
    /** Load failed; never called here, as every load succeeds. */
    public void k(m_2 error) {
    }
}
