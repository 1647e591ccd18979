/*
 * Computes one output value per input point of a custom metric expression: apply gets an
 * evaluation state s, the point's time x and the operand values a. The value-by-value and
 * two-operand rules read only a. The running rules (change, count, summation, mean, max, min,
 * standard deviation) accumulate into fields of s, so each result depends on the calls made before
 * it with the same state, and points must arrive in time order. Interval rules keep (time, value)
 * pairs in s.window, drop those older than b seconds, and hand the rest to an abstract
 * apply(double[]); mode serves the two mode rules.
 */
package com.bea.diagnostics.dashboard;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The rules of the custom metric functions. Each rule gives the value of one step from the
 * operands' values: a is the first operand, b the second (a metric's value, a number, a threshold
 * or an interval in seconds).
 */
class CustomMetricFunctions
{
    // -----------------------------------------------------------------------
    // One metric, value by value
    // -----------------------------------------------------------------------
    static class FuncAbs extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            return Math.abs(a[0]);
        }
    }

    static class FuncNegative extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            return -a[0];
        }
    }

    static class FuncInverse extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            // With double arithmetic a zero operand gives infinity rather than an exception.
            return 1 / a[0];
        }
    }

    /**
     * The value minus the previous one; 0 for the first.
     */
    static class FuncChange extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            // A null s.previous marks the first call; values 5 then 8 give 0 then 3.
            double change = (s.previous == null) ? 0 : a[0] - s.previous.doubleValue();
            s.previous = Double.valueOf(a[0]);
            return change;
        }
    }

    // -----------------------------------------------------------------------
    // One metric, over all its values so far
    // -----------------------------------------------------------------------
    static class FuncCount extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            // The count is raised before it is returned, so the first call yields 1.
            return ++s.count;
        }
    }

    static class FuncSummation extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            return s.sum += a[0];
        }
    }

    static class FuncMean extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            s.sum += a[0];
            // Values 2 then 4 give 2/1 = 2, then 6/2 = 3.
            return s.sum / ++s.count;
        }
    }

    static class FuncMax extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            // The running maximum is written back to s.max so later calls compare against it.
            return s.max = Math.max(s.max, a[0]);
        }
    }

    static class FuncMin extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            return s.min = Math.min(s.min, a[0]);
        }
    }

    /**
     * The population standard deviation.
     */
    static class FuncStandardDeviation extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            s.count++;
            s.sum += a[0];
            s.sumOfSquares += a[0] * a[0];
            double mean = s.sum / s.count;
            // The variance is the mean of squares minus the squared mean. Rounding can make it
            // slightly negative, so max(0, ...) keeps sqrt from returning NaN. Values 2 and 4 give
            // 20/2 - 3*3 = 1, so the deviation is 1.
            return Math.sqrt(Math.max(0, s.sumOfSquares / s.count - mean * mean));
        }
    }

    // -----------------------------------------------------------------------
    // Two operands; the forms with a number take the same rule
    // -----------------------------------------------------------------------
    static class FuncSum extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            return a[0] + a[1];
        }
    }

    static class FuncDifference extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            return a[0] - a[1];
        }
    }

    static class FuncProduct extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            return a[0] * a[1];
        }
    }

    static class FuncRatio extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            // A zero divisor gives infinity, or NaN when both operands are 0.
            return a[0] / a[1];
        }
    }

    /**
     * Only the class differs; these four take the rules of the classes they extend.
     */
    static class FuncSumWithNumericValue extends FuncSum
    {
    }

    static class FuncDifferenceWithNumericValue extends FuncDifference
    {
    }

    static class FuncProductWithNumericValue extends FuncProduct
    {
    }

    static class FuncRatioWithNumericValue extends FuncRatio
    {
    }

    /**
     * 1 when the first operand is above the second (a threshold or a metric), else 0.
     */
    static class FuncOver extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            // Comparisons with NaN are false, so a NaN operand yields 0.
            return (a[0] > a[1]) ? 1 : 0;
        }
    }

    /**
     * 1 when the first operand is below the second (a threshold or a metric), else 0.
     */
    static class FuncUnder extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            return (a[0] < a[1]) ? 1 : 0;
        }
    }

    static class FuncOverMetric extends FuncOver
    {
    }

    static class FuncUnderMetric extends FuncUnder
    {
    }

    // -----------------------------------------------------------------------
    // One metric over the points within the last b seconds, this one included
    // -----------------------------------------------------------------------
    abstract static class IntervalFunction extends CustomMetricExpressionTreeImpl.Function
    {
        protected double apply(CustomMetricExpressionTreeImpl.EvalState s, double x, double[] a)
        {
            s.window.addLast(new double[] {x, a[0]});
            // x is in milliseconds and b is in seconds, hence the factor of 1000. With x = 10000
            // and b = 5, points before 5000 are dropped and a point at exactly 5000 stays. For b
            // of 0 or more, the point just added is never removed.
            while (((double[])s.window.getFirst())[0] < x - a[1] * 1000)
            {
                s.window.removeFirst();
            }
            // Points are added at the end, so the copy runs oldest first.
            double[] ys = new double[s.window.size()];
            int i = 0;
            for (Iterator it = s.window.iterator(); it.hasNext();)
            {
                ys[i++] = ((double[])it.next())[1];
            }
            return apply(ys);
        }

        /**
         * @param ys the values in the interval, oldest first
         */
        abstract double apply(double[] ys);
    }

    static class FuncChangeOverInterval extends IntervalFunction
    {
        double apply(double[] ys)
        {
            // A lone point in the interval gives 0.
            return ys[ys.length - 1] - ys[0];
        }
    }

    static class FuncMedianOverInterval extends IntervalFunction
    {
        double apply(double[] ys)
        {
            // Sorting a clone leaves the caller's oldest-first order intact.
            double[] sorted = ys.clone();
            Arrays.sort(sorted);
            int middle = sorted.length / 2;
            // {3, 1, 2, 5} sorts to 1, 2, 3, 5, and the even length gives (2 + 3) / 2 = 2.5. With
            // an odd length such as 3, the value at index 1 is returned.
            return (sorted.length % 2 == 1) ? sorted[middle] : (sorted[middle - 1] + sorted[middle]) / 2;
        }
    }

    /**
     * The most frequent value; of equally frequent ones the highest, or with lowest the lowest.
     */
    static double mode(double[] ys, boolean lowest)
    {
        Map counts = new HashMap();
        // ys must hold at least one value, or ys[0] throws.
        double mode = ys[0];
        int modeCount = 0;
        for (int i = 0; i < ys.length; i++)
        {
            // Keys are boxed as Double, whose equals treats NaN as equal to NaN and 0.0 as
            // different from -0.0.
            Double y = Double.valueOf(ys[i]);
            Integer seen = (Integer)counts.get(y);
            int count = (seen == null) ? 1 : seen.intValue() + 1;
            counts.put(y, Integer.valueOf(count));
            // A later value takes over when it is seen more often, or equally often and higher
            // (lower when lowest is set). For {1, 2, 2, 1} the highest mode is 2, because the
            // second 1 only ties. With lowest set, that second 1 ties at count 2, is below 2, and
            // wins.
            if (count > modeCount || (count == modeCount && (lowest ? ys[i] < mode : ys[i] > mode)))
            {
                mode = ys[i];
                modeCount = count;
            }
        }
        return mode;
    }

    static class FuncHighModeOverInterval extends IntervalFunction
    {
        double apply(double[] ys)
        {
            return mode(ys, false);
        }
    }

    static class FuncLowModeOverInterval extends IntervalFunction
    {
        double apply(double[] ys)
        {
            return mode(ys, true);
        }
    }
}
