/**
 * Signed fixed-point arithmetic on long values with 24 fraction bits, so one is 2^24 and the low
 * 24 bits hold the fraction. Values come in through fromInt or parse, are combined with multiply,
 * divide and sqrt, and leave through toInt. multiply and divide take exact shortcuts when an
 * operand has no fraction bits. Otherwise they work on magnitudes, scale both operands down until
 * the intermediate products fit in 63 bits, and then reapply the sign.
 */
public abstract class FixedPoint
{
    private static int fractionBits = 24;
    private static int decimalDigits = 8;
    /**
     * one and fractionMask must match fractionBits: 0x1000000 is 1 << 24 and 0xffffff is its low
     * 24 bits.
     */
    private static long one = 0x1000000;
    private static long fractionMask = 0xffffff;
    private static long decimalScale = 100000000L;
    private static long zero = 0x00;
    private static long piConstant = 52707178L;
    private static long[] table = {one, 45605201L, 123967790L, 336979391L, 916004956L};
    
    public static long pi = piConstant;
    public static long angleConstant = table[1];
    
    /**
     * Rounds half away from zero by adding one half to the magnitude and dropping the fraction, so
     * 2.5 becomes 3 and -2.5 becomes -3.
     */
    public static long toInt(long x)
    {
        if (x < 0)
        {
            return -(roundToDigits(-x, 0) >> fractionBits);
        }
        return roundToDigits(x, 0) >> fractionBits;
    }
    
    public static long fromInt(long x)
    {
        return x << fractionBits;
    }
    
    /**
     * Expects a non-empty decimal string with an optional leading minus; the fraction is padded or
     * cut to eight digits, then scaled by 2^24 / 10^8.
     */
    public static long parse(String str)
    {
        int from = 0;
        int to = 0;
        if (str.charAt(0) == '-')
        {
            from = 1;
        }
        // With no decimal point, this -1 plus the 1 added below gives a fraction of zero.
        String decimalStr = "-1";
        to = str.indexOf('.');
        if (to >= 0)
        {
            decimalStr = str.substring(to + 1, str.length());
            while (decimalStr.length() < decimalDigits)
            {
                decimalStr = decimalStr+"0";
            }
            if (decimalStr.length() > decimalDigits)
            decimalStr = decimalStr.substring(0, decimalDigits);
        }
        else
        {
            to = str.length();
        }
        long intPart = 0;
        // A string such as "-.5" has no integer digits, so the integer part stays zero.
        if (from != to)
        {
            intPart = Long.parseLong(str.substring(from, to));
        }
        long fractionPart = Long.parseLong(decimalStr) + 1;
        long result = (intPart << fractionBits) + ((fractionPart << fractionBits) / decimalScale); 
        if (from == 1)
        {
            result = -result;
        }
        return result;
    }
    
    public static long max(long a, long b)
    {
        if (a >= b)
        {
            return a;
        }
        return b;
    }
    
    /**
     * Adds 5 / (10 * 10^digits) in the direction of x's sign, so digits 0 adds one half and digits
     * 1 adds 0.05; callers then truncate.
     */
    public static long roundToDigits(long x, int digits)
    {
        int i = 0;
        long pow10 = 10;
        for (i = 0; i < digits; i++)
        {
            pow10 *= 10;
        }
        long roundFraction = divide(fromInt(5), fromInt(pow10));
        if (x < 0)
        {
            roundFraction = -roundFraction;
        }
        return x + roundFraction;
    }
    
    public static long multiply(long x, long y)
    {
        int sign = 0;
        long result = 0;
        int scale = fractionBits;
        long mask = fractionMask;
        // If either operand is a whole number, one plain long multiplication of its integer value
        // by the other raw value gives the exact product.
        if ((x & mask) == 0)
        {
            return (x >> scale) * y;
        }
        else
        {
            if ((y & mask) == 0)
            {
                return x * (y >> scale);
            }
        }
        if ((x < 0 && y > 0) || (x > 0 && y < 0))
        {
            sign = 1;
        }
        if (x < 0)
        {
            x = -x;
        }
        if (y < 0)
        {
            y = -y;
        }
        // Each halving frees one bit so that the operand splits below stay within 63 bits; the
        // result is shifted back up by fractionBits - scale at the end.
        while (max(x, y) >= (1L << (63 - scale)))
        {
            x = x >> 1;
            y = y >> 1;
            mask = mask >> 1;
            scale--;
        }
        // Sums the integer-by-integer, fraction-by-fraction and both cross terms; for 1.5 * 2.5
        // this is 2 + 0.25 + 0.5 + 1 = 3.75.
        result = (((x >> scale) * (y >> scale)) << scale) + (((((x & mask) * (y & mask)) >> scale) + (((x & ~mask) * (y & mask)) >> scale)) + (((x & mask) * (y & ~mask)) >> scale)) << (fractionBits - scale);
        // A wrapped magnitude shows up as a negative value.
        if (result < 0) 
        {
            throw new ArithmeticException("Overflow");
        }
        if (sign == 1)
        {
            result = -result;
        }
        return result;
    }

    public static long divide(long x, long y)
    {
        int sign = 0;
        long result = 0;
        int scale = fractionBits;
        if (y == one)
        {
            return x;
        }
        if ((y & fractionMask) == 0)
        {
            // A zero divisor lands here and makes the long division throw ArithmeticException.
            return x / (y >> scale);
        }
        if ((x < 0 && y > 0) || (x > 0 && y < 0))
        {
            sign = 1;
        }
        if (x < 0)
        {
            x = -x;
        }
        if (y < 0)
        {
            y = -y;
        }
        // Keeps x below 2^(63 - scale) so x << scale cannot overflow; for 1.0 / 0.5 no shift is
        // needed, and (2^24 << 24) / 2^23 gives 2^25, which is 2.0.
        while (max(x, y) >= (1L << (63 - scale)))
        {
            x = x >> 1;
            y = y >> 1;
            scale--;
        }
        result = ((x << scale) / y) << (fractionBits - scale);
        if (sign == 1)
        {
            result = -result;
        }
        return result;
    }
    
    public static long abs(long x)
    {
        if (x < 0)
        {
            return -x;
        }
        return x;
    }
    
    /**
     * Newton iteration from (x + one) >> 1 that averages guess with x / guess nsteps times;
     * sqrt(4.0) goes 2.5, 2.05, about 2.0006, then settles at 2.0.
     */
    public static long sqrt(long x, int nsteps)
    {
        long guess = zero;
        int i = 0;
        if (x < 0)
        {
            throw new ArithmeticException("Bad Input");
        }
        if (x == 0)
        {
            return 0;
        }
        guess = x + one >> 1;
        i = 0;
        while (i < nsteps)
        {
            long quotient = divide(x, guess);
            guess = (guess + quotient) >> 1;
            i++;
        }
        if (guess < 0) 
        {
            throw new ArithmeticException("Overflow");
        }
        return guess;
    }
    
    public static long sqrt(long x)
    {
        return sqrt(x, 24);
    }
    
}
