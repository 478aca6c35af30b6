// Stand-in for the Google Mobile Ads SDK's AdError (obfuscated name n2.a_2).
package n2;

public class a_2 {
}
