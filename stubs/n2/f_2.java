// Stand-in for the Google Mobile Ads SDK's AdRequest and its Builder (obfuscated names n2.f_2, n2.f_2.a_2).
package n2;

public class f_2 {
    public f_2 a() {
        return this;
    }

    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
