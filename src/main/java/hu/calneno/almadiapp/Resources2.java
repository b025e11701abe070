/*
 * Groups fixed int constants into nested final classes, one per category, with no behaviour of
 * their own. In every nested class except Styleable the values form one unbroken run that rises by
 * one, so a letter's value is the class's lowest value plus its position in that run. Styleable
 * instead holds int arrays whose elements are copies of the Attr values, each followed by index
 * constants counting from zero that pick positions in that array. Every class here is final and
 * has a private constructor, so none can be subclassed or instantiated from outside.
 */
package hu.calneno.almadiapp;

public final class Resources2 {

    /**
     * Only the nested classes carry data; this private constructor keeps the holder itself from
     * being created, and each nested class repeats the same pattern.
     */
    private Resources2() {}

    /**
     * Nineteen values, a through s, rising by one from 2131230720; for example k is the eleventh
     * letter, so its value is 2131230720 + 10 = 2131230730, and s, the last, is 2131230720 + 18 =
     * 2131230738.
     */
    public static final class Id {
        public static final int a = 2131230720;
        public static final int b = 2131230721;
        public static final int c = 2131230722;
        public static final int d = 2131230723;
        public static final int e = 2131230724;
        public static final int f = 2131230725;
        public static final int g = 2131230726;
        public static final int h = 2131230727;
        public static final int i = 2131230728;
        public static final int j = 2131230729;
        public static final int k = 2131230730;
        public static final int l = 2131230731;
        public static final int m = 2131230732;
        public static final int n = 2131230733;
        public static final int o = 2131230734;
        public static final int p = 2131230735;
        public static final int q = 2131230736;
        public static final int r = 2131230737;
        public static final int s = 2131230738;

        private Id() {}
    }

    /**
     * Three consecutive values, a through c; c is 2131165184 + 2 = 2131165186.
     */
    public static final class Dimen {
        public static final int a = 2131165184;
        public static final int b = 2131165185;
        public static final int c = 2131165186;

        private Dimen() {}
    }

    /**
     * Twenty-one consecutive values, a at 2131361792 through u at 2131361812, which is 20 above a
     * because u is the twenty-first letter.
     */
    public static final class Bool {
        public static final int a = 2131361792;
        public static final int b = 2131361793;
        public static final int c = 2131361794;
        public static final int d = 2131361795;
        public static final int e = 2131361796;
        public static final int f = 2131361797;
        public static final int g = 2131361798;
        public static final int h = 2131361799;
        public static final int i = 2131361800;
        public static final int j = 2131361801;
        public static final int k = 2131361802;
        public static final int l = 2131361803;
        public static final int m = 2131361804;
        public static final int n = 2131361805;
        public static final int o = 2131361806;
        public static final int p = 2131361807;
        public static final int q = 2131361808;
        public static final int r = 2131361809;
        public static final int s = 2131361810;
        public static final int t = 2131361811;
        public static final int u = 2131361812;

        private Bool() {}
    }

    /**
     * Holds a single value, so there is no run to keep in step with other names.
     */
    public static final class Integer {
        public static final int a = 2131296256;

        private Integer() {}
    }

    /**
     * Sixteen consecutive values, a through p; p sits at position 15, so it equals 2131492864 + 15
     * = 2131492879.
     */
    public static final class Array {
        public static final int a = 2131492864;
        public static final int b = 2131492865;
        public static final int c = 2131492866;
        public static final int d = 2131492867;
        public static final int e = 2131492868;
        public static final int f = 2131492869;
        public static final int g = 2131492870;
        public static final int h = 2131492871;
        public static final int i = 2131492872;
        public static final int j = 2131492873;
        public static final int k = 2131492874;
        public static final int l = 2131492875;
        public static final int m = 2131492876;
        public static final int n = 2131492877;
        public static final int o = 2131492878;
        public static final int p = 2131492879;

        private Array() {}
    }

    /**
     * The uppercase names are declared first, yet by value they come after the lowercase ones: a
     * through z run from 2131099648 to 2131099673, and A carries on at 2131099674 through X at
     * 2131099697. Sorted by value, that is fifty values with no gap, a..z then A..X.
     */
    public static final class Color {
        public static final int A = 2131099674;
        public static final int B = 2131099675;
        public static final int C = 2131099676;
        public static final int D = 2131099677;
        public static final int E = 2131099678;
        public static final int F = 2131099679;
        public static final int G = 2131099680;
        public static final int H = 2131099681;
        public static final int I = 2131099682;
        public static final int J = 2131099683;
        public static final int K = 2131099684;
        public static final int L = 2131099685;
        public static final int M = 2131099686;
        public static final int N = 2131099687;
        public static final int O = 2131099688;
        public static final int P = 2131099689;
        public static final int Q = 2131099690;
        public static final int R = 2131099691;
        public static final int S = 2131099692;
        public static final int T = 2131099693;
        public static final int U = 2131099694;
        public static final int V = 2131099695;
        public static final int W = 2131099696;
        public static final int X = 2131099697;
        /**
         * The lowercase block starts at the lowest value in this class, 26 below A, so declaration
         * order here does not follow value order.
         */
        public static final int a = 2131099648;
        public static final int b = 2131099649;
        public static final int c = 2131099650;
        public static final int d = 2131099651;
        public static final int e = 2131099652;
        public static final int f = 2131099653;
        public static final int g = 2131099654;
        public static final int h = 2131099655;
        public static final int i = 2131099656;
        public static final int j = 2131099657;
        public static final int k = 2131099658;
        public static final int l = 2131099659;
        public static final int m = 2131099660;
        public static final int n = 2131099661;
        public static final int o = 2131099662;
        public static final int p = 2131099663;
        public static final int q = 2131099664;
        public static final int r = 2131099665;
        public static final int s = 2131099666;
        public static final int t = 2131099667;
        public static final int u = 2131099668;
        public static final int v = 2131099669;
        public static final int w = 2131099670;
        public static final int x = 2131099671;
        public static final int y = 2131099672;
        public static final int z = 2131099673;

        private Color() {}
    }

    /**
     * Holds a single value, like Integer.
     */
    public static final class Drawable {
        public static final int a = 2130837504;

        private Drawable() {}
    }

    /**
     * Eighteen consecutive values, a through r; r is 2130903040 + 17 = 2130903057.
     */
    public static final class Layout {
        public static final int a = 2130903040;
        public static final int b = 2130903041;
        public static final int c = 2130903042;
        public static final int d = 2130903043;
        public static final int e = 2130903044;
        public static final int f = 2130903045;
        public static final int g = 2130903046;
        public static final int h = 2130903047;
        public static final int i = 2130903048;
        public static final int j = 2130903049;
        public static final int k = 2130903050;
        public static final int l = 2130903051;
        public static final int m = 2130903052;
        public static final int n = 2130903053;
        public static final int o = 2130903054;
        public static final int p = 2130903055;
        public static final int q = 2130903056;
        public static final int r = 2130903057;

        private Layout() {}
    }

    /**
     * Twenty consecutive values, a through t; t is 2130968576 + 19 = 2130968595.
     */
    public static final class Menu {
        public static final int a = 2130968576;
        public static final int b = 2130968577;
        public static final int c = 2130968578;
        public static final int d = 2130968579;
        public static final int e = 2130968580;
        public static final int f = 2130968581;
        public static final int g = 2130968582;
        public static final int h = 2130968583;
        public static final int i = 2130968584;
        public static final int j = 2130968585;
        public static final int k = 2130968586;
        public static final int l = 2130968587;
        public static final int m = 2130968588;
        public static final int n = 2130968589;
        public static final int o = 2130968590;
        public static final int p = 2130968591;
        public static final int q = 2130968592;
        public static final int r = 2130968593;
        public static final int s = 2130968594;
        public static final int t = 2130968595;

        private Menu() {}
    }

    /**
     * Fifty-nine consecutive values. After a..z and A..Z the names go on with a trailing zero, a0
     * through g0, so a0 is at position 52 and equals 2131034112 + 52 = 2131034164, and g0 is
     * 2131034112 + 58 = 2131034170.
     */
    public static final class String {
        public static final int a = 2131034112;
        public static final int b = 2131034113;
        public static final int c = 2131034114;
        public static final int d = 2131034115;
        public static final int e = 2131034116;
        public static final int f = 2131034117;
        public static final int g = 2131034118;
        public static final int h = 2131034119;
        public static final int i = 2131034120;
        public static final int j = 2131034121;
        public static final int k = 2131034122;
        public static final int l = 2131034123;
        public static final int m = 2131034124;
        public static final int n = 2131034125;
        public static final int o = 2131034126;
        public static final int p = 2131034127;
        public static final int q = 2131034128;
        public static final int r = 2131034129;
        public static final int s = 2131034130;
        public static final int t = 2131034131;
        public static final int u = 2131034132;
        public static final int v = 2131034133;
        public static final int w = 2131034134;
        public static final int x = 2131034135;
        public static final int y = 2131034136;
        public static final int z = 2131034137;
        public static final int A = 2131034138;
        public static final int B = 2131034139;
        public static final int C = 2131034140;
        public static final int D = 2131034141;
        public static final int E = 2131034142;
        public static final int F = 2131034143;
        public static final int G = 2131034144;
        public static final int H = 2131034145;
        public static final int I = 2131034146;
        public static final int J = 2131034147;
        public static final int K = 2131034148;
        public static final int L = 2131034149;
        public static final int M = 2131034150;
        public static final int N = 2131034151;
        public static final int O = 2131034152;
        public static final int P = 2131034153;
        public static final int Q = 2131034154;
        public static final int R = 2131034155;
        public static final int S = 2131034156;
        public static final int T = 2131034157;
        public static final int U = 2131034158;
        public static final int V = 2131034159;
        public static final int W = 2131034160;
        public static final int X = 2131034161;
        public static final int Y = 2131034162;
        public static final int Z = 2131034163;
        /**
         * a0 is one above Z (2131034163), so the two-character names continue the same run rather
         * than starting a new one.
         */
        public static final int a0 = 2131034164;
        public static final int b0 = 2131034165;
        public static final int c0 = 2131034166;
        public static final int d0 = 2131034167;
        public static final int e0 = 2131034168;
        public static final int f0 = 2131034169;
        public static final int g0 = 2131034170;

        private String() {}
    }

    /**
     * Forty-two consecutive values, a..z then A..P, from 2130771968 to 2130772009. Each of them
     * appears exactly once across the six Styleable arrays, which together hold 3 + 6 + 3 + 3 + 24
     * + 3 = 42 elements.
     */
    public static final class Attr {
        public static final int a = 2130771968;
        public static final int b = 2130771969;
        public static final int c = 2130771970;
        public static final int d = 2130771971;
        public static final int e = 2130771972;
        public static final int f = 2130771973;
        public static final int g = 2130771974;
        public static final int h = 2130771975;
        public static final int i = 2130771976;
        public static final int j = 2130771977;
        public static final int k = 2130771978;
        public static final int l = 2130771979;
        public static final int m = 2130771980;
        public static final int n = 2130771981;
        public static final int o = 2130771982;
        public static final int p = 2130771983;
        public static final int q = 2130771984;
        public static final int r = 2130771985;
        public static final int s = 2130771986;
        public static final int t = 2130771987;
        public static final int u = 2130771988;
        public static final int v = 2130771989;
        public static final int w = 2130771990;
        public static final int x = 2130771991;
        public static final int y = 2130771992;
        public static final int z = 2130771993;
        /**
         * A continues directly after z: 2130771993 + 1 = 2130771994, so the uppercase names extend
         * the lowercase run.
         */
        public static final int A = 2130771994;
        public static final int B = 2130771995;
        public static final int C = 2130771996;
        public static final int D = 2130771997;
        public static final int E = 2130771998;
        public static final int F = 2130771999;
        public static final int G = 2130772000;
        public static final int H = 2130772001;
        public static final int I = 2130772002;
        public static final int J = 2130772003;
        public static final int K = 2130772004;
        public static final int L = 2130772005;
        public static final int M = 2130772006;
        public static final int N = 2130772007;
        public static final int O = 2130772008;
        public static final int P = 2130772009;

        private Attr() {}
    }

    /**
     * Seventy-five consecutive values, a..z, A..Z, then a0 through w0 named in the same way as
     * String; w0 is at position 74, so it equals 2131427328 + 74 = 2131427402.
     */
    public static final class Style {
        public static final int a = 2131427328;
        public static final int b = 2131427329;
        public static final int c = 2131427330;
        public static final int d = 2131427331;
        public static final int e = 2131427332;
        public static final int f = 2131427333;
        public static final int g = 2131427334;
        public static final int h = 2131427335;
        public static final int i = 2131427336;
        public static final int j = 2131427337;
        public static final int k = 2131427338;
        public static final int l = 2131427339;
        public static final int m = 2131427340;
        public static final int n = 2131427341;
        public static final int o = 2131427342;
        public static final int p = 2131427343;
        public static final int q = 2131427344;
        public static final int r = 2131427345;
        public static final int s = 2131427346;
        public static final int t = 2131427347;
        public static final int u = 2131427348;
        public static final int v = 2131427349;
        public static final int w = 2131427350;
        public static final int x = 2131427351;
        public static final int y = 2131427352;
        public static final int z = 2131427353;
        public static final int A = 2131427354;
        public static final int B = 2131427355;
        public static final int C = 2131427356;
        public static final int D = 2131427357;
        public static final int E = 2131427358;
        public static final int F = 2131427359;
        public static final int G = 2131427360;
        public static final int H = 2131427361;
        public static final int I = 2131427362;
        public static final int J = 2131427363;
        public static final int K = 2131427364;
        public static final int L = 2131427365;
        public static final int M = 2131427366;
        public static final int N = 2131427367;
        public static final int O = 2131427368;
        public static final int P = 2131427369;
        public static final int Q = 2131427370;
        public static final int R = 2131427371;
        public static final int S = 2131427372;
        public static final int T = 2131427373;
        public static final int U = 2131427374;
        public static final int V = 2131427375;
        public static final int W = 2131427376;
        public static final int X = 2131427377;
        public static final int Y = 2131427378;
        public static final int Z = 2131427379;
        /**
         * a0 is one above Z (2131427379), continuing the run into the two-character names.
         */
        public static final int a0 = 2131427380;
        public static final int b0 = 2131427381;
        public static final int c0 = 2131427382;
        public static final int d0 = 2131427383;
        public static final int e0 = 2131427384;
        public static final int f0 = 2131427385;
        public static final int g0 = 2131427386;
        public static final int h0 = 2131427387;
        public static final int i0 = 2131427388;
        public static final int j0 = 2131427389;
        public static final int k0 = 2131427390;
        public static final int l0 = 2131427391;
        public static final int m0 = 2131427392;
        public static final int n0 = 2131427393;
        public static final int o0 = 2131427394;
        public static final int p0 = 2131427395;
        public static final int q0 = 2131427396;
        public static final int r0 = 2131427397;
        public static final int s0 = 2131427398;
        public static final int t0 = 2131427399;
        public static final int u0 = 2131427400;
        public static final int v0 = 2131427401;
        public static final int w0 = 2131427402;

        private Style() {}
    }

    /**
     * Each int array is followed by index constants numbered from 0 up to its length minus one, so
     * ARRAY[constant] reads the matching element. Within each array the elements ascend, and all
     * of them are values also declared in Attr. The index letters run on from one group to the
     * next instead of restarting, and the names a, e, l, p, t and S are not declared in this
     * class.
     */
    public static final class Styleable {
        /**
         * Holds the same three values as Attr.a, Attr.b and Attr.c, in that order; b, c and d are
         * its indices 0 to 2, so STYLEABLE_BASE[d] = STYLEABLE_BASE[2] = 2130771970, which equals
         * Attr.c.
         */
        public static final int[] STYLEABLE_BASE = {2130771968, 2130771969, 2130771970};
        public static final int b = 0;
        public static final int c = 1;
        public static final int d = 2;
        /**
         * Holds Attr.p through Attr.u, six consecutive values; f through k are its indices 0 to 5,
         * so STYLEABLE_ITEMS[k] = STYLEABLE_ITEMS[5] = 2130771988, which equals Attr.u.
         */
        public static final int[] STYLEABLE_ITEMS = {2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
        public static final int f = 0;
        public static final int g = 1;
        public static final int h = 2;
        public static final int i = 3;
        public static final int j = 4;
        public static final int k = 5;
        /**
         * Holds Attr.o, Attr.v and Attr.w, indexed by m, n and o; the values are not consecutive,
         * so an index cannot be found by subtracting the first element from a value.
         */
        public static final int[] STYLEABLE_SUB = {2130771982, 2130771989, 2130771990};
        public static final int m = 0;
        public static final int n = 1;
        public static final int o = 2;
        /**
         * Holds Attr.m, Attr.x and Attr.y, indexed by q, r and s; like STYLEABLE_SUB it pairs one
         * lower value with two adjacent higher ones.
         */
        public static final int[] STYLEABLE_EXTRA = {2130771980, 2130771991, 2130771992};
        public static final int q = 0;
        public static final int r = 1;
        public static final int s = 2;
        /**
         * Twenty-four elements: Attr.d, Attr.f through Attr.l, Attr.z, Attr.A through Attr.E, and
         * Attr.G through Attr.P (1 + 7 + 1 + 5 + 10). Attr.e and Attr.F are in STYLEABLE_TAIL
         * instead, and the Attr values between them sit in other arrays, which leaves the gaps in
         * this run.
         */
        public static final int[] STYLEABLE_LIST = {2130771971, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009};
        /**
         * u through z are indices 0 to 5 and A through R are 6 to 23, so an index name's letter
         * does not match the Attr letter of the element it selects.
         */
        public static final int u = 0;
        public static final int v = 1;
        public static final int w = 2;
        public static final int x = 3;
        public static final int y = 4;
        public static final int z = 5;
        public static final int A = 6;
        public static final int B = 7;
        public static final int C = 8;
        public static final int D = 9;
        public static final int E = 10;
        public static final int F = 11;
        public static final int G = 12;
        public static final int H = 13;
        public static final int I = 14;
        public static final int J = 15;
        public static final int K = 16;
        public static final int L = 17;
        public static final int M = 18;
        public static final int N = 19;
        public static final int O = 20;
        public static final int P = 21;
        public static final int Q = 22;
        /**
         * R, 23, is the last valid index of the 24 elements; an index of 24 would be past the end
         * and throw ArrayIndexOutOfBoundsException.
         */
        public static final int R = 23;
        /**
         * Holds Attr.e, Attr.n and Attr.F, indexed by T, U and V; for example STYLEABLE_TAIL[V] =
         * STYLEABLE_TAIL[2] = 2130771999, which equals Attr.F.
         */
        public static final int[] STYLEABLE_TAIL = {2130771972, 2130771981, 2130771999};
        public static final int T = 0;
        public static final int U = 1;
        public static final int V = 2;

        private Styleable() {}
    }
}
