// Stand-in for the Google Mobile Ads SDK's LoadAdError (obfuscated name n2.m_2).
package n2;

public class m_2 extends a_2 {
}
