/*
 * Static fixed-point math. toFixed and parseFixed build values, and multiply and divide rescale
 * their operands. sin reads a one-degree table with tenth-degree interpolation, and cos, tan and
 * reciprocal build on it. sqrt iterates through divide, and round and format convert results back.
 */
package brinolin;

// 定點數運算，低 12 位為小數部分
public abstract class FixedPoint {

   // 0 到 90 度（每度一項）的正弦值，定點數
   private static final int[] SINE_TABLE = { 0, 71, 142, 214, 285, 357,
         428, 499, 570, 641, 711, 781, 851, 921, 990, 1060, 1128, 1197,
         1265, 1333, 1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859,
         1922, 1985, 2048, 2109, 2170, 2230, 2290, 2349, 2407, 2464,
         2521, 2577, 2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995,
         3043, 3091, 3137, 3183, 3227, 3271, 3313, 3355, 3395, 3434,
         3473, 3510, 3547, 3582, 3616, 3649, 3681, 3712, 3741, 3770,
         3797, 3823, 3849, 3872, 3895, 3917, 3937, 3956, 3974, 3991,
         4006, 4020, 4033, 4045, 4056, 4065, 4073, 4080, 4086, 4090,
         4093, 4095, 4096, };

   public static final int MIN_VALUE = -2147483647;

   public static final int MAX_VALUE = 2147483647;

   private FixedPoint() {

   };

   /**
    * Adds a quarter turn (PI >> 1) plus one, so cos(0) calls sin(6435), which lands on table entry
    * 90 = 4096 (1.0).
    */
   public static int cos(final int radians) {
      return sin((radians + (FixedPoint.PI >> 1) + 1));
   }

   /**
    * Computes 1.0 / tan(n); when tan(n) is 0, divide's integer division throws
    * ArithmeticException.
    */
   public static int reciprocal(final int n) {
      return divide(toFixed(1), tan(n));
   }

   /**
    * Whole-number divisors use plain integer division: 6.0 / 2.0 gives 24576 / 2 = 12288 = 3.0.
    * Otherwise the signs are stripped and the numerator is shifted up 12 bits as a long: 3.0 / 1.5
    * gives (12288 << 12) / 6144 = 8192 = 2.0.
    */
   public static int divide(int n, int d) {

      boolean nn = false;

      if (d == (1 << 12)) {
         return n;
      } else if ((d & ((1 << 12) - 1)) == 0) {
         return (n / (d >> 12));
      } else {

         if (n < 0) {
            n = -n;
            nn = true;
         }

         if (d < 0) {
            d = -d;
            nn = nn ? false : true;
         }

         // Large numerators move l bits of that shift onto the divisor. The 2^l bias added to both
         // rounds the shift and keeps d >> l at least 1 for positive d.
         int l = 0;
         if (n > 413695) {
            l = 3;
         }
         if (n > 4100095) {
            l = 4;
         }
         if (n > 8257535) {
            l = 6;
         }
         if (n > 32833535) {
            l = 8;
         }
         if (n > 132120575) {
            l = 10;
         }
         if (l > 0) {
            final int bias = (2 << (l - 1));
            n += bias;
            d += bias;
         }
         final int ans = (int) (((long) n << (12 - l)) / (d >> l));
         return nn ? -ans : ans;
      }
   }

   /**
    * Integer-valued operands skip splitting. Otherwise both are made positive, split into integer
    * and fraction parts, and the four partial products summed: 1.5 × 1.5 gives 4096 + 1024 + 2048
    * + 2048 = 9216 = 2.25. In that path a negative sum throws ArithmeticException.
    */
   public static int multiply(int a, int b) {

      if ((a & ((1 << 12) - 1)) == 0) {
         return ((a >> 12) * b);
      } else if ((b & ((1 << 12) - 1)) == 0) {
         return (a * (b >> 12));
      } else {

         boolean nn = false;

         if (a < 0 && b > 0) {
            nn = true;
         }
         if (a > 0 && b < 0) {
            nn = true;
         }
         if (a < 0) {
            a = -a;
         }
         if (b < 0) {
            b = -b;
         }

         int l = 0;
         if (a > 413695 || b > 413695) {
            l = 2;
         }
         if (a > 4100095 || b > 4100095) {
            l = 4;
         }
         if (a > 41025535 || b > 41025535) {
            l = 6;
         }
         if (l > 0) {
            final int bias = (2 << (l - 1));
            a += bias;
            b += bias;
         }
         final int abi = (a & ~((1 << 12) - 1));
         final int bbi = (b & ~((1 << 12) - 1));
         final int baf = ((b & ((1 << 12) - 1)));
         final int aaf = ((a & ((1 << 12) - 1)));
         final int ans = (((abi >> 12) * (bbi >> 12)) << 12) + ((aaf * baf) >> 12)
               + (((abi >> l) * (baf >> l)) >> (12 - (2 * l)))
               + (((aaf >> l) * (bbi >> l)) >> (12 - (2 * l)));

         if (ans < 0) {
            throw new ArithmeticException("Overflow");
         } else {
            return nn ? -ans : ans;
         }
      }
   }

   /**
    * Wraps the angle into 0..2·PI and splits it into whole degrees (deg10) and tenths (deg). For
    * PI/6 = 2144: 21440 / 714 = 30 and 214400 / 714 − 300 = 0, so it returns SINE_TABLE[30] = 2048
    * (0.5). Exact multiples of PI/2 force the tenths to 0.
    */
   public static int sin(int radians) {

      while (radians < 0) {
         radians += (2 * PI);
      }

      if (radians > (2 * PI)) {
         radians = radians % (2 * PI);
      }

      final int deg10 = (radians * 10) / 714;

      int deg = 0;
      if (radians != 0 && radians != PI / 2 && radians != PI && radians != ((PI * 3) / 2) && radians != 2 * PI) {
         deg = (radians * 100) / 714;
         deg = (deg - 10 * deg10);
      }

      // Later quadrants mirror or negate the first-quadrant table; with nonzero tenths, the mirror
      // reads entry 179 − deg10 at 10 − deg tenths.
      if (deg10 <= 90) {
         return interpolateTable(deg10, deg);
      } else if (deg10 <= 180) {
         return (deg > 0 && deg10 < 180) ? interpolateTable(179 - deg10, 10 - deg) : interpolateTable(180 - (deg10), deg);
      } else if (deg10 <= 270) {
         return -interpolateTable(deg10 - 180, deg);
      } else {
         return (deg > 0 && deg10 < 360) ? -interpolateTable(359 - deg10, 10 - deg) : -interpolateTable(360 - deg10, deg);
      }
   }

   private static int interpolateTable(final int deg10, final int deg) {

      if ((deg <= 0) || (deg >= 10) || (deg10 >= 90)) {
         return (SINE_TABLE[deg10]);
      } else {
         return SINE_TABLE[deg10] + ((SINE_TABLE[deg10 + 1] - SINE_TABLE[deg10]) / 10) * deg;
      }
   }

   public static int sqrt(final int n) {
      int l = 8;
      if (n > /* 100 << 12 */409600) {
         l = 12;
      }
      if (n > /* 1000 << 12 */4096000) {
         l = 16;
      }
      return sqrtIterate(n, l);
   }

   /**
    * Starts at (n + 1.0) / 2 and averages ans with n / ans each step; sqrt picks 8, 12 or 16 steps
    * by size. For 4.0 (16384): 10240, then (10240 + 6553) >> 1 = 8396, nearing 8192 (2.0).
    * Negative input throws, zero returns 0.
    */
   public static int sqrtIterate(final int n, final int l) {
      if (n < 0) {
         throw new ArithmeticException("Input Error");
      } else if (n == 0) {
         return 0;
      } else {
         int ans = (n + (1 << 12)) >> 1;
         for (int i = 0; i < l; i++) {
            ans = (ans + divide(n, ans)) >> 1;
         }
         if (ans < 0) {
            throw new ArithmeticException("Overflow");
         } else {
            return ans;
         }
      }
   }

   public static int tan(final int radians) {
      return divide(sin(radians), cos(radians));
   }

   /**
    * Pads or cuts the decimals to four, adds one and scales by 4096/10000: "1.5" gives 4096 +
    * (5001 << 12) / 10000 = 6144. Without a '.', da stays "-1", so the fraction term is 0. A
    * leading '-' negates the result.
    */
   public static int parseFixed(final String numstr) {
      int d = 0, s = 0;
      if (numstr.charAt(0) == '-') {
         s = 1;
      }
      String da = "-1";
      d = numstr.indexOf('.');
      if (d >= 0) {
         da = numstr.substring(d + 1, numstr.length());
         while (da.length() < 4) {
            da = da + "0";
         }
         if (da.length() > 4) {
            da = da.substring(0, 4);
         }
      } else {
         d = numstr.length();
      }
      int trv = (java.lang.Integer.parseInt(numstr.substring(s, d)) << (12)) + ((((java.lang.Integer.parseInt(da))
            + 1) << 12) / 10000);
      if (s == 1) {
         trv = -trv;
      }
      return trv;
   }

   public static int toFixed(final int n) {
      return n << 12;
   }

   /**
    * Rounds half away from zero: ±6144 (±1.5) gives ±2.
    */
   public static int round(final int n) {
      return n >= 0 ? (n + (1 << 12) / 2) >> 12 : -((-n + (1 << 12) / 2) >> 12);
   }

   public static final int E = 11134;

   public static final int PI = 12868;

   /**
    * Takes the magnitude, then prints the integer part and four zero-padded decimals from (10000 ×
    * fraction) >> 12: 6144 gives "1.5000".
    */
   public static String format(int a) {
      String af = "";
      boolean s = false;
      if (a < 0) {
         a = -a;
         s = true;
      }
      final int ai = (a >> 12);
      af = java.lang.Integer.toString((10000 * ((a & ((1 << 12) - 1)))) >> 12);
      while (af.length() < 4) {
         af = "0" + af;
      }
      return (s ? "-" : "") + java.lang.Integer.toString(ai) + "." + af;
   }

}
