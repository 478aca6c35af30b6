// Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener (obfuscated name n2.s_2).
package n2;

public interface s_2 {
    void a(e3.a_2 rewardItem);
}
