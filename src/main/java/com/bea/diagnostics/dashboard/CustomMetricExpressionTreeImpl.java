package com.bea.diagnostics.dashboard;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;

/**
 * The nodes of custom metric expressions, and the function factories that make their functions.
 * Metrics, numbers, unresolved parameters and expressions are made through the one instance.
 */
public class CustomMetricExpressionTreeImpl implements CustomMetricExpressionTree, Serializable
{
    static final long serialVersionUID = 1L;

    /**
     * Each factory is made once, here, and is its class's singletonInstance.
     */
    private static final CustomMetricExpressionTree.FunctionFactory[] FUNCTION_FACTORIES = {
        FuncFactAbs.singletonInstance = new FuncFactAbs(),
        FuncFactNegative.singletonInstance = new FuncFactNegative(),
        FuncFactInverse.singletonInstance = new FuncFactInverse(),
        FuncFactChange.singletonInstance = new FuncFactChange(),
        FuncFactCount.singletonInstance = new FuncFactCount(),
        FuncFactSummation.singletonInstance = new FuncFactSummation(),
        FuncFactMean.singletonInstance = new FuncFactMean(),
        FuncFactMax.singletonInstance = new FuncFactMax(),
        FuncFactMin.singletonInstance = new FuncFactMin(),
        FuncFactStandardDeviation.singletonInstance = new FuncFactStandardDeviation(),
        FuncFactSum.singletonInstance = new FuncFactSum(),
        FuncFactDifference.singletonInstance = new FuncFactDifference(),
        FuncFactProduct.singletonInstance = new FuncFactProduct(),
        FuncFactRatio.singletonInstance = new FuncFactRatio(),
        FuncFactSumWithScalar.singletonInstance = new FuncFactSumWithScalar(),
        FuncFactDifferenceWithScalar.singletonInstance = new FuncFactDifferenceWithScalar(),
        FuncFactProductWithScalar.singletonInstance = new FuncFactProductWithScalar(),
        FuncFactRatioWithScalar.singletonInstance = new FuncFactRatioWithScalar(),
        FuncFactOver.singletonInstance = new FuncFactOver(),
        FuncFactUnder.singletonInstance = new FuncFactUnder(),
        FuncFactOverMetric.singletonInstance = new FuncFactOverMetric(),
        FuncFactUnderMetric.singletonInstance = new FuncFactUnderMetric(),
        FuncFactChangeOverInterval.singletonInstance = new FuncFactChangeOverInterval(),
        FuncFactMedianOverInterval.singletonInstance = new FuncFactMedianOverInterval(),
        FuncFactHighModeOverInterval.singletonInstance = new FuncFactHighModeOverInterval(),
        FuncFactLowModeOverInterval.singletonInstance = new FuncFactLowModeOverInterval()
    };

    private static final CustomMetricExpressionTreeImpl INSTANCE = new CustomMetricExpressionTreeImpl();

    public static CustomMetricExpressionTreeImpl getInstance()
    {
        return INSTANCE;
    }

    private CustomMetricExpressionTreeImpl()
    {
    }

    /**
     * The factories of every function an expression can hold, for the user to choose from.
     */
    public CustomMetricExpressionTree.FunctionFactory[] getFunctionFactories()
    {
        return FUNCTION_FACTORIES.clone();
    }

    /**
     * True when a metric at or below the part is, or is defined through, the named metric.
     */
    static boolean isRecursive(CustomMetricExpressionTree.Part part, String typeName)
    {
        if (part instanceof CustomMetricExpressionTree.Metric)
        {
            return ((CustomMetricExpressionTree.Metric)part).getTypeDescriptor().isRecursive(typeName);
        }
        if (part instanceof CustomMetricExpressionTree.Function)
        {
            CustomMetricExpressionTree.Part[] parts = ((CustomMetricExpressionTree.Function)part).getParts();
            for (int i = 0; i < parts.length; i++)
            {
                if (isRecursive(parts[i], typeName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The expression that defines a custom metric type.
     */
    public class Expression implements CustomMetricExpressionTree.Expression, Serializable
    {
        static final long serialVersionUID = 1L;

        /**
         * The custom metric type this expression defines.
         */
        CustomMetricTypeDescriptorImpl metric;
        private CustomMetricExpressionTree.Part root;
        private String label;

        public Expression(CustomMetricTypeDescriptorImpl metric, CustomMetricExpressionTree.Part root,
                String label)
        {
            this.metric = metric;
            this.root = root;
            this.label = label;
        }

        public CustomMetricExpressionTree.Part getRoot()
        {
            return root;
        }

        public boolean isRecursive(String typeName)
        {
            return CustomMetricExpressionTreeImpl.isRecursive(root, typeName);
        }

        /**
         * The copy holds the same nodes, which are never changed in place.
         */
        public CustomMetricExpressionTree.Expression replicate()
        {
            return new Expression(metric, root, label);
        }

        public boolean equals(Object o)
        {
            return (o instanceof Expression) && root.equals(((Expression)o).root);
        }

        public int hashCode()
        {
            return root.hashCode();
        }

        public String toString()
        {
            return root.getKey();
        }
    }

    /**
     * A parameter that has not been given a metric yet; an expression holding one can't be bound.
     */
    public class UnresolvedMetricParam implements CustomMetricExpressionTree.Part, Serializable
    {
        static final long serialVersionUID = 1L;

        public String getKey()
        {
            return "?";
        }

        public boolean equals(Object o)
        {
            return o instanceof UnresolvedMetricParam;
        }

        public int hashCode()
        {
            return 1;
        }
    }

    /**
     * A metric in an expression, which reads as its attribute name.
     */
    public class Metric implements CustomMetricExpressionTree.Metric, Serializable
    {
        static final long serialVersionUID = 1L;

        private CustomMetricTypeDescriptor type;

        public Metric(CustomMetricTypeDescriptor type)
        {
            this.type = type;
        }

        public CustomMetricTypeDescriptor getTypeDescriptor()
        {
            return type;
        }

        public String getKey()
        {
            return type.getAttributeName();
        }

        public boolean equals(Object o)
        {
            if (!(o instanceof Metric))
            {
                return false;
            }
            CustomMetricTypeDescriptor other = ((Metric)o).type;
            return Objects.equals(type.getTypeName(), other.getTypeName())
                && Objects.equals(type.getAttributeName(), other.getAttributeName());
        }

        public int hashCode()
        {
            return Objects.hash(type.getTypeName(), type.getAttributeName());
        }
    }

    /**
     * A number in an expression.
     */
    public class Scalar implements CustomMetricExpressionTree.Scalar, Serializable
    {
        static final long serialVersionUID = 1L;

        private double value;

        public Scalar(double value)
        {
            this.value = value;
        }

        public double getValue()
        {
            return value;
        }

        public double getValue(double time)
        {
            return value;
        }

        public String getKey()
        {
            return String.valueOf(value);
        }

        public boolean equals(Object o)
        {
            return (o instanceof Scalar) && Double.compare(value, ((Scalar)o).value) == 0;
        }

        public int hashCode()
        {
            return Double.hashCode(value);
        }
    }

    /**
     * What a function has seen so far. Each function uses the fields its rule needs.
     */
    static class EvalState implements CustomMetricExpressionTree.EvalContext
    {
        Double previous;
        long count;
        double sum;
        double sumOfSquares;
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        // {x, y} of the points within the function's interval, oldest first
        LinkedList window = new LinkedList();
    }

    /**
     * A function of an expression; CustomMetricFunctions holds the rules. One step turns the
     * operands' values into one point: a metric gives its y, a number itself, and the point takes
     * the time of the first metric. With no metric operand there is no time and no point.
     */
    public abstract static class Function implements CustomMetricExpressionTree.Function, Serializable
    {
        static final long serialVersionUID = 1L;

        private String name;
        private CustomMetricExpressionTree.Part[] parts;

        void init(String name, CustomMetricExpressionTree.Part[] parts)
        {
            this.name = name;
            this.parts = parts;
        }

        /**
         * The function's value of one step.
         * @param state what the function has seen before this step
         * @param x the time of the step
         * @param operands the operands' values, in the order of the parts
         */
        protected abstract double apply(EvalState state, double x, double[] operands);

        public CustomMetricExpressionTree.Part[] getParts()
        {
            return parts;
        }

        public CustomMetricExpressionTree.EvalContext makeEvalContext()
        {
            return new EvalState();
        }

        public String getKey()
        {
            StringBuffer sb = new StringBuffer(name).append('(');
            for (int i = 0; i < parts.length; i++)
            {
                if (i > 0)
                {
                    sb.append(", ");
                }
                sb.append(parts[i].getKey());
            }
            return sb.append(')').toString();
        }

        public boolean equals(Object o)
        {
            return (o != null) && (o.getClass() == getClass())
                && Arrays.equals(parts, ((Function)o).parts);
        }

        public int hashCode()
        {
            return getClass().hashCode() * 31 + Arrays.hashCode(parts);
        }

        public MetricPoint evaluateSinglePoint(Object[] values, CustomMetricExpressionTree.EvalContext ctx,
                AbstractSimpleDataProvider[] children, int precision)
        {
            PointSetImpl point = new PointSetImpl(1);
            step((EvalState)ctx, values, point, 0);
            return Double.isNaN(point.getX(0)) ? null : point.getPoint(0);
        }

        public PointSet reevaluate(Object[] values, CustomMetricExpressionTree.EvalContext ctx,
                AbstractSimpleDataProvider[] children, int precision)
        {
            return evaluateSets(values);
        }

        public PointSet evaluateInterval(Object[] values, CustomMetricExpressionTree.EvalContext ctx,
                AbstractSimpleDataProvider[] children, int precision)
        {
            return evaluateSets(values);
        }

        /**
         * Steps index by index over the shortest point set, with a fresh state.
         */
        private PointSet evaluateSets(Object[] values)
        {
            int size = -1;
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] instanceof PointSet)
                {
                    int setSize = ((PointSet)values[i]).getSize();
                    if (size < 0 || setSize < size)
                    {
                        size = setSize;
                    }
                }
            }
            PointSetImpl result = new PointSetImpl(Math.max(size, 0));
            EvalState state = new EvalState();
            Object[] current = new Object[values.length];
            for (int p = 0; p < result.getSize(); p++)
            {
                for (int i = 0; i < values.length; i++)
                {
                    current[i] = (values[i] instanceof PointSet) ? ((PointSet)values[i]).getPoint(p) : values[i];
                }
                step(state, current, result, p);
            }
            return result;
        }

        private void step(EvalState state, Object[] values, PointSetImpl result, int index)
        {
            double[] operands = new double[values.length];
            double x = Double.NaN;
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] instanceof MetricPoint)
                {
                    MetricPoint point = (MetricPoint)values[i];
                    operands[i] = point.getY();
                    if (Double.isNaN(x))
                    {
                        x = point.getX();
                    }
                }
                else
                {
                    operands[i] = ((Number)values[i]).doubleValue();
                }
            }
            result.setXY(index, x, apply(state, x, operands));
        }
    }

    /**
     * What the five kinds of function factory share: the name, the function class and the usage
     * that opens the tooltip.
     */
    abstract static class FunctionFactoryBase implements CustomMetricExpressionTree.FunctionFactory
    {
        static final long serialVersionUID = 1L;

        private String name;
        private Class funcClass;
        private String operands;

        FunctionFactoryBase(String name, Class funcClass, String operands)
        {
            this.name = name;
            this.funcClass = funcClass;
            this.operands = operands;
        }

        public String getName()
        {
            return name;
        }

        /**
         * The usage, e.g. <code>Sum(metric, metric)</code>, then the text.
         */
        public String getToolTip(String text)
        {
            return name + "(" + operands + "): " + text;
        }

        public CustomMetricExpressionTree.Function makeFunction(CustomMetricExpressionTree.Part[] parts)
        {
            try
            {
                Function function = (Function)funcClass.getDeclaredConstructor().newInstance();
                function.init(name, parts);
                return function;
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }
}
