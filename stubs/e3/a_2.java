// Stand-in for the Google Mobile Ads SDK's RewardItem (obfuscated name e3.a_2).
package e3;

public class a_2 {
}
